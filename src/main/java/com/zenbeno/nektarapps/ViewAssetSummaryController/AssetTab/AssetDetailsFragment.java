/*
 * Shows one asset's details inside a tabbed summary: a photo pager at the top and a RecyclerView
 * list of the asset's stored sections and elements, work-order counts, project, location, and
 * optional beacon and telematics rows. preBuildDataSource either starts a background server fetch
 * (FetchAssetDetailsAsync) or rebuilds at once from local data. Both paths end in buildDataSource,
 * which clears the shared arrayList and refills it in a fixed order. Network callbacks later
 * insert work-order rows at the head and beacon or telematics rows just above the location
 * section. The fragment's arrayList is the same list the AssetDetailsViewAdapter renders, so each
 * insert or removal needs a matching notify call on the main thread. Menu actions check
 * permissions before editing, tag operations, record tasks and delete; editing first runs a
 * definition sync and then copies the asset into working tables for CreateAssetFragment.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.BeaconController.BeaconApiOperations;
import com.zenbeno.nektarapps.BeaconController.BeaconController;
import com.zenbeno.nektarapps.BeaconController.BeaconFragments.NektarAttachPrepareBeaconInfoFragment;
import com.zenbeno.nektarapps.BeaconController.BeaconFragments.NektarBeaconScanningFragment;
import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomControls.LinearLayoutManager;
import com.zenbeno.nektarapps.CustomControls.QRCodeUtils;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.DataCollectionController.CreateAssetFragment;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.CheckboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.DateElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericPictureElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericTextElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ImageElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ListboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.LocationElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.NumericElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SignatureElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SketchElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SliderElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TextboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TimeElement;
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrdersListFragment;
import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetAdvancedAttributes;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetSectionDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetSection;
import com.zenbeno.nektarapps.Database.DaoClasses.Beacons.NektarBeacon;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.MapController.LocationFunctions;
import com.zenbeno.nektarapps.MapSearchController.MapSearchFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.TelematicsController.InstallTelematicsFragment;
import com.zenbeno.nektarapps.TelematicsController.NektarTelematics;
import com.zenbeno.nektarapps.TelematicsController.TelematicsInfoDialog;
import com.zenbeno.nektarapps.TelematicsController.TelematicsOperations;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.EmailDataInfoController.EmailDataInfoDialogFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.MapTab.MapViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab.PhotoViewFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckboxViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescViewHolder;
import com.zenbeno.nektarapps.databinding.CellImageBinding;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeDialog;
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ImageViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Besides showing the list, the fragment acts as the sync delegate, as the listener for the e-mail
 * dialog's result, and as an Observer. Its list state lives in arrayList and recyclerView, which
 * come from the base class NektarToolbarRefreshListFragment and are shared with the adapter
 * defined below.
 */
public class AssetDetailsFragment extends NektarToolbarRefreshListFragment<AssetDetailsFragment> implements CoreDataFunctions.SyncDelegate, EmailDataInfoDialogFragment.EmailDataInfoDialogListener, Observer {
    private static final String TAG = AssetDetailsFragment.class.getName();

    /**
     * These constants are the view types that getItemViewType returns. TYPE_WORKORDER_COUNT_ITEM
     * (0) is also passed to addItem as an insert index, which is why work-order rows land at the
     * top of the list. They must not collide with the numeric view types 100 to 209 used in the
     * adapter.
     */
    protected static final int TYPE_WORKORDER_COUNT_ITEM = 0;
    protected static final int TYPE_LOCATION_ITEM = 1;
    protected static final int TYPE_BEACON_ITEM = 2;
    protected static final int TYPE_TELEMATICS_ITEM = 3;

    /**
     * The asset being shown, read from the "currentAsset" argument in getBundleParameters. Nearly
     * every method dereferences it, so it must be set before the data source is built or a menu
     * item is handled.
     */
    WorkingAsset currentAsset;
    AssetDetailsViewAdapter assetDetailsAdapter;

    public TextView assetTypeTextView;
    public RoundedImageView assetTypeIconView;

    public TextView assetNumberTextView;

    //Asset Photos View variables
    public ViewPager assetPhotosPager;
    /**
     * Recreated on each setAssetImages call that finds photos. Its page count and pages read
     * currentAssetPhotos directly rather than keeping a copy.
     */
    AssetPhotosPagerAdapter assetPhotosPagerAdapter;
    public CirclePageIndicator assetPhotosIndicator;
    /**
     * Shared with AssetPhotosPagerAdapter, which reads and mutates this list in place.
     * getAssetImages refills the same object, and only swaps in a new list when there is no asset.
     */
    ArrayList<WorkingAssetElementObject> currentAssetPhotos = new ArrayList<>();
    public ProgressBar assetPhotosProgressBar;
    public TextView noPhotoView;

    /**
     * Cached in preBuildDataSource and read by populateSectionItemsForSectionId and
     * loadAssetProjectItem, so those methods see the flag as of the last preBuildDataSource call.
     * Other methods query UserConstants.allowV2Functions() directly each time.
     */
    private boolean isV2Enabled = false;

    /**
     * Returns a new instance of this fragment.
     */
    public static AssetDetailsFragment newInstance() {
        // Title, menu and dialog mode are set through the base class's chained setters before the
        // fragment is shown.
        AssetDetailsFragment fragment = new AssetDetailsFragment();

        fragment.setTitleResId(R.string.asset_info_text)
                .setMenuResIds(R.menu.menu_asset_details)
                .setShowAsDialog(true);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_asset_details, container, false);
        // ButterKnife binds the layout to this fragment; the returned unbinder is kept in the base
        // class field so the binding can be released there.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void getBundleParameters() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            // Without a bundle, currentAsset stays null. buildDataSource and most menu handlers
            // dereference it, so callers must supply this argument.
            currentAsset = (WorkingAsset) bundle.getSerializable("currentAsset");
        }
    }

    //Menu Options Section

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The user id comes from shared preferences with "0" as the fallback and is handed to the
        // permission helpers below.
        final String userId = sharedPrefs.getString("User_UserID", "0");
        int itemId = item.getItemId();
        if (itemId == R.id.edit_asset) {
            // Editing needs the general edit permission plus either the all-definitions permission
            // or the permission for this asset's definition id. For example, a user who has edit
            // rights but only holds another definition's permission gets the alert.
            // syncDefinitions(true) sets the dialog's pre-check flag before syncing.
            if (!userHasEditingPermissions(userId) || (!userHasEditingPermissionsForAllDefIds(userId) && !userHasEditingPermissionsForAssetDefId()))
                showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_asset_msg));
            else
                syncDefinitions(true);

            return true;
        } else {
            // The view-all permission overrides the individual menu-value checks for record tasks,
            // replace tag and clone tag, but not for edit or delete.
            boolean hasViewAllPermissions = Permission.hasViewAllPermissions(getString(R.string.view_all_menu_permission_id));
            Bundle bundle = new Bundle();

            if (itemId == R.id.record_tasks) {
                boolean hasRecordTaskPermissions = Permission.hasPermissionsForValue(getString(R.string.record_tasks_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
                boolean forceScanTagIconPermission = Permission.hasPermissionsForDefId(getString(R.string.force_scan_tag_for_record_task_permission_id));

                // The force-scan permission takes precedence. While it is held, the record-task
                // screen never opens from this menu, even for view-all users, and a dedicated
                // message is shown instead.
                if (!forceScanTagIconPermission && (hasRecordTaskPermissions || hasViewAllPermissions)) {
                    MapSearchFragment.showRecordTasks(getChildFragmentManager(), currentAsset.assetNumber, true);
                } else if (forceScanTagIconPermission)
                    showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_task_preloaded_asset_msg));
                else
                    showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));

                return true;
            } else if (itemId == R.id.replace_tag) {
                boolean hasReplaceTagPermission = Permission
                        .hasPermissionsForValue(getString(R.string.replace_tag_menu_permission_value),
                                getString(R.string.view_all_menu_permission_id),
                                getString(R.string.menu_permission_id));

                if (hasReplaceTagPermission || hasViewAllPermissions)
                    MapSearchFragment.showReplaceTag(getChildFragmentManager(), currentAsset.assetNumber, true);
                else
                    showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));

                return true;
            } else if (itemId == R.id.clone_tag) {
                boolean hasCloneTagPermission = Permission
                        .hasPermissionsForValue(getString(R.string.clone_tag_menu_permission_value),
                                getString(R.string.view_all_menu_permission_id),
                                getString(R.string.menu_permission_id));

                if (hasCloneTagPermission || hasViewAllPermissions)
                    MapSearchFragment.showCloneTag(getChildFragmentManager(), currentAsset.assetNumber, true);
                else
                    showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));

                return true;
            } else if (itemId == R.id.asset_email_info) {
                EmailDataInfoDialogFragment emailDataInfoFragment = new EmailDataInfoDialogFragment();

                bundle.putString("title", getString(R.string.menu_item_title_email_asset_info));
                bundle.putString("type", "Asset");
                bundle.putString("fileName", currentAsset.assetNumber);
                bundle.putString("assetId", currentAsset.assetId);
                emailDataInfoFragment.setArguments(bundle);
                // Request code 1, with this fragment as the target, lets the dialog report back
                // through onDialogPositiveClick and onDialogNegativeClick.
                emailDataInfoFragment.setTargetFragment(this, 1);
                emailDataInfoFragment.show(getFragmentManager(), "dialog");

                return true;
            } else if (itemId == R.id.delete_asset) {
                if (userHasDeleteAssetPermission(userId)) {
                    // The delete task starts only after the user confirms. The negative button has
                    // no listener, so it just dismisses the dialog.
                    showAlertDialog(getString(R.string.delete_asset_title_text), getString(R.string.asset_delete_conf_msg), getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new DeleteAssetAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }, getString(R.string.negative_button_text), null);
                } else
                    showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
            } else if (itemId == R.id.asset_directions) {
                // The asset's spatial string goes to LocationFunctions to build a directions URL.
                // That URL is opened with an ACTION_VIEW intent, handled by whichever app claims
                // it.
                Uri gmmIntentUri = Uri.parse(LocationFunctions.getGoogleMapsDirectionsUrl(currentAsset.getSpatialString()));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                startActivity(mapIntent);
            } else if (itemId == R.id.asset_qr_tag) {
                View popUpView = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
                ImagePreviewView imagePreview = new ImagePreviewView(getContext(), popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                // The QR image is generated on the fly from the asset's tag id and shown full
                // screen and zoomable, with the asset number and identifier in its toolbar.
                imagePreview.setPreviewBitmap(QRCodeUtils.generateQRCode(currentAsset.getTagId()));
                imagePreview.setZoomable(true);
                imagePreview.setUpTopToolbar(-1, currentAsset.getAssetNumber(), currentAsset.getAssetIdentifier());
                imagePreview.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            }
        }

        // The delete, directions and QR branches do not return early, so their result comes from
        // the base class's handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closing is delegated to the parent AssetSummaryTabControllerFragment; the cast assumes this
     * fragment is always hosted by that controller.
     */
    public void goBackOrCloseDialog(boolean isWorkOrderOperation) {
        ((AssetSummaryTabControllerFragment) getParentFragment()).onTabControllerBackPressed(isWorkOrderOperation);
    }

    @Override
    public void onNavigationIconClicked() {
        goBackOrCloseDialog(false);
    }

    @Override
    public void onDialogPositiveClick(String successCode) {
        // Any code other than the exact string "Success" is reported as a failure, including codes
        // that differ only in case.
        if (successCode.equals("Success"))
            showAlertDialog(getString(R.string.email_status_title_text), getString(R.string.contacts_notified_success_msg));
        else
            showAlertDialog(getString(R.string.email_status_title_text), getString(R.string.contacts_notified_error_msg));
    }

    @Override
    public void onDialogNegativeClick() {

    }

    @Override
    public void onSwipeRefresh() {
        // Swipe refresh reloads photos from the server and reruns the detail fetch. The two
        // background tasks run independently on the thread pool, so either may finish first.
        refreshAssetImages();
        populateOrRefreshData();
    }

    @Override
    public void preBuildDataSource() {
        // The flag captured here is the one the section builders read, so this line must run
        // before buildDataSource.
        isV2Enabled = UserConstants.allowV2Functions();

        // An empty list means nothing has been loaded yet, so the server fetch runs. A list that
        // already has rows, for example when the view is recreated, is rebuilt locally between
        // progress calls.
        if (arrayList != null && arrayList.isEmpty()) {
            populateOrRefreshData();
        } else {
            showProgressBarLayout();
            buildDataSource();
            hideProgressBarLayout();
        }

        // Photos are fetched from the server only when none are held. Otherwise the pager is
        // rebuilt from the list in memory without querying.
        if (currentAssetPhotos.isEmpty())
            fetchAssetImages();
        else
            setAssetImages(false);
    }

    private void populateOrRefreshData() {
        // The task's onPostExecute calls buildDataSource, so the list is always rebuilt after this
        // fetch, including when the fetch was cancelled for lack of network.
        new FetchAssetDetailsAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void checkIfEmptyViewNeeded() {
        // The isAdded guard keeps getString from running on a fragment that is no longer attached.
        if (isAdded())
            showEmptyView(arrayList.isEmpty(), getString(R.string.fa_cube), "No asset data", "");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void buildDataSource() {
        // Each rebuild starts from scratch. Rows that network callbacks inserted earlier are
        // dropped until those callbacks run again, which getAssetAdvancedPermissions below
        // triggers.
        arrayList.clear();

        if (assetTypeIconView != null) {
            assetTypeIconView.setType(0);
            // The icon URL embeds the asset id and the stored access token in the formatted
            // resource path under the API host; "-1" is used when no token is stored.
            String assetTypeIconUrl = String.format("https://%s/%s", UserConstants.getApiHostname(),
                    getString(R.string.get_asset_type_icon_by_asset_id_post_beta,
                            currentAsset.assetId,
                            sharedPrefs.getString("Auth_AccessToken", "-1")));

            // Picasso loads asynchronously. The callbacks show the icon on success and hide it on
            // error, checking that the view field is still set and swallowing any exception from
            // the view.
            Picasso.with(getContext())
                    .load(assetTypeIconUrl)
                    .fit()
                    .centerInside()
                    .into(assetTypeIconView, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (assetTypeIconView != null) {
                                try {
                                    assetTypeIconView.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            if (assetTypeIconView != null) {
                                try {
                                    assetTypeIconView.setVisibility(View.GONE);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
        }

        if (assetNumberTextView != null)
            assetNumberTextView.setText(currentAsset.getAssetNumber());

        if (assetTypeTextView != null) {
            //Allow label to expand to 3 lines if text is too large
            assetTypeTextView.setSingleLine(false);
            assetTypeTextView.setMaxLines(3);

            // In V2 mode the label becomes two lines: the identifier, then the class > type >
            // subtype path. For example, "Pump 4", "Water", "Pumps" and "Centrifugal" give "Pump
            // 4\nWater > Pumps > Centrifugal".
            if (UserConstants.allowV2Functions()) {
                assetTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                //Replace asset type label with a generated text from hierarchical name attribute
                assetTypeTextView.setText(String.format("%s\n%s > %s > %s",
                        currentAsset.getAssetIdentifier(), currentAsset.getAssetClass(),
                        currentAsset.getAssetType(), currentAsset.getAssetSubType()));
            } else
                assetTypeTextView.setText(currentAsset.getAssetIdentifier());

            //Hide label if text is empty
            if (assetTypeTextView.getText().length() == 0)
                assetTypeTextView.setVisibility(View.GONE);
        }

        // The order matters. The work-order fetch is async and inserts at the head later.
        // Sections, project and location are appended synchronously, so the location rows end the
        // list when the beacon and telematics callbacks insert relative to its tail.
        buildWorkOrderCountForAsset();
        populateAssetSectionsAndElements();
        loadAssetProjectItem();
        loadAssetLocationItem();
        // Starts the network chain that may add beacon and telematics rows after the list is
        // shown.
        getAssetAdvancedPermissions();

        super.buildDataSource();
    }


    public void populateAssetSectionsAndElements() {
        if (UserConstants.allowV2Functions()) {
            //Get all the sections for the asset
            for (AssetSectionDefinition_T section : AssetSectionDefinition_T.getAssetSectionsForDefId(currentAsset.assetDefId)) {
                arrayList.add(new SectionHeader(section.getName(), section.getDescription()));
                populateSectionItemsForSectionId(WorkingAssetElement.getElementsForSection(currentAsset.id, section.sectionDefId));
            }
        } else {
            // Without V2, a single header is followed by all elements in their stored order,
            // rendered as plain AssetElement rows with view type 105.
            arrayList.add(new SectionHeader(getString(R.string.asset_details_header_text), ""));
            populateAssetElements(WorkingAssetElement.getWorkingAssetElementsWithOrder(currentAsset.id), 105);
        }
    }

    public void populateAssetElements(List<WorkingAssetElement> list, int viewType) {
        for (WorkingAssetElement element : list) {
            // Hidden elements never reach the list, so positions count only visible elements.
            if (!element.isVisible)
                continue;

            final String elementValue = element.getValue();
            // The row keeps name, caption, value and the given view type; the adapter's 105 branch
            // shows value as the title and caption underneath.
            AssetElement assetElement = new AssetElement(element.getName(),
                    element.getCaption(),
                    element.getValue(),
                    viewType);

            //Determine if Asset Element is clickable and can be heading into another asset
            if (elementValue.contains("QR0000ADFAB77")) {
                assetElement.isClickable = true;
            } else if ((element.getName().length() == 11) && element.getName().matches("TAG_SEAL|LATITUDE|LONGITUDE")) {
                // A value that parses as a long marks the row clickable; a value that fails to
                // parse stays plain text, because the exception is swallowed.
                try {
                    //If long value can be parsed, then this is an Asset ID and not a string
                    Long.parseLong(elementValue);
                    assetElement.isClickable = true;
                } catch (Exception ignored) {
                }
            }

            arrayList.add(assetElement);
        }
    }

    //Method to populate the Asset Information tab with elements, while separating by section
    public void populateSectionItemsForSectionId(List<WorkingAssetElement> list) {
        // Each element becomes a typed data-collection object, so it renders with the cell for its
        // type. Null and hidden elements are skipped, and the rows are appended in list order
        // after the section header added by the caller.
        for (WorkingAssetElement element : list) {
            if (element == null) {
                continue;
            } else if (!element.getIsVisible()) {
                continue;
            }

            switch (element.getType()) {
                case CheckBox:
                    // Only "true" (in any case) or "1" count as checked; null and any other text,
                    // such as "yes", give an unchecked box.
                    boolean checkboxValue = false;
                    if (element.value != null)
                        checkboxValue = element.value.equalsIgnoreCase("true") || element.value.equals("1");
                    CheckboxElement checkboxObj = new CheckboxElement(element.id.intValue(), element.getCaption(), (int) element.elementDefId,
                            element.isMandatory, element.getAlias(), element.isReadOnly, element.isVisible, element.wasEdited,
                            checkboxValue);
                    this.arrayList.add(checkboxObj);
                    break;

                case List: {
                    final int currentListItemId;

                    // In V2 the selected list item id comes from the extended element table, keyed
                    // by asset row id and element definition; otherwise it comes from the
                    // element's own listItemId.
                    if (isV2Enabled)
                        currentListItemId = WorkingAssetElementExt.getExtListItemId(currentAsset.id.longValue(), element.elementDefId);
                    else
                        currentListItemId = element.listItemId;

                    // The cascading and custom-entry flags are read only in V2, and are true only
                    // when the attribute value is exactly "1".
                    final boolean isCascading = isV2Enabled && AssetElementAttribute_T.getAttributeValueForElementId(element.elementDefId, AttributeTypes.AttributeType.ListCascadingInternal).equals("1");
                    final boolean allowsCustomEntry = isV2Enabled && AssetElementAttribute_T.getAttributeValueForElementId(element.elementDefId, AttributeTypes.AttributeType.AllowCustomEntry).equals("1");

                    this.arrayList.add(new ListboxElement(element.id.intValue(), element.getCaption(), (int) element.elementDefId,
                            element.isMandatory, element.getAlias(), element.isReadOnly, element.isVisible, element.wasEdited,
                            element.value, element.getValue(), currentListItemId, false,
                            isCascading, allowsCustomEntry));
                    break;
                }

                case TextBox: {
                    // V2 reads the maximum length and the validation type from element attributes;
                    // otherwise the limit is 1000 characters and the type is "NONE".
                    Integer maxChars = isV2Enabled ? AssetElementAttribute_T.getMaxCharactersForElementId(element.elementDefId) : 1000;
                    final String validationType = isV2Enabled ? AssetElementAttribute_T.getAttributeValueForElementId(element.elementDefId, AttributeTypes.AttributeType.ValidationType) : "NONE";

                    this.arrayList.add(new TextboxElement(element.id.intValue(), element.getCaption(),
                            (int) element.elementDefId, element.isMandatory, element.getAlias(), element.isReadOnly,
                            element.isVisible, element.wasEdited, element.value, maxChars.intValue(), validationType));
                    break;
                }

                case Numeric:
                    this.arrayList.add(new NumericElement(element.id.intValue(), element.getCaption(), (int) element.elementDefId,
                            element.isMandatory, element.getAlias(), element.isReadOnly, element.isVisible,
                            element.wasEdited, element.value));
                    break;

                case Slider:
                    String minValue, maxValue;

                    // V2 takes the slider bounds from attributes, kept as strings; otherwise the
                    // range is "0" to "100".
                    if (isV2Enabled) {
                        minValue = AssetElementAttribute_T.getAttributeValueForElementId(element.elementDefId, AttributeTypes.AttributeType.MinimumValue);
                        maxValue = AssetElementAttribute_T.getAttributeValueForElementId(element.elementDefId, AttributeTypes.AttributeType.MaximumValue);
                    } else {
                        minValue = "0";
                        maxValue = "100";
                    }

                    this.arrayList.add(new SliderElement(element.id.intValue(), element.getCaption(), (int) element.elementDefId,
                            element.isMandatory, element.getAlias(), element.isReadOnly, element.isVisible,
                            element.wasEdited, element.value, minValue, maxValue));
                    break;

                case Date:
                    // Date and time rows pass getValue(), while most other branches pass the raw
                    // value field.
                    this.arrayList.add(new DateElement(element.id.intValue(), element.getCaption(), (int) element.elementDefId,
                            element.isMandatory, element.getAlias(), element.isReadOnly, element.isVisible,
                            element.wasEdited, element.getValue()));
                    break;

                case Time:
                    this.arrayList.add(new TimeElement(element.id.intValue(), element.getCaption(), (int) element.elementDefId,
                            element.isMandatory, element.getAlias(), element.isReadOnly, element.isVisible,
                            element.wasEdited, element.getValue()));
                    break;

                case Photo:
                    // Photo, sketch and signature rows take the stored value plus an icon string
                    // resource as their last argument. The adapter draws them with one shared
                    // disclosure cell.
                    this.arrayList.add(new ImageElement(element.id.intValue(), element.getCaption(), (int) element.elementDefId,
                            element.isMandatory, element.getAlias(), element.isReadOnly, element.isVisible,
                            element.wasEdited, element.value, getString(R.string.fa_camera)));
                    break;

                case Sketch:
                    this.arrayList.add(new SketchElement(element.id.intValue(), element.getCaption(), (int) element.elementDefId,
                            element.isMandatory, element.getAlias(), element.isReadOnly, element.isVisible,
                            element.wasEdited, element.value, getString(R.string.fa_paint_brush)));
                    break;

                case Signature:
                    this.arrayList.add(new SignatureElement(element.id.intValue(), element.getCaption(), (int) element.elementDefId,
                            element.isMandatory, element.getAlias(), element.isReadOnly, element.isVisible,
                            element.wasEdited, element.value, getString(R.string.fa_custom_write)));
                    break;

                default:
                    // Types not listed above fall back to a text box with a 100-character limit
                    // and a null validation type.
                    this.arrayList.add(new TextboxElement(element.id.intValue(), element.getCaption(),
                            (int) element.elementDefId, element.isMandatory, element.getAlias(), element.isReadOnly,
                            element.isVisible, element.wasEdited, element.value, 100, null));
                    break;
            }
        }
    }

    @Override
    public void initializeAdapter() {
        // The first call creates the adapter around arrayList itself, so later mutations of
        // arrayList are what the adapter shows. Later calls only post a full refresh.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            assetDetailsAdapter = new AssetDetailsViewAdapter(arrayList);
            recyclerView.setAdapter(assetDetailsAdapter);

            // Long presses are routed to onItemLongClick with the object at the pressed position,
            // looked up in arrayList at the time of the press.
            ItemClickSupport.addTo(recyclerView, R.id.item_long_click_support)
                    .setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                            Object mObject = arrayList.get(position);
                            onItemLongClick(mObject, v, position);
                            return false;
                        }
                    });
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Posting defers the refresh to a later turn of the main thread. The null check covers
            // the view being torn down before the runnable runs.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null)
                        recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    public long buildDataSourceForEdit() {
        // Existing working edit copies are deleted before the new copy is inserted, so the editor
        // only ever sees the copy made here.
        WorkingAsset.deleteAllCurrentWorkingAssetsAndElementsForEdit();

        // Copies every asset field into a new WorkingAsset, with true as the last constructor
        // argument, and inserts it to get a fresh local id.
        WorkingAsset workingAsset = new WorkingAsset(currentAsset.assetId, currentAsset.assetNumber, currentAsset.assetIdentifier, currentAsset.assetDefId,
                currentAsset.assetClass, currentAsset.assetType, currentAsset.assetSubType, currentAsset.projectId, currentAsset.spatialString,
                currentAsset.lastModified, currentAsset.createdDate, currentAsset.isCurrentAsset, true);
        long newWorkingAssetId = WorkingAsset.getWorkingAssetDaoInstance().insert(workingAsset);

        // Sections and elements are copied only when the insert returned a non-negative id. That
        // id is returned either way, so the editor receives exactly what insert produced.
        if (newWorkingAssetId > -1) {
            WorkingAssetSection.createAssetSectionsCopyByAssetDefId(newWorkingAssetId, currentAsset.assetDefId);

            // V2 and non-V2 use different element-copy routines, both keyed by the old and the new
            // asset row ids.
            if (UserConstants.allowV2Functions())
                WorkingAssetElement.createWorkingAssetTElementsCopyForEdit(currentAsset.id, newWorkingAssetId);
            else
                WorkingAssetElement.createWorkingAssetElementsCopyForEdit(currentAsset.id, newWorkingAssetId);
        }

        return newWorkingAssetId;
    }

    public void loadAssetProjectItem() {
        // The project row appears only in V2 mode, only when the definition is not set to
        // HIDE_PROJECT, and only when the project id resolves to a stored project.
        if (isV2Enabled) {
            final AssetDefinition_T currentAssetDef = AssetDefinition_T.getAssetDefinitionByDefId(currentAsset.assetDefId);

            if (!currentAssetDef.getIncludeProjectCode().equals(AssetDefinition_T.IncludeProject.HIDE_PROJECT)) {
                Project project = Project.getProjectByProjectId((int) currentAsset.projectId);

                if (project != null) {
                    arrayList.add(new SectionSpacer());
                    // The row uses id -1 and a null second argument, with the project identifier
                    // passed for both of the last two arguments. Tapping it opens a text dialog
                    // through the GenericTextElement branch of onItemClick.
                    arrayList.add(new GenericTextElement(-1,
                            null,
                            getString(R.string.project_title_text),
                            project.getProjectIdentifier(),
                            project.getProjectIdentifier()));
                }
            }
        }
    }

    public void getAssetAdvancedPermissions() {
        // The request URL is built from the asset definition id; the response decides which
        // optional rows to add.
        final String baseUrl = getString(R.string.get_beacon_asset_def_attributes, String.valueOf(currentAsset.assetDefId));

        BeaconApiOperations.Companion.getBeaconAttributesForAsset(baseUrl).enqueue(new retrofit2.Callback<NektarResult>() {
            @Override
            public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                NektarResult nektarResult = response.body();

                if (nektarResult != null && nektarResult.isSuccess()) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // Gson parses the result's value JSON into AssetAdvancedAttributes; a null
                    // parse result adds nothing.
                    AssetAdvancedAttributes advancedAttributes = gson.fromJson(nektarResult.getValue(), AssetAdvancedAttributes.class);

                    if (advancedAttributes != null) {
                        // Each flag starts its own request chain. Both chains end by inserting
                        // rows near the list tail, in whichever order their responses arrive.
                        if (advancedAttributes.beaconEnabled) {
                            getAssetBeaconDetails();
                        }

                        if (advancedAttributes.includeTelematicsWidget) {
                            getAssetTelematicsRelationship();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NektarResult> call, Throwable t) {
                // Failures are only logged, so the beacon and telematics rows are simply absent.
                Log.v(TAG, "Call to" + baseUrl + "failed. Check http log for more info.");
            }
        });
    }

    public void getAssetTelematicsRelationship() {
        String baseUrl = getString(R.string.get_telematics_asset_relationship, currentAsset.assetId);

        // requireContext throws if the fragment is detached; it is evaluated before the request is
        // queued.
        new TelematicsOperations().getTelematicsRelationshipForAsset(requireContext(), baseUrl)
                .enqueue(new retrofit2.Callback<NektarResult>() {
                    @Override
                    public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                        try {
                            NektarResult nektarResult = response.body();

                            // With a relationship on record, the row waits for the last-update
                            // call. Without one, a placeholder never marked attached (empty first
                            // field, current asset id) is added right away, so the row offers the
                            // install flow.
                            if (nektarResult != null && nektarResult.isSuccess()) {
                                NektarTelematics telematics = new GsonBuilder().serializeNulls().create().fromJson(nektarResult.getValue(), NektarTelematics.class);
                                getAssetTelematicsLastUpdate(telematics);
                            } else {
                                NektarTelematics telematics = new NektarTelematics("", currentAsset.getAssetId());
                                loadTelematicsItem(telematics);
                            }
                        } catch (Exception e) {
                            // Exceptions in this callback, such as parse errors, are printed and
                            // leave no row.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<NektarResult> call, Throwable t) {
                        Log.v(TAG, "Call to" + baseUrl + "failed. Check http log for more info.");
                    }
                });
    }

    public void getAssetTelematicsLastUpdate(NektarTelematics telematics) {
        String baseUrl = getString(R.string.get_telematics_asset_last_update, currentAsset.assetId);

        new TelematicsOperations().getTelematicsLastUpdate(requireContext(), baseUrl)
                .enqueue(new retrofit2.Callback<NektarResult>() {
                    @Override
                    public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                        NektarResult nektarResult = response.body();

                        // Only a successful last-update response marks the item attached and adds
                        // the row. Any other outcome adds no telematics row at all.
                        if (nektarResult != null && nektarResult.isSuccess()) {
                            telematics.setAttached(true);
                            // getAsString expects the value to be a JSON primitive; the result
                            // becomes the row's "Last update" caption.
                            telematics.setLastUpdate(nektarResult.getValue().getAsString());
                            loadTelematicsItem(telematics);
                        }
                    }

                    @Override
                    public void onFailure(Call<NektarResult> call, Throwable t) {
                        Log.v(TAG, "Call to" + baseUrl + "failed. Check http log for more info.");
                    }
                });
    }

    public void loadTelematicsItem(NektarTelematics telematics) {
        // This runs from a network callback, so it locks on arrayList. The lock only guards
        // against other blocks that also synchronize on arrayList.
        synchronized (arrayList) {
            // Assumes the list ends with the location header, map and spacer from
            // loadAssetLocationItem. With 20 rows, the spacer goes to 17 and the item to 18,
            // pushing the location header to 19. With fewer than three rows the index is negative
            // and add throws.
            int sectionHeaderStartPos = arrayList.size() - 3;

            arrayList.add(sectionHeaderStartPos, new SectionSpacer());
            arrayList.add(sectionHeaderStartPos + 1, telematics);

            // Notification is posted to the main thread because this runs in a callback, and it
            // covers exactly the two rows just inserted.
            if (recyclerView != null && assetDetailsAdapter != null)
                recyclerView.post(() -> assetDetailsAdapter.notifyItemRangeInserted(sectionHeaderStartPos, 2));
        }
    }

    public void getAssetBeaconDetails() {
        // The outer try covers only building the URL and queueing the request; the response
        // handler has its own try.
        try {
            final String baseUrl = getString(R.string.get_beacon_asset_details, String.valueOf(currentAsset.assetId));

            BeaconApiOperations.Companion.getBeaconForAsset(baseUrl).enqueue(new retrofit2.Callback<NektarResult>() {
                @Override
                public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                    try {
                        NektarResult nektarResult = response.body();
                        NektarBeacon nektarBeacon;

                        if (nektarResult != null && nektarResult.isSuccess()) {
                            // A successful response is parsed into the beacon and marked attached.
                            // Anything else yields a placeholder marked detached, which the
                            // adapter shows as "Tap to attach beacon".
                            nektarBeacon = new GsonBuilder().serializeNulls().create().fromJson(nektarResult.getValue(), NektarBeacon.class);
                            nektarBeacon.setAttached(true);
                        } else {
                            nektarBeacon = new NektarBeacon("", -1, -1, 0.00, 0.00, -1.00, "");
                            nektarBeacon.setAttached(false);
                        }

                        loadAssetBeaconItem(nektarBeacon);
                        // The add/delete permission is set after the row is queued. The object is
                        // already in the list, so onItemClick reads the updated flag when the row
                        // is tapped.
                        nektarBeacon.setAddDeleteAllowed(Permission.hasPermissionsForBeaconAddDelete(getString(R.string.beacon_add_delete_permission)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<NektarResult> call, Throwable t) {
                    Log.v(TAG, "Call to" + baseUrl + "failed. Check http log for more info.");
                }
            });
        } catch (Exception ignored) {
        }
    }

    public void loadAssetBeaconItem(NektarBeacon nektarBeacon) {
        synchronized (arrayList) {
            // Uses the same tail-relative insert as loadTelematicsItem: a spacer, then the beacon,
            // just above the location section.
            int sectionHeaderStartPos = arrayList.size() - 3;

            arrayList.add(sectionHeaderStartPos, new SectionSpacer());
            arrayList.add(sectionHeaderStartPos + 1, nektarBeacon);

            if (recyclerView != null && assetDetailsAdapter != null)
                recyclerView.post(() -> assetDetailsAdapter.notifyItemRangeInserted(sectionHeaderStartPos, 2));
        }
    }

    public void loadAssetLocationItem() {
        // The location header and the trailing spacer are always added, even without a spatial
        // value, so this method adds two or three rows.
        arrayList.add(new SectionHeader(getString(R.string.location_title_text), null));
        String currentSpatialValue;

        // An empty spatial string is filled from the asset's elements and stored back on
        // currentAsset, so the directions menu and the map fragment see it too.
        if (currentAsset.getSpatialString().isEmpty())
            currentAsset.setSpatialString(WorkingAssetElement.getAssetSpatialValue(currentAsset.id));

        currentSpatialValue = currentAsset.getSpatialString();

        if (currentSpatialValue != null) {
            final LocationElement locationElement = new LocationElement();

            // The static map URL is built from the spatial string; the adapter's location cell
            // loads it with Picasso.
            locationElement.staticMapUrl = LocationFunctions.constructWideStaticMapUrl(currentSpatialValue);

            // The geometry type is chosen by substring, checked in order. "MULTIPOINT" matches the
            // pin case, "MULTILINESTRING" the polyline case and "MULTIPOLYGON" the polygon case.
            // Text that matches none leaves selectedType at its default.
            if (currentSpatialValue.contains("POINT"))
                locationElement.selectedType = getString(R.string.pin_title);
            else if (currentSpatialValue.contains("LINESTRING"))
                locationElement.selectedType = getString(R.string.polyline_title);
            else if (currentSpatialValue.contains("POLYGON"))
                locationElement.selectedType = getString(R.string.polygon_title);

            locationElement.hasPermission = true;

            arrayList.add(locationElement);
        }

        arrayList.add(new SectionSpacer());
    }

    public void buildWorkOrderCountForAsset() {
        // Runs on the thread pool; the count rows are added later from onPostExecute.
        new FetchWorkOrderCountForAssetAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public JsonObject fetchWorkOrderCountForAsset() {
        // The URL is assembled from https, the API host and the formatted path that carries the
        // asset id.
        String url = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_count_for_asset_get_beta, String.valueOf(currentAsset.assetId)))
                .build().toString();

        // This request returns its JSON directly, so it must stay off the main thread, as it does
        // inside FetchWorkOrderCountForAssetAsync.
        JsonElement response = CoreDataFunctions.makeGetJsonRequest(url);

        if (response != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult nektarResult = gson.fromJson(response, NektarResult.class);

            // Only a successful result whose value is a JSON object is returned. Otherwise an
            // empty object comes back, and the caller then reads zero counts because no keys are
            // present.
            if (nektarResult.success && nektarResult.value.isJsonObject())
                return nektarResult.value.getAsJsonObject();
        }

        return new JsonObject();
    }

    private void fetchAssetImages() {
        // This is called only when currentAssetPhotos is empty, so the flag is true and the server
        // is queried.
        new FetchAssetImagesAsync(currentAssetPhotos.isEmpty()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getAssetImages() {
        // With no asset, the list is replaced and nothing is queried. The pager adapter reads the
        // field, so it follows the new list.
        if (currentAsset == null) {
            this.currentAssetPhotos = new ArrayList<>();
            return;
        }

        currentAssetPhotos.clear();
        // Refills the same list object, so an existing pager adapter stays in step with it.
        currentAssetPhotos.addAll(WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetId(currentAsset.id.longValue()));
    }

    public void setAssetImages(boolean fetchNewImages) {
        // Passing true re-reads the photos from storage first; false reuses the list in memory.
        if (fetchNewImages)
            getAssetImages();

        // A missing pager counts the same as no photos, so the placeholder path runs.
        if (currentAssetPhotos == null || currentAssetPhotos.isEmpty() || assetPhotosPager == null) {
            setEmptyAssetImagesView();
        } else {
            if (assetPhotosPager.getVisibility() != View.VISIBLE)
                assetPhotosPager.setVisibility(View.VISIBLE);

            // A fresh adapter makes the pager rebuild every page from the current list.
            assetPhotosPagerAdapter = new AssetPhotosPagerAdapter(getContext());
            assetPhotosPager.setAdapter(assetPhotosPagerAdapter);

            if (assetPhotosIndicator != null) {
                if (assetPhotosIndicator.getVisibility() != View.VISIBLE)
                    assetPhotosIndicator.setVisibility(View.VISIBLE);

                assetPhotosIndicator.setViewPager(assetPhotosPager);
                assetPhotosIndicator.setSnap(true);
                assetPhotosIndicator.setCentered(true);
            }
        }
    }

    public void setEmptyAssetImagesView() {
        // Returns early before the view exists. noPhotoView is looked up lazily, only once the
        // view does exist.
        View rootView = getView();

        if (rootView == null)
            return;

        // INVISIBLE rather than GONE keeps the pager's space in the layout.
        if (assetPhotosPager != null && assetPhotosPager.getVisibility() == View.VISIBLE)
            assetPhotosPager.setVisibility(View.INVISIBLE);

        if (assetPhotosIndicator != null && assetPhotosIndicator.getVisibility() == View.VISIBLE)
            assetPhotosIndicator.setVisibility(View.INVISIBLE);

        if (noPhotoView == null)
            noPhotoView = ButterKnife.findById(rootView, R.id.no_photo_view);

        // The hasOnClickListeners check keeps repeated calls from re-setting the listener. The
        // viewer is opened with position -1, since no page was tapped.
        if (noPhotoView != null && !noPhotoView.hasOnClickListeners())
            noPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoViewFragment(-1);
                }
            });
    }

    public void showPhotoViewFragment(int preDefinedPosition) {
        // The bundle carries the local row id, the server asset id and the page to open.
        Bundle bundle = new Bundle();
        bundle.putInt("currentAssetId", currentAsset.id.intValue());
        bundle.putString("assetID", currentAsset.getAssetId());
        bundle.putInt("preDefinedPosition", preDefinedPosition);
        PhotoViewFragment photoViewFragment = new PhotoViewFragment();
        // The three listeners keep the pager here in step with deletions, rotations and additions
        // made in the photo viewer.
        photoViewFragment.setOnImageDeletedListener(new PhotoViewFragment.OnImageDeletedListener() {
            @Override
            public void onImageDeleted(int position, boolean refreshAll) {
                removeAssetImage(position, refreshAll);
            }
        });
        photoViewFragment.setOnImageRotatedListener(new PhotoViewFragment.OnImageRotatedListener() {
            @Override
            public void onImageRotated(int position, String downloadUrl) {
                rotateAssetImage(position, downloadUrl);
            }
        });
        photoViewFragment.setOnImageAddedListener(new PhotoViewFragment.OnImageAddedListener() {
            @Override
            public void onImageAdded() {
                refreshAssetImages();
            }
        });

        photoViewFragment.setArguments(bundle);
        photoViewFragment.show(getChildFragmentManager(), "assetPhotos");
    }

    public void refreshAssetImages() {
        // Always queries the server, unlike fetchAssetImages, whose flag depends on the current
        // photo list.
        new FetchAssetImagesAsync(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void removeAssetImage(final int position, boolean refreshAll) {
        // Nothing to do before the pager has been set up.
        if (assetPhotosPager == null || assetPhotosPagerAdapter == null)
            return;

        if (refreshAll) {
            // A full refresh reloads the list from storage, posts a data-set change, then shows
            // either the placeholder or the pager and indicator.
            getAssetImages();
            assetPhotosPager.post(new Runnable() {
                @Override
                public void run() {
                    assetPhotosPagerAdapter.notifyDataSetChanged();
                }
            });

            if (currentAssetPhotos == null || currentAssetPhotos.isEmpty()) {
                setEmptyAssetImagesView();
            } else {
                if (assetPhotosPager != null && assetPhotosPager.getVisibility() != View.VISIBLE)
                    assetPhotosPager.setVisibility(View.VISIBLE);
                if (assetPhotosIndicator != null && assetPhotosIndicator.getVisibility() != View.VISIBLE)
                    assetPhotosIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            // A single removal mutates the shared list on the main thread and jumps back to page
            // 0. For example, removing the last of 3 photos at position 2 would otherwise leave
            // the pager on an index past the end.
            assetPhotosPager.post(new Runnable() {
                @Override
                public void run() {
                    assetPhotosPagerAdapter.removeView(position);
                    assetPhotosPager.setCurrentItem(0, true);
                }
            });
        }
    }

    public void rotateAssetImage(int position, String downloadUrl) {
        if (assetPhotosPager == null || assetPhotosPagerAdapter == null)
            return;

        // Position must be a valid index into currentAssetPhotos. The photo's URL is replaced with
        // the rotated image's download URL before the pager is refreshed.
        WorkingAssetElementObject currentPhoto = this.currentAssetPhotos.get(position);
        currentPhoto.url = downloadUrl;

        assetPhotosPager.post(new Runnable() {
            @Override
            public void run() {
                assetPhotosPager.setCurrentItem(0, true);
                assetPhotosPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(final Object mObject, View v, int position) {
        // Whether the company list or the personal list opens is decided by comparing the row
        // title to the company string set in FetchWorkOrderCountForAssetAsync.
        if (mObject instanceof WorkOrderItem) {
            WorkOrderItem workOrderItem = (WorkOrderItem) mObject;
            Bundle workOrderListBundle = new Bundle();
            workOrderListBundle.putString("assetNumber", workOrderItem.assetNumber);
            workOrderListBundle.putBoolean("requestCompanyWorkOrders", workOrderItem.title.equals(getString(R.string.company_work_orders_item_text)));

            WorkOrdersListFragment workOrdersListFragment = WorkOrdersListFragment.newInstance(true);

            workOrdersListFragment.setArguments(workOrderListBundle);
            workOrdersListFragment.show(getChildFragmentManager(), "WorkOrdersList");
        } else if (mObject instanceof AssetElement) {
            final AssetElement assetElement = (AssetElement) mObject;
            final String value = assetElement.value;

            // For link rows, the marker is removed to get an asset number, whose id is resolved
            // through AssetAsyncFunctions. The user may then open that asset; declining shows the
            // raw value instead.
            if (assetElement.isClickable) {
                final String assetNumber = value.replaceAll("QR0000ADFAB77", "");
                final String assetId = (String) AssetAsyncFunctions.executeAssetAsync(AssetAsyncFunctions.TYPE_ASSET_ID, assetNumber);

                // An unresolved or empty id skips both dialogs, so tapping that row does nothing.
                if (assetId != null && !assetId.isEmpty())
                    showAlertDialog(getString(R.string.load_asset_title_text), getString(R.string.view_asset_summary_confirmation_msg, assetNumber), getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NektarURLHandler.showAssetSummary(getChildFragmentManager(), assetId, assetNumber);
                        }
                    }, getString(R.string.no_button_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showTextDialog(assetElement.caption, value);
                        }
                    });
            } else if (value != null && !value.isEmpty()) {
                // Non-link rows with text open a read-only viewer; rows with empty values ignore
                // taps.
                showTextDialog(assetElement.caption, value);
            }
        } else if (mObject instanceof GenericTextElement) {
            final GenericTextElement textElement = (GenericTextElement) mObject;

            if (textElement.value != null && !textElement.value.isEmpty())
                showTextDialog(textElement.mobileLabel, textElement.value);
        } else if (mObject instanceof GenericPictureElement) {
            GenericPictureElement pictureElement = (GenericPictureElement) mObject;

            // Elements without a stored object id have nothing to preview, so the tap is ignored.
            if (pictureElement.objectId == null || pictureElement.objectId.isEmpty())
                return;

            String imageType;

            // Signatures map to "signature" and sketches are overridden to "sketch" below;
            // everything else is "photo". The chosen string becomes part of the image URL.
            if (pictureElement instanceof SignatureElement)
                imageType = "signature";
            else
                imageType = "photo";

            if (pictureElement instanceof SketchElement)
                imageType = "sketch";

            showImagePreview(pictureElement.mobileLabel, getImageUrl(imageType, pictureElement.objectId));
        } else if (mObject instanceof LocationElement) {
            // The map dialog opens even when currentAsset is null, just without arguments.
            final MapViewFragment mapViewFragment = new MapViewFragment();

            if (currentAsset != null) {
                Bundle mapViewFragmentBundle = new Bundle();
                mapViewFragmentBundle.putSerializable("currentAsset", currentAsset);
                mapViewFragment.setArguments(mapViewFragmentBundle);
            }

            mapViewFragment.show(getFragmentManager(), "mapViewFragment");
        } else if (mObject instanceof NektarBeacon) {
            NektarBeacon beacon = (NektarBeacon) mObject;

            // The permission flag was set when the beacon row was loaded. Attached beacons can be
            // removed; detached ones start the attach flow.
            if (!beacon.isAddDeleteAllowed()) {
                showAlertDialog(getString(R.string.bad_perms_text), "You do not have permission to attach/delete beacons to assets. Please contact your company administrator to gain the required permissions.");
            } else {
                if (beacon.isAttached())
                    showRemoveBeaconDialog(beacon, position);
                else
                    addBeacon(beacon, position);
            }
        } else if (mObject instanceof NektarTelematics) {
            showTelematicsOptions((NektarTelematics) mObject, position);
        }
    }

    public void onItemLongClick(Object mObject, View v, int position) {
        // Only AssetElement rows offer the copy menu; other row types ignore long presses.
        if (mObject instanceof AssetElement) {
            final Object finalObject = mObject;
            // The popup is anchored to the row's title view.
            final PopupMenu popupMenu = new PopupMenu(getContext(), v.findViewById(R.id.title_text_view), Gravity.CENTER);

            popupMenu.inflate(R.menu.menu_copy_value);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.copy_value_item) {
                        AssetElement assetElement = (AssetElement) finalObject;

                        // Copies the value with the caption as the clip label. Nothing is copied
                        // if either is null, though the menu item still counts as handled.
                        if (assetElement.caption != null && assetElement.value != null) {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(assetElement.caption, assetElement.value);
                            clipboard.setPrimaryClip(clip);

                            Toast.makeText(getContext(), getString(R.string.value_for_element_copied_msg, assetElement.caption), Toast.LENGTH_SHORT).show();
                        }

                        return true;
                    }

                    return false;
                }
            });
            popupMenu.show();
        }
    }

    private void showTextDialog(String elementLabel, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("elementLabel", elementLabel);
        bundle.putString("value", value);

        // Opens as a child dialog, with the label as the title and the full value as the body.
        TextViewerDialog.newInstance(bundle).show(getChildFragmentManager(), "TaskTextViewer");
    }

    public void showImagePreview(String title, String data) {
        View popUpView = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
        ImagePreviewView imagePreview = new ImagePreviewView(getContext(), popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The data argument is the image URL built by getImageUrl; the preview loads it.
        imagePreview.setPreviewImage((data));
        imagePreview.setUpTopToolbar(-1, title, null);
        imagePreview.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    public String getImageUrl(String imageType, String objectId) {
        // The resource strings are formatted in two layers. The inner string takes the image type,
        // the object id, the stored access token (empty when missing) and four fixed arguments;
        // the outer placeholder wraps that result.
        String urlPathSegment = getString(R.string.app_api_call_placeholder_beta,
                getString(R.string.get_image_get_beta,
                        imageType,
                        objectId,
                        sharedPrefs.getString("Auth_AccessToken", ""),
                        "0", "0", "true", "true"));

        return urlPathSegment;
    }

    public void showRemoveBeaconDialog(NektarBeacon nektarBeacon, int position) {
        // The confirmation uses literal English strings, and removal starts only from the positive
        // button.
        showAlertDialog("Remove Beacon?", "Do you want to remove the beacon? Once removed, it can be attached to a different asset if desired.", "Remove Beacon", (dialog, which) -> removeBeacon(nektarBeacon, position), getString(R.string.negative_button_text), null);
    }

    public void removeBeacon(NektarBeacon nektarBeacon, int position) {
        final String baseUrl = getString(R.string.delete_beacon_for_asset, currentAsset.assetId);

        BeaconApiOperations.Companion.deleteBeaconForAsset(baseUrl).enqueue(new retrofit2.Callback<NektarResult>() {
            @Override
            public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                NektarResult nektarResult = response.body();

                if (nektarResult != null && nektarResult.isSuccess()) {
                    // On success the same object is flipped to detached and its row rebound in
                    // place, so it switches to the attach prompt.
                    nektarBeacon.setAttached(false);

                    if (recyclerView != null && assetDetailsAdapter != null)
                        recyclerView.post(() -> assetDetailsAdapter.notifyItemChanged(position));
                } else
                    showAlertDialog(getString(R.string.error_encountered_text), "An error occurred removing the beacon. Please try again.");
            }

            @Override
            public void onFailure(Call<NektarResult> call, Throwable t) {
                Log.v(TAG, "Call to" + baseUrl + "failed. Check http log for more info.");
                // A network failure shows the same alert as an unsuccessful response.
                showAlertDialog(getString(R.string.error_encountered_text), "An error occurred removing the beacon. Please try again.");
            }
        });
    }

    public void addBeacon(NektarBeacon nektarBeacon, int position) {
        // Attaching takes two steps: the prepare screen runs first, and scanning starts only when
        // its listener fires.
        NektarAttachPrepareBeaconInfoFragment.Companion.newInstance(true, true)
                .setOnBeaconPreparedListener(() -> scanForBeacon(nektarBeacon, position))
                .show(getChildFragmentManager(), "NektarBeaconAttachFragment");
    }

    public void scanForBeacon(NektarBeacon nektarBeacon, final int position) {
        final NektarBeaconScanningFragment fragment = NektarBeaconScanningFragment.Companion.newInstance(true, true);

        fragment.setNektarBeaconListener((beacon) -> {
            // The listener fires with the scanned beacon, and the asset's server id goes into the
            // POST URL.
            final String baseUrl = getString(R.string.post_beacon_for_asset, currentAsset.assetId);

            BeaconApiOperations.Companion.updateBeaconForAsset(baseUrl, beacon).enqueue(new retrofit2.Callback<NektarResult>() {
                @Override
                public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                    NektarResult result = response.body();

                    if (result != null && result.isSuccess()) {
                        // On success the detached placeholder row is removed, then
                        // getAssetBeaconDetails re-fetches, which inserts a fresh attached row
                        // near the tail.
                        synchronized (arrayList) {
                            arrayList.remove(nektarBeacon);

                            if (recyclerView != null && assetDetailsAdapter != null)
                                recyclerView.post(() -> {
                                    assetDetailsAdapter.notifyItemRemoved(position);
                                    getAssetBeaconDetails();
                                });
                        }
                        // The scanning fragment is told of success or failure, so it can update
                        // its own screen.
                        fragment.processSuccess("Beacon Added", "The beacon was successfully added to the asset.", false);
                    } else {
                        // Shows the server's message when there is a response body, otherwise a
                        // generic one.
                        fragment.processError("Failed to Attach", result != null ? result.getMessage() : getString(R.string.unknown_error_msg));
                    }
                }

                @Override
                public void onFailure(Call<NektarResult> call, Throwable t) {
                    Log.v(TAG, "Call to" + baseUrl + "failed. Check http log for more info.");
                    fragment.processError("Failed to Attach", getString(R.string.unknown_error_msg));
                }
            });
        });

        fragment.show(getChildFragmentManager(), "NektarBeaconScanningFragment");
    }

    public void showTelematicsOptions(NektarTelematics nektarTelematics, int position) {
        // An attached device opens the info dialog; an unattached one opens the install flow.
        if (nektarTelematics.isAttached()) {
            TelematicsInfoDialog.Companion.newInstance(true, true)
                    .setNektarTelematicsItem(nektarTelematics)
                    .setOnRemovedListenerVar(() -> {
                        // On removal the item is reset in place, tagged again with the asset id,
                        // and its row rebound with the item as payload.
                        nektarTelematics.resetItem();
                        nektarTelematics.setAssetId(currentAsset.getAssetId());

                        if (assetDetailsAdapter != null) {
                            synchronized (assetDetailsAdapter) {
                                assetDetailsAdapter.notifyItemChanged(position, nektarTelematics);
                            }
                        }
                    }).show(getChildFragmentManager(), "NektarTelematicsInfoDialog");
        } else {
            InstallTelematicsFragment.Companion.newInstance(true, true)
                    .setNektarTelematicsItem(nektarTelematics)
                    .setOnInstalledListenerVar((telematics) -> {
                        if (assetDetailsAdapter != null) {
                            // The item is removed before the spacer above it, so position - 1
                            // still points at the spacer; for example, item at 12 and spacer at
                            // 11. The relationship is then fetched again, which inserts a new
                            // spacer and item.
                            assetDetailsAdapter.removeItem(position);
                            assetDetailsAdapter.removeItem(position - 1);
                            getAssetTelematicsRelationship();
                        }
                    })
                    .show(getChildFragmentManager(), "InstallTelematicsFragment");
        }
    }

    public boolean userHasEditingPermissions(String userId) {
        // Each permission helper checks one permission id taken from string resources.
        return Permission.hasPermissionsForDefId(getString(R.string.edit_asset_data_permission_id));
    }

    public boolean userHasEditingPermissionsForAllDefIds(String userId) {
        return Permission.hasPermissionsForDefId(getString(R.string.create_edit_all_asset_defs_permission_id));
    }

    public boolean userHasEditingPermissionsForAssetDefId() {
        // Checks that the asset's definition id is among the values granted for the
        // specific-definition permission.
        return Permission.hasPermissionsForValue(String.valueOf(currentAsset.assetDefId), getString(R.string.create_edit_specific_asset_def_permission_id));
    }

    public boolean userHasEditReadOnlyPermission() {
        return Permission.hasPermissionsForDefId(getString(R.string.edit_read_only_task_data_permission_id));
    }

    public boolean userHasWorkOrderPermission() {
        // Both the stored menu flag and the menu permission are required; the flag defaults to
        // false when absent.
        boolean menuOption = sharedPrefs.getBoolean("workOrderMenuPermission_WorkOrderEnabled", false);
        boolean permission = Permission.hasMenuPermissions(getString(R.string.menu_permission_id), getString(R.string.work_orders_menu_permission_value));

        return menuOption && permission;
    }

    public boolean userHasCompanyWorkOrderPermission() {
        return Permission.hasPermissionsForDefId(getString(R.string.work_order_view_company_orders_permission_id));
    }

    public boolean userHasDeleteAssetPermission(String userId) {
        return Permission.hasPermissionsForDefId(getString(R.string.delete_asset_permission_id));
    }


    public void syncDefinitions(boolean preCheckSync) {
        // The progress layout stays up until the sync listener runs.
        showProgressBarLayout(); //Dismissed on definition sync complete or cancelled

        SynchronizeDialog syncDialog = SynchronizeDialog.Companion.newInstance(true, false);

        syncDialog.setShouldCheckSync(preCheckSync);
        syncDialog.setSyncType(SynchronizeOperations.SyncType.Assets);
        // A non-cancelable dialog cannot be dismissed with back or an outside tap, so the listener
        // is what ends the flow.
        syncDialog.setCancelable(false);
        syncDialog.setOnSyncCompleteListener(syncCancelled -> {
            // A cancelled sync only hides the progress layout. Completion builds the edit copy and
            // opens the editor before hiding it.
            if (syncCancelled) {
                hideProgressBarLayout();
                return;
            }

            definitionSyncComplete();
            hideProgressBarLayout();
        });

        syncDialog.show(getChildFragmentManager(), "SyncDialog");
    }

    @Override
    public void definitionSyncComplete() {
        // Builds the edit copy; its local id is passed to the editor as "editAssetId", alongside
        // the server asset id.
        long assetId = buildDataSourceForEdit();
        Log.test("EDIT ASSET ID>>>>>>>>>>>>>>>>>", String.valueOf(assetId));

        Bundle bundle = new Bundle();
        bundle.putBoolean("isInEditMode", true);
        bundle.putBoolean("loadedFromMenu", false);
        bundle.putString("assetID", currentAsset.assetId);
        bundle.putLong("editAssetId", assetId);

        CreateAssetFragment createAssetFragment = CreateAssetFragment.newInstance();
        createAssetFragment.setTitle(getString(R.string.edit_asset_title_text))
                .setMenuResIds(R.menu.menu_save)
                .setShowAsDialog(true);

        createAssetFragment.setArguments(bundle);
        // When the editor finishes, the detail fetch runs again, so the list shows the saved
        // changes.
        createAssetFragment.setOnOperationDoneListener(this::populateOrRefreshData);
        createAssetFragment.show(getChildFragmentManager(), "CreateAsset");
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof BeaconController) {
            if (o instanceof NektarBeacon) {
                NektarBeacon nektarBeacon = (NektarBeacon) o;
            }
        }
    }

    /**
     * Deletes the asset: checks the network on the main thread, deletes through AssetSummaryClass
     * in the background, then reports the result and closes the tab on success.
     */
    public class DeleteAssetAsync extends AsyncTask<Void, Void, NektarResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!isNetworkReachable()) {
                // Cancelling before doInBackground skips the background step and runs the cancel
                // callbacks instead. The return also skips showing progress.
                this.cancel(true);
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
                return;
            }

            showProgressBarLayout();
        }

        @Override
        protected void onCancelled(NektarResult nektarResult) {
            // The base class calls onCancelled() below, which routes the cancelled run through
            // onPostExecute once, so the progress layout is hidden and the result is reported.
            super.onCancelled(nektarResult);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            this.onPostExecute(new NektarResult());
        }

        @Override
        protected NektarResult doInBackground(Void... voids) {
            // Without an asset, the task returns a new NektarResult instead of calling the server.
            if (currentAsset != null)
                return AssetSummaryClass.deleteAsset(currentAsset.assetId);

            return new NektarResult();
        }

        @Override
        protected void onPostExecute(NektarResult nektarResult) {
            hideProgressBarLayout();

            // Success shows the alert and asks the parent to close. Both outcomes log the server
            // message with the asset id.
            if (nektarResult.success) {
                Log.i(TAG, "Asset with asset ID '" + currentAsset.assetId + "' was deleted successfully The response message is as follows: " + nektarResult.message);
                showAlertDialog(getString(R.string.success_text), getString(R.string.asset_deleted_successfully_msg));
                goBackOrCloseDialog(false);
            } else {
                Log.e(TAG, "An error occurred while deleting asset with asset ID '" + currentAsset.assetId + "' The response message is as follows: " + nektarResult.message);
                showAlertDialog(getString(R.string.error_text), getString(R.string.asset_deleted_error_msg));
            }
        }
    }

    /**
     * A list row for non-V2 elements. isClickable marks values that link to another asset, and it
     * changes both the row's colour and its tap behaviour.
     */
    class AssetElement extends GenericTitleCaptionValue {
        public boolean isClickable = false;

        public AssetElement(String mobileLabel, String caption, String value) {
            super(mobileLabel, caption, value);
        }

        public AssetElement(String mobileLabel, String caption, String value, int type) {
            super(mobileLabel, caption, value, type);
        }
    }

    /**
     * A plain holder for one work-order count row; its title also decides which list onItemClick
     * opens.
     */
    class WorkOrderItem {
        public String assetID, assetNumber;
        public int totalCount, overdueCount;
        public String title;
    }

    class FetchWorkOrderCountForAssetAsync extends AsyncTask<Void, Void, JsonObject> {
        public FetchWorkOrderCountForAssetAsync() {
        }

        @Override
        protected JsonObject doInBackground(Void... params) {
            // The permission is checked before any network call; returning null skips all work in
            // onPostExecute.
            if (!userHasWorkOrderPermission())
                return null;

            return fetchWorkOrderCountForAsset();
        }

        @Override
        protected void onPostExecute(JsonObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (jsonObject != null) {
                try {
                    // elementCount tracks how many count rows were queued, so the company row goes
                    // right after the personal one.
                    int elementCount = 0;

                    //Add work orders assigned to me
                    if (userHasWorkOrderPermission()) {
                        int totalCount = 0;
                        int overdueCount = 0;

                        if (jsonObject.has("TotalCount"))
                            totalCount = jsonObject.get("TotalCount").getAsInt();

                        if (jsonObject.has("OverdueCount"))
                            overdueCount = jsonObject.get("OverdueCount").getAsInt();

                        final WorkOrderItem workOrderItem = new WorkOrderItem();
                        workOrderItem.title = getString(R.string.my_work_orders_item_text);
                        workOrderItem.assetID = currentAsset.assetId;
                        workOrderItem.assetNumber = currentAsset.assetNumber;
                        workOrderItem.totalCount = totalCount;
                        workOrderItem.overdueCount = overdueCount;

                        elementCount++;

                        if (recyclerView != null)
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Inserted at index 0 (TYPE_WORKORDER_COUNT_ITEM) by a
                                    // runnable on the main thread queue.
                                    assetDetailsAdapter.addItem(TYPE_WORKORDER_COUNT_ITEM, workOrderItem);
                                }
                            });
                    }

                    //Add company work orders
                    if (userHasCompanyWorkOrderPermission()) {
                        int totalCount = 0;
                        int overdueCount = 0;

                        if (jsonObject.has("CompanyTotalCount"))
                            totalCount = jsonObject.get("CompanyTotalCount").getAsInt();

                        if (jsonObject.has("CompanyOverdueCount"))
                            overdueCount = jsonObject.get("CompanyOverdueCount").getAsInt();

                        final WorkOrderItem workOrderItem = new WorkOrderItem();
                        workOrderItem.title = getString(R.string.company_work_orders_item_text);
                        workOrderItem.assetID = currentAsset.assetId;
                        workOrderItem.assetNumber = currentAsset.assetNumber;
                        workOrderItem.totalCount = totalCount;
                        workOrderItem.overdueCount = overdueCount;

                        elementCount++;
                        // The company row goes to index 1 when the personal row was added, and to
                        // index 0 otherwise.
                        final int companyItemPosition = elementCount - 1;

                        if (recyclerView != null)
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    assetDetailsAdapter.addItem(companyItemPosition, workOrderItem);
                                }
                            });
                    }

                    // Runnables posted to the same view run in order, so the header inserted at 0
                    // last ends up above both rows: [header, my orders, company orders].
                    if (elementCount > 0)
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                //Add header name row
                                assetDetailsAdapter.addItem(TYPE_WORKORDER_COUNT_ITEM, new SectionHeader(getString(R.string.asset_work_order_title_text), ""));

                                try {
                                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                } catch (Exception e) {
                    Log.e(TAG, "An exception occurred while fetching asset WorkOrders. The exception is as follows: " + e, e);
                }
            }
        }
    }

    /**
     * The detail fetch task used for the first load, for swipe refresh and after editing.
     */
    public class FetchAssetDetailsAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress is shown before the network check; when the task is cancelled,
            // onPostExecute still runs and hides it.
            showProgressBarLayout();

            if (!isNetworkReachable()) {
                cancel(true);
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
            }
        }

        @Override
        protected void onCancelled(Void aVoid) {
            // The base class calls onCancelled() below, which runs onPostExecute once.
            super.onCancelled(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Passing null through onPostExecute means an offline refresh still rebuilds the list
            // from stored data and stops the refresh spinner.
            this.onPostExecute(null);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a pool thread; the buildDataSource call that follows then queries the Dao
            // classes on the main thread.
            AssetSummaryClass.getAssetDetailsForAsset(currentAsset);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (isAdded())
                buildDataSource();

            hideProgressBarLayout();
            stopRefreshing();

            super.onPostExecute(aVoid);
        }
    }

    public class FetchAssetImagesAsync extends AsyncTask<Void, Void, Void> {
        /**
         * When the flag is false, the server call is skipped and only stored photos are reloaded.
         */
        boolean refreshAssetImages = true;

        public FetchAssetImagesAsync(boolean refreshAssetImages) {
            this.refreshAssetImages = refreshAssetImages;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Without network the task is cancelled, so the server fetch in doInBackground does
            // not run.
            if (!isNetworkReachable()) {
                cancel(true);
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
            }

            if (assetPhotosProgressBar != null)
                assetPhotosProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (refreshAssetImages)
                AssetSummaryClass.getAssetPhotosForAsset(currentAsset.id, currentAsset.assetId);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Re-reads the photos from storage and rebuilds the pager, but only while the fragment
            // is attached.
            if (isAdded())
                setAssetImages(true);

            if (assetPhotosProgressBar != null)
                assetPhotosProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    //Asset Photos Pager Adapter Class
    public class AssetPhotosPagerAdapter extends PagerAdapter {
        /**
         * The context used for Picasso loads.
         */
        Context context;

        public AssetPhotosPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The page count follows the shared list, so any change to that list must be followed
            // by notifyDataSetChanged.
            return currentAssetPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the ImageView itself, which instantiateItem returns as the page
            // object.
            return view.equals(object);
        }

        public void addView(WorkingAssetElementObject imageObject) {
            currentAssetPhotos.add(imageObject);
            notifyDataSetChanged();
        }

        public void removeView(int position) {
            currentAssetPhotos.remove(position);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is one new ImageView, cropped to fill and drawn on a black background.
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setClickable(true);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.color.black);

            if (!imageView.hasOnClickListeners()) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured per page, so the viewer opens on the photo that
                        // was tapped.
                        showPhotoViewFragment(position);
                    }
                });
            }

            WorkingAssetElementObject imageObject = currentAssetPhotos.get(position);

            if (imageObject != null && imageObject.url != null && !imageObject.url.isEmpty()) {
                RequestCreator requestCreator = Picasso.with(context).load(imageObject.url);

                // Picasso holds Targets only weakly, so the Target is stored in the view's tag to
                // keep it reachable until the load completes.
                imageView.setTag(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

                        // Portrait bitmaps, for example 600x800, switch to CENTER_INSIDE so they
                        // are not cropped; landscape and square bitmaps keep CENTER_CROP.
                        if (bitmap.getHeight() > bitmap.getWidth())
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        imageView.setImageDrawable(placeHolderDrawable);
                    }
                });

                // The checkerboard drawable serves as both the placeholder and the error image.
                // Pages without a URL stay black.
                requestCreator.placeholder(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .error(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .into((Target) imageView.getTag());
            }

            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void unregisterDataSetObserver(@Nullable DataSetObserver observer) {
            // Null observers are ignored instead of being passed to the base class.
            if (observer != null)
                super.unregisterDataSetObserver(observer);
        }
    }

    class AssetDetailsViewAdapter extends RecyclerView.Adapter {
        /**
         * The same list object as the fragment's arrayList, so inserts there show up here.
         */
        ArrayList mList;

        public AssetDetailsViewAdapter(ArrayList mList) {
            this.mList = mList;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The first matching instanceof wins, so branch order matters for objects that match
            // more than one class. The numeric codes must match the branches in onCreateViewHolder
            // and onBindViewHolder.
            Object mObject = mList.get(position);

            if (mObject instanceof SectionHeader) {
                return 100;
            } else if (mObject instanceof WorkOrderItem) {
                return TYPE_WORKORDER_COUNT_ITEM;
            } else if (mObject instanceof AssetElement) {
                return 105;
            } else if (mObject instanceof CheckboxElement) {
                return 206;
            } else if (mObject instanceof GenericTextElement) {
                return 201;
            } else if (mObject instanceof ImageElement) {
                return 207;
            } else if (mObject instanceof SketchElement) {
                return 209;
            } else if (mObject instanceof SignatureElement) {
                return 208;
            } else if (mObject instanceof LocationElement) {
                return TYPE_LOCATION_ITEM;
            } else if (mObject instanceof NektarBeacon) {
                return TYPE_BEACON_ITEM;
            } else if (mObject instanceof NektarTelematics) {
                return TYPE_TELEMATICS_ITEM;
            }

            // Anything matching none of the checks above gets 102, which onCreateViewHolder builds
            // as a section spacer cell.
            return 102;
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        public void addItem(int position, Object item) {
            mList.add(position, item);

            // Mutates the list and notifies in one step, so it must run on the main thread.
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Stays null only for a view type that none of the branches handle.
            RecyclerView.ViewHolder viewHolder = null;

            if (viewType == 100) {
                viewHolder = new SectionHeaderViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_header, parent, false))
                        .setHeaderAllCaps(true);
            } else if (viewType == TYPE_WORKORDER_COUNT_ITEM) {
                // Work-order rows use the disclosure cell, whose value and value icon views become
                // the total and overdue badges.
                viewHolder = new TitleDescDisclosureViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_title_caption_disclosure, parent, false))
                        .setValueViewTypeface(Typeface.DEFAULT)
                        .setValueIconTypeface(Typeface.DEFAULT)
                        .setStartIconVisibility(View.GONE);
            } else if (viewType == 105) {
                viewHolder = new TitleDescViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_title_caption, parent, false))
                        .setCaptionViewVisibility(View.VISIBLE)
                        .setCaptionViewTextColor(ContextCompat.getColor(getContext(), R.color.lightGray))
                        .setTitleViewTextColor(ContextCompat.getColor(getContext(), R.color.black))
                        .setItemViewBackground(R.drawable.cell_selector);
            } else if (viewType == 206) {
                // The checkbox cell has toggling disabled, so the box only reflects the stored
                // value.
                viewHolder = new TitleDescCheckboxViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_title_caption_checkbox, parent, false))
                        .setToggleEnabled(false)
                        .setTitleViewTypeface(Typeface.BOLD)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            } else if (viewType == 201) {
                viewHolder = new TitleDescDisclosureViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_title_caption_disclosure, parent, false))
                        .setEndIconVisibility(View.GONE)
                        .setValueViewGravity(Gravity.END | Gravity.CENTER_VERTICAL, false)
                        .setValueViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight))
                        .setStartIconVisibility(View.GONE)
                        .setTitleViewTypeface(Typeface.BOLD)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            } else if (viewType == 207 || viewType == 209 || viewType == 208) {
                // Photo, sketch and signature rows share one cell; the binder fills in their icon
                // text and colour.
                viewHolder = new TitleDescDisclosureViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_title_caption_disclosure, parent, false))
                        .setEndIconAlpha(1.00f)
                        .setStartIconVisibility(View.GONE)
                        .setTitleViewTypeface(Typeface.BOLD)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            } else if (viewType == TYPE_LOCATION_ITEM) {
                // The location row uses a full-width image cell for the static map.
                viewHolder = new ImageViewHolder(CellImageBinding.bind(LayoutInflater.from(getContext()).inflate(R.layout.cell_image, parent, false)))
                        .setupImageFullWidth();
            } else if (viewType == TYPE_BEACON_ITEM) {
                viewHolder = new TitleDescDisclosureViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_title_caption_disclosure, parent, false))
                        .setEndIconVisibility(View.GONE)
                        .setValueViewGravity(Gravity.END | Gravity.CENTER_VERTICAL, false)
                        .setValueViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight))
                        .setValueViewVisibility(View.VISIBLE)
                        .setStartIconVisibility(View.VISIBLE)
                        .setStartIconText(R.string.fa_bluetooth_b)
                        .setStartIconBackground(R.drawable.round_button)
                        .setStartIconTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        .setTitleViewTypeface(Typeface.BOLD)
                        .setCaptionView2Visibility(View.VISIBLE)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            } else if (viewType == TYPE_TELEMATICS_ITEM) {
                viewHolder = new TitleDescDisclosureViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_title_caption_disclosure, parent, false))
                        .setEndIconVisibility(View.GONE)
                        .setValueViewGravity(Gravity.END | Gravity.CENTER_VERTICAL, false)
                        .setValueViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight))
                        .setValueViewVisibility(View.VISIBLE)
                        .setStartIconVisibility(View.VISIBLE)
                        .setStartIconText(R.string.fa_heartbeat)
                        .setStartIconTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray))
                        .setStartIconTextSize(32f)
                        .setTitleViewTypeface(Typeface.BOLD)
                        .setCaptionView2Visibility(View.VISIBLE)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            } else if (viewType == 102) {
                viewHolder = new SectionSpacerViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_spacer, parent, false));
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            int viewType = getItemViewType(position);

            if (viewType == 100) {
                SectionHeader headerContainer = (SectionHeader) getObjectAtPosition(position);
                SectionHeaderViewHolder holder = ((SectionHeaderViewHolder) viewHolder);

                holder.headerLabel.setFormattedText(headerContainer.getHeaderName());

                // The description is shown, with links gathered, only when it is non-empty.
                if (!headerContainer.getHeaderDescription().isEmpty()) {
                    holder.descriptionLabel.gatherLinksForText(headerContainer.getHeaderDescription());
                    holder.setDescriptionVisibility(View.VISIBLE);
                } else
                    holder.setDescriptionVisibility(View.GONE);
            } else if (viewType == TYPE_WORKORDER_COUNT_ITEM) {
                WorkOrderItem workOrderItem = (WorkOrderItem) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder holder = ((TitleDescDisclosureViewHolder) viewHolder);

                holder.titleView.setText(workOrderItem.title);

                // The red overdue badge is styled and shown only when the overdue count is above
                // zero.
                if (workOrderItem.overdueCount > 0) {
                    AutoResizeTextView overdueBadgeView = holder.valueIcon;
                    overdueBadgeView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    overdueBadgeView.setBackgroundResource(R.drawable.count_badge_red);
                    overdueBadgeView.setTextColor(Color.WHITE);
                    overdueBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    overdueBadgeView.setMaxLines(1);
                    overdueBadgeView.setMaxTextSize(12);
                    holder.setValueIconVisibility(View.VISIBLE);

                    overdueBadgeView.setText(String.valueOf(workOrderItem.overdueCount));
                }

                // The main badge always shows the total, including 0.
                AutoResizeTextView mainCountBadgeView = holder.valueView;
                mainCountBadgeView.setBackgroundResource(R.drawable.count_badge);
                mainCountBadgeView.setTextColor(Color.WHITE);
                mainCountBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mainCountBadgeView.setMaxLines(1);
                mainCountBadgeView.setMaxTextSize(12);

                mainCountBadgeView.setText(String.valueOf(workOrderItem.totalCount));
            } else if (viewType == 105) {
                AssetElement assetElement = (AssetElement) getObjectAtPosition(position);
                TitleDescViewHolder holder = ((TitleDescViewHolder) viewHolder);

                TextView titleView = holder.titleView;
                CustomLinkTextView captionView = holder.captionView;
                String value = assetElement.value;
                int titleColor = ContextCompat.getColor(getContext(), R.color.black);

                if (assetElement.isClickable) {
                    titleColor = ContextCompat.getColor(getContext(), R.color.defaultTextLinkHover);

                    // Drops the first 13 characters, the length of the marker string, before
                    // display.
                    if (value.contains("QR0000ADFAB77"))
                        value = value.substring(13);
                }

                // Both the value and the caption are wrapped in the ltr_formatted_string resource.
                titleView.setText(getString(R.string.ltr_formatted_string, value));
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setTextColor(titleColor);

                captionView.setText(getString(R.string.ltr_formatted_string, assetElement.caption));
                captionView.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultTextGray));
            } else if (viewType == 206) {
                CheckboxElement listItem = (CheckboxElement) getObjectAtPosition(position);
                TitleDescCheckboxViewHolder holder = ((TitleDescCheckboxViewHolder) viewHolder);

                holder.checkboxView.setChecked(listItem.isChecked);
                holder.titleView.setText(listItem.mobileLabel);

                //Check if item has caption, otherwise hide the view
                if (listItem.caption != null && !listItem.caption.isEmpty()) {
                    holder.captionView.gatherLinksForText(listItem.caption);
                    holder.setCaptionViewVisibility(View.VISIBLE);
                } else
                    holder.setCaptionViewVisibility(View.GONE);
            } else if (viewType == 201) {
                GenericTextElement listItem = (GenericTextElement) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder holder = ((TitleDescDisclosureViewHolder) viewHolder);

                holder.valueView.setText(listItem.value);
                holder.titleView.setText(listItem.mobileLabel);

                //Check if item has caption, otherwise hide the view
                if (listItem.caption != null && !listItem.caption.isEmpty()) {
                    holder.captionView.gatherLinksForText(listItem.caption);
                    holder.setCaptionViewVisibility(View.VISIBLE);
                } else
                    holder.setCaptionViewVisibility(View.GONE);
            } else if (viewType == 207 || viewType == 209 || viewType == 208) {
                GenericPictureElement listItem = (GenericPictureElement) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder holder = ((TitleDescDisclosureViewHolder) viewHolder);

                holder.endFaIconView.setText(listItem.faIcon);

                // The end icon is greyed when the object id is missing, empty or equal to "Error",
                // and blue otherwise.
                if (listItem.objectId == null || listItem.objectId.isEmpty() || listItem.objectId.equals("Error")) //Gray out end icon if image value isn't valid
                    holder.endFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                else
                    holder.endFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                holder.titleView.setText(listItem.mobileLabel);

                //Check if item has caption, otherwise hide the view
                if (listItem.caption != null && !listItem.caption.isEmpty()) {
                    holder.captionView.gatherLinksForText(listItem.caption);
                    holder.setCaptionViewVisibility(View.VISIBLE);
                } else
                    holder.setCaptionViewVisibility(View.GONE);
            } else if (viewType == TYPE_LOCATION_ITEM) {
                LocationElement locationElement = (LocationElement) getObjectAtPosition(position);

                RoundedImageView staticMapImageView = ((ImageViewHolder) viewHolder).getImageView();

                // fit() defers the load until the view is measured, and centerCrop fills the view.
                RequestCreator requestCreator = Picasso.with(getContext()).load(locationElement.staticMapUrl)
                        .fit()
                        .centerCrop();

                requestCreator.placeholder(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .error(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .into(staticMapImageView);
            } else if (viewType == TYPE_BEACON_ITEM) {
                NektarBeacon nektarBeacon = (NektarBeacon) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder holder = ((TitleDescDisclosureViewHolder) viewHolder);

                holder.titleView.setText("Beacon");

                // An attached beacon shows its last update; a detached one shows the attach
                // prompt.
                if (nektarBeacon.isAttached()) {
                    holder.valueView.setText(null);
                    holder.captionView.setText("Last update: " + nektarBeacon.getLastUpdate());
                } else {
                    holder.valueView.setText("Tap to attach beacon");
                    holder.captionView.setText("No beacon attached");
                }

                holder.setCaptionViewVisibility(View.VISIBLE);
                holder.setCaptionView2Visibility(View.GONE);
            } else if (viewType == TYPE_TELEMATICS_ITEM) {
                NektarTelematics nektarTelematics = (NektarTelematics) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder holder = ((TitleDescDisclosureViewHolder) viewHolder);

                holder.titleView.setText("Telematics");

                // Follows the beacon pattern: an attached device shows its last update, otherwise
                // the install prompt.
                if (nektarTelematics.isAttached()) {
                    holder.valueView.setText(null);
                    holder.captionView.setText("Last update: " + nektarTelematics.getLastUpdate());
                } else {
                    holder.valueView.setText("Tap to install device");
                    holder.captionView.setText("No device installed");
                }

                holder.setCaptionViewVisibility(View.VISIBLE);
                holder.setCaptionView2Visibility(View.GONE);
            }
        }
    }
}
