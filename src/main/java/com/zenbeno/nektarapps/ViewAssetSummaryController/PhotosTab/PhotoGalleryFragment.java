/*
 * Shows a swipeable full-screen gallery of task pictures passed in the fragment arguments, opening
 * at a preset page and putting each page's label in the toolbar subtitle. getPagerItems either
 * closes the gallery or builds the pager adapter. The adapter's pages load each picture's path
 * with Picasso and register this fragment for long presses. A long press offers save and share,
 * plus rotate when the arguments allow it. Rotate checks a permission, then runs
 * RotateTaskImageAsync, which needs a network connection, asks AssetSummaryClass.rotateTaskImage
 * to rotate the picture at selectedPosition, and turns the view by 90 degrees on success.
 * pictureElements, selectedPosition and initialLoad are shared by the fragment, the adapter and
 * that task.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarGalleryFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskElementsFragment.GenericPictureElement;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryFragment extends NektarGalleryFragment implements View.OnLongClickListener {
    private static final String TAG = PhotoGalleryFragment.class.getCanonicalName();

    /**
     * Pictures shown one per page, in list order, as read from the arguments.
     */
    ArrayList<GenericPictureElement> pictureElements;
    String title;
    /**
     * Stays true until the first pageSelected call; while it is true, the adapter writes the first
     * page's label into the subtitle.
     */
    boolean initialLoad = true;
    /**
     * Decides whether the long-press menu gets a third, rotate entry.
     */
    boolean allowRotate = false;

    @Override
    public void getBundleParameters(){
        Bundle b = getArguments();
        if(b != null){
            pictureElements = b.getParcelableArrayList("pictureElements");
            // The current page and the page to open on both start from preDefinedPosition, which
            // defaults to the first page.
            selectedPosition = preDefinedPosition = b.getInt("preDefinedPosition",0);
            title = b.getString("title", getString(R.string.menu_item_title_photos));
            allowRotate = b.getBoolean("allowRotate",false);
        }
    }

    @Override
    public void setupToolbar() {
        // Without a toolbar, this returns before the parent's setupToolbar runs as well.
        if (mToolbar == null) return;
        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(Color.LTGRAY);
        mToolbar.setSubtitleTextColor(Color.WHITE);
        super.setupToolbar();
    }

    @Override
    public void getPagerItems(boolean forceRefresh){
        // Anything other than a forced refresh with at least one picture closes the gallery; for
        // example, forceRefresh false dismisses even when pictures exist.
        if(!forceRefresh || pictureElements == null || pictureElements.isEmpty()){
            dismiss();
        }
        else initializeAdapter();
    }

    @Override
    public void initializeAdapter(){
        // The adapter is created only once per pager; later calls just tell the existing adapter
        // that the data may have changed.
        if(mPager != null && mPager.getAdapter() == null){
            nektarGalleryAdapter = new PicturesPagerAdapter(getContext());
            mPager.setAdapter(nektarGalleryAdapter);
            if (mIndicator != null){
                mIndicator.setViewPager(mPager);
                ((CirclePageIndicator) mIndicator).setSnap(true);
            }
            if(preDefinedPosition != -1){
                // setCurrentItem is posted to the pager's message queue, so it runs after the
                // adapter and indicator attached above are in place.
                mPager.post(new Runnable() {
                    @Override
                    public void run() {
                        PhotoGalleryFragment.this.mPager.setCurrentItem(preDefinedPosition);
                    }
                });
            }
        }
        else if(mPager != null){
            mPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void pageSelected(int position){
        super.pageSelected(position);
        // A missing list or an out-of-range position is swallowed, and the subtitle then keeps its
        // previous text.
        try{
            GenericPictureElement pictureElement = pictureElements.get(position);
            if(mToolbar != null){
                mToolbar.setSubtitle(pictureElement.mobileLabel);
            }
            // From here on, pageSelected rather than the adapter sets the subtitle.
            initialLoad = false;
        }
        catch (Exception e){
            //ignore
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        // Only picture views open the menu; returning true consumes the long press.
        if(v instanceof PhotoView){
            List<CharSequence> options = new ArrayList<>();
            options.add(getString(R.string.save_image_text));    // 0
            options.add(getString(R.string.share_image_text));  // 1

            // Rotate is appended last so its index 2 matches the switch in createOptionsDialog;
            // without it, case 2 cannot be chosen.
            if(allowRotate) options.add(getString(R.string.rotate_image_text));    // 2

            createOptionsDialog(options.toArray(new CharSequence[options.size()]), v);
            return true;
        }
        return false;
    }

    public void createOptionsDialog(CharSequence [] options, final View v){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped item's position in options, so these cases must
                            // follow the order in which onLongClick built the list.
                            switch (which) {
                                case 0:
                                    ImagePreviewView.saveImageToDevice(getContext(), (ImageView) v);
                                    break;
                                case 1:
                                    ImagePreviewView.shareImage((ImageView) v);
                                    break;
                                case 2:
                                    rotatePhoto((ImageView) v);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            AlertDialog optionsDialog = builder.show();
            try{
                // Narrows the dialog to 60% of the screen width, for example 648 px on a 1080 px
                // screen, and pins it to the bottom start corner; if this fails, the dialog keeps
                // its default size.
                optionsDialog.getWindow().setLayout((int)(getResources().getDisplayMetrics().widthPixels*.6), AbsListView.LayoutParams.WRAP_CONTENT);
                optionsDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.START);
            } catch (Exception e) {
                //ignore
            }
        }
        catch (Exception e){
            Log.e(TAG, "An exception occurred while creating popup menu with options. The exception is as follows: " + e, e);
        }
    }

    public void rotatePhoto(ImageView imageView){
        // Without the permission, the user gets an alert and no task starts.
        if(userHasRotateAssetImagePermission()){
            // The shared thread pool is used, so this task does not wait behind other AsyncTasks
            // on the default serial executor.
            new RotateTaskImageAsync(imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else{
            showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
        }
    }

    public boolean userHasRotateAssetImagePermission(){
        // The permission is looked up by an id stored as a string resource.
        return Permission.hasPermissionsForDefId(getString(R.string.rotate_asset_image_permission_id));
    }

    public class PicturesPagerAdapter extends NektarGalleryAdapter{

        public PicturesPagerAdapter(Context context){
            super(context);
        }

        @Override
        public int getCount() {
            // getPagerItems creates the adapter only when this list is non-null and non-empty.
            return pictureElements.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mLayoutInflater.inflate(R.layout.fragment_photo_page, container, false);
            PhotoView imageView = (PhotoView) view.findViewById(R.id.image_view_page);
            imageView.setOnLongClickListener(PhotoGalleryFragment.this);
            GenericPictureElement pictureElement = pictureElements.get(position);
            if(pictureElement != null && pictureElement.path != null){
                // NO_CACHE makes Picasso skip its memory cache, so each page load decodes the
                // picture again. fit with centerInside scales it into the page without cropping,
                // and the checkerboard drawable shows while loading and on failure.
                Picasso.with(PhotoGalleryFragment.this.getContext()).load(pictureElement.path)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .fit()
                        .centerInside()
                        .placeholder(new DrawableUtils().getVectorDrawableByResId(PhotoGalleryFragment.this.getContext(), R.drawable.ic_checkerboard_pattern))
                        .error(new DrawableUtils().getVectorDrawableByResId(PhotoGalleryFragment.this.getContext(), R.drawable.ic_checkerboard_pattern))
                        .into(imageView);
                // Only before any page has been selected does the first page's label go into the
                // subtitle here.
                if(initialLoad && position == 0 && mToolbar != null && pictureElement.mobileLabel != null){
                    mToolbar.setSubtitle(pictureElement.mobileLabel);
                }
            }
            // The page view is both added to the container and returned as the object that
            // identifies this page to the pager.
            container.addView(view);
            return view;
        }
    }

    private class RotateTaskImageAsync extends AsyncTask<Void, Void, NektarResult> {

        ImageView imageView;
        /**
         * Created only when the network check passes, so it is null for a task cancelled in
         * onPreExecute.
         */
        ProgressDialog progressDialog;

        private RotateTaskImageAsync(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // With no network, the task is cancelled before doInBackground runs, and the user is
            // told why.
            if (!isNetworkReachable()) {
                cancel(true);
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
                return;
            }
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.processing_msg));
            progressDialog.setIndeterminate(true);
            // The spinner cannot be dismissed by the user and stays until onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onCancelled(NektarResult res) {
            // AsyncTask's onCancelled(Result) calls the no-argument onCancelled, so the override
            // below also runs and passes a freshly constructed NektarResult to onPostExecute.
            super.onCancelled(res);
            // a task cancelled before running delivers a null result
            if (res != null) {
                onPostExecute(res);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Routing the cancelled task through onPostExecute closes any progress dialog, and the
            // result's success flag decides what the user sees.
            onPostExecute(new NektarResult());
        }

        @Override
        protected NektarResult doInBackground(Void... params) {
            // Rejects a position outside the list, for example -1 or 3 for a three-item list,
            // before any picture is read.
            if(selectedPosition == -1 || selectedPosition > pictureElements.size()-1){
                return new NektarResult();
            }
            GenericPictureElement pictureElement = pictureElements.get(selectedPosition);
            // The type comes from the lower-cased path, tested as photo, then signature, then
            // sketch. For example, a path containing both photo and sketch counts as photo.
            String imageType = null;
            if(pictureElement.path.toLowerCase().contains("photo")){
                imageType = "photo";
            }
            else if(pictureElement.path.toLowerCase().contains("signature")){
                imageType = "signature";
            }
            else if(pictureElement.path.toLowerCase().contains("sketch")){
                imageType = "sketch";
            }
            if(imageType == null || pictureElement.value == null){
                return new NektarResult();
            }
            // The picture's value is sent together with the detected type.
            return AssetSummaryClass.rotateTaskImage(imageType, pictureElement.value);
        }

        @Override
        protected void onPostExecute(NektarResult result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if(result.success){
                // On success, only the on-screen view is turned 90 degrees.
                imageView.setRotation(90);
            }
            else{
                showAlertDialog(getString(R.string.error_text), getString(R.string.task_image_rotating_error_msg));
            }
        }
    }
}
