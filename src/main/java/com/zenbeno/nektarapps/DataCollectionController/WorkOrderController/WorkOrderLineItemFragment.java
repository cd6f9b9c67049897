/*
 * Shows one work order line item as a single scrolling list: its details, its status, the task
 * definitions tied to it and its comments, ending with a cell for adding a comment. A background
 * FetchLineItemData task clears and refills the inherited arrayList from two server GET calls.
 * initializeAdapter then binds LineItemsViewAdapter to that same list, so later inserts made
 * through the adapter change arrayList directly. getItemViewType tells rows apart with instanceof,
 * and onItemClick branches on the same types to open the status dialog, a task screen or the
 * new-comment dialog. New comments and status changes update rows in place and then call
 * triggerOnChangeListener.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.app.Service;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.CellIconViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.kotlin.Classes.LineItemAsset;
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * arrayList, recyclerView and sharedPrefs are not declared in this class, so they are inherited
 * from NektarToolbarRefreshListFragment. After a load, arrayList always holds, in order: the
 * LineItem, a SectionSpacer, the LineItemStatus, the tasks header, any task definitions, the
 * comments header, any comments, the LineItemAddComment cell and a closing SectionSpacer.
 */
public class WorkOrderLineItemFragment extends NektarToolbarRefreshListFragment {

    private static final String TAG = WorkOrderLineItemFragment.class.getName();
    /**
     * Request code passed to setTargetFragment when the comment dialog is opened.
     */
    static final int EDIT_TEXT_DIALOG = 0;

    /**
     * View type ids for the adapter. Section headers use the literal 100, and spacers and any
     * unmatched object use 102, so these values must stay clear of both.
     */
    protected static final int TYPE_WORK_ORDER_LINE_ITEM_STATUS_ITEM = 1;
    protected static final int TYPE_WORK_ORDER_LINE_ITEM_INFO_ITEM = 2;
    protected static final int TYPE_WORK_ORDER_TASK_DEF_ITEM = 3;
    protected static final int TYPE_WORK_ORDER_LINE_ITEM_TEXT_COMMENT_ITEM = 4;
    protected static final int TYPE_WORK_ORDER_LINE_ITEM_IMAGE_COMMENT_ITEM = 5;
    protected static final int TYPE_WORK_ORDER_LINE_ITEM_ADD_COMMENT_ITEM = 6;

    /**
     * These fields are filled from the fragment arguments in getBundleParameters. They stay null
     * when the arguments are null or empty.
     */
    String workOrderID;
    String lineItemID;
    String lineItemStatusDefID;
    String statusName;
    String statusColor;
    String lineItemTitle;
    String lineItemText;

    /**
     * Set only the first time initializeAdapter finds no adapter on recyclerView.
     * AddNewCommentAsync and the status dialog callback use it afterwards, so both expect a load
     * to have completed first.
     */
    LineItemsViewAdapter lineItemsViewAdapter;
    /**
     * These asset fields are copied into the bundle for the legacy task screen and into the
     * LineItemAsset built there.
     */
    String assetNumber;
    String assetId;
    String assetIdentifier;

    /**
     * userStatus, isUserAssigned, startDate and status are only passed along to the task screens;
     * nothing in this class reads them otherwise.
     */
    String userStatus;
    boolean isUserAssigned;
    String startDate;
    String status;

    /**
     * Holds at most one listener. A second call to setOnChangeInitiatedListener replaces the
     * first, and passing null turns notification off.
     */
    private OnChangeInitiatedListener mOnChangeInitiatedListener;

    /**
     * The setters are chained, so setTitleResId evidently returns the fragment. The fragment reads
     * its values later through getArguments in getBundleParameters.
     */
    public static WorkOrderLineItemFragment newInstance() {
        WorkOrderLineItemFragment fragment = new WorkOrderLineItemFragment();
        fragment.setTitleResId(R.string.menu_title_line_item).setShowAsDialog(true);
        return fragment;
    }

    @Override
    public void getBundleParameters() {
        // Each getString default applies only when its key is missing. A key that is present with
        // a null value still yields null.
        Bundle arguments = getArguments();
        if (arguments != null && !arguments.isEmpty()) {
            workOrderID = arguments.getString("workOrderID", "none");
            lineItemID = arguments.getString("lineItemID", "none");
            lineItemStatusDefID = arguments.getString("lineItemStatusDefID", "1");
            statusName = arguments.getString("statusName", "Not Complete");
            statusColor = arguments.getString("statusColor", "#ff0000");
            // The fallback title comes from a string resource, so this call needs the fragment to
            // be attached.
            lineItemTitle = arguments.getString("lineItemTitle", getString(R.string.menu_title_line_item));
            lineItemText = arguments.getString("lineItemText", "");
            isUserAssigned = arguments.getBoolean("isUserAssigned", false);
            userStatus = arguments.getString("userStatus", "Not Accepted");
            startDate = arguments.getString("startDate", "");
            status = arguments.getString("status", "");
            assetNumber = arguments.getString("assetNumber", "");
            assetId = arguments.getString("assetId", "");
            assetIdentifier = arguments.getString("assetIdentifier", "");
        }
    }

    @Override
    public void onSwipeRefresh() {
        // A pull-to-refresh does a full rebuild, the same as refreshLineItemData.
        refreshLineItemData();
    }

    public void refreshLineItemData() {
        // Removing the adapter first means the list is not bound while the background task clears
        // and refills it. It also makes initializeAdapter create a fresh adapter instead of only
        // posting notifyDataSetChanged.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        buildDataSource();
    }

    @Override
    public void buildDataSource() {
        // The fetch runs on the thread pool executor, so it does not queue behind other AsyncTasks
        // on the serial executor. super.buildDataSource runs right away on the calling thread,
        // before the fetch has finished.
        new FetchLineItemData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.buildDataSource();
    }

    public void fetchLineItemData() {
        // Runs on the AsyncTask worker thread, from FetchLineItemData.doInBackground.
        populateLineItemInfo();
    }

    public void populateLineItemInfo() {

        // Clearing happens before the attachment check. A detached fragment therefore ends up with
        // an empty list, and FetchLineItemData will not build an adapter for it.
        arrayList.clear();

        // Every later step calls getString, which needs an attached fragment, so all of them are
        // skipped when it is detached.
        if (isAdded()) {

            LineItem item = new LineItem(workOrderID, lineItemID, lineItemTitle, lineItemText);
            arrayList.add(item);
            // The permission is checked once here and stored in the row. The row's end icon and
            // createLineItemStatusDialog both read the stored value, so a later change in
            // permissions takes effect only after a reload.
            LineItemStatus lineItemStatus = new LineItemStatus(
                    lineItemID, workOrderID, lineItemStatusDefID, getString(R.string.status_title_text),
                    statusName, statusColor, userHasChangeLineItemStatusPermission()
            );
            arrayList.add(new SectionSpacer());
            arrayList.add(lineItemStatus);
            // Two blocking network calls run in sequence: task definitions first, then comments.
            // Any exception from either one reaches the catch blocks in
            // FetchLineItemData.doInBackground.
            populateTaskDefsData();
            populateLineItemComments();
        }
    }

    public void populateTaskDefsData() {
        // The regex deletes every "(" and ")" from the resource text. For example, "(Tasks)" would
        // become "Tasks".
        SectionHeader header = new SectionHeader(
                getString(R.string.tasks_header_text).replaceAll("\\(|\\)", ""), null
        );
        arrayList.add(header);

        // The path comes from a format string filled with the work order and line item ids.
        // Uri.Builder.appendPath encodes the filled-in string as one path segment.
        String uriString = new Uri.Builder().scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_line_item_task_defs_get_beta,
                        String.valueOf(workOrderID),
                        String.valueOf(lineItemID)))
                .build().toString();

        JsonElement element = CoreDataFunctions.makeGetJsonRequest(uriString);

        // A null response, an unsuccessful result or a non-array value all leave only the header,
        // so the tasks section shows no rows.
        if (element != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult result = gson.fromJson(element, NektarResult.class);
            if (result.success && result.value.isJsonArray()) {
                JsonArray array = result.value.getAsJsonArray();
                // An empty array adds no rows. Each element is turned into a LineItemsTaskDefs
                // through its SerializedName mappings.
                if (array != null && array.size() > 0) {
                    Type listType = new TypeToken<ArrayList<LineItemsTaskDefs>>() {
                    }.getType();
                    ArrayList<LineItemsTaskDefs> tasks = gson.fromJson(array.toString(), listType);
                    arrayList.addAll(tasks);
                }
            }
        }
    }

    public void populateLineItemComments() {

        // The header is added before the request, so the comments section shows even when the
        // request fails.
        SectionHeader header = new SectionHeader(getString(R.string.comments_text), null);
        arrayList.add(header);

        Calendar cal = new GregorianCalendar();
        // The division is done in float, so fractional hours are kept. For example,
        // a ZONE_OFFSET of 19800000 ms becomes 5.5. ZONE_OFFSET does not include daylight saving;
        // that is sent separately.
        float offsetHrs = cal.get(Calendar.ZONE_OFFSET) / 3600000f;
        // useDaylightTime reports whether the zone observes daylight saving at all, not whether it
        // is in effect right now. For example, a zone with summer time returns true even in
        // winter.
        boolean isDST = cal.getTimeZone().useDaylightTime();

        // With the values above, the query looks like timezoneOffset=5.5&timezoneUseDST=false. A
        // zone five hours behind UTC gives -5.0.
        String uriString = new Uri.Builder().scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_line_item_comments_get_beta,
                        String.valueOf(workOrderID),
                        String.valueOf(lineItemID)))
                .appendQueryParameter("timezoneOffset", String.valueOf(offsetHrs))
                .appendQueryParameter("timezoneUseDST", String.valueOf(isDST))
                .build().toString();

        JsonElement element = CoreDataFunctions.makeGetJsonRequest(uriString);

        if (element != null) {

            NektarResult result = new GsonBuilder().serializeNulls().create()
                    .fromJson(element, NektarResult.class);

            // This block uses NektarResult accessors, while the task definition call reads the
            // success and value fields directly. Both reach the same response.
            if (result.isSuccess() && result.getResultValueType() == NektarResult.ValueType.JsonArray) {

                Type listType = new TypeToken<ArrayList<LineItemComment>>() {
                }.getType();

                ArrayList<LineItemComment> allLineItemComments = new GsonBuilder().serializeNulls()
                        .create().fromJson(result.getValue(), listType);

                // The stored access token goes into each image comment URL built below. An empty
                // string is used when no token is saved.
                String authToken = sharedPrefs.getString("Auth_AccessToken", "");

                for (LineItemComment lineItemComment : allLineItemComments) {
                    // getUserID returns -1 when the id is null or empty, and throws
                    // NumberFormatException when it is not numeric.
                    lineItemComment.userImageUrl = MessageFunctions.checkForProfilePicChangesForUserID(
                            lineItemComment.getUserID()
                    );
                    // Text comment cells show this formatted value. Image comment cells show the
                    // raw dateTime instead.
                    lineItemComment.formattedModifiedDate = DateTimeNow.get24HrDateTimeWithSecondsAndMeridian(lineItemComment.dateTime);

                    String commentText = lineItemComment.commentText;

                    // Any comment whose text contains this marker gets a non-empty imageUrl, and
                    // the adapter then draws it as an image cell instead of a text cell.
                    if (commentText.contains("COMMENT_IMAGE")) {
                        // Image comments embed the image name in the comment markup
                        String imageName = commentText.split("=|\"")[5].trim();
                        // The inner format string takes the folder name, the image name, the
                        // token, two zeros and two false flags, and the outer format string wraps
                        // the result. Only the order of the arguments matters here.
                        lineItemComment.imageUrl = getString(R.string.app_api_call_placeholder_beta, getString(R.string.get_image_get_beta,
                                        "comment",
                                        imageName,
                                        authToken,
                                        Integer.toString(0),
                                        Integer.toString(0),
                                        Boolean.toString(false),
                                        Boolean.toString(false)));
                    }
                }

                // Comments keep the order in which the server returned them.
                arrayList.addAll(allLineItemComments);
            }
        }

        // These two closing rows are added on every path, including a failed request.
        // AddNewCommentAsync relies on this when it inserts at size() - 2.
        arrayList.add(new LineItemAddComment());
        arrayList.add(new SectionSpacer());
    }

    /**
     * This is an inner class rather than static because its constructor calls the fragment's
     * getString.
     */
    class LineItem {
        String workOrderID;
        String lineItemID;
        String lineItemTitle;
        String lineItemText;
        String formattedText;

        public LineItem(String workOrderID, String lineItemID, String lineItemTitle, String lineItemText) {

            this.workOrderID = workOrderID;
            this.lineItemID = lineItemID;
            this.lineItemTitle = lineItemTitle;
            this.lineItemText = lineItemText;

            // The title and text are placed into fixed HTML markup without escaping. An empty or
            // null text is replaced by the no-details message, for example
            // "<h4>Pump</h4><br/><font>…no details…</font>".
            this.formattedText = String.format("<h4>%s</h4><br/><font>%s</font>", lineItemTitle,
                    lineItemText != null && !lineItemText.isEmpty() ? lineItemText : getString(R.string.no_details_provided_msg)
            );
        }
    }

    /**
     * It is built locally from the fragment arguments rather than parsed. The SerializedName keys
     * only matter if it is ever converted to or from JSON.
     */
    static class LineItemStatus {

        @SerializedName("LineItemID")
        String lineItemID;
        @SerializedName("WorkOrderID")
        String workOrderID;
        @SerializedName("StatusDefID")
        String lineItemStatusDefID;
        @SerializedName("StatusTitle")
        String statusTitle;
        @SerializedName("StatusName")
        String statusName;
        @SerializedName("StatusColor")
        String statusColor;
        @Expose(serialize = false)
        boolean hasChangeLineItemStatusPermission;

        /**
         * With this constructor the permission flag stays false, so the status row would hide its
         * end icon and refuse to open the dialog.
         */
        public LineItemStatus(String lineItemID, String workOrderID, String lineItemStatusDefID, String statusTitle, String statusName, String statusColor) {
            this.lineItemID = lineItemID;
            this.workOrderID = workOrderID;
            this.lineItemStatusDefID = lineItemStatusDefID;
            this.statusTitle = statusTitle;
            this.statusName = statusName;
            this.statusColor = statusColor;
        }

        public LineItemStatus(String lineItemID, String workOrderID, String lineItemStatusDefID, String statusTitle, String statusName, String statusColor, boolean hasChangeLineItemStatusPermission) {
            // The six-argument constructor runs first, then the permission flag is set on top of
            // it.
            this(lineItemID, workOrderID, lineItemStatusDefID, statusTitle, statusName, statusColor);
            this.hasChangeLineItemStatusPermission = hasChangeLineItemStatusPermission;
        }
    }

    /**
     * A plain data holder filled by Gson from the comments response, or filled by hand in
     * addNewComment for a new comment.
     */
    static class LineItemComment {
        @SerializedName("LineItemCommentID")
        String lineItemCommentID;
        @SerializedName("LineItemID")
        String lineItemID;
        @SerializedName("UserID")
        String userID;
        /**
         * With the alternate names, Gson accepts either key. If both appear in one object, the
         * value read last wins.
         */
        @SerializedName(value = "UserDisplayName", alternate = "UserName")
        String userDisplayName;
        @SerializedName(value = "CommentText", alternate = "Comment")
        String commentText;
        @SerializedName(value = "DateTime", alternate = "LastModified")
        String dateTime;
        /**
         * userImageUrl, imageUrl and formattedModifiedDate have no SerializedName and are set by
         * this fragment after parsing.
         */
        String userImageUrl;
        String imageUrl;

        String formattedModifiedDate;

        /**
         * Gson uses this no-argument constructor, so a parsed comment starts with an empty
         * imageUrl and is treated as a text comment until the loop above gives it an image URL.
         */
        LineItemComment() {
            this.imageUrl = "";
        }

        /**
         * For example, null or "" returns -1, "42" returns 42, and "abc" throws
         * NumberFormatException.
         */
        public Integer getUserID() {
            if (userID == null || userID.isEmpty()) {
                return -1;
            }
            return Integer.valueOf(userID);
        }

        public String getImageUrl() {
            // Turns null into "", so getItemViewType can call isEmpty without a null check.
            return imageUrl != null && !imageUrl.isEmpty() ? imageUrl : "";
        }
    }

    /**
     * Parcelable so that whole arrays of these can be put into the task screen bundle. The
     * constructor must read fields in exactly the order writeToParcel writes them: assetId,
     * workOrderTaskDefId, assetNumber, assetIdentifier.
     */
    static class LineItemAssets extends NektarBaseClass implements Parcelable {
        @SerializedName("AssetID")
        String assetId;
        @SerializedName("WorkOrderTaskDefID")
        String workOrderTaskDefId;
        @SerializedName("AssetNumber")
        String assetNumber;
        @SerializedName("AssetIdentifier")
        String assetIdentifier;

        protected LineItemAssets(Parcel in) {
            assetId = in.readString();
            workOrderTaskDefId = in.readString();
            assetNumber = in.readString();
            assetIdentifier = in.readString();
        }

        /**
         * Android uses CREATOR to rebuild the objects when the bundle is read back, including
         * arrays passed through putParcelableArray.
         */
        public static final Creator<LineItemAssets> CREATOR = new Creator<LineItemAssets>() {
            @Override
            public LineItemAssets createFromParcel(Parcel in) {
                return new LineItemAssets(in);
            }

            @Override
            public LineItemAssets[] newArray(int size) {
                return new LineItemAssets[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(assetId);
            parcel.writeString(workOrderTaskDefId);
            parcel.writeString(assetNumber);
            parcel.writeString(assetIdentifier);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Same Parcelable pattern as LineItemAssets. elementDefId is a primitive long, so it is
     * written and read with writeLong and readLong in the same position.
     */
    public static class LineItemTaskElementValues extends NektarBaseClass implements Parcelable {

        @SerializedName("WorkOrderTaskDefID")
        String workOrderTaskDefId;
        @SerializedName("ElementDefID")
        long elementDefId;
        @SerializedName("Value")
        String elementValue;

        protected LineItemTaskElementValues(Parcel in) {
            workOrderTaskDefId = in.readString();
            elementDefId = in.readLong();
            elementValue = in.readString();
        }

        public static final Creator<LineItemTaskElementValues> CREATOR = new Creator<LineItemTaskElementValues>() {
            @Override
            public LineItemTaskElementValues createFromParcel(Parcel in) {
                return new LineItemTaskElementValues(in);
            }

            @Override
            public LineItemTaskElementValues[] newArray(int size) {
                return new LineItemTaskElementValues[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(workOrderTaskDefId);
            parcel.writeLong(elementDefId);
            parcel.writeString(elementValue);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One row of the tasks section, parsed from the task definitions response. Its arrays and
     * permission flags are passed on unchanged to the task screens.
     */
    static class LineItemsTaskDefs {
        @SerializedName("WorkOrderTaskDefID")
        String workOrderTaskDefID;
        @SerializedName("WorkOrderID")
        String workOrderID;
        @SerializedName("LineItemID")
        String lineItemID;
        @SerializedName("TaskDefID")
        String taskDefID;
        @SerializedName("TaskName")
        String taskName;
        @SerializedName("OperationName")
        String operationName;
        @SerializedName("TasksCanBeAgainstOtherAssets")
        boolean tasksCanBeAgainstOtherAssets;
        @SerializedName("HasViewPermission")
        boolean hasViewPermission;
        @SerializedName("HasCreatePermission")
        boolean hasCreatePermission;
        @SerializedName("TaskCount")
        int taskCount;
        @SerializedName("Assets")
        LineItemAssets[] lineItemAssets;
        /**
         * WorkingTask must implement Parcelable, because this array is passed to
         * Bundle.putParcelableArray.
         */
        @SerializedName("TaskInstances")
        WorkingTask[] taskInstances;
        @SerializedName("ElementValues")
        LineItemTaskElementValues[] lineItemTaskElementValues;
        @SerializedName("IsComplete")
        boolean isComplete;

        public LineItemAssets[] getLineItemAssets() {
            // A missing Assets key returns an empty array instead of null, so the count check in
            // onBindViewHolder can read length safely.
            return this.lineItemAssets == null ? new LineItemAssets[0] : this.lineItemAssets;
        }
    }

    /**
     * Called after a comment is added or the status is changed.
     */
    public interface OnChangeInitiatedListener {
        void onChange();
    }

    /**
     * Posts one new comment in the background. The two-argument constructor switches it to the
     * image upload path.
     */
    class AddNewCommentAsync extends AsyncTask<Void, Void, Boolean> {
        LineItemComment lineItemComment;
        byte[] imageToSend = null;

        public AddNewCommentAsync(LineItemComment comment) {
            this.lineItemComment = comment;
        }

        public AddNewCommentAsync(LineItemComment comment, byte[] imageToSend) {
            this.lineItemComment = comment;
            this.imageToSend = imageToSend;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress overlay on the UI thread before the network call begins.
            // onPostExecute hides it on both success and failure.
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The choice rests only on imageToSend. The text path sends
            // lineItemComment.commentText, and the image path sends only the bytes.
            return imageToSend == null ? sendNewCommentToServer(this.lineItemComment) :
                    sendNewImageCommentToServer(this.imageToSend);
        }

        @Override
        protected void onPostExecute(Boolean wasCreated) {
            super.onPostExecute(wasCreated);

            // The bytes are written to a file on the UI thread whether or not the upload
            // succeeded. The file URI becomes imageUrl, which makes the row an image cell and lets
            // Picasso load the local copy.
            if (imageToSend != null) {
                Uri uri = Uri.fromFile(HelperFunctions.convertByteArrayToFile(imageToSend));
                lineItemComment.imageUrl = uri.toString();
            }

            if (wasCreated) {
                // Insert before the add-comment cell and the trailing spacer
                lineItemsViewAdapter.addItem(arrayList.size() - 2, lineItemComment);
                triggerOnChangeListener();
            } else {
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_encountered_text));
            }
            hideProgressBarLayout();
        }
    }

    /**
     * Loads all rows in the background and then attaches or refreshes the adapter. Cancellation
     * passes through onCancelled, which reuses onPostExecute for the cleanup.
     */
    class FetchLineItemData extends AsyncTask<Void, Void, Boolean> {

        /**
         * Set only when doInBackground catches an exception or error. It decides whether the
         * cancelled path shows the error alert.
         */
        boolean fetchFailed;

        public FetchLineItemData() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {
                // isAdded is checked both before and after the network check, which can take time.
                // Any false condition returns false, and onPostExecute shows the no-internet alert
                // for it.
                if (isAdded() && getActivity() != null
                        && NetworkStatus.getNetworkStatus(TAG) && isAdded()) {
                    fetchLineItemData();
                    return true;
                }
            } catch (Exception error) {
                Log.e(TAG, "An exception occurred while fetching work order line item data. " +
                        "The error is as follows: " + error, error);
                fetchFailed = true;
                // After cancel, AsyncTask calls onCancelled(Boolean) instead of onPostExecute. The
                // false returned below becomes that call's argument.
                cancel(true);
            } catch (Error error) {
                Log.e(TAG, "An error occurred while fetching work order line item data. " +
                        "The error is as follows: " + error, error);
                fetchFailed = true;
                cancel(true);
            }

            return false;
        }

        @Override
        protected void onCancelled() {
            // AsyncTask's default onCancelled(Result) calls this no-argument version. On the
            // cancelled path onPostExecute therefore runs once from here and again from
            // onCancelled(Boolean).
            super.onCancelled();
            onPostExecute(false);
        }

        @Override
        protected void onCancelled(Boolean status) {
            // super.onCancelled(status) reaches the no-argument override above, which already runs
            // onPostExecute(false). The call below repeats the cleanup with the same false status.
            super.onCancelled(status);
            onPostExecute(status);
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            // After a cancel this resets the refresh and progress views, shows an error once if the
            // fetch failed, and returns before the network alert.
            if (isCancelled()) {
                // Clearing the flag on the first pass means that, of the two onPostExecute runs
                // after a failure, only the first shows the alert.
                if (fetchFailed) {
                    fetchFailed = false;
                    showAlertDialog(getString(R.string.error_text), getString(R.string.error_encountered_text));
                }
                stopRefreshing();
                hideProgressBarLayout();
                return;
            }
            if (!status) {
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.no_internet_msg));
            }
            // The adapter is built only when the fetch succeeded and left rows. A detached
            // fragment leaves an empty list and gets no adapter.
            if (status && arrayList != null && !arrayList.isEmpty()) {
                initializeAdapter();
            }
            stopRefreshing();
            hideProgressBarLayout();
        }
    }

    /**
     * Raw RecyclerView.Adapter over the list it is given. initializeAdapter passes arrayList
     * itself, so the add and remove methods here also change the fragment's list.
     */
    public class LineItemsViewAdapter extends RecyclerView.Adapter {

        ArrayList mList;

        public LineItemsViewAdapter(ArrayList list) {
            this.mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Order matters only for objects matching more than one branch. The last return sends
            // SectionSpacer and any unknown object to the spacer cell.
            Object object = mList.get(position);
            if (object instanceof SectionHeader) {
                return 100;
            } else if (object instanceof LineItemStatus) {
                return TYPE_WORK_ORDER_LINE_ITEM_STATUS_ITEM;
            } else if (object instanceof LineItem) {
                return TYPE_WORK_ORDER_LINE_ITEM_INFO_ITEM;
            } else if (object instanceof LineItemsTaskDefs) {
                return TYPE_WORK_ORDER_TASK_DEF_ITEM;
            } else if (object instanceof LineItemComment) {
                // For example, a comment whose imageUrl is "" gets type 4 (text), and one with a
                // URL or file URI gets type 5 (image).
                return ((LineItemComment) object).getImageUrl().isEmpty() ?
                        TYPE_WORK_ORDER_LINE_ITEM_TEXT_COMMENT_ITEM :
                        TYPE_WORK_ORDER_LINE_ITEM_IMAGE_COMMENT_ITEM;
            } else if (object instanceof LineItemAddComment) {
                return TYPE_WORK_ORDER_LINE_ITEM_ADD_COMMENT_ITEM;
            }
            return 102;
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        /**
         * Inserts and then notifies one insertion at that index, so the RecyclerView animates it
         * instead of redrawing the whole list.
         */
        public void addItem(int position, Object object) {
            mList.add(position, object);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Stays null for a view type with no matching branch. The if chain covers every value
            // getItemViewType can return.
            RecyclerView.ViewHolder viewHolder = null;

            if (viewType == 100) {
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.cell_section_header, parent, false);
                viewHolder = new SectionHeaderViewHolder(view).setHeaderAllCaps(true);
            } else if (viewType == TYPE_WORK_ORDER_LINE_ITEM_STATUS_ITEM) {
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                viewHolder = new TitleDescDisclosureViewHolder(view)
                        .setStartIconVisibility(View.GONE).setMandatoryViewVisibility(View.VISIBLE);
            } else if (viewType == TYPE_WORK_ORDER_LINE_ITEM_INFO_ITEM) {
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_value, parent, false);

                // 16 dp of padding on every side of the info cell, and 4 dp inside the value view.
                // dpToPixels converts using the screen density.
                int padding = HelperFunctions.dpToPixels(16);
                int valuePadding = HelperFunctions.dpToPixels(4);
                view.setPadding(padding, padding, padding, padding);
                viewHolder = new TitleDescValueViewHolder(view).setValueViewTextSize(12.f)
                        .setValueViewTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        .setValueViewMultiline(true).setValueViewMaxHeight(HelperFunctions.dpToPixels(80))
                        .setValueViewPadding(valuePadding, valuePadding, valuePadding, valuePadding)
                        .setTitleViewTextColor(ContextCompat.getColor(requireContext(), R.color.darkGray))
                        .setTitleViewTextSize(22.f).setTitleViewTypeface(Typeface.BOLD)
                        .setCaptionViewVisibility(View.VISIBLE)
                        .setCaptionViewTextColor(ContextCompat.getColor(requireContext(), R.color.gray))
                        .setCaptionViewTextSize(16.f);
            } else if (viewType == TYPE_WORK_ORDER_TASK_DEF_ITEM) {
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                // The cast lets the value-view setters be chained after the disclosure setter,
                // which returns the disclosure holder type.
                viewHolder = ((TitleDescValueViewHolder) new TitleDescDisclosureViewHolder<>(view)
                        .setStartIconVisibility(View.GONE))
                        .setValueViewTextColor(ContextCompat.getColor(requireContext(), R.color.red))
                        .setCaptionViewVisibility(View.VISIBLE);
            } else if (viewType == TYPE_WORK_ORDER_LINE_ITEM_TEXT_COMMENT_ITEM) {
                View iconView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_icon, parent, false);
                // Inflating with a null parent drops the layout's root params, so setLayoutParams
                // below gives the balloon full width and wrapped height inside the icon row.
                View balloon = LayoutInflater.from(requireContext()).inflate(R.layout.cell_work_order_comments, null, false);
                // On Android 10 and later this keeps force-dark from recoloring the balloon and
                // the text cell. The image comment cell does not set it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    balloon.setForceDarkAllowed(false);
                }
                View textCellView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_text, null, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    textCellView.setForceDarkAllowed(false);
                }
                balloon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                balloon.setBackgroundResource(R.drawable.balloon_incoming_normal);
                ((ViewGroup) balloon).addView(textCellView);
                ((ViewGroup) iconView).addView(balloon);
                viewHolder = new LineItemTextCommentViewHolder(iconView);
            } else if (viewType == TYPE_WORK_ORDER_LINE_ITEM_IMAGE_COMMENT_ITEM) {
                View iconView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_icon, parent, false);
                View balloon = LayoutInflater.from(requireContext()).inflate(R.layout.cell_work_order_comments, null, false);
                View imageCellView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_image, null, false);
                balloon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                balloon.setBackgroundResource(R.drawable.balloon_incoming_normal);
                // The API check guards setBackgroundTintList, which was added in Lollipop. It
                // tints the image balloon white.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    balloon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white)));
                }
                ((ViewGroup) balloon).addView(imageCellView);
                ((ViewGroup) iconView).addView(balloon);
                viewHolder = new LineItemImageCommentViewHolder(iconView);
            } else if (viewType == TYPE_WORK_ORDER_LINE_ITEM_ADD_COMMENT_ITEM) {
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.cell_image_button, parent, false);
                viewHolder = new CellIconViewHolder(view);
            } else if (viewType == 102) {
                View view = LayoutInflater.from(requireContext())
                        .inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            // The type is recomputed from the object at this position, and each branch casts both
            // the object and the holder to match.
            int itemViewType = getItemViewType(position);

            if (itemViewType == 100) {

                SectionHeader header = (SectionHeader) getObjectAtPosition(position);
                SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder) viewHolder;

                headerViewHolder.headerLabel.setFormattedText(header.getHeaderName());

                if (header.getHeaderDescription() == null || header.getHeaderDescription().isEmpty()) {
                    headerViewHolder.setDescriptionVisibility(View.GONE);
                } else {
                    headerViewHolder.descriptionLabel.setFormattedText(header.getHeaderDescription());
                    headerViewHolder.setDescriptionVisibility(View.VISIBLE);
                }
            } else if (itemViewType == TYPE_WORK_ORDER_LINE_ITEM_STATUS_ITEM) {

                LineItemStatus lineItemStatus = (LineItemStatus) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder holder = ((TitleDescDisclosureViewHolder) viewHolder);

                // The status color is used at an alpha of 7 out of 255 as a faint row tint. For
                // example, "#ff0000" gives 0x07FF0000. Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                holder.setItemViewBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor(lineItemStatus.statusColor), 7));
                holder.mandatoryIndicatorView.setBackgroundColor(Color.parseColor(lineItemStatus.statusColor));
                holder.titleView.setText(lineItemStatus.statusTitle);
                TextView statusView = holder.valueView;
                statusView.setText(lineItemStatus.statusName);
                statusView.setTextColor(Color.parseColor(lineItemStatus.statusColor));

                // The end icon is only ever hidden here, never shown again. It therefore matches
                // the stored permission flag, not anything live.
                if (!lineItemStatus.hasChangeLineItemStatusPermission) {
                    holder.setEndIconVisibility(View.GONE);
                }
            } else if (itemViewType == TYPE_WORK_ORDER_LINE_ITEM_INFO_ITEM) {

                LineItem lineItem = (LineItem) getObjectAtPosition(position);
                TitleDescValueViewHolder holder = ((TitleDescValueViewHolder) viewHolder);
                holder.titleView.setText(lineItem.lineItemTitle);

                CustomLinkTextView infoView = holder.captionView;
                // An empty or null text hides the caption view entirely. Otherwise
                // gatherLinksForText fills it.
                if (lineItem.lineItemText != null && !lineItem.lineItemText.isEmpty()) {
                    infoView.gatherLinksForText(lineItem.lineItemText);
                } else {
                    infoView.setVisibility(View.GONE);
                }
            } else if (itemViewType == TYPE_WORK_ORDER_TASK_DEF_ITEM) {

                LineItemsTaskDefs taskDefs = (LineItemsTaskDefs) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder holder = (TitleDescDisclosureViewHolder) viewHolder;

                holder.titleView.setText(taskDefs.taskName);
                TextView countView = holder.valueView;
                // The cell stays blank only when at least one task exists and the count is no
                // smaller than the number of assets. For example, 2 tasks for 3 assets, or 0 tasks
                // for 0 assets, both show the red marker.
                if (taskDefs.taskCount != 0 && taskDefs.taskCount >= taskDefs.getLineItemAssets().length) {
                    countView.setText("");
                } else {
                    countView.setText("\uD83D\uDD34");
                    countView.setTextColor(Color.RED);
                }
                holder.captionView.setText(taskDefs.operationName);
            } else if (itemViewType == TYPE_WORK_ORDER_LINE_ITEM_TEXT_COMMENT_ITEM) {

                LineItemComment lineItemComment = (LineItemComment) getObjectAtPosition(position);
                LineItemTextCommentViewHolder holder = (LineItemTextCommentViewHolder) viewHolder;

                RoundedImageView userImage = holder.userImage;
                // Picasso loads the profile picture into the round view. The comment-feed icon is
                // shown while it loads and stays if the load fails.
                Picasso.with(requireContext())
                        .load(lineItemComment.userImageUrl)
                        .placeholder(R.drawable.icon_comment_feed)
                        .error(R.drawable.icon_comment_feed)
                        .fit().centerInside().into(userImage);
                holder.usernameLabel.setText(lineItemComment.userDisplayName);
                holder.dateLabel.setText(lineItemComment.formattedModifiedDate);
                // Comment text goes through gatherLinksForText, so links inside it become
                // tappable.
                holder.textLabel.gatherLinksForText(lineItemComment.commentText);
            } else if (itemViewType == TYPE_WORK_ORDER_LINE_ITEM_IMAGE_COMMENT_ITEM) {

                LineItemComment lineItemComment = (LineItemComment) getObjectAtPosition(position);
                LineItemImageCommentViewHolder holder = (LineItemImageCommentViewHolder) viewHolder;

                RoundedImageView userImage = holder.userImage;
                Picasso.with(requireContext())
                        .load(lineItemComment.userImageUrl)
                        .placeholder(R.drawable.icon_comment_feed)
                        .error(R.drawable.icon_comment_feed)
                        .fit().centerInside().into(userImage);
                holder.usernameLabel.setText(lineItemComment.userDisplayName);
                // This cell shows the raw dateTime, not formattedModifiedDate.
                holder.dateLabel.setText(lineItemComment.dateTime);

                RoundedImageView commentImage = holder.commentImage;
                // imageUrl is either the server URL built during the fetch or a local file URI set
                // after an upload. Picasso loads both.
                Picasso.with(requireContext())
                        .load(lineItemComment.imageUrl)
                        .error(R.drawable.icon_no_photo)
                        .placeholder(new DrawableUtils().getVectorDrawableByResId(requireContext(), R.drawable.ic_checkerboard_pattern))
                        .fit()
                        .centerInside()
                        .into(commentImage);

            } else if (itemViewType == TYPE_WORK_ORDER_LINE_ITEM_ADD_COMMENT_ITEM) {

                CellIconViewHolder holder = (CellIconViewHolder) viewHolder;
                // The icon is a font glyph taken from a string resource and sized in sp. The whole
                // cell's taps go through onItemClick to addNewComment.
                holder.icon.setText(getString(R.string.fa_plus_circle));
                holder.icon.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0F);
                holder.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0F);
                holder.icon.setTextColor(ContextCompat.getColor(requireContext(), R.color.buttonBlue));
            }
        }
    }

    /**
     * Both the avatar and the username open the commenter's profile. The comment text has no click
     * handler here.
     */
    public class LineItemTextCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView userImage;
        public TextView usernameLabel;
        public TextView dateLabel;
        public CustomLinkTextView textLabel;

        public LineItemTextCommentViewHolder(View itemView) {
            super(itemView);
            // The ids must exist in the inflated icon, balloon and text layouts. findViewById
            // searches the whole merged tree under itemView.
            this.userImage = itemView.findViewById(R.id.icon_indicator);
            this.usernameLabel = itemView.findViewById(R.id.username_label);
            this.dateLabel = itemView.findViewById(R.id.date_label);
            this.textLabel = itemView.findViewById(R.id.text_label);

            // requireContext below throws if the fragment is not attached, so holders can only be
            // made while it is attached.
            this.userImage.setType(2);

            this.usernameLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
            this.usernameLabel.setBackgroundResource(R.drawable.cell_selector);
            this.usernameLabel.setOnClickListener(this);

            this.dateLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray));

            int padding = HelperFunctions.dpToPixels(8);
            this.textLabel.setPadding(0, padding, 0, padding);
            this.textLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray));
            this.textLabel.setSingleLine(false);
            this.textLabel.setBackgroundColor(Color.TRANSPARENT);

            this.userImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is returned while the row is being removed or has no layout yet, and the
            // click is ignored then.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                int viewId = view.getId();
                // The adapter's list is arrayList, so the position indexes the same object that
                // was bound.
                LineItemComment lineItemComment = (LineItemComment) arrayList.get(position);
                if (viewId == R.id.icon_indicator || viewId == R.id.username_label) {
                    // The raw userID string is sent, not getUserID, so an empty id becomes "" and
                    // a null one becomes "null".
                    MenuActivity.userProfileClicked(getChildFragmentManager(), lineItemComment.userDisplayName, String.valueOf(lineItemComment.userID));
                }
            }
        }
    }

    public class LineItemImageCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView userImage;
        public TextView usernameLabel;
        public TextView dateLabel;
        public RoundedImageView commentImage;

        public LineItemImageCommentViewHolder(View itemView) {
            super(itemView);
            this.userImage = itemView.findViewById(R.id.icon_indicator);
            this.usernameLabel = itemView.findViewById(R.id.username_label);
            this.dateLabel = itemView.findViewById(R.id.date_label);
            this.commentImage = itemView.findViewById(R.id.cell_image_view);

            this.userImage.setType(2);

            this.usernameLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
            this.usernameLabel.setBackgroundResource(R.drawable.cell_selector);
            this.usernameLabel.setOnClickListener(this);

            this.dateLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray));

            int padding = HelperFunctions.dpToPixels(8);

            // The comment image is fixed at 120 by 120 dp, with 8 dp of top and bottom margin, and
            // CENTER scaling inside that box.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    HelperFunctions.dpToPixels(120), HelperFunctions.dpToPixels(120)
            );
            params.setMargins(0, padding, 0, padding);

            this.commentImage.setLayoutParams(params);
            this.commentImage.setAdjustViewBounds(true);
            this.commentImage.setScaleType(ImageView.ScaleType.CENTER);
            this.commentImage.setBackgroundResource(R.drawable.cell_selector_black_bg);
            this.commentImage.setOnClickListener(this);
            this.commentImage.setType(1);

            this.userImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                int viewId = view.getId();
                LineItemComment lineItemComment = (LineItemComment) arrayList.get(position);
                // Avatar and name open the profile, and a tap on the image opens a full preview.
                // Taps on other views do nothing.
                if (viewId == R.id.icon_indicator || viewId == R.id.username_label) {
                    MenuActivity.userProfileClicked(getChildFragmentManager(), lineItemComment.userDisplayName, String.valueOf(lineItemComment.userID));
                } else if (viewId == R.id.cell_image_view) {
                    showCommentImagePreview(lineItemComment.imageUrl);
                }
            }
        }
    }

    /**
     * Opens a popup preview of one comment image, closes it by itself if the image fails to load,
     * and anchors it at the center of this fragment's view.
     */
    public void showCommentImagePreview(String imagePath) {
        LayoutInflater layoutInflater = (LayoutInflater) requireContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View previewView = layoutInflater.inflate(R.layout.fragment_photo_preview, null);
        // The -1 values here and in the toolbar setup are passed through to ImagePreviewView
        // unchanged.
        final ImagePreviewView imagePreviewView = new ImagePreviewView(requireContext(), previewView, -1, -1, true);
        imagePreviewView.setPreviewImage(imagePath);
        imagePreviewView.setOnImageLoadErrorListener(new ImagePreviewView.OnImageLoadErrorListener() {
            @Override
            public void imageLoadError() {
                imagePreviewView.dismiss();
            }
        });
        imagePreviewView.setUpBottomToolbar(false, -1);
        imagePreviewView.setUpTopToolbar(-1, "Photo", null);
        // getView returns null before the fragment's view exists, so the preview needs the view to
        // be created.
        imagePreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * A marker type with no fields. Its presence in the list yields the add-comment cell, and
     * onItemClick reacts to it.
     */
    class LineItemAddComment {

    }

    /**
     * The dialog returns either typed text as a String or a captured image as a byte array. Each
     * one starts an AddNewCommentAsync on the comment object prepared by addNewComment.
     */
    public void showNewCommentDialog(LineItemComment lineItemComment) {
        EditTextDialogFragment editTextDialogFragment = new EditTextDialogFragment<>();
        editTextDialogFragment.setLayoutResId(R.layout.cell_toolbar_edit_text);
        // Allows multi-line input with sentence capitalization. setLines(2) sets the initial
        // height of the edit field.
        editTextDialogFragment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        editTextDialogFragment.setLines(2);
        editTextDialogFragment.setEditTextIconButtonVisible(true);
        editTextDialogFragment.setToolbarAttributes(R.menu.menu_camera, "Add Comment to Work Order", null);
        editTextDialogFragment.setDialogType(1);
        editTextDialogFragment.setTargetFragment(this, EDIT_TEXT_DIALOG);
        editTextDialogFragment.setOnDoneActionListener(new EditTextDialogFragment.OnDoneActionListener() {
            @Override
            public void onDone(Object object, int requestCode) {
                if (object instanceof String) {
                    String commentText = String.valueOf(object);
                    // Text that is blank after trimming is dropped without a message. The
                    // untrimmed text is what gets sent.
                    if (!commentText.trim().isEmpty()) {
                        lineItemComment.commentText = commentText;
                        new AddNewCommentAsync(lineItemComment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else if (object instanceof byte[]) {
                    // The image path leaves commentText unset. The new row is drawn from the local
                    // file once the upload returns.
                    new AddNewCommentAsync(lineItemComment, (byte[]) object).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        // getFragmentManager is the manager this fragment belongs to, while setTargetFragment
        // above links the dialog back to this fragment.
        editTextDialogFragment.show(getFragmentManager(), "EditText");
    }

    public void addNewComment() {

        // A missing user id defaults to "", so getUserID returns -1 and the profile picture lookup
        // runs with -1.
        String userName = sharedPrefs.getString("User_UserName", null);
        String userId = sharedPrefs.getString("User_UserID", "");

        LineItemComment lineItemComment = new LineItemComment();
        lineItemComment.lineItemID = lineItemID;
        lineItemComment.userDisplayName = userName;
        lineItemComment.userID = userId;
        // The local "now" string fills both date fields, so a new comment shows a date before the
        // server sets one on the next reload.
        lineItemComment.dateTime = lineItemComment.formattedModifiedDate = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian();
        lineItemComment.userImageUrl = MessageFunctions.checkForProfilePicChangesForUserID(lineItemComment.getUserID());
        lineItemComment.imageUrl = "";

        showNewCommentDialog(lineItemComment);
    }

    /**
     * Sends the comment text as {"Comment": text} and returns the server's success flag, or false
     * when the response is null. This method has no try/catch, so any exception from the request
     * or parsing propagates to its caller.
     */
    public boolean sendNewCommentToServer(LineItemComment lineItemComment) {

        String uriString = new Uri.Builder().scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(getString(R.string.insert_work_order_line_item_comment_post_beta,
                        String.valueOf(workOrderID),
                        String.valueOf(lineItemID)))
                .build().toString();

        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("Comment", lineItemComment.commentText);

        JsonElement element = CoreDataFunctions.makePostJsonRequest(uriString, requestBody);

        if (element != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult result = gson.fromJson(element, NektarResult.class);
            return result.success;
        }
        return false;
    }

    /**
     * Uploads a captured image as a base64 comment. Any exception is logged and becomes false, so
     * AddNewCommentAsync shows its error alert.
     */
    public boolean sendNewImageCommentToServer(byte[] imageArray) {

        try {
            String uriString = new Uri.Builder().scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.insert_work_order_line_item_image_comment_post_beta,
                            String.valueOf(workOrderID),
                            String.valueOf(lineItemID)))
                    .build().toString();

            JsonObject requestBody = new JsonObject();
            // NO_WRAP leaves out the line breaks Base64 would otherwise insert, keeping the JSON
            // value a single string. The output is 4 characters for every 3 bytes, rounded up, so
            // 300,000 bytes become 400,000 characters.
            String base64Image = Base64.encodeToString(imageArray, Base64.NO_WRAP);
            requestBody.addProperty("UploadedImageBase64", base64Image);

            JsonElement element = CoreDataFunctions.makePostJsonRequest(uriString, requestBody);

            if (element != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(element, NektarResult.class);
                if (result.success) {
                    return true;
                }
            }
        } catch (Exception error) {
            Log.e(TAG,
                    "An exception occurred while parsing response from service InsertWorkOrderLineItemImageComment. The exception is as follows: " +
                            error,
                    error
            );
        }

        return false;
    }

    @Override
    public void initializeAdapter() {
        // The first bind wraps arrayList itself, not a copy. Later passes only post
        // notifyDataSetChanged, which runs on the UI thread after the current frame.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            lineItemsViewAdapter = new LineItemsViewAdapter(arrayList);
            recyclerView.setAdapter(lineItemsViewAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // recyclerView is checked again because it may have become null by the time
                    // the posted runnable runs.
                    if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        // Rows other than status, task definition and add-comment fall through to the inherited
        // handler.
        if (item instanceof LineItemStatus) {
            createLineItemStatusDialog(position);
        } else if (item instanceof LineItemsTaskDefs) {
            LineItemsTaskDefs taskDefs = ((LineItemsTaskDefs) item);
            // The V2 flag picks the asset list screen, and otherwise the task screen is opened
            // directly for this fragment's own asset.
            if (UserConstants.allowV2Functions()) {
                goToLineItemTaskAssets(taskDefs);
            } else {
                goToLineItemTasksLegacy(taskDefs);
            }
        } else if (item instanceof LineItemAddComment) {
            addNewComment();
        } else {
            super.onItemClick(item, view, position);
        }
    }

    private void goToLineItemTaskAssets(LineItemsTaskDefs taskDefs) {
        WorkOrderLineItemAssets.Companion.newInstance(true, true, getLineItemAssetArgsBundle(taskDefs))
                .show(getChildFragmentManager(), "LineItemTaskAssets");
    }

    /**
     * Integer.parseInt throws NumberFormatException when an id is null or not numeric. The raw
     * lineItemAssets field is used here, so a missing array is stored as null.
     */
    private Bundle getLineItemAssetArgsBundle(LineItemsTaskDefs taskDefs) {
        Bundle args = new Bundle();
        args.putInt("workOrderID", Integer.parseInt(taskDefs.workOrderID));
        args.putInt("lineItemID", Integer.parseInt(taskDefs.lineItemID));
        args.putString("lineItemTitle", lineItemTitle);
        args.putString("lineItemTaskName", taskDefs.taskName);
        args.putInt("taskDefID", Integer.parseInt(taskDefs.taskDefID));
        args.putBoolean("hasViewPermission", taskDefs.hasViewPermission);
        args.putBoolean("hasCreatePermission", taskDefs.hasCreatePermission);
        args.putString("workOrderAssetNumber", assetNumber);
        args.putString("userStatus", userStatus);
        args.putBoolean("isUserAssigned", isUserAssigned);
        args.putBoolean("canRecordTasksToOtherAssets", taskDefs.tasksCanBeAgainstOtherAssets);
        args.putString("startDate", startDate);
        args.putString("status", status);
        args.putString("workOrderTaskDefID", taskDefs.workOrderTaskDefID);
        // Each array element must be Parcelable, which is why WorkingTask, LineItemAssets and
        // LineItemTaskElementValues can go into the bundle directly.
        args.putParcelableArray("lineItemTaskInstances", taskDefs.taskInstances);
        args.putParcelableArray("lineItemAssets", taskDefs.lineItemAssets);
        args.putParcelableArray("lineItemTaskElementValues", taskDefs.lineItemTaskElementValues);
        return args;
    }

    private void goToLineItemTasksLegacy(LineItemsTaskDefs taskDefs) {
        goToLineItemAssetTasks(taskDefs);
    }

    private void goToLineItemAssetTasks(LineItemsTaskDefs taskDefs) {
        // The asset fields come from the fragment arguments, not from the task definition's own
        // Assets array.
        LineItemAsset lineItemAsset = new LineItemAsset(assetNumber, assetId,
                assetIdentifier, taskDefs.taskDefID, taskDefs.taskInstances, false);
        Bundle args = getLineItemAssetArgsBundle(taskDefs);
        args.putString("assetNumber", assetNumber);
        args.putParcelable("lineItemAsset", lineItemAsset);
        // This overwrites the same key that getLineItemAssetArgsBundle already set, with the same
        // array.
        args.putParcelableArray("lineItemTaskInstances", taskDefs.taskInstances);
        WorkOrderLineItemTasks.Companion.newInstance(true, false, args)
                .show(getChildFragmentManager(), "WorkOrderLineItemTasks");
    }

    public void createLineItemStatusDialog(final int position) {

        // The position comes from the click, and the row there must be the LineItemStatus, or the
        // cast throws ClassCastException.
        final LineItemStatus lineItemStatus = (LineItemStatus) arrayList.get(position);

        // Uses the flag stored when the list was built. Without permission, an alert is shown and
        // the dialog never opens.
        if (!lineItemStatus.hasChangeLineItemStatusPermission) {
            showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
            return;
        }

        WorkOrderLineItemStatusDialog customLineItemStatusDialog = WorkOrderLineItemStatusDialog.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("workOrderID", this.workOrderID);
        bundle.putString("lineItemID", this.lineItemID);
        // The current status name is passed so the dialog can mark which choice is selected.
        bundle.putString("selectedValue", lineItemStatus.statusName);
        customLineItemStatusDialog.setArguments(bundle);
        customLineItemStatusDialog.setOnDoneListener(new WorkOrderLineItemStatusDialog.OnDoneListener() {
            @Override
            public void onDone(String statusDefID, String statusName, String statusColor) {
                // The chosen values are written into the same object that is in the list.
                // notifyItemChanged then rebinds that row with the new color and name.
                lineItemStatus.lineItemStatusDefID = statusDefID;
                lineItemStatus.statusName = statusName;
                lineItemStatus.statusColor = statusColor;
                if (recyclerView != null) {
                    // Posting to recyclerView puts the notification on the UI thread after the
                    // current frame. The lambda uses the position captured when the row was
                    // clicked.
                    recyclerView.post(() -> {
                        lineItemsViewAdapter.notifyItemChanged(position);
                    });
                }
                // The listener fires even when recyclerView is null and the row was not redrawn.
                triggerOnChangeListener();
            }
        });
        customLineItemStatusDialog.show(getFragmentManager(), "dialog");
    }

    public boolean userHasChangeLineItemStatusPermission() {
        // The permission id is stored in a string resource, and Permission.hasPermissionsForDefId
        // checks it for the current user.
        String permissionsDefId = getString(R.string.work_order_change_line_item_status_permission_id);
        return Permission.hasPermissionsForDefId(permissionsDefId);
    }

    public void setOnChangeInitiatedListener(OnChangeInitiatedListener listener) {
        this.mOnChangeInitiatedListener = listener;
    }

    public void triggerOnChangeListener() {
        // Does nothing when no listener is set.
        if (this.mOnChangeInitiatedListener != null) {
            this.mOnChangeInitiatedListener.onChange();
        }
    }
}
