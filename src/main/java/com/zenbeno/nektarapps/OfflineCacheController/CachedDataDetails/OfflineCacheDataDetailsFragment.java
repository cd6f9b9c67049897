/*
 * Shows a read-only list of the details of one cached offline record, either an asset or a task,
 * and opens previews when rows are tapped. preBuildDataSource clears the inherited arrayList and,
 * based on type (and, for assets, the V2 flag), runs one fetch path. That path appends plain row
 * objects in display order: a banner, an optional message row, headers and element rows, then
 * photos or contacts, then a spacer and a map row. buildDataSource adds a trailing spacer and
 * shows the empty view when nothing was fetched. initializeAdapter gives that same list to
 * ItemDetailsAdapter, which maps each row class to a numeric view type. onItemClick dispatches on
 * the row class.
 */
package com.zenbeno.nektarapps.OfflineCacheController.CachedDataDetails;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.LocationElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetSection;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.MapController.LocationFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.EmptyTextViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckboxViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.databinding.CellImageBinding;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ImageViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * List fragment whose inherited arrayList is both the build target of the fetch methods and the
 * backing list of the adapter; id and type come from the fragment arguments.
 */
public class OfflineCacheDataDetailsFragment extends NektarToolbarListFragment {

    /**
     * Cached record id from the "id" argument. It is -1 when the key is missing and stays null
     * when there is no arguments bundle at all. It is passed unchanged to the asset or task
     * lookup.
     */
    private Integer id;
    /**
     * Selects the asset or task path. It is 0 (TYPE_ASSET) both when the "type" key is missing and
     * when there is no bundle, because an int field starts at 0.
     */
    private int type;
    /**
     * Values callers store under the "type" argument; preBuildDataSource and showPicturePreview
     * compare type against them.
     */
    public static int TYPE_ASSET = 0, TYPE_TASK = 1;
    /**
     * Read once when the fragment is constructed. It picks between the sectioned asset layout
     * (fetchAssetTSectionsAndElements) and the flat one (fetchAssetSectionsAndElements).
     */
    private boolean isBetaEnabled = UserConstants.allowV2Functions();
    /**
     * Assigned only in the first branch of initializeAdapter, when the RecyclerView has no adapter
     * yet.
     */
    public ItemDetailsAdapter cachedDataAdapter;

    /**
     * Sets no arguments itself, so the caller has to attach a bundle with "id" and "type" before
     * getBundleParameters reads them; otherwise the defaults above apply.
     */
    public static OfflineCacheDataDetailsFragment newInstance() {
        OfflineCacheDataDetailsFragment fragment = new OfflineCacheDataDetailsFragment();
        // The false dialog flag is what lets onPrepareOptionsMenu show the host activity's back
        // button.
        fragment.setTitleResId(R.string.menu_title_offline_cache).setShowAsDialog(false);

        return fragment;
    }

    @Override
    public void getBundleParameters() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to -1 for the id and to TYPE_ASSET for the type.
            id = bundle.getInt("id", -1);
            type = bundle.getInt("type", TYPE_ASSET);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The back button is shown only when the fragment is full screen inside a MenuActivity;
        // other hosts and dialog mode are left unchanged.
        if (!showAsDialog && getActivity() instanceof MenuActivity) {
            ((MenuActivity)getActivity()).showBackButton();
        }
    }

    @Override
    public void preBuildDataSource() {
        // The list is cleared first so that a rebuild replaces the rows instead of appending a
        // second copy after the first.
        arrayList.clear();
        // A type other than TYPE_TASK or TYPE_ASSET fetches nothing, which leaves the list empty,
        // so buildDataSource then shows the empty view.
        if (type == TYPE_TASK) {
            fetchTaskSectionsAndElements();
        }
        else if (type == TYPE_ASSET) {
            // The V2 path puts elements under their own section headers with captions and uses a
            // class > type > subtype subtitle. The flat path uses one details header, no captions,
            // and the created date as subtitle.
            if (isBetaEnabled) {
                fetchAssetTSectionsAndElements();
            }
            else {
                fetchAssetSectionsAndElements();
            }
        }
        // The base hook is called only after all rows for this record have been appended.
        super.preBuildDataSource();
    }

    @Override
    public void buildDataSource() {
        // Emptiness is captured before the spacer is added; testing after the add would never see
        // an empty list.
        boolean noItems = arrayList.isEmpty();
        // The spacer is added in both cases, so the adapter always receives at least one row.
        arrayList.add(new SectionSpacer());
        if (noItems) {
            showEmptyView(true, getString(R.string.fa_exclamation_triangle), getString(R.string.menu_title_offline_cache), getString(R.string.no_items_to_show_msg));
        }
        super.buildDataSource();
    }

    /**
     * Builds the flat asset layout. It does nothing when no cached asset matches id, which leaves
     * the list empty.
     */
    public void fetchAssetSectionsAndElements() {
        WorkingAsset asset = WorkingAsset.getCachedAssetByCachedId(id);
        if (asset != null) {
            // The banner row is bound by view type 101: title becomes the header text, and the two
            // subtitles fill the two description labels (here the created and last-modified
            // dates).
            arrayList.add(new OperationRow(asset.assetNumber, asset.createdDate, asset.lastModified));

            // Check if there is a message to prepend:
            if (!asset.getMessage().isEmpty()) {
                // The message row sits directly under the banner and is drawn bold white on red by
                // view type 301. getMessage must not return null, because isEmpty is called on it.
                arrayList.add(new Error(asset.getMessage()));
            }

            // A null description makes onBindViewHolder hide the header's description label.
            arrayList.add(new SectionHeader(getString(R.string.asset_details_header_text), null));

            List<WorkingAssetElement> assetElements = WorkingAssetElement.getWorkingAssetElements(asset.id);
            for (WorkingAssetElement assetElement : assetElements) {
                switch (assetElement.getType()){
                    case CheckBox:
                        // Case-insensitive "true" or the exact string "1" count as checked. For
                        // example "TRUE" gives true, while "yes", " 1" or null give false, so the
                        // row always holds a non-null Boolean.
                        boolean value = assetElement.value != null && (assetElement.value.equalsIgnoreCase("true") || assetElement.value.equals("1"));
                        arrayList.add(new CheckboxElement(assetElement.getAlias(), "", value));
                        break;
                    case Photo:
                        // For picture rows, value is the stored object id that showPicturePreview
                        // parses later; the last argument is the font icon drawn at the row's end.
                        arrayList.add(new GenericPictureElement(assetElement.getAlias(), "", assetElement.getValue(), getString(R.string.fa_camera)));
                        break;
                    case Signature:
                        arrayList.add(new GenericPictureElement(assetElement.getAlias(), "", assetElement.getValue(), getString(R.string.fa_custom_write)));
                        break;
                    case Sketch:
                        arrayList.add(new GenericPictureElement(assetElement.getAlias(), "", assetElement.getValue(), getString(R.string.fa_paint_brush)));
                        break;
                    case Numeric:
                    case Date:
                    case Time:
                    case TextBox:
                    case Slider:
                    case List:
                        // Child elements get an empty title, so their row shows only the value.
                        // Element types not named in this switch add no row at all.
                        arrayList.add(new GenericTextElement((assetElement.isChild ? "" : assetElement.getAlias()), "", assetElement.getValue()));
                        break;
                }
            }

            // Now fetch the photos:
            fetchAssetPhotos(asset);
            // The map row is appended after the photos section, so it always ends the asset list.
            loadLocationItem(asset.getSpatialString());
        }
    }

    /**
     * Builds the sectioned asset layout: one header per section, followed by that section's
     * elements with their captions.
     */
    public void fetchAssetTSectionsAndElements() {
        WorkingAsset asset = WorkingAsset.getCachedAssetByCachedId(id);
        if (asset != null) {
            // The subtitle is built by plain concatenation, for example "Pump > Centrifugal >
            // Small"; a null part appears as the text "null".
            arrayList.add(new OperationRow(asset.assetNumber, asset.assetClass + " > " + asset.assetType + " > " + asset.assetSubType, asset.lastModified));

            // Check if there is a message to prepend:
            if (!asset.getMessage().isEmpty()) {
                arrayList.add(new Error(asset.getMessage()));
            }

            List<WorkingAssetSection> assetSections = WorkingAssetSection.getAssetSectionsByAssetId(asset.id);

            for (WorkingAssetSection assetSection : assetSections) {
                // A header is added for every section, including sections whose element list turns
                // out empty.
                arrayList.add(new SectionHeader(assetSection.sectionDefId,
                        assetSection.sectionName,
                        assetSection.getSectionDescription(),
                        true,
                        assetSection.isCollapsedByDefault));

                List<WorkingAssetElement> elements = assetSection.getElementsForSection();
                for (WorkingAssetElement element : elements) {
                    switch (element.getType()){
                        case CheckBox:
                            boolean value = element.value != null && (element.value.equalsIgnoreCase("true") || element.value.equals("1"));
                            arrayList.add(new CheckboxElement(element.getAlias(), element.getCaption(), value));
                            break;
                        case Photo:
                            arrayList.add(new GenericPictureElement(element.getAlias(), element.getCaption(), element.getValue(), getString(R.string.fa_camera)));
                            break;
                        case Signature:
                            arrayList.add(new GenericPictureElement(element.getAlias(), element.getCaption(), element.getValue(), getString(R.string.fa_custom_write)));
                            break;
                        case Sketch:
                            arrayList.add(new GenericPictureElement(element.getAlias(), element.getCaption(), element.getValue(), getString(R.string.fa_paint_brush)));
                            break;
                        case Slider:
                        case TextBox:
                        case Numeric:
                        case List:
                        case Date:
                        case Time:
                            // Same mapping as the flat path, but the caption is passed through so
                            // the caption line is shown whenever it is non-empty.
                            arrayList.add(new GenericTextElement((element.isChild ? "" : element.getAlias()), element.getCaption(), element.getValue()));
                            break;
                    }
                }
            }

            // Now fetch the photos:
            fetchAssetPhotos(asset);
            loadLocationItem(asset.getSpatialString());
        }
    }

    public void fetchTaskSectionsAndElements() {
        // Returns without adding rows when no task matches id.
        WorkingTask task = WorkingTask.getWorkingTaskById(id, false);
        if (task != null) {
            // Task banner: task name as title, operation name and date as the two subtitles.
            arrayList.add(new OperationRow(task.getTaskName(), task.getOperationName(), task.getDate()));

            // Check if there is a message to prepend:
            if (!task.getMessage().isEmpty()) {
                arrayList.add(new Error(task.getMessage()));
            }

            // The task id is narrowed to int for the section lookup.
            List<WorkingTaskSection> workingTaskSections = WorkingTaskSection.getTaskSectionsByTaskId(task.id.intValue());

            for (WorkingTaskSection workingTaskSection : workingTaskSections) {
                arrayList.add(new SectionHeader(workingTaskSection.sectionId,
                        workingTaskSection.sectionName,
                        workingTaskSection.getSectionDescription(),
                        true,
                        workingTaskSection.isCollapsedByDefault));

                List<WorkingTaskElement> elements = workingTaskSection.getElementsForSection();
                for (WorkingTaskElement workingTaskElement : elements) {
                    // Unlike the asset paths there is no child check here, so every task element
                    // row keeps its label.
                    switch (workingTaskElement.getElementType()){
                        case CheckBox:
                            boolean value = workingTaskElement.value != null && (workingTaskElement.value.equalsIgnoreCase("true") || workingTaskElement.value.equals("1"));
                            arrayList.add(new CheckboxElement(workingTaskElement.getMobileLabel(), workingTaskElement.getCaption(), value));
                            break;
                        case Photo:
                            arrayList.add(new GenericPictureElement(workingTaskElement.getMobileLabel(), workingTaskElement.getCaption(), workingTaskElement.getValue(), getString(R.string.fa_camera)));
                            break;
                        case Signature:
                            arrayList.add(new GenericPictureElement(workingTaskElement.getMobileLabel(), workingTaskElement.getCaption(), workingTaskElement.getValue(), getString(R.string.fa_custom_write)));
                            break;
                        case Sketch:
                            arrayList.add(new GenericPictureElement(workingTaskElement.getMobileLabel(), workingTaskElement.getCaption(), workingTaskElement.getValue(), getString(R.string.fa_paint_brush)));
                            break;
                        case Slider:
                        case TextBox:
                        case Numeric:
                        case List:
                        case Date:
                        case Time:
                            // Text-like task elements are not blanked for children; the label is
                            // always the element's mobile label.
                            arrayList.add(new GenericTextElement(workingTaskElement.getMobileLabel(), workingTaskElement.getCaption(), workingTaskElement.getValue()));
                            break;
                    }
                }
            }

            // Now fetch the Contact Information:
            fetchContacts(task);
            // Tasks store latitude and longitude, so they are first turned into a spatial point
            // string, which is the form loadLocationItem expects.
            loadLocationItem(LocationFunctions.getSpatialPointForLatLong(task.latitude, task.longitude));
        }
    }

    /**
     * Adds contact rows and then the notification comment. Both sit inside the non-empty check, so
     * a task with a comment but no contacts gets no comment row.
     */
    public void fetchContacts(WorkingTask workingTask) {
        List<WorkingContact> workingContacts = WorkingContact.getAllContactsForTask(workingTask.id.intValue());
        if (!workingContacts.isEmpty()) {
            for (WorkingContact contact : workingContacts) {
                // Only contacts with both a non-empty name and a non-empty email become rows.
                if (contact.name != null && !contact.name.isEmpty() && contact.email != null && !contact.email.isEmpty()) {
                    arrayList.add(new ContactRow(contact.id.intValue(), contact.name, contact.email, contact.email));
                }
            }

            // getNotificationComment must not return null, because isEmpty is called on it.
            if (!workingTask.getNotificationComment().isEmpty()) {
                arrayList.add(new SectionSpacer());
                // This uses the two-argument constructor, so the caption stays null and is hidden;
                // tapping the row opens the text viewer with the comment.
                arrayList.add(new GenericTextElement(getString(R.string.comments_text), workingTask.getNotificationComment()));
            }
        }
    }

    /**
     * The photos header is added only when at least one element object exists for the asset.
     */
    public void fetchAssetPhotos(WorkingAsset asset) {
        List<WorkingAssetElementObject> elementObjects = WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetId(asset.id);
        if (!elementObjects.isEmpty()) {
            arrayList.add(new SectionHeader(getString(R.string.asset_photos_header_text), null));
            for (WorkingAssetElementObject elementObject : elementObjects) {
                // Each object's bytes are written out as a File while the list is being built,
                // which repeats on every rebuild; the row keeps the object id, the file and the
                // comment.
                arrayList.add(new AssetPhoto(elementObject.id.intValue(), HelperFunctions.convertByteArrayToFile(elementObject.data), elementObject.comment));
            }
        }
    }

    /**
     * Always appends a spacer and a map row, whatever the spatial string holds; the URL is built
     * from that string by LocationFunctions.
     */
    public void loadLocationItem(String spatialPoint) {
        LocationElement locationElement = new LocationElement();
        locationElement.staticMapUrl = LocationFunctions.constructStaticMapUrl(spatialPoint);
        locationElement.selectedType = getString(R.string.device_location_text);
        // The permission flag is set directly, and the selected-type text is what the map preview
        // shows as its comment.
        locationElement.hasPermission = true;

        arrayList.add(new SectionSpacer());
        arrayList.add(locationElement);
    }

    @Override
    public void initializeAdapter() {
        // The adapter is created only once, over the same arrayList reference. Later clear and add
        // calls in preBuildDataSource change its contents directly, so from then on only a change
        // notification is needed.
        if (arrayList != null && !arrayList.isEmpty() && recyclerView != null && recyclerView.getAdapter() == null) {
            // Declares that the RecyclerView's own size does not depend on how many rows the
            // adapter holds.
            recyclerView.setHasFixedSize(true);
            cachedDataAdapter = new ItemDetailsAdapter(getContext(), arrayList);
            recyclerView.setAdapter(cachedDataAdapter);
        }
        else if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The notify call is posted to run after the current layout pass. The view is checked
            // again inside the runnable because it can be released before the runnable runs.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object item, View v, int position) {
        // GenericPictureElement is tested before GenericTextElement because it is a subclass; in
        // the other order, picture taps would open the text viewer.
        if (item instanceof GenericPictureElement) {
            showPicturePreview((GenericPictureElement) item);
        }
        else if (item instanceof GenericTextElement) {
            GenericTextElement element = (GenericTextElement)item;
            // Text rows with a null or empty value do nothing when tapped.
            if(element.value != null && !element.value.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putString("elementLabel", element.mobileLabel);
                bundle.putString("value", element.value);
                TextViewerDialog.newInstance(bundle).show(getChildFragmentManager(), "TaskTextViewer");
            }
        }
        else if (item instanceof AssetPhoto) {
            AssetPhoto assetPhoto = (AssetPhoto) item;
            // Asset photo rows already hold a File, so the File overload is used, with the photos
            // header text as the label.
            showPicturePreview(assetPhoto.photo, getString(R.string.asset_photos_header_text), assetPhoto.photoComment);
        }
        else if (item instanceof LocationElement) {
            LocationElement mapInfo = (LocationElement) item;
            // The map row previews its remote static map URL, with the location title as label and
            // the selected-type text as comment.
            showPicturePreview(mapInfo.staticMapUrl, getString(R.string.location_title_text), mapInfo.selectedType);
        }
        else {
            // Banners, headers, checkboxes, spacers and message rows fall through to the base
            // class handler.
            super.onItemClick(item, v, position);
        }
    }

    public void showPicturePreview(GenericPictureElement pictureElement) {
        // Picture rows with no value cannot be previewed and are ignored.
        if (pictureElement.value != null && !pictureElement.value.isEmpty()) {
            byte[] data;
            // For pictures, value holds the numeric id of the stored element object, not the
            // image itself. Integer.parseInt throws on a non-numeric value, for example the
            // "Error" marker that the adapter greys out, and such taps are ignored.
            int objectId;
            try {
                objectId = Integer.parseInt(pictureElement.value);
            } catch (NumberFormatException e) {
                return;
            }
            // The object id is looked up in the asset or task object store according to the
            // fragment's type, since the two kinds of id come from different tables.
            if (type == TYPE_ASSET) {
                WorkingAssetElementObject assetObject = WorkingAssetElementObject.getObjectById(objectId);
                data = assetObject != null ? assetObject.getData() : null;
            }
            else {
                WorkingTaskElementObject taskObject = WorkingTaskElementObject.getObjectById(objectId);
                data = taskObject != null ? taskObject.getData() : null;
            }
            // A missing object or an empty byte array shows nothing.
            if (data != null && data.length > 0) {
                // The bytes are written to a File and passed on to the File overload, with the
                // element label and caption.
                showPicturePreview(HelperFunctions.convertByteArrayToFile(data), pictureElement.mobileLabel, pictureElement.caption);
            }
        }
    }

    /**
     * Shows the bytes in a full-size popup centred on the fragment's root view. File.length
     * returns 0 for a file that does not exist, so a missing file shows nothing. getActivity must
     * not be null when this is called.
     */
    public void showPicturePreview(File photo, String label, String photoComment) {
        // Inflate the photo preview layout
        if (photo != null && photo.length() > 0) {
            View imagePreviewView = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
            final ImagePreviewView imagePreviewViewController = new ImagePreviewView(getContext(), imagePreviewView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            imagePreviewViewController.setPreviewImage(photo);
            imagePreviewViewController.setUpTopToolbar(-1, label, photoComment);
            imagePreviewViewController.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Same popup as the File overload, but loads from a URL; a null or empty URL shows nothing.
     */
    public void showPicturePreview(String remotePhotoUrl, String label, String photoComment) {
        // Inflate the photo preview layout
        if (remotePhotoUrl != null && !remotePhotoUrl.isEmpty()) {
            View imagePreviewView = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
            final ImagePreviewView imagePreviewViewController = new ImagePreviewView(getContext(), imagePreviewView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            imagePreviewViewController.setPreviewImage(remotePhotoUrl);
            imagePreviewViewController.setUpTopToolbar(-1, label, photoComment);
            imagePreviewViewController.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Message row. Inside this class the simple name Error means this nested class, so the
     * adapter's instanceof Error check matches these rows and not java.lang.Error.
     */
    public class Error {
        public String errorMessage;
        public Error(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Banner row for view type 101; any of its three strings may be null and is set as text
     * directly.
     */
    public class OperationRow {
        public String title, subTitle1, subTitle2;
        public OperationRow(String title, String subTitle1, String subTitle2) {
            this.title = title;
            this.subTitle1 = subTitle1;
            this.subTitle2 = subTitle2;
        }
    }

    /**
     * value is boxed. The adapter unboxes it in setChecked, so it must not be null; every fetch
     * path passes a primitive boolean.
     */
    public class CheckboxElement {
        public String mobileLabel, caption;
        public Boolean value;

        public CheckboxElement(String mobileLabel, Boolean value) {
            this.mobileLabel = mobileLabel;
            this.value = value;
        }

        public CheckboxElement(String mobileLabel, String caption, Boolean value) {
            this.mobileLabel = mobileLabel;
            this.caption = caption;
            this.value = value;
        }
    }

    /**
     * Shared row for text values. icon is only set through the four-argument constructor, which
     * the picture rows use.
     */
    public class GenericTextElement {
        public String mobileLabel, caption, value, icon;

        public GenericTextElement(String mobileLabel, String value) {
            this.mobileLabel = mobileLabel;
            this.value = value;
        }

        public GenericTextElement(String mobileLabel, String caption, String value) {
            this.mobileLabel = mobileLabel;
            this.caption = caption;
            this.value = value;
        }

        public GenericTextElement(String mobileLabel, String caption, String value, String icon) {
            this.mobileLabel = mobileLabel;
            this.caption = caption;
            this.value = value;
            this.icon = icon;
        }
    }

    /**
     * Adds no fields. Being a separate class is what gives it view type 207 and its own tap
     * handling instead of those of text rows.
     */
    public class GenericPictureElement extends GenericTextElement {

        public GenericPictureElement(String mobileLabel, String caption) {
            super(mobileLabel, caption);
        }

        public GenericPictureElement(String mobileLabel, String caption, String value) {
            super(mobileLabel, caption, value);
        }

        public GenericPictureElement(String mobileLabel, String caption, String value, String icon) {
            super(mobileLabel, caption, value, icon);
        }
    }

    class ContactRow {
        public Integer id;
        public String contactName, contactEmail, contactCompany;

        public ContactRow(Integer id, String contactName, String contactEmail, String contactCompany) {
            this.id = id;
            this.contactName = contactName;
            this.contactEmail = contactEmail;
            this.contactCompany = contactCompany;
        }
    }

    /**
     * Holds a photo already written to disk; it is drawn by view type 303 as a thumbnail with its
     * comment.
     */
    private class AssetPhoto {
        public Integer id;
        public File photo;
        public String photoComment;

        public AssetPhoto(Integer id, File photo, String photoComment) {
            this.id = id;
            this.photo = photo;
            this.photoComment = photoComment;
        }
    }

    /**
     * Holds the list by reference, not as a copy, so changes made by the fragment show up once a
     * notify call is made. Its view type codes have to match in getItemViewType,
     * onCreateViewHolder and onBindViewHolder.
     */
    public static class ItemDetailsAdapter extends RecyclerView.Adapter {
        public ArrayList mList;
        public Context context;

        /**
         * This constructor leaves context null, while creating and binding views both read
         * context; the fragment uses the two-argument form.
         */
        public ItemDetailsAdapter(ArrayList data) {
            this.mList = data;
        }

        public ItemDetailsAdapter(Context context, ArrayList data) {
            this.context = context;
            this.mList = data;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Codes: 100 header, 101 banner, 102 spacer, 201 text, 206 checkbox, 207 picture, 211
            // map, 301 message, 303 asset photo. GenericPictureElement must be tested before its
            // superclass GenericTextElement.
            Object item = mList.get(position);
            if (item instanceof OperationRow) {
                return 101;
            }
            else if (item instanceof SectionHeader) {
                return 100;
            }
            else if (item instanceof CheckboxElement) {
                return 206;
            }
            else if (item instanceof GenericPictureElement) {
                return 207;
            }
            else if (item instanceof GenericTextElement) {
                return 201;
            }
            else if (item instanceof SectionSpacer) {
                return 102;
            }
            else if (item instanceof LocationElement) {
                return 211;
            }
            else if (item instanceof Error) {
                return 301;
            }
            else if (item instanceof AssetPhoto) {
                return 303;
            }
            // Any other row class gets spacer type 102.
            return 102;
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        /**
         * Removes the row from the shared list without any notification; the caller has to notify
         * the adapter itself.
         */
        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        //Add a list item
        public void addItem(int position, Object item) {
            mList.add(position, item);
            // The insertion is notified after the list change, so the RecyclerView reads the new
            // row at that position.
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            // Unlike removeObjectAtPosition, this notifies the RecyclerView of the removal.
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View view;
            switch (viewType) {
                case 100:
                    // Types 100 and 101 share the header layout but get different styling. Headers
                    // use all caps and find links in the description; the banner uses a dark
                    // background with a 16 size white title and both descriptions visible.
                    view = LayoutInflater.from(context).inflate(R.layout.cell_section_header, parent ,false);
                    viewHolder = new SectionHeaderViewHolder<>(view).setHeaderAllCaps(true)
                                                                    .findLinksInDescription()
                                                                    .setDescriptionTextSize(12);
                    break;
                case 102:
                    view = LayoutInflater.from(context).inflate(R.layout.cell_section_spacer, parent ,false);
                    viewHolder = new SectionSpacerViewHolder<>(view);
                    break;
                case 101:
                    view = LayoutInflater.from(context).inflate(R.layout.cell_section_header, parent ,false);
                    viewHolder = new SectionHeaderViewHolder<>(view).setItemViewBackground(R.color.darkGray)
                                                                    .setHeaderAllCaps(false)
                                                                    .setHeaderTextColor(ContextCompat.getColor(context, R.color.white))
                                                                    .setHeaderTextSize(16)
                                                                    .setDescriptionVisibility(View.VISIBLE)
                                                                    .setDescriptionTextSize(12)
                                                                    .setDescriptionTextColor(ContextCompat.getColor(context, R.color.lightGray))
                                                                    .setDescription2Visibility(View.VISIBLE)
                                                                    .setDescription2TextSize(12)
                                                                    .setDescription2TextColor(ContextCompat.getColor(context, R.color.lightGray));
                    break;
                case 201:
                    view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_value, parent ,false);
                    // The 40 dp minimum height is converted to pixels, so text rows keep the same
                    // height on any screen density.
                    viewHolder = new TitleDescValueViewHolder<>(view).setItemViewMinHeight(HelperFunctions.dpToPixels(40))
                                                                     .setItemViewBackground(R.drawable.cell_selector);
                    break;
                case 206:
                    view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_checkbox, parent ,false);
                    viewHolder = new TitleDescCheckboxViewHolder<>(view).setItemViewMinHeight(HelperFunctions.dpToPixels(40))
                                                                        .setItemViewBackground(R.drawable.cell_selector);
                    break;
                case 207:
                    view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_disclosure, parent ,false);
                    // The end icon is fully opaque and the start icon is removed, leaving the
                    // element's font icon at the end.
                    viewHolder = new TitleDescDisclosureViewHolder<>(view).setEndIconAlpha(1)
                                                                          .setStartIconVisibility(View.GONE)
                                                                          .setItemViewBackground(R.drawable.cell_selector);

                    break;
                case 211:
                    view = LayoutInflater.from(context).inflate(R.layout.cell_image, parent ,false);
                    // The map cell is bound through its view binding and stretched to the full
                    // width of the list.
                    viewHolder = new ImageViewHolder<>(CellImageBinding.bind(view)).setupImageFullWidth();
                    break;
                case 301:
                    view = LayoutInflater.from(context).inflate(R.layout.cell_error_text, parent ,false);
                    // Message rows are drawn as bold white text on a pure red background.
                    viewHolder = new EmptyTextViewHolder(view).makeTextBold()
                                                              .setEmptyTextViewColor(Color.WHITE)
                                                              .setItemViewBackground(R.color.pureRed);
                    break;
                case 303:
                    view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_image, parent ,false);
                    // Asset photo thumbnails are kept between 80 and 100 dp on each side, with
                    // rounded edges and the caption visible.
                    viewHolder = new TitleDescImageViewHolder<>(view).setStartImageMinHeight(HelperFunctions.dpToPixels(80))
                                                                     .setStartImageMinWidth(HelperFunctions.dpToPixels(80))
                                                                     .setStartImageMaxHeight(HelperFunctions.dpToPixels(100))
                                                                     .setStartImageMaxWidth(HelperFunctions.dpToPixels(100))
                                                                     .setStartImageRoundedEdges(1)
                                                                     .setCaptionViewVisibility(View.VISIBLE);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The type is worked out again from the row object to decide which cast is correct for
            // this holder.
            int viewType = getItemViewType(position);
            if(viewType == 100) {
                SectionHeader sectionHeader = (SectionHeader)getObjectAtPosition(position);
                SectionHeaderViewHolder viewHolder = (SectionHeaderViewHolder) holder;
                viewHolder.headerLabel.setFormattedText(sectionHeader.getHeaderName());
                CustomLinkTextView descriptionLabel = viewHolder.descriptionLabel;

                String description = sectionHeader.getHeaderDescription();
                // Visibility is set in both branches because holders are reused; otherwise a
                // hidden or shown description would carry over from the previous row.
                if (description != null && !description.isEmpty()) {
                    descriptionLabel.gatherLinksForText(description);
                    descriptionLabel.setVisibility(View.VISIBLE);
                } else {
                    descriptionLabel.setVisibility(View.GONE);
                }
            }
            else if (viewType == 101) {
                OperationRow operationRow = (OperationRow) getObjectAtPosition(position);
                SectionHeaderViewHolder viewHolder = (SectionHeaderViewHolder) holder;
                viewHolder.headerLabel.setFormattedText(operationRow.title);
                // Both description labels were made visible when the holder was created, so they
                // are only given text here.
                viewHolder.descriptionLabel.setText(operationRow.subTitle1);
                viewHolder.descriptionLabel2.setText(operationRow.subTitle2);

            }
            else if (viewType == 206) {
                CheckboxElement checkboxElement = (CheckboxElement) getObjectAtPosition(position);
                TitleDescCheckboxViewHolder viewHolder = (TitleDescCheckboxViewHolder) holder;
                viewHolder.titleView.setText(checkboxElement.mobileLabel);

                CustomLinkTextView captionView = viewHolder.captionView;
                String caption = checkboxElement.caption;
                if (caption != null && !caption.isEmpty()) {
                    captionView.gatherLinksForText(caption);
                    // Visibility is only changed when it differs, and is reset to GONE otherwise,
                    // so a reused holder never keeps a caption it does not need.
                    if (captionView.getVisibility() != View.VISIBLE) {
                        captionView.setVisibility(View.VISIBLE);
                    }
                } else {
                    captionView.setVisibility(View.GONE);
                }

                FontAwesomeCheckBox fontAwesomeCheckBox = viewHolder.checkboxView;
                fontAwesomeCheckBox.setChecked(checkboxElement.value);
                // The checkbox is disabled so that the cached value is shown read-only.
                fontAwesomeCheckBox.setEnabled(false);
            }
            else if (viewType == 201) {
                GenericTextElement textElement = (GenericTextElement)getObjectAtPosition(position);
                TitleDescValueViewHolder viewHolder = (TitleDescValueViewHolder) holder;
                viewHolder.titleView.setText(textElement.mobileLabel);

                // Caption handling:
                CustomLinkTextView captionView = viewHolder.captionView;
                String caption = textElement.caption;
                if (caption != null && !caption.isEmpty()) {
                    captionView.gatherLinksForText(caption);
                    if (captionView.getVisibility() != View.VISIBLE) {
                        captionView.setVisibility(View.VISIBLE);
                    }
                } else {
                    captionView.setVisibility(View.GONE);
                }

                TextView valueField = viewHolder.valueView;
                // A null or empty value shows the no-data text in light gray, and a non-empty
                // value is shown in the highlight colour. Both text and colour are set on every
                // bind because holders are reused.
                String valueLabel = context.getString(R.string.no_data_text);
                int valueColor = ContextCompat.getColor(context, R.color.lightGray);
                if (textElement.value != null && !textElement.value.isEmpty()) {
                    valueLabel = textElement.value;
                    valueColor = ContextCompat.getColor(context, R.color.blueHighlight);
                }
                valueField.setTextColor(valueColor);

                valueField.setText(valueLabel);
            }
            else if (viewType == 207) {
                GenericPictureElement genericPictureElement = (GenericPictureElement) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder viewHolder = (TitleDescDisclosureViewHolder) holder;
                viewHolder.titleView.setText(genericPictureElement.mobileLabel);

                // Caption handling:
                CustomLinkTextView captionView = viewHolder.captionView;
                String caption = genericPictureElement.caption;
                if (caption != null && !caption.isEmpty()) {
                    captionView.gatherLinksForText(caption);
                    if (captionView.getVisibility() != View.VISIBLE) {
                        captionView.setVisibility(View.VISIBLE);
                    }
                } else {
                    captionView.setVisibility(View.GONE);
                }

                FontAwesomeTextView endIconField = viewHolder.endFaIconView;
                // The icon string is a font icon character set earlier from a string resource.
                endIconField.setText(genericPictureElement.icon);

                // The icon is highlighted only when there is a value that is not the literal
                // "Error", which matches the cases where tapping can open a preview. For example
                // "42" is highlighted, while "" or "Error" is gray.
                if (genericPictureElement.value != null && !genericPictureElement.value.isEmpty() && !genericPictureElement.value.equals("Error")) {
                    endIconField.setTextColor(ContextCompat.getColor(context, R.color.blueHighlight));
                }
                else {
                    endIconField.setTextColor(ContextCompat.getColor(context, R.color.lightGray));
                }
            }
            else if (viewType == 303) {
                AssetPhoto photo = (AssetPhoto) getObjectAtPosition(position);
                TitleDescImageViewHolder viewHolder = (TitleDescImageViewHolder) holder;

                viewHolder.titleView.setText(context.getString(R.string.comments_label_text));
                // The caption shows the photo comment, or the no-comments text when the comment is
                // null or empty.
                viewHolder.captionView.setText((photo.photoComment != null && !photo.photoComment.isEmpty() ? photo.photoComment : context.getString(R.string.no_comments_text)));

                // Picasso scales the local file to fit inside the image view, and the checkerboard
                // drawable is shown while loading and on failure.
                RequestCreator creator = Picasso.with(context).load(photo.photo).fit().centerInside();
                creator.placeholder(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern))
                        .error(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern))
                        .into(viewHolder.startImageView);
            }
            else if (viewType == 211) { // Location items
                LocationElement mapInfo = (LocationElement) getObjectAtPosition(position);
                ImageViewHolder viewHolder = (ImageViewHolder) holder;

                View rootView = viewHolder.getImageView();
                // The map image is cropped to fill the view. The cast requires the cell_image
                // layout's image view to be a RoundedImageView.
                Picasso.with(context).load(mapInfo.staticMapUrl).fit().centerCrop()
                        .placeholder(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern))
                        .error(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern))
                        .into((RoundedImageView) rootView);
            }
            else if (viewType == 301) {
                Error error = (Error) getObjectAtPosition(position);
                EmptyTextViewHolder emptyTextViewHolder = (EmptyTextViewHolder) holder;
                // A null or empty message falls back to the generic error text, so the red row is
                // never blank.
                if (error.errorMessage != null && !error.errorMessage.isEmpty()) {
                    emptyTextViewHolder.emptyTextView.setText(error.errorMessage);
                }
                else {
                    emptyTextViewHolder.emptyTextView.setText(context.getString(R.string.error_text));
                }
            }
        }
    }
}
