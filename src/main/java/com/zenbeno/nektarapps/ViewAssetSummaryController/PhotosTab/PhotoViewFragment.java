/*
 * Pages through an asset's photos. getBundleParameters reads the asset ids and the starting page.
 * The first getPagerItems call may fetch from the server on a background thread, then showPhotos
 * reads the local rows and swaps them into assetPhotos on the UI thread. Upload, rotate and delete
 * each run on a new thread: they call the server, refetch the rows on success, show the rows with
 * an error or none, and then tell the matching listener on the UI thread. assetPhotos changes only
 * on the UI thread, and selectedPosition, kept by pageSelected, indexes it for rotate and delete.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarGalleryFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The asset's gallery photos in a pager. The toolbar adds a photo (camera or gallery), rotates or
 * deletes the shown one; a long press saves or shares it. Each change is made on the server, the
 * local photo rows are reloaded from it, and the caller is told through its listener.
 */
public class PhotoViewFragment extends NektarGalleryFragment {

    /**
     * -1 until the arguments are read.
     */
    long currentAssetId = -1;
    String assetID;
    /**
     * Replaced only inside showPhotos' UI-thread block; the pager adapter reads it directly.
     */
    public ArrayList<WorkingAssetElementObject> assetPhotos = new ArrayList<>();

    private OnImageAddedListener onImageAddedListener;
    private OnImageDeletedListener onImageDeletedListener;
    private OnImageRotatedListener onImageRotatedListener;

    public interface OnImageAddedListener {
        void onImageAdded();
    }

    public interface OnImageDeletedListener {
        void onImageDeleted(int position, boolean refreshAll);
    }

    public interface OnImageRotatedListener {
        void onImageRotated(int position, String downloadUrl);
    }

    public void setOnImageAddedListener(OnImageAddedListener listener) {
        onImageAddedListener = listener;
    }

    public void setOnImageDeletedListener(OnImageDeletedListener listener) {
        onImageDeletedListener = listener;
    }

    public void setOnImageRotatedListener(OnImageRotatedListener listener) {
        onImageRotatedListener = listener;
    }

    @Override
    public void getBundleParameters() {
        Bundle b = getArguments();
        if (b != null) {
            // Read with getInt, so the caller must store the id as an int for it to be found.
            currentAssetId = b.getInt("currentAssetId", -1);
            assetID = b.getString("assetID");
            // -1 (the empty photo view) preselects no page.
            preDefinedPosition = b.getInt("preDefinedPosition", 0);
            // The pager opens on page 0 for -1, so -1 becomes 0 here, while a start page of 3
            // stays 3.
            selectedPosition = Math.max(preDefinedPosition, 0);
        }
    }

    @Override
    public void setupToolbar() {
        if (mToolbar == null) return;
        // The title is set before super adds the back icon.
        mToolbar.setTitle(R.string.asset_photos_header_text);
        super.setupToolbar();

        Menu menu = mToolbar.getMenu();
        // The items are added in code, and their clicks go to onOptionsItemSelected.
        menu.add(Menu.NONE, R.id.add_photo_option, Menu.NONE, R.string.add_photo_text);
        menu.add(Menu.NONE, R.id.rotate_photo_option, Menu.NONE, R.string.rotate_image_text);
        menu.add(Menu.NONE, R.id.delete_photo_option, Menu.NONE, R.string.delete_photo_text);
        mToolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Keeps rotate and delete from indexing an empty list or a stale position, such as 0 when
        // there are no photos.
        boolean isPhotoShown = selectedPosition >= 0 && selectedPosition < assetPhotos.size();

        // The permission check comes last, so its alert shows only for the tapped item; a denied
        // item falls through to super.
        if (id == R.id.add_photo_option && hasPermission(R.string.edit_asset_data_permission_id)) {
            CameraGalleryDialog cameraGalleryDialog = new CameraGalleryDialog();
            // The dialog's object is taken as the photo's bytes; the other values are not used.
            cameraGalleryDialog.setOnDoneActionListener((obj, contentUri, type) -> uploadPhoto((byte[]) obj));
            cameraGalleryDialog.show(getChildFragmentManager(), "cameraGalleryDialog");
        } else if (id == R.id.rotate_photo_option && isPhotoShown && hasPermission(R.string.rotate_asset_image_permission_id)) {
            changePhoto(selectedPosition, false);
        } else if (id == R.id.delete_photo_option && isPhotoShown && hasPermission(R.string.edit_asset_data_permission_id)) {
            // The position is captured now, so the confirmation acts on the photo shown when the
            // item was tapped.
            final int position = selectedPosition;
            showAlertDialog(getString(R.string.delete_photo_text), getString(R.string.are_you_sure_conf_msg),
                    getString(R.string.yes_button_text), (dialog, which) -> changePhoto(position, true),
                    getString(R.string.no_button_text), null);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private boolean hasPermission(int permissionResId) {
        if (Permission.hasPermissionsForDefId(getString(permissionResId)))
            return true;

        // The alert explains the refusal, and the caller then treats the item as unhandled.
        showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
        return false;
    }

    /**
     * Reads the local photo rows, first fetching them from the server when asked to (on opening)
     * and it can be reached.
     */
    @Override
    public void getPagerItems(boolean forceRefresh) {
        // Network and database work stay off the main thread; showPhotos posts the result back.
        new Thread(() -> {
            // Without a network the stored rows are shown as they are.
            if (forceRefresh && isNetworkReachable())
                AssetSummaryClass.getAssetPhotosForAsset(currentAssetId, assetID);

            showPhotos(null);
        }).start();
    }

    /**
     * Runs on a background thread: reloads the local rows and shows them, then shows the error when
     * one is given.
     */
    private void showPhotos(String errorMessage) {
        // The rows are read on the calling thread; only the list swap and adapter work go to the
        // UI thread.
        List<WorkingAssetElementObject> photos = WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetId(currentAssetId);

        // A fragment no longer attached drops the result.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            assetPhotos.clear();
            assetPhotos.addAll(photos);
            // The first call creates the adapter, and later calls only refresh it.
            initializeAdapter();

            if (errorMessage != null)
                showAlertDialog(getString(R.string.error_text), errorMessage);
        });
    }

    private void uploadPhoto(byte[] photo) {
        new Thread(() -> {
            NektarResult result = ScanFunctions.uploadAssetImage(photo, assetID, "", null);
            if (result.success)
                AssetSummaryClass.getAssetPhotosForAsset(currentAssetId, assetID);

            Context context = getContext();
            // A success passes no message. A failure passes the error text, or no message if the
            // fragment has lost its context.
            showPhotos(result.success || context == null ? null : context.getString(R.string.error_processing_image_msg));

            // The listener is called only after a successful upload, and on the UI thread.
            if (result.success && onImageAddedListener != null && getActivity() != null)
                getActivity().runOnUiThread(() -> onImageAddedListener.onImageAdded());
        }).start();
    }

    /**
     * Deletes or rotates the photo at the position on the server; its guid is the server's image id.
     */
    private void changePhoto(int position, boolean delete) {
        // The guid is read before the thread starts, while the position still matches the list.
        final String imageId = assetPhotos.get(position).guid;

        new Thread(() -> {
            NektarResult result = delete ? AssetSummaryClass.deleteAssetImage(assetID, imageId)
                    : AssetSummaryClass.rotateAssetImage(assetID, imageId);
            // A null result counts as a failure.
            boolean success = result != null && result.success;
            if (success)
                AssetSummaryClass.getAssetPhotosForAsset(currentAssetId, assetID);

            Context context = getContext();
            // A failed delete shows the generic error text, and a failed rotation its own message.
            showPhotos(success || context == null ? null : context.getString(delete ? R.string.error_text : R.string.task_image_rotating_error_msg));

            // This is posted after showPhotos' post, so the list has already been swapped when it
            // runs.
            if (success && getActivity() != null)
                getActivity().runOnUiThread(() -> {
                    // A delete reports refreshAll as true. A rotation reports the url from the
                    // reloaded rows, after checking the position still exists in the possibly
                    // shorter list.
                    if (delete && onImageDeletedListener != null)
                        onImageDeletedListener.onImageDeleted(position, true);
                    else if (!delete && onImageRotatedListener != null && position < assetPhotos.size())
                        onImageRotatedListener.onImageRotated(position, assetPhotos.get(position).url);
                });
        }).start();
    }

    @Override
    public void initializeAdapter() {
        if (mPager == null) return;

        // Only the first call sets the adapter and the indicator; later calls just notify it.
        if (mPager.getAdapter() == null) {
            nektarGalleryAdapter = new AssetPhotosPagerAdapter(getContext());
            mPager.setAdapter(nektarGalleryAdapter);
            if (mIndicator != null)
                mIndicator.setViewPager(mPager);
            // The start page is set after layout through post. For 0 or -1 the pager stays on the
            // first page.
            if (preDefinedPosition > 0)
                mPager.post(() -> mPager.setCurrentItem(preDefinedPosition));
        } else {
            mPager.getAdapter().notifyDataSetChanged();
        }
    }

    public class AssetPhotosPagerAdapter extends NektarGalleryAdapter {

        public AssetPhotosPagerAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // The count comes straight from the shared list, so it changes as soon as showPhotos
            // swaps it.
            return assetPhotos.size();
        }

        // Pages are rebuilt on every change, so a deleted photo does not leave its page behind.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mLayoutInflater.inflate(R.layout.fragment_photo_page, container, false);
            WorkingAssetElementObject photo = assetPhotos.get(position);

            PhotoView imageView = view.findViewById(R.id.image_view_page);
            // The url takes priority, and stored bytes are used only without one. NO_CACHE skips
            // the memory cache, so the image is loaded again whenever a page is rebuilt.
            if (photo.url != null && !photo.url.isEmpty())
                Picasso.with(getContext()).load(photo.url).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .fit().centerInside().placeholder(R.drawable.ic_checkerboard_pattern).into(imageView);
            else if (photo.data != null)
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(photo.data, 0, photo.data.length));

            imageView.setOnLongClickListener(v -> {
                // A long press offers save and share for the pressed image view.
                ImagePreviewView.createOptionsDialog(getContext(), new CharSequence[]{
                        getString(R.string.save_image_text), getString(R.string.share_image_text)}, v);
                return true;
            });

            ((TextView) view.findViewById(R.id.comment_date_label)).setText(photo.timestamp);
            ((TextView) view.findViewById(R.id.comment_label)).setText(photo.comment);
            // The page layout's name, star and comment controls are hidden in this gallery.
            view.findViewById(R.id.user_name_label).setVisibility(View.GONE);
            view.findViewById(R.id.star_button).setVisibility(View.GONE);
            view.findViewById(R.id.comment_button).setVisibility(View.GONE);

            // The view is added and returned as its own key, which matches isViewFromObject and
            // destroyItem.
            container.addView(view);
            return view;
        }
    }
}
