/*
 * Shows one work order as a list of typed rows and lets the current user change its status, its
 * custom fields and its comments. A background task fetches the work order and then, on the same
 * background thread, makes further GET requests for the asset identifier, assigned users, custom
 * field values, line items (plus one task-definition request per line item) and comments. Each of
 * these appends model objects to the shared arrayList in display order, with the WorkOrder placed
 * first at index 0. Several methods later cast index 0 back to WorkOrder. Back on the main thread
 * the footer buttons are chosen from the user's assignment status and permissions, and the adapter
 * is created or notified. Taps are dispatched by model type to edit dialogs, child fragments or
 * PUT/POST tasks, which then either reload everything or update single rows.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.FontManager;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.WorkOrders.WorkOrder;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewHolderClasses.CellIconViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckboxViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;

import org.jsoup.Jsoup;

public class WorkOrderItemFragment extends NektarBottomToolbarRefreshListFragment {
    private static final String TAG = WorkOrderItemFragment.class.getName();

    /**
     * Holds the UsersAssignedItem objects parsed in populateWorkOrderAssignedUsersItem. Its size
     * decides whether the assigned row shows one user or a summary, and whether tapping that row
     * opens the user's profile or the list dialog. The list is also handed to that dialog as a
     * parcelable list.
     */
    @SuppressWarnings("unchecked")
    ArrayList userAssignedToList = new ArrayList();

    //Bundle params
    String workOrderID;
    String clientID;
    /**
     * Copied from the parsed work order so that confirming the asset summary alert in
     * showAlertDialog can pass it along with the asset ID.
     */
    String assetNumber; //From fetchWorkOrderItemData()
    boolean fromViewAsset = false;
    /**
     * "none" is the sentinel for no pending line item. When the bundle carries an ID,
     * FetchWorkOrderInfoData.onPostExecute opens the matching line item once and then sets this
     * back to "none".
     */
    String lineItemID = "none";
    /**
     * Counts line items whose status name is exactly "Not Complete". It is reset at the start of
     * each populateWorkOrderLineItems run. It blocks "mark as complete" and "mark for review" for
     * users without the create/edit/delete permission.
     */
    int incompleteLineItemCount = 0; //From populateWorkOrderLineItems()

    /**
     * Created in initializeAdapter. onItemClick uses it to read the tapped asset, and
     * AddNewCommentAsync uses it to insert a new comment row.
     */
    WorkOrderViewAdapter workOrderViewAdapter;

    /**
     * Request code handed to setTargetFragment for both the custom-field editor and the
     * new-comment editor.
     */
    final int EDIT_TEXT_DIALOG = 0;

    //Type variables
    protected static final int TYPE_WORK_ORDER_INFO_ITEM                 = 1;
    /**
     * View types returned by WorkOrderViewAdapter.getItemViewType. Section headers use the literal
     * 100 and spacers the literal 102, outside this set.
     */
    protected static final int TYPE_WORK_ORDER_TEXT_DETAILS_ITEM         = 2;
    protected static final int TYPE_WORK_ORDER_DATE_DETAILS_ITEM         = 3;
    protected static final int TYPE_WORK_ORDER_ASSIGNED_ITEM             = 4;
    protected static final int TYPE_WORK_ORDER_ASSET_ITEM                = 5;
    protected static final int TYPE_CUSTOM_TEXT_BOX_ITEM                 = 6;
    protected static final int TYPE_CUSTOM_CHECK_BOX_ITEM                = 7;
    protected static final int TYPE_CUSTOM_LIST_BOX_ITEM                 = 8;
    protected static final int TYPE_CUSTOM_UNSUPPORTED_ITEM              = 9;
    protected static final int TYPE_TASK_REFS_ITEM                       = 10;
    protected static final int TYPE_LINE_ITEMS_ITEM                      = 11;
    protected static final int TYPE_WORK_ORDER_TEXT_COMMENT_ITEM         = 12;
    protected static final int TYPE_WORK_ORDER_IMAGE_COMMENT_ITEM        = 13;
    protected static final int TYPE_WORK_ORDER_ADD_COMMENT_ITEM          = 14;
    /**
     * These two are not view types. UpdateWorkOrderStatusAsync uses them to choose between the
     * user-acceptance PUT and the work-order status PUT.
     */
    protected static final int UPDATE_WORK_ORDER_STATUS_ID               = 101;
    protected static final int UPDATE_WORK_ORDER_ACCEPTANCE_STATUS_ID    = 102;

    /**
     * Only sets the title and dialog mode. The caller must supply the arguments, because
     * getBundleParameters reads workOrderID and the other keys from them.
     */
    public static WorkOrderItemFragment newInstance() {
        WorkOrderItemFragment workOrderItemFragment = new WorkOrderItemFragment();
        workOrderItemFragment.setTitleResId(R.string.menu_title_work_order_item).setShowAsDialog(true);

        return workOrderItemFragment;
    }

    @Override
    public void getBundleParameters() {
        // workOrderID falls back to "-1" when the key is absent, and the later requests then use
        // that value as the ID.
        Bundle bundle = getArguments();

        if (bundle != null && !bundle.isEmpty()) {
            workOrderID = bundle.getString("workOrderID", "-1");
            fromViewAsset = bundle.getBoolean("fromViewAsset", false);

            if (bundle.containsKey("lineItemID")) {
                lineItemID = bundle.getString("lineItemID", "none");
                // The key is removed after it is read, so a later read of the same arguments
                // bundle does not open the same line item a second time.
                bundle.remove("lineItemID");
            }
        }
    }

    /**
     * A pull-to-refresh discards the adapter and repeats the full fetch chain.
     */
    @Override
    public void onSwipeRefresh() {
        refreshWorkOrderData();
    }

    /**
     * Rebuilds the bottom bar from scratch. The first title sets both the button colour and the
     * status sent on tap, matched against localized strings. When hideFooter is false, buttonTitle
     * must be non-null because equals is called on it. Passing (null, null, true) only hides the
     * bar.
     */
    public void setupFooterButton(String buttonTitle, String buttonTitle2, boolean hideFooter) {
        if (bottomAppBarLayout == null)
            return;

        // Clears any previous footer first, so repeated calls after each refresh do not stack
        // buttons.
        bottomAppBarLayout.removeAllViews();

        if (hideFooter) {
            bottomAppBarLayout.setVisibility(View.GONE);
            return;
        } else {
            bottomAppBarLayout.setVisibility(View.VISIBLE);
        }

        LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View inflatedView;

        // A non-empty second title, as in the Accept/Decline pair, selects the two-button layout.
        // Otherwise the single-button layout is used.
        if (buttonTitle2 != null && !buttonTitle2.isEmpty()) {
            inflatedView = inflater.inflate(R.layout.cell_footer_scan_and_enter_buttons, bottomAppBarLayout, false);
        } else {
            inflatedView = inflater.inflate(R.layout.cell_footer_scan_button, bottomAppBarLayout, false);
        }

        bottomAppBarLayout.addView(inflatedView);

        Button scanButton = (Button) inflatedView.findViewById(R.id.scan_button);
        scanButton.setText(buttonTitle);

        // Only the four known titles get a coloured, enabled button. Any other text leaves the
        // button disabled and gray.
        if (buttonTitle.equals(getString(R.string.accept_text))) {
            scanButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.button_green));
        } else if (buttonTitle.equals(getString(R.string.mark_as_complete_text))) {
            scanButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.button_green));
        } else if (buttonTitle.equals(getString(R.string.start_work_text))) {
            scanButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.button_blue));
        } else if (buttonTitle.equals(getString(R.string.mark_for_review_text))) {
            scanButton.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.orange));
        } else {
            scanButton.setEnabled(false);
            scanButton.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray));
        }

        if (scanButton != null) {
            //On API 29+ devices always show the light mode colors.
            if (Build.VERSION.SDK_INT >= 29) {
                scanButton.setForceDarkAllowed(false);
            }

            // Maps the button's visible text back to a server status. For example, the accept text
            // becomes "Accepted" with the acceptance type, so doInBackground calls
            // updateWorkOrderAcceptStatus. The other texts keep the default type and go through
            // updateWorkOrderStatus.
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String status;
                    Button btn = (Button) view;
                    String btnTxt = btn.getText().toString();

                    int type = UPDATE_WORK_ORDER_STATUS_ID;

                    if (btnTxt.equals(getString(R.string.accept_text))) {
                        status = "Accepted";
                        type = UPDATE_WORK_ORDER_ACCEPTANCE_STATUS_ID;
                    }
                    else if (btnTxt.equals(getString(R.string.mark_as_complete_text))) {
                        status = "Completed";

                        // A user without the create/edit/delete permission cannot complete while
                        // any line item is "Not Complete". For example, with
                        // incompleteLineItemCount = 2 an alert is shown and no request is sent.
                        // The button text fills both placeholders of the message.
                        if (!userHasCreateEditDeletePermission() && incompleteLineItemCount > 0) {
                            showAlertDialog(getString(R.string.invalid_action_text),
                                    getString(R.string.line_item_incomplete_msg, btnTxt, btnTxt));
                            return;
                        }
                    }
                    else if (btnTxt.equals(getString(R.string.start_work_text))) {
                        status = "In Progress";
                    }
                    else if (btnTxt.equals(getString(R.string.mark_for_review_text))) {
                        status = "Waiting For Review";

                        if (!userHasCreateEditDeletePermission() && incompleteLineItemCount > 0) {
                            showAlertDialog(getString(R.string.invalid_action_text),
                                    getString(R.string.line_item_incomplete_msg, btnTxt, btnTxt));
                            return;
                        }
                    }
                    else {
                        status = "";
                    }

                    // THREAD_POOL_EXECUTOR lets the update run in parallel instead of waiting
                    // behind other AsyncTasks on the default serial executor.
                    new UpdateWorkOrderStatusAsync(type, status).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }

        Button scanButton2 = (Button) inflatedView.findViewById(R.id.enter_button);

        // The second button is configured only when a second title was given. Of its possible
        // texts, only the decline text produces an enabled red button.
        if (scanButton2 != null && buttonTitle2 != null && !buttonTitle2.isEmpty()) {
            //On API 29+ devices always show the light mode colors.
            if (Build.VERSION.SDK_INT >= 29) {
                scanButton2.setForceDarkAllowed(false);
            }

            scanButton2.setText(buttonTitle2);

            if (buttonTitle2.equals(getString(R.string.decline_text))) {
                scanButton2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.button_red));
            } else {
                scanButton2.setEnabled(false);
                scanButton2.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray));
            }

            scanButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button btn = (Button) view;
                    String btnTxt = btn.getText().toString();
                    String status = "";

                    // Only the decline text sends a request, always as an acceptance-status change
                    // to "Declined". Any other text returns without doing anything.
                    if (btnTxt.equals(getString(R.string.decline_text))) {
                        status = "Declined";
                    } else {
                        return;
                    }

                    new UpdateWorkOrderStatusAsync(UPDATE_WORK_ORDER_ACCEPTANCE_STATUS_ID, status).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }

        // The inflated layouts may contain a search button. It is hidden here because this screen
        // has no search.
        Button searchButton = (Button) inflatedView.findViewById(R.id.search_button);

        if (searchButton != null) {
            searchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void buildDataSource() {
        // The fetch runs asynchronously, so super.buildDataSource() executes before any data has
        // arrived. The list is filled later in FetchWorkOrderInfoData.onPostExecute.
        new FetchWorkOrderInfoData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        super.buildDataSource();
    }

    public void refreshWorkOrderData() {
        // Detaching the adapter makes initializeAdapter see a null adapter after the reload and
        // create a fresh one, instead of only notifying the old one.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }

        buildDataSource();
    }

    public void checkForEmptyView(boolean hide) {
        // getString needs the fragment to be attached, so the method returns early when it is
        // detached.
        if (!isAdded())
            return;

        showEmptyView(hide, getString(R.string.fa_file_text_o),
                getString(R.string.no_work_orders_title_text), getString(R.string.no_work_orders_msg));
    }

    public void fetchWorkOrderItemData() {
        Calendar c = new GregorianCalendar();
        // ZONE_OFFSET is in milliseconds and excludes daylight saving, so it is converted to hours
        // and the DST flag is sent separately. For example, -18000000 becomes -5.0 and 19800000
        // becomes 5.5.
        float timeZoneOffset = c.get(Calendar.ZONE_OFFSET)/3600000f;
        boolean useDST = c.getTimeZone().useDaylightTime();

        String urlEndpoint;

        // The endpoint format depends on allowV2Functions(). In both cases workOrderID is
        // substituted into the string resource.
        if (UserConstants.allowV2Functions())
            urlEndpoint = getString(R.string.fetch_work_order_t_get_beta, workOrderID);
        else
            urlEndpoint = getString(R.string.fetch_work_order_get_beta, workOrderID);

        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(urlEndpoint)
                .appendQueryParameter("timezoneOffset", String.valueOf(timeZoneOffset))
                .appendQueryParameter("timezoneUseDST", String.valueOf(useDST));
        String url = builder.build().toString();

        // Runs on the background thread. When the response is null, unsuccessful or not an object,
        // populateWorkOrdersInfo is skipped, so arrayList keeps whatever it held before this
        // fetch.
        JsonElement jsonElement = CoreDataFunctions.makeGetJsonRequest(url);

        if (jsonElement != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult result = gson.fromJson(jsonElement, NektarResult.class);

            if (result.isSuccess() && result.getValue().isJsonObject()) {
                JsonObject jsonObject = result.getValue().getAsJsonObject();
                populateWorkOrdersInfo(jsonObject);
            }
        }
    }

    /**
     * Rebuilds arrayList in the exact row order the list shows: info, divider, asset, spacer,
     * detail rows, assigned users, dates, custom fields, task references, line items, comments,
     * and a trailing spacer. An empty object leaves the list empty, which leads onPostExecute to
     * show the empty view.
     */
    public void populateWorkOrdersInfo(JsonObject jsonObject) {
        arrayList.clear();

        if (jsonObject == null || jsonObject.size() <= 0) {
            return;
        }

        Gson gson = new GsonBuilder().serializeNulls().create();
        WorkOrder workOrderInfo = gson.fromJson(jsonObject, WorkOrder.class);
        // An empty due date is replaced with a localized label, so the due-date row below still
        // appears.
        workOrderInfo.dueDate = !workOrderInfo.getDueDate().isEmpty() ? workOrderInfo.getDueDate() : getString(R.string.perpetual_work_order_string_text);
        // Permissions are resolved here on the background thread and stored on the model, so
        // setBottomToolbarButtons can read them later on the main thread without further lookups.
        workOrderInfo.hasMarkForReviewPermission = userHasMarkForReviewPermission();
        workOrderInfo.hasMarkAsCompletePermission = userHasMarkAsCompletePermission();
        workOrderInfo.hasEditPermission = userHasCreateEditDeletePermission();

        assetNumber = workOrderInfo.assetNumber; //Used when showing the asset summary.
        // The WorkOrder must stay at index 0. editRequirementsSatisfied,
        // populateWorkOrderTaskReferences, loadWorkOrderLineItem, the assigned-user row binding
        // and onPostExecute all cast arrayList.get(0) to WorkOrder.
        arrayList.add(workOrderInfo);
        // The true flag makes this spacer bind as a zero-height divider. The no-argument spacers
        // added later get a 20dp gap.
        arrayList.add(new SectionSpacer(true));

        // This makes another network request on the same background thread. Because its row is
        // added in a finally block, the asset row is added even when that request fails.
        populateWorkOrderAsset(workOrderInfo);

        arrayList.add(new SectionSpacer());

        if (workOrderInfo.createdByUserName != null && !workOrderInfo.createdByUserName.isEmpty())
            populateWorkOrderTextItems(getString(R.string.created_by_row_text), workOrderInfo.createdByUserName);
        if (workOrderInfo.workOrderDescription != null && !workOrderInfo.workOrderDescription.isEmpty())
            populateWorkOrderTextItems(getString(R.string.description_title_text), workOrderInfo.workOrderDescription);
        if (workOrderInfo.createdDate != null && !workOrderInfo.createdDate.isEmpty())
            populateWorkOrderDateItem(getString(R.string.created_on_row_text), workOrderInfo.createdDate);
        // Must run before onPostExecute calls setBottomToolbarButtons, because it sets
        // isUserAssigned, userStatus and the accept/decline totals on the model.
        populateWorkOrderAssignedUsersItem(workOrderInfo);  //Go get contacts/users assigned to this work order.
        if (workOrderInfo.dueDate != null && !workOrderInfo.dueDate.isEmpty())
            populateWorkOrderDateItem(getString(R.string.due_date_row_text), workOrderInfo.dueDate);
        if (workOrderInfo.getStartDate() != null && !workOrderInfo.getStartDate().isEmpty())
            populateWorkOrderDateItem(getString(R.string.start_date_row_text), workOrderInfo.getStartDate());
        if (workOrderInfo.completedDate != null && !workOrderInfo.completedDate.isEmpty()) {
            populateWorkOrderDateItem(getString(R.string.completed_date_row_text), workOrderInfo.completedDate);
        }

        // Each of these methods makes its own request and appends its own rows.
        // populateWorkOrderTaskReferences reads index 0, so the WorkOrder must already be in
        // place.
        populateCustomFieldItems();

        //Task References for this asset.
        populateWorkOrderTaskReferences();

        //Line Items for this work order.
        populateWorkOrderLineItems();

        //Comments for this work order item.
        populateWorkOrderComments();

        // AddNewCommentAsync inserts new comments at size() - 2, which is just before the
        // add-comment row and this trailing spacer.
        arrayList.add(new SectionSpacer());
    }

    /**
     * Collects the asset fields into a JsonObject whose keys match WorkOrderAsset's field names,
     * then lets Gson build the row object from it.
     */
    public void populateWorkOrderAsset(WorkOrder workOrderInfo) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname());
        String assetIdentifierUrlEndpoint;

        if (UserConstants.allowV2Functions())
            assetIdentifierUrlEndpoint = getString(R.string.fetch_asset_identifier_by_asset_id_t_get_beta, String.valueOf(workOrderInfo.assetId));
        else
            assetIdentifierUrlEndpoint = getString(R.string.fetch_asset_identifier_by_asset_id_get_beta, String.valueOf(workOrderInfo.assetId));

        JsonElement jsonElement = CoreDataFunctions.makeGetJsonRequest(builder.appendPath(assetIdentifierUrlEndpoint).build().toString());
        JsonObject jsonObject = new JsonObject();
        // Stays empty when the request fails, so hasAssetIdentifier returns false and the caption
        // stays hidden.
        String assetIdentifier = "";

        if (jsonElement != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult nektarResult =  gson.fromJson(jsonElement, NektarResult.class);

            // A JSON null value is skipped, because getAsString would throw on it.
            if (nektarResult.isSuccess() && !nektarResult.getValue().isJsonNull()) {
                assetIdentifier = nektarResult.getValue().getAsString();
                workOrderInfo.assetIdentifier = assetIdentifier;
            }
        }

        // The finally block guarantees the asset row is appended even if adding the identifier
        // throws.
        try {
            jsonObject.addProperty("assetIdentifier", assetIdentifier);
        } catch (Exception e) {
            Log.e(TAG, "An Exception occurred while getting json object from server for service FetchAssetIdentifierByAssetID. The exception is as follows: " + e, e);
        } finally {
            jsonObject.addProperty("workOrderID", workOrderInfo.workOrderId);
            jsonObject.addProperty("assetID", workOrderInfo.assetId);
            jsonObject.addProperty("assetNumber", workOrderInfo.assetNumber);
            // The image URL is derived from the asset ID by AssetSummaryClass. Picasso loads it in
            // onBindViewHolder.
            jsonObject.addProperty("assetImage", AssetSummaryClass.getAssetPhotoURLByAssetID(workOrderInfo.assetId));

            Gson gson = new GsonBuilder().serializeNulls().create();
            // The round trip through a JSON string converts the collected properties into
            // WorkOrderAsset by field name, since that class has no SerializedName annotations.
            WorkOrderAsset workOrderAsset = gson.fromJson(jsonObject.toString(), WorkOrderAsset.class);

            arrayList.add(workOrderAsset);
        }
    }

    /**
     * Stores a WorkOrderDateItem, which extends WorkOrderTextItem, so onBindViewHolder can cast
     * date and text rows alike to WorkOrderTextItem.
     */
    public void populateWorkOrderDateItem(String title, String date) {
        WorkOrderDateItem workOrderDate = new WorkOrderDateItem();
        workOrderDate.workOrderID = workOrderID;
        workOrderDate.rowTitle = title;
        workOrderDate.originalDate = date;
        // Only the formatted value is shown. The original string is kept alongside it.
        workOrderDate.formattedValue = DateTimeNow.getFormattedDateTimeWithoutSeconds(date);

        arrayList.add(workOrderDate);
    }

    /**
     * The raw value is kept for the full-text viewer opened in onItemClick. The formatted value is
     * the plain text of the HTML, for example "<p>Fix <b>pump</b></p>" becomes "Fix pump". If
     * parsing throws, the raw string is shown instead.
     */
    public void populateWorkOrderTextItems(String title, String data) {
        WorkOrderTextItem workOrderTextItem = new WorkOrderTextItem();
        workOrderTextItem.workOrderID = workOrderID;
        workOrderTextItem.rowTitle = title;
        workOrderTextItem.value = data;

        try {
            workOrderTextItem.formattedValue = Jsoup.parse(data).text();
        } catch (Exception e) {
            workOrderTextItem.formattedValue = data;
        }


        arrayList.add(workOrderTextItem);
    }

    /**
     * Fetches the users assigned to the work order, counts acceptances and declines, and records
     * the current user's own status on the WorkOrder. It then appends either that single user or
     * one summary row.
     */
    public void populateWorkOrderAssignedUsersItem(WorkOrder workOrderInfo) {
        final String subUrl = getString(R.string.fetch_work_order_assigned_to_info_get_beta, String.valueOf(workOrderID));
        int totalAssigned;
        int totalAccepted = 0;
        int totalDeclined = 0;
        // Cleared first so a failed request does not leave users from an earlier load behind.
        userAssignedToList.clear();

        String userID = sharedPrefs.getString("User_UserID", "");

        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname());

        JsonElement jsonElement = CoreDataFunctions.makeGetJsonRequest(builder.appendPath(subUrl).build().toString());

        if (jsonElement != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult result = gson.fromJson(jsonElement, NektarResult.class);

            if (result.isSuccess() && result.getValue().isJsonArray()) {
                JsonArray jsonArray = result.getValue().getAsJsonArray();

                if (jsonArray != null) {
                    JsonObject jsonObject;

                    for (JsonElement element : jsonArray) {
                        jsonObject = element.getAsJsonObject();

                        // Every element gets "Total" set to the array size. With exactly one user
                        // the parsed item therefore has total 1, which makes the adapter hide the
                        // disclosure icon.
                        int total = jsonArray.size();
                        jsonObject.addProperty("Total", total);

                        JsonElement statusElement = jsonObject.get("Status");
                        String userStatus = statusElement != null && !statusElement.isJsonNull() ? statusElement.getAsString() : null;

                        userStatus = userStatus == null ? "Not Accepted" : userStatus; //Not all users will have an Accepted status;

                        jsonObject.addProperty("Status", userStatus); //Re-add to json object to ensure proper GSON parsing

                        // Example: statuses Accepted, null and Declined give totalAccepted 1 and
                        // totalDeclined 1, and the null one becomes "Not Accepted" and is counted
                        // in neither.
                        if (userStatus.equals("Accepted")) {
                            totalAccepted++;
                        } else if (userStatus.equals("Declined")) {
                            totalDeclined++;
                        }

                        // The current user is found by comparing with the stored User_UserID. Only
                        // a match sets isUserAssigned and userStatus. Otherwise those keep the
                        // values parsed from the work order.
                        String itemUserID = jsonObject.get("UserID").getAsString();

                        if (itemUserID.equals(userID)) {
                            workOrderInfo.isUserAssigned = itemUserID.equals(userID);
                            workOrderInfo.userStatus = userStatus;
                        }
                    }

                    // With the three users above, totalAssigned is 3. The adapter compares these
                    // totals to colour the assigned icon.
                    totalAssigned = jsonArray.size();
                    workOrderInfo.totalAssigned = totalAssigned;
                    workOrderInfo.totalAccepted = totalAccepted;
                    workOrderInfo.totalDeclined = totalDeclined;

                    // A TypeToken is needed because of generic erasure. Gson builds an ArrayList
                    // for a Collection target, which is what allows the assignment to the raw
                    // ArrayList field.
                    Type collectionType = new TypeToken<Collection<UsersAssignedItem>>(){}.getType();
                    userAssignedToList = gson.fromJson(jsonArray.toString(), collectionType);

                    // Exactly one user is shown directly. Any other size, including zero, adds one
                    // summary row whose name is the localized "multiple" text and whose total is
                    // the list size.
                    if (userAssignedToList.size() == 1) {
                        arrayList.addAll(userAssignedToList);
                    } else {
                        // This constructor leaves userDisplayName null, so getUserDisplayName
                        // falls back to the "multiple" label passed as userName.
                        arrayList.add(new UsersAssignedItem(workOrderID, null, getString(R.string.multiple_text), null, userAssignedToList.size()));
                    }
                }
            }
        }
    }

    /**
     * Appends the work order's custom fields in the order the server returns them. The adapter
     * picks the check box, list box, text or unsupported layout from each field's fieldType.
     */
    public void populateCustomFieldItems() {
        final String subUrl = getString(R.string.fetch_work_order_custom_field_values_get_beta, workOrderID);
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname());

        JsonElement jsonElement = CoreDataFunctions.makeGetJsonRequest(builder.appendPath(subUrl).build().toString());

        if (jsonElement != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult result = gson.fromJson(jsonElement, NektarResult.class);

            if (result.isSuccess() && result.getValue().isJsonArray()) {
                JsonArray jsonArray = result.getValue().getAsJsonArray();

                if (jsonArray != null && jsonArray.size() > 0) {
                    Type collectionType = new TypeToken<Collection<CustomTextBoxItem>>(){}.getType();
                    // Gson maps the capitalized JSON keys through the SerializedName annotations
                    // on CustomTextBoxItem.
                    ArrayList<CustomTextBoxItem> customFieldList = gson.fromJson(jsonArray, collectionType);
                    arrayList.addAll(customFieldList);
                }
            }
        }
    }

    //If Task References Exist creates a cell so we can show the Task References section in this work order item.
    public void populateWorkOrderTaskReferences() {
        if (arrayList != null && !arrayList.isEmpty()) {
            // The row is added only when the server reports at least one referenced task, preceded
            // by its own spacer.
            WorkOrder workOrderInfo = (WorkOrder)arrayList.get(0);
            int totalTaskReferences;

            if (workOrderInfo != null && workOrderInfo.referencedTaskCount > 0) {
                arrayList.add(new SectionSpacer());

                totalTaskReferences = workOrderInfo.referencedTaskCount;
                WorkOrderTaskRefs refs = new WorkOrderTaskRefs(getString(R.string.task_references_title_text), totalTaskReferences, workOrderInfo.assetNumber);
                arrayList.add(refs);
            }
        }
    }

    /**
     * The "line items" header is always added, even when the request fails or returns no items.
     * The incomplete counter is reset so a refresh recounts from zero.
     */
    public void populateWorkOrderLineItems() {
        incompleteLineItemCount = 0;

        SectionHeader lineItemsSectionCell = new SectionHeader(getString(R.string.line_items_title_text), "");
        arrayList.add(lineItemsSectionCell);

        String lineItemSubUrl = getString(R.string.fetch_work_order_line_items_get_beta, String.valueOf(workOrderID));
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname());
        JsonElement jsonElement = CoreDataFunctions.makeGetJsonRequest(builder.appendPath(lineItemSubUrl).build().toString());

        if (jsonElement != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult result = gson.fromJson(jsonElement, NektarResult.class);

            if (result.isSuccess() && result.getValue().isJsonArray()) {
                JsonArray jsonArray = result.getValue().getAsJsonArray();

                if (jsonArray != null && jsonArray.size() > 0) {
                    JsonObject jo;
                    String thisLineItemID;
                    int totalCompleted;
                    int totalPending;

                    // Read once here and passed to each per-line-item task request.
                    String userId = sharedPrefs.getString("User_UserID", "");

                    // One extra request is made per line item. The computed counts are written
                    // back into each JSON object before deserialization, so Gson fills
                    // completedTaskCount and pendingTaskCount.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        try {
                            jo = jsonArray.get(i).getAsJsonObject();
                            thisLineItemID = jo.get("LineItemID").getAsString();

                            // statusDef must be present with a non-null statusName. Otherwise the
                            // exception is caught below and that item's counts are not added.
                            LineItem.StatusDef statusDef = gson.fromJson(jo.get("StatusDef"), LineItem.StatusDef.class);

                            String status = statusDef.statusName;

                            // Only the exact string "Not Complete" is counted. Any other status
                            // name leaves the counter unchanged.
                            if (status.equals("Not Complete")) {
                                incompleteLineItemCount++;
                            }

                            JsonArray taskDefInfo = fetchTaskDefsCountForLineItem(thisLineItemID, userId);

                            totalCompleted = 0;
                            totalPending = 0;

                            if (taskDefInfo != null && taskDefInfo.size() > 0) {
                                boolean thisTaskDefComplete;

                                for (JsonElement taskDefJsonElement : taskDefInfo) {
                                    JsonObject taskDefJsonObject = taskDefJsonElement.getAsJsonObject();
                                    // Example: three task definitions with IsComplete true, false
                                    // and false give completed 1 and pending 2. A pending count
                                    // above 0 shows the red exclamation icon on the row.
                                    thisTaskDefComplete = taskDefJsonObject.get("IsComplete").getAsBoolean();

                                    if (thisTaskDefComplete)
                                        totalCompleted++;
                                    else
                                        totalPending++;
                                }
                            }
                            jo.addProperty("CompletedTaskCount", totalCompleted);
                            jo.addProperty("PendingTaskCount", totalPending);
                        } catch (Exception e) {
                            Log.e(TAG, "An Exception occurred while getting json object from server for service FetchWorkOrderLineItems. The exception is as follows: " + e, e);
                        }
                    }

                    Type collectionType = new TypeToken<Collection<LineItem>>() {
                    }.getType();
                    // This local variable shadows the field, so the parsed items are appended to
                    // the fragment's list through this.arrayList.
                    ArrayList<LineItem> arrayList = gson.fromJson(jsonArray, collectionType);

                    this.arrayList.addAll(arrayList);
                }
            }
        }
    }

    /**
     * Returns the task definitions for one line item. A null response or a non-array result gives
     * an empty array, which the caller treats as zero tasks.
     */
    public JsonArray fetchTaskDefsCountForLineItem(String lineItemID, String userID) {
        final String subUrl = getString(R.string.fetch_work_order_line_item_task_defs_get_beta, String.valueOf(workOrderID), String.valueOf(lineItemID));

        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname());

        JsonElement jsonElement = CoreDataFunctions.makeGetJsonRequest(builder.appendPath(subUrl).build().toString());

        if (jsonElement != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult result = gson.fromJson(jsonElement, NektarResult.class);

            if (result.isSuccess() && result.getValue().isJsonArray()) {
                return result.getValue().getAsJsonArray();
            }
        }

        return new JsonArray();
    }

    /**
     * Builds the comments section: a header, the parsed comments, then an add-comment row that is
     * appended even when the request fails. Only detachment, checked first, skips the whole
     * section.
     */
    public void populateWorkOrderComments() {
        if (!isAdded()) { return; }

        SectionHeader commentsSection = new SectionHeader(getString(R.string.comments_text), "");
        arrayList.add(commentsSection);

        // Like the work order request, this sends the device's standard-time offset in hours plus
        // a DST flag, so the server can format the comment times.
        String subUrl = getString(R.string.fetch_work_order_comments_get_beta, String.valueOf(workOrderID));

        Calendar c = new GregorianCalendar();
        float timeZoneOffset = c.get(Calendar.ZONE_OFFSET)/3600000f;
        boolean useDST = c.getTimeZone().useDaylightTime();

        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(subUrl)
                .appendQueryParameter("timezoneOffset", String.valueOf(timeZoneOffset))
                .appendQueryParameter("timezoneUseDST", String.valueOf(useDST));

        String url = builder.build().toString();
        JsonElement jsonElement = CoreDataFunctions.makeGetJsonRequest(url);

        if (jsonElement != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult result = gson.fromJson(jsonElement, NektarResult.class);

            if (result.isSuccess() && result.getResultValueType() == NektarResult.ValueType.JsonArray) {
                Type collectionType = new TypeToken<Collection<WorkOrderComment>>(){}.getType();
                ArrayList<WorkOrderComment> commentArrayList = gson.fromJson(result.getValue(), collectionType);
                WorkOrderComment comment;

                // The stored access token is embedded in each image URL built below.
                String token = sharedPrefs.getString("Auth_AccessToken", "");

                for (int i = 0; i < commentArrayList.size(); i++) {
                    comment = commentArrayList.get(i);
                    // The profile picture URL is resolved per comment from the numeric user ID. An
                    // empty ID becomes -1 through getUserID.
                    comment.userImageUrl = MessageFunctions.checkForProfilePicChangesForUserID(comment.getUserID());
                    // This formatted date is bound for text comments. Image comments show the raw
                    // dateTime instead.
                    comment.formattedModifiedDate = DateTimeNow.get24HrDateTimeWithSecondsAndMeridian(comment.dateTime);

                    final String commentText = comment.commentText;

                    // Comments whose text contains the image marker are given an image URL. A
                    // non-empty imageUrl makes getItemViewType pick the image-comment layout.
                    if (commentText.contains("COMMENT_IMAGE")) {
                        // The text is split on '=' or '"' and the sixth token, trimmed, is used as
                        // the image ID.
                        String commentImageID = commentText.split("=|\"")[5].trim();

                        // The remaining numeric and boolean arguments are fixed values. The result
                        // is then wrapped by the placeholder format to form the full URL.
                        String urlString = getString(R.string.get_image_get_beta, "comment", commentImageID, token, Integer.toString(0), Integer.toString(0), Boolean.toString(false), Boolean.toString(false));
                        String assetImageUrl = getString(R.string.app_api_call_placeholder_beta, urlString);

                        comment.imageUrl = assetImageUrl;
                    }
                }

                arrayList.addAll(commentArrayList);
            }
        }

        arrayList.add(new WorkOrderAddComment()); //Add comment button
    }

    /**
     * Picks the footer from the current user's state. The first matching branch wins, so an
     * assigned user who has not answered sees Accept/Decline even with edit permission. Example:
     * assigned, "Accepted", start date set, review permission, status "In Progress" gives the
     * "mark for review" button.
     */
    public void setBottomToolbarButtons(WorkOrder item) {
        if (item == null)
            return;

        boolean isAccepted = item.userStatus != null && item.userStatus.equals("Accepted");
        boolean isDeclined = item.userStatus != null && item.userStatus.equals("Declined");
        // A work order counts as started whenever it has a non-empty start date, regardless of its
        // status text.
        boolean isInProgress = !item.getStartDate().isEmpty();
        boolean isOnHold = item.status.equals("On Hold");
        boolean isWaitingForReview = item.status.equals("Waiting For Review");
        boolean isCompleted = item.status.equals("Completed");

        if (item.isUserAssigned && !isAccepted && !isDeclined) {
            setupFooterButton(getString(R.string.accept_text), getString(R.string.decline_text), false);
        }
        else if (item.isUserAssigned && isAccepted && !isInProgress) {
            // An accepted but unstarted work order offers only "start work", which sends "In
            // Progress".
            setupFooterButton(getString(R.string.start_work_text), null, false);
        }
        //Can mark for review if user is assigned, has accepted work order, and work order is already started
        //OR if user has edit privileges (which means they can still mark for review without
        //first accepting or marking the work order as started).
        else if (item.hasMarkForReviewPermission &&
            ((item.isUserAssigned && isAccepted && isInProgress) || item.hasEditPermission) &&
            (!isOnHold && !isWaitingForReview && !isCompleted)) {
            setupFooterButton(getString(R.string.mark_for_review_text), null,false);
        }
        else if (isWaitingForReview && (item.hasEditPermission || item.hasMarkAsCompletePermission)) {
            // Once the work order is waiting for review, editors or holders of the complete
            // permission can finish it.
            setupFooterButton(getString(R.string.mark_as_complete_text), null,false);
        }
        else {
            // No other combination gets a button, so the bar is hidden.
            setupFooterButton(null, null, true);
        }
    }

    @Override
    public void initializeAdapter() {
        // Hides any empty view left from an earlier load that returned nothing.
        checkForEmptyView(false);

        // The first load, or a reload after refreshWorkOrderData cleared the adapter, creates a
        // new adapter over arrayList. The adapter keeps a reference to that same list object.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);

            workOrderViewAdapter = new WorkOrderViewAdapter(arrayList);
            recyclerView.setAdapter(workOrderViewAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Posting the notification defers it until the RecyclerView's current layout pass has
            // finished.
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
    public void onItemClick(Object item, View v, final int position) {
        if (item instanceof WorkOrderAsset) {         //Button to Asset Summary & Capture
            // Reads through the adapter. It returns the same object from arrayList, since both
            // share one list.
            WorkOrderAsset thisAsset = (WorkOrderAsset)workOrderViewAdapter.getObjectAtPosition(position);

            String assetNumber = thisAsset.assetNumber;
            // Asks before leaving for the asset summary. showAlertDialog recognises this case by
            // its title and passes the asset ID on.
            showAlertDialog(getString(R.string.menu_title_asset_summary),
                            getString(R.string.view_asset_summary_confirmation_msg, assetNumber), true, thisAsset.assetID);
        }
        else if (item instanceof CustomTextBoxItem) {
            CustomTextBoxItem clickedItem = (CustomTextBoxItem)item;

            // editRequirementsSatisfied shows its own alert when it fails. Read-only fields are
            // ignored without any message.
            if (!editRequirementsSatisfied() || clickedItem.isReadOnly) { return; }

            // Check boxes toggle in place. A value of "TRUE" in any case becomes "FALSE", and
            // anything else, including an empty string, becomes "TRUE". The new value is set
            // locally and then sent by the async update.
            if (clickedItem.fieldType.equalsIgnoreCase("CB")) {
                String currentValue = clickedItem.value;
                String newValue;
                newValue = !currentValue.equalsIgnoreCase("TRUE") ? "TRUE" : "FALSE";

                clickedItem.value = newValue;

                updateCustomTextValue(position, newValue);
            } else if (clickedItem.fieldType.equalsIgnoreCase("LB")) {
                // "LB" fields open a list picker. Every other type goes to showEditTextDialog,
                // which shows an alert for types other than "TB" and "NB".
                showListItemDialog(position);
            } else {
                showEditTextDialog(position);
            }
        }
        else if (item instanceof WorkOrderTextItem) {
            WorkOrderTextItem taskTitleItem = (WorkOrderTextItem)item;

            // The created-by row opens that user's profile by name. Other text rows open a viewer
            // with the raw value, HTML included.
            if (taskTitleItem.rowTitle.equals(getString(R.string.created_by_row_text))) {
                MenuActivity.userProfileClicked(getChildFragmentManager(), taskTitleItem.formattedValue, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("elementLabel", taskTitleItem.rowTitle);
                bundle.putString("value", taskTitleItem.value);

                if (getFragmentManager() != null) {
                    TextViewerDialog textViewerDialog = TextViewerDialog.newInstance(bundle);
                    textViewerDialog.show(getFragmentManager(), "TextViewerDialog");
                }
            }
        }
        //Dialog with list of users assigned to this work order if more than one is assigned.
        //Otherwise shows single user's profile
        else if (item instanceof UsersAssignedItem) {
            // Uses the parsed list, not the tapped row, to decide. With more than one user it
            // opens the list dialog, and with one it opens that user's profile.
            if (userAssignedToList.size() > 1) {
                createAssignedUsersDialog();
            } else if (userAssignedToList.size() == 1) {
                UsersAssignedItem assignedToItem = (UsersAssignedItem)item;
                MenuActivity.userProfileClicked(getChildFragmentManager(), assignedToItem.userName, String.valueOf(assignedToItem.userID));
            }
        }
        else if (item instanceof WorkOrderTaskRefs) {
            // The task references row is read from arrayList at the tapped position and opens the
            // references for the work order's asset number.
            WorkOrderTaskRefs taskRefs = (WorkOrderTaskRefs) arrayList.get(position);

            if (taskRefs != null) {
                loadTaskReferences(taskRefs.assetNumber);
            }
        }
        else if (item instanceof LineItem) {
            // Line items and the add-comment row open their own flows. Any other row type goes to
            // the base class handler.
            loadWorkOrderLineItem((LineItem)item);
        }
        else if (item instanceof WorkOrderAddComment) {
            addNewComment();
        }
        else {
            super.onItemClick(item, v, position);
        }
    }

    /**
     * Sends the current user's acceptance answer. It returns true only when a response arrives and
     * reports success. Exceptions are logged and give false. Runs on the
     * UpdateWorkOrderStatusAsync background thread.
     */
    public boolean updateWorkOrderAcceptStatus(String status) {
        try {
            String userID = sharedPrefs.getString("User_UserID", "");

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("userID", userID);
            jsonObject.addProperty("clientID", clientID);
            jsonObject.addProperty("workOrderID", workOrderID);
            jsonObject.addProperty("Status", status);

            String subUrl = getString(R.string.update_work_order_user_accept_status_put_beta, String.valueOf(workOrderID));

            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(subUrl);

            JsonElement jsonElement = CoreDataFunctions.makePutJsonRequest(builder.build().toString(), jsonObject);

            if (jsonElement != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(jsonElement, NektarResult.class);

                if (result.isSuccess()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "And exception occurred while sending update accept status data to server. The error is as follows: "+e, e);
        }

        return false;
    }

    /**
     * Same request and response handling as the acceptance update, but for the work order's
     * overall status, with a smaller body.
     */
    public boolean updateWorkOrderStatus(String status) {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("workOrderID", workOrderID);
            jsonObject.addProperty("Status", status);

            String subUrl = getString(R.string.update_work_order_status_put_beta, String.valueOf(workOrderID));

            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(subUrl);

            JsonElement jsonElement = CoreDataFunctions.makePutJsonRequest(builder.build().toString(), jsonObject);

            if (jsonElement != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(jsonElement, NektarResult.class);

                if (result.isSuccess()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "And exception occurred while sending update work order status data to server. The error is as follows: "+e, e);
        }

        return false;
    }

    /**
     * Each permission check looks up a definition ID from string resources and asks Permission
     * whether the user holds it. populateWorkOrdersInfo caches the results on the model.
     */
    public boolean userHasMarkAsCompletePermission() {
        String defId = getString(R.string.work_order_mark_complete_permission_id);

        return Permission.hasPermissionsForDefId(defId);
    }

    public boolean userHasMarkForReviewPermission() {
        String defId = getString(R.string.work_order_mark_for_review_permission_id);

        return Permission.hasPermissionsForDefId(defId);
    }

    public boolean userHasCreateEditDeletePermission() {
        String defId = getString(R.string.work_order_create_edit_delete_permission_id);

        return Permission.hasPermissionsForDefId(defId);
    }

    //Checks if current work order is assigned, accepted, started and still editable
    public boolean editRequirementsSatisfied() {
        // Checks run in a fixed order and the first failure shows its alert and returns false. For
        // example, an accepted work order with no start date reports "not started" even if its
        // status is "Completed".
        WorkOrder workOrderInfo = (WorkOrder) arrayList.get(0);

        boolean isAssigned = workOrderInfo.isUserAssigned;
        boolean isAccepted = workOrderInfo.userStatus != null && workOrderInfo.userStatus.equals("Accepted");
        boolean isStarted = !workOrderInfo.getStartDate().isEmpty();

        if (!isAssigned || !isAccepted) {
            showAlertDialog(getString(R.string.no_assignment_alert_text), getString(R.string.work_order_not_assigned_or_accepted_msg), false, null);
            return false;
        }

        if (!isStarted) {
            showAlertDialog(getString(R.string.not_started_alert_text), getString(R.string.work_order_not_started_msg), false, null);
            return false;
        }

        if (workOrderInfo.status.equals("On Hold")) {
            showAlertDialog(getString(R.string.oh_hold_alert_text), getString(R.string.work_order_on_hold_msg), false, null);
            return false;
        }

        if (workOrderInfo.status.equals("Waiting For Review")) {
            showAlertDialog(getString(R.string.waiting_for_alert_text), getString(R.string.work_order_waiting_for_review_msg), false, null);
            return false;
        }

        if (workOrderInfo.status.equals("Completed")) {
            showAlertDialog(getString(R.string.completed_alert_text), getString(R.string.work_order_completed_msg), false, null);
            return false;
        }

        return true;
    }

    public void showAlertDialog(String title, String msg, boolean useCancelButton, String assetID) {
        // The dialog's behaviour is chosen by comparing the title with localized strings. The
        // asset summary title gets a "yes" button that opens the summary, and the bad permissions
        // title dismisses this fragment when confirmed.
        final boolean isAssetNumber = (title.equals(getString(R.string.menu_title_asset_summary)));

        int positiveResID;

        if (isAssetNumber) { positiveResID = R.string.yes_button_text; }
        else { positiveResID = R.string.positive_button_text; }

        // The negative button is added only when useCancelButton is true. Its click listener is
        // null, so it only closes the dialog.
        showAlertDialog(useCancelButton, title, msg, getString(positiveResID),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isAssetNumber) {
                            // Passes the fragment's assetNumber field, which
                            // populateWorkOrdersInfo set, together with the asset ID from the
                            // tapped row.
                            NektarURLHandler.showAssetSummary(getChildFragmentManager(), assetID, assetNumber);
                        } else if (title.equals(getString(R.string.bad_perms_text))) {
                            dismissAllowingStateLoss();
                        }
                    }
                }, useCancelButton ? getString(R.string.negative_button_text) : null,
                null);
    }

    /**
     * Opens a text editor for "TB" (multi-line text) or "NB" (numeric input only), compared
     * case-sensitively. Other field types get an unsupported alert. The edited value is saved
     * through the async custom-field update.
     */
    public void showEditTextDialog(int itemPosition) {
        final CustomTextBoxItem item = (CustomTextBoxItem)arrayList.get(itemPosition);

        if (item.isReadOnly) { return; }

        String fieldType = item.fieldType;

        if (fieldType.equals("TB") || fieldType.equals("NB")) {
            int inputType;

            if (fieldType.equals("TB")) { //Text Box
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            } else { //Number Box
                inputType = InputType.TYPE_CLASS_NUMBER;
            }

            EditTextDialogFragment<String> editTextDialog = new EditTextDialogFragment<>();
            editTextDialog.setLayoutResId(R.layout.cell_toolbar_edit_text);

            editTextDialog.setInputType(inputType);
            // The preset text comes from the current value, with null shown as empty, so the user
            // edits what is stored.
            editTextDialog.setLines(2);
            editTextDialog.setPresetText(item.value != null ? item.value : "");
            editTextDialog.setToolbarAttributes(R.menu.menu_barcode, item.name, null);
            editTextDialog.setDialogType(1);
            // The target fragment and request code let the dialog report back to this fragment.
            // The done listener below is what actually saves the value.
            editTextDialog.setTargetFragment(WorkOrderItemFragment.this, EDIT_TEXT_DIALOG);
            editTextDialog.setOnDoneActionListener(new EditTextDialogFragment.OnDoneActionListener() {
                @Override
                public void onDone(Object object, int requestCode) {
                    String value;
                    // Any non-String result is saved as an empty string.
                    value = object instanceof String ? (String)object : "";

                    updateCustomTextValue(itemPosition, value);
                }
            });

            editTextDialog.show(getFragmentManager(), "EditText");
        } else {
            showAlertDialog(getString(R.string.unsupported_element_title_text),
                    getString(R.string.unsupported_field_selected_error_msg), false, null);
        }
    }

    /**
     * Opens the list picker for an "LB" field and saves the chosen item's name as the field's
     * value.
     */
    public void showListItemDialog(int itemPosition) {
        CustomTextBoxItem item = (CustomTextBoxItem)arrayList.get(itemPosition);

        // The list to show is taken from the first attribute's value parsed as an integer. No
        // attributes or a non-numeric value gives -1.
        int listItemID = item.attributeList != null && !item.attributeList.isEmpty() ? item.attributeList.get(0).getListItemId() : -1;

        ListboxDialog listboxDialog = new ListboxDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", item.name);
        bundle.putString("listType", ListboxDialog.TYPE_GENERAL_LIST);
        bundle.putInt("listItemID", listItemID);
        bundle.putString("lastValue", item.value);

        listboxDialog.setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
            @Override
            public void onSelectedListener(ListItem selectedItem) {
                updateCustomTextValue(itemPosition, selectedItem.getName());
            }
        });

        listboxDialog.setArguments(bundle);
        listboxDialog.setTargetFragment(this, 1);
        listboxDialog.show(getFragmentManager(), "dialog");
    }

    //Updates custom field value on server and sets it locally on success
    public boolean updateCustomTextValue(CustomTextBoxItem name, String newValue) {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("value", newValue);
            jsonObject.addProperty("workOrderCustomFieldDefID", name.workOrderCustomFieldDefID);

            String subUrl = getString(R.string.update_work_order_custom_field_value_put_beta, String.valueOf(workOrderID));

            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(subUrl);

            JsonElement jsonElement = CoreDataFunctions.makePutJsonRequest(builder.build().toString(), jsonObject);

            if (jsonElement != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(jsonElement, NektarResult.class);

                if (result.isSuccess()) {
                    // The local value changes only after the server reports success, so the row
                    // rebound by notifyItemChanged matches the server.
                    name.value = newValue;

                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "And exception occurred while sending update work order custom field value data to server. The error is as follows: "+e, e);
        }

        return false;
    }

    //Updates the custom field value asynchronously.
    public void updateCustomTextValue(int position, String newValue) {
        // The value is trimmed before sending, for example "  42 " becomes "42". position is an
        // index into arrayList, which the task reads again on its background thread.
        new UpdateWorkOrderCustomFieldAsync(position, newValue.trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void createAssignedUsersDialog() {
        if (userAssignedToList.size() > 1) {
            WorkOrderAssignedUserDialog assignedUserDialog = WorkOrderAssignedUserDialog.newInstance();
            Bundle bundle = new Bundle();
            // The list dialog receives the whole assigned-user list, which is why
            // UsersAssignedItem implements Parcelable.
            bundle.putParcelableArrayList("assignedUserList", userAssignedToList);

            assignedUserDialog.setArguments(bundle);
            assignedUserDialog.setTargetFragment(this, 1);

            assignedUserDialog.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Adapter over the fragment's own arrayList. Adapter positions and arrayList indices are the
     * same, which is why the view holders' click handlers index arrayList directly.
     */
    public class WorkOrderViewAdapter extends RecyclerView.Adapter {
        ArrayList mList;

        public WorkOrderViewAdapter(ArrayList mList) {
            this.mList = mList;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Chooses a layout from the model's class. Objects matching none of the checks, including
         * SectionSpacer, fall through to 102 and bind as spacers.
         */
        @Override
        public int getItemViewType(int position) {
            Object modelInstance = mList.get(position);

            if (modelInstance instanceof SectionHeader) {
                return 100; //Section header
            } else if (modelInstance instanceof WorkOrder) {
                return TYPE_WORK_ORDER_INFO_ITEM;
            } else if (modelInstance instanceof WorkOrderAsset) {
                return TYPE_WORK_ORDER_ASSET_ITEM;
            } else if (modelInstance instanceof WorkOrderDateItem) {
                return TYPE_WORK_ORDER_DATE_DETAILS_ITEM;
            } else if (modelInstance instanceof WorkOrderTextItem) {
                return TYPE_WORK_ORDER_TEXT_DETAILS_ITEM;
            } else if (modelInstance instanceof UsersAssignedItem) {
                return TYPE_WORK_ORDER_ASSIGNED_ITEM;
            } else if (modelInstance instanceof CustomTextBoxItem) {
                CustomTextBoxItem item = (CustomTextBoxItem)modelInstance;

                // Custom fields are split by exact, case-sensitive fieldType. Example: "NB" maps
                // to the text box type, and "DT" maps to unsupported.
                if (item.fieldType.equals("CB")) {
                    return TYPE_CUSTOM_CHECK_BOX_ITEM;
                } else if (item.fieldType.equals("LB")) {
                    return TYPE_CUSTOM_LIST_BOX_ITEM;
                } else if (item.fieldType.equals("TB") || item.fieldType.equals("NB")) {
                    return TYPE_CUSTOM_TEXT_BOX_ITEM;
                } else {
                    return TYPE_CUSTOM_UNSUPPORTED_ITEM;
                }
            } else if (modelInstance instanceof WorkOrderTaskRefs) {
                return TYPE_TASK_REFS_ITEM;
            } else if (modelInstance instanceof LineItem) {
                return TYPE_LINE_ITEMS_ITEM;
            } else if (modelInstance instanceof WorkOrderComment) {
                WorkOrderComment comment = (WorkOrderComment)modelInstance;

                // A comment with a non-empty imageUrl uses the image layout. getImageUrl turns
                // null into an empty string, so a null URL is treated as text.
                if (!comment.getImageUrl().isEmpty()) {
                    return TYPE_WORK_ORDER_IMAGE_COMMENT_ITEM;
                } else {
                    return TYPE_WORK_ORDER_TEXT_COMMENT_ITEM;
                }
            } else if (modelInstance instanceof WorkOrderAddComment) {
                return TYPE_WORK_ORDER_ADD_COMMENT_ITEM;
            }

            return 102; //Section spacer
        }

        /**
         * Returns the object itself, not a copy, so changes to it show up in the list after a
         * rebind.
         */
        public Object getObjectAtPosition(int position) {
            return mList.get(position); //Returns a reference to the original item.
        }

        /**
         * Removes from the shared list without notifying the RecyclerView. removeItem below does
         * notify.
         */
        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        //Inserts a child
        public void addItem(int position, Object object) {
            // The list is changed before notifyItemInserted, so the RecyclerView sees the new size
            // when it asks.
            mList.add(position, object);
            notifyItemInserted(position);
        }

        //Removes a child from the underlying ArrayList
        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for any view type not handled below.
            RecyclerView.ViewHolder holder = null;

            if (viewType == 100) {
                View sectionHeaderView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_section_header, parent, false);

                holder = new SectionHeaderViewHolder(sectionHeaderView)
                        .setHeaderAllCaps(true);
            } else if (viewType == TYPE_WORK_ORDER_INFO_ITEM) {
                View titleCaptionValueView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_value, parent, false);

                // The info row is padded on all sides and styled with a large bold title. Its
                // status value sits in a rounded frame that onBindViewHolder tints by status.
                int padding = HelperFunctions.dpToPixels(20);
                int smallPadding = HelperFunctions.dpToPixels(8);
                titleCaptionValueView.setPadding(padding, padding, padding, padding);

                holder = new TitleDescValueViewHolder(titleCaptionValueView)
                        .setValueViewTextSize(12f)
                        .setValueViewTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        .setValueViewMultiline(true)
                        .setValueViewMaxHeight(HelperFunctions.dpToPixels(90))
                        .setValueViewBackgroundResource(R.drawable.rounded_frame)
                        .setValueViewPadding(smallPadding, smallPadding, smallPadding, smallPadding);

                ((TitleDescValueViewHolder)holder)
                        .setValueViewDarkModeEnabled(false)
                        .setTitleViewTextColor(ContextCompat.getColor(requireContext(), R.color.darkGray))
                        .setTitleViewTextSize(22f)
                        .setTitleViewTypeface(Typeface.BOLD)
                        .setCaptionViewVisibility(View.VISIBLE)
                        .setCaptionViewTextColor(ContextCompat.getColor(requireContext(), R.color.gray))
                        .setCaptionViewTextSize(16f);
            } else if (viewType == TYPE_WORK_ORDER_ASSET_ITEM) {
                View titleCaptionImageView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_image, parent, false);

                // The asset photo is kept between 50dp and 60dp on each side.
                int assetImageMinHeight = HelperFunctions.dpToPixels(50);
                int assetImageMinWidth = HelperFunctions.dpToPixels(50);
                int assetImageMaxHeight = HelperFunctions.dpToPixels(60);
                int assetImageMaxWidth = HelperFunctions.dpToPixels(60);

                holder = new TitleDescImageViewHolder(titleCaptionImageView)
                        .setStartImageRoundedEdges(0)
                        .setStartImageMinHeight(assetImageMinHeight)
                        .setStartImageMinWidth(assetImageMinWidth)
                        .setStartImageMaxHeight(assetImageMaxHeight)
                        .setStartImageMaxWidth(assetImageMaxWidth)
                        .setCaptionViewVisibility(View.GONE);
            } else if (viewType == TYPE_WORK_ORDER_DATE_DETAILS_ITEM || viewType == TYPE_WORK_ORDER_TEXT_DETAILS_ITEM || viewType == TYPE_CUSTOM_TEXT_BOX_ITEM || viewType == TYPE_CUSTOM_UNSUPPORTED_ITEM) {
                // Dates, detail texts, text box fields and unsupported fields share one plain
                // white title-and-value layout.
                View titleCaptionValueView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_value, parent, false);

                titleCaptionValueView.setBackgroundColor(Color.WHITE);

                holder = new TitleDescValueViewHolder(titleCaptionValueView);
            } else if (viewType == TYPE_CUSTOM_CHECK_BOX_ITEM) {
                View titleCaptionCheckboxView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_checkbox, parent, false);

                titleCaptionCheckboxView.setBackgroundColor(Color.WHITE);

                // The check box itself does not toggle. Changes come only from the row tap in
                // onItemClick, which also sends the update.
                holder = new TitleDescCheckboxViewHolder(titleCaptionCheckboxView)
                        .setToggleEnabled(false);
            } else if (viewType == TYPE_CUSTOM_LIST_BOX_ITEM) {
                View titleCaptionDisclosureView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);

                int minHeight = HelperFunctions.dpToPixels(56);

                holder = new TitleDescDisclosureViewHolder(titleCaptionDisclosureView)
                        .setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(minHeight);
            } else if (viewType == TYPE_WORK_ORDER_ASSIGNED_ITEM) {
                View titleCaptionDisclosureView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);

                holder = new TitleDescDisclosureViewHolder(titleCaptionDisclosureView)
                        .setValueIconVisibility(View.VISIBLE)
                        .setStartIconVisibility(View.GONE);
            } else if (viewType == TYPE_TASK_REFS_ITEM) {
                View titleCaptionDisclosureView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);

                // The task references row shows its count inside a badge drawable and has a
                // selectable background.
                holder = new TitleDescDisclosureViewHolder(titleCaptionDisclosureView)
                        .setStartIconVisibility(View.GONE);

                ((TitleDescDisclosureViewHolder) holder)
                        .useValueForCount(R.drawable.count_badge)
                        .setItemViewBackground(R.drawable.cell_selector);
            } else if (viewType == TYPE_LINE_ITEMS_ITEM) {
                View valueIconCaptionDisclosure = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);

                // Line item rows show the comment count with the icon font at 24sp. The row number
                // is shown in the default typeface at 16sp, and a coloured status strip is made
                // visible.
                float startIconTextSize = 16f;
                float valueIconTextSize = 24f;
                float autoResizeMinTextSize = valueIconTextSize;
                int autoResizeMaxWidth = HelperFunctions.dpToPixels(400);
                float setValueViewTextSize = valueIconTextSize;

                holder = new TitleDescDisclosureViewHolder(valueIconCaptionDisclosure)
                        .setValueViewTypeface(FontManager.getTypeface(requireContext(), "font/fontawesome-webfont2.ttf"))
                        .setValueIconVisibility(View.VISIBLE)
                        .setValueViewTextSize(setValueViewTextSize)
                        .setValueViewMinTextSize(autoResizeMinTextSize)
                        .setValueViewMaxWidth(autoResizeMaxWidth)
                        .setStartIconTypeface(Typeface.DEFAULT)
                        .setStartIconTextSize(startIconTextSize)
                        .setMandatoryViewVisibility(View.VISIBLE);
            } else if(viewType == TYPE_WORK_ORDER_TEXT_COMMENT_ITEM) {
                View cellIcon = LayoutInflater.from(requireContext()).inflate(R.layout.cell_icon, parent, false);

                // The balloon and its text are inflated without a parent, so they get no layout
                // params from XML. The balloon's params are therefore set by hand before it is
                // nested inside the icon cell.
                View commentBalloon = LayoutInflater.from(requireContext()).inflate(R.layout.cell_work_order_comments, null, false);
                //On API 29+ devices always show the light mode colors.
                if (Build.VERSION.SDK_INT >= 29) {
                    commentBalloon.setForceDarkAllowed(false);
                }
                View cellText = LayoutInflater.from(requireContext()).inflate(R.layout.cell_text, null, false);
                //On API 29+ devices always show the light mode colors.
                if (Build.VERSION.SDK_INT >= 29) {
                    cellText.setForceDarkAllowed(false);
                }

                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                commentBalloon.setLayoutParams(llParams);

                int balloonBackground = R.drawable.balloon_incoming_normal;
                commentBalloon.setBackgroundResource(balloonBackground);
                // Text comment balloons are tinted white on Lollipop and later. Image comment
                // balloons keep the drawable's own colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    commentBalloon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(),
                            R.color.white)));
                }

                ((ViewGroup)commentBalloon).addView(cellText);

                ((ViewGroup)cellIcon).addView(commentBalloon);

                holder = new WorkOrderTextCommentViewHolder(cellIcon);
            } else if(viewType == TYPE_WORK_ORDER_IMAGE_COMMENT_ITEM) {
                View cellIcon = LayoutInflater.from(requireContext()).inflate(R.layout.cell_icon, parent, false);

                // Image comments use the same icon-and-balloon structure, but with an image cell
                // inside the balloon.
                View commentBalloon = LayoutInflater.from(requireContext()).inflate(R.layout.cell_work_order_comments, null, false);
                View cellImage = LayoutInflater.from(requireContext()).inflate(R.layout.cell_image, null, false);

                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                commentBalloon.setLayoutParams(llParams);

                int balloonBackground = R.drawable.balloon_incoming_normal;
                commentBalloon.setBackgroundResource(balloonBackground);

                ((ViewGroup)commentBalloon).addView(cellImage);

                ((ViewGroup)cellIcon).addView(commentBalloon);

                holder = new WorkOrderImageCommentViewHolder(cellIcon);
            }  else if(viewType == TYPE_WORK_ORDER_ADD_COMMENT_ITEM) {
                View cellImage = LayoutInflater.from(requireContext()).inflate(R.layout.cell_image_button, parent, false);

                holder = new CellIconViewHolder(cellImage);
            } else if (viewType == 102){
                View sectionSpacerView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_section_spacer, parent, false);

                holder = new SectionSpacerViewHolder(sectionSpacerView);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The view type is recomputed so each branch can cast the model and holder to the
            // matching classes.
            int type = getItemViewType(position);

            Picasso picasso;
            RequestCreator requestCreator;

            if (type == 100) {
                SectionHeader headerCell = (SectionHeader)getObjectAtPosition(position);
                ((SectionHeaderViewHolder)holder).headerLabel.setFormattedText(headerCell.getHeaderName());
            } else if (type == TYPE_WORK_ORDER_INFO_ITEM) {
                // Binds the number, the name and a status pill. Known statuses get their own
                // colour unless the work order is overdue, which turns the pill red and wraps the
                // text with the overdue string. The completed status is always green and keeps its
                // text.
                WorkOrder workOrderInfo = (WorkOrder)getObjectAtPosition(position);
                TitleDescValueViewHolder viewHolder = ((TitleDescValueViewHolder)holder);

                viewHolder.titleView.setText(workOrderInfo.workOrderNumber);
                viewHolder.captionView.setText(workOrderInfo.workOrderName);

                TextView valueView = viewHolder.valueView;
                String statusText = workOrderInfo.status;
                int defaultColor = R.color.gray;
                int overdueColor = R.color.pureRed;

                // This holds a resolved colour value, not a resource ID. Statuses that match none
                // of the branches below keep gray, or red when overdue.
                int backgroundColorID = ContextCompat.getColor(requireContext(), workOrderInfo.isOverdue() ? overdueColor : defaultColor);

                if (statusText.equals(getString(R.string.work_orders_waiting_for_review_text))) {
                    defaultColor = R.color.generalOrange;
                    backgroundColorID = ContextCompat.getColor(requireContext(), !workOrderInfo.isOverdue() ? defaultColor : overdueColor);

                    if (workOrderInfo.isOverdue()) {
                        statusText = getString(R.string.overdue_work_order_string_text, statusText);
                    }
                } else if (statusText.equals(getString(R.string.work_orders_in_progress_text))) {
                    defaultColor = R.color.generalBlue;
                    backgroundColorID = ContextCompat.getColor(requireContext(), !workOrderInfo.isOverdue() ? defaultColor : overdueColor);

                    if (workOrderInfo.isOverdue()) {
                        statusText = getString(R.string.overdue_work_order_string_text, statusText);
                    }
                } else if (statusText.equals(getString(R.string.work_orders_waiting_text))) {
                    defaultColor = R.color.generalPurple;
                    backgroundColorID = ContextCompat.getColor(requireContext(), !workOrderInfo.isOverdue() ? defaultColor : overdueColor);

                    if (workOrderInfo.isOverdue()) {
                        statusText = getString(R.string.overdue_work_order_string_text, statusText);
                    }
                } else if (statusText.equals(getString(R.string.work_orders_complete_text))) {
                    backgroundColorID = ContextCompat.getColor(requireContext(), R.color.generalGreen);
                } else if (statusText.equals(getString(R.string.work_orders_on_hold_text))) {
                    defaultColor = R.color.generalYellow;
                    backgroundColorID = ContextCompat.getColor(requireContext(), !workOrderInfo.isOverdue() ? defaultColor : overdueColor);

                    if (workOrderInfo.isOverdue()) {
                        statusText = getString(R.string.overdue_work_order_string_text, statusText);
                    }
                }

                valueView.setText(statusText);
                // mutate() gives this view its own drawable state, so the tint does not spread to
                // other views sharing the same background drawable.
                valueView.getBackground().mutate().setColorFilter(backgroundColorID, PorterDuff.Mode.MULTIPLY);
            } else if (type == TYPE_WORK_ORDER_ASSET_ITEM) {
                WorkOrderAsset workOrderAsset = (WorkOrderAsset)getObjectAtPosition(position);
                TitleDescImageViewHolder viewHolder = ((TitleDescImageViewHolder)holder);

                RoundedImageView imageView = viewHolder.startImageView;

                // Shows a checkerboard placeholder while the asset image loads and a no-photo icon
                // if it fails.
                picasso = Picasso.with(requireContext());
                requestCreator = picasso.load(workOrderAsset.assetImage)
                        .error(R.drawable.icon_no_photo);

                requestCreator.placeholder(DrawableUtils.getVectorDrawableByResId(requireContext(), R.drawable.ic_checkerboard_pattern))
                        .fit()
                        .centerInside()
                        .into(imageView);

                viewHolder.titleView.setText(workOrderAsset.assetNumber);

                TextView captionView = viewHolder.captionView;

                // The caption was hidden when the holder was created. It is shown only when an
                // identifier was found.
                if (workOrderAsset.hasAssetIdentifier()) {
                    captionView.setVisibility(View.VISIBLE);
                    captionView.setText(workOrderAsset.assetIdentifier);
                }
            } else if (type == TYPE_WORK_ORDER_DATE_DETAILS_ITEM || type == TYPE_WORK_ORDER_TEXT_DETAILS_ITEM) {
                // Date rows are WorkOrderDateItem, a subclass, so the same cast and fields serve
                // both date and text rows.
                WorkOrderTextItem taskTitleItem = (WorkOrderTextItem)getObjectAtPosition(position);
                TitleDescValueViewHolder viewHolder = ((TitleDescValueViewHolder)holder);

                viewHolder.titleView.setText(taskTitleItem.rowTitle);
                viewHolder.valueView.setText(taskTitleItem.formattedValue);
            } else if (type == TYPE_CUSTOM_TEXT_BOX_ITEM || type == TYPE_CUSTOM_LIST_BOX_ITEM || type == TYPE_CUSTOM_UNSUPPORTED_ITEM) {
                CustomTextBoxItem customTextBoxName = (CustomTextBoxItem)getObjectAtPosition(position);
                TitleDescValueViewHolder viewHolder = ((TitleDescValueViewHolder)holder);

                String cellTitle = customTextBoxName.name;

                TextView titleView = viewHolder.titleView;
                titleView.setText(cellTitle);

                TextView valueView = viewHolder.valueView;

                // Read-only fields show a gray row with fixed "read only" text instead of their
                // value.
                if (customTextBoxName.isReadOnly) {
                    viewHolder.itemView.setBackgroundResource(R.color.veryLightGray);
                    titleView.setTextColor(Color.GRAY);
                    valueView.setText(getString(R.string.read_only_static_text));
                    valueView.setTextColor(Color.GRAY);
                } else {
                    // An empty value shows an "enter value" hint, and an unsupported field shows
                    // the unsupported hint. Otherwise the value is shown in the highlight colour.
                    if (customTextBoxName.value.isEmpty() || type == TYPE_CUSTOM_UNSUPPORTED_ITEM) {
                        int resId = type == TYPE_CUSTOM_UNSUPPORTED_ITEM ? R.string.unsupported_element_title_text : R.string.enter_value_text;

                        valueView.setHint(getString(resId));
                        valueView.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray));
                    } else {
                        valueView.setText(customTextBoxName.value);
                        valueView.setTextColor(ContextCompat.getColor(requireContext(), R.color.blueHighlight));
                    }
                }
            }  else if (type == TYPE_WORK_ORDER_ASSIGNED_ITEM) {
                UsersAssignedItem assignedToItem = (UsersAssignedItem)getObjectAtPosition(position);
                // Relies on the WorkOrder being at index 0 for the accept/decline totals.
                WorkOrder workOrderInfo = (WorkOrder)getObjectAtPosition(0);   //Work order info is always the first item
                TitleDescDisclosureViewHolder viewHolder = ((TitleDescDisclosureViewHolder)holder);

                viewHolder.titleView.setText(getString(R.string.assigned_to_row_text));

                FontAwesomeTextView faTextView = viewHolder.valueIcon;
                faTextView.setText(getString(R.string.fa_user));

                // Colours the user icon. All accepted gives green, all declined gives red, and
                // mixed answers give a two-colour icon. Example: 3 assigned, 1 accepted and 0
                // declined gives green plus light gray. With zero assigned, both totals equal 0,
                // so the first branch gives green.
                if (workOrderInfo.totalAccepted == workOrderInfo.totalAssigned) {
                    faTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.greenHighlight));
                } else if (workOrderInfo.totalDeclined == workOrderInfo.totalAssigned) {
                    faTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.pureRed));
                } else {
                    if ((workOrderInfo.totalAccepted > 0 && workOrderInfo.totalDeclined > 0)) {
                        if (!faTextView.colorsHandled) {
                            faTextView.colorView(new int[]{ContextCompat.getColor(requireContext(), R.color.pureRed), ContextCompat.getColor(requireContext(), R.color.greenHighlight)});
                        }
                    } else if (workOrderInfo.totalAccepted > 0 && workOrderInfo.totalDeclined <= 0) {
                        if (!faTextView.colorsHandled) {
                            faTextView.colorView(new int[]{ContextCompat.getColor(requireContext(), R.color.greenHighlight), ContextCompat.getColor(requireContext(), R.color.lightGray)});
                        }
                    } else if (workOrderInfo.totalDeclined > 0 && workOrderInfo.totalAccepted <= 0) {
                        if (!faTextView.colorsHandled) {
                            faTextView.colorView(new int[]{ContextCompat.getColor(requireContext(), R.color.pureRed), ContextCompat.getColor(requireContext(), R.color.lightGray)});
                        }
                    } else {
                        faTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray));
                    }
                }

                viewHolder.valueView.setText(assignedToItem.getUserDisplayName());

                // A single assigned user has nothing more to drill into, so the disclosure icon is
                // hidden.
                if (assignedToItem.total == 1) {
                    viewHolder.endFaIconView.setVisibility(View.GONE);
                }
            } else if (type == TYPE_WORK_ORDER_TEXT_COMMENT_ITEM) {
                WorkOrderComment comment = (WorkOrderComment) getObjectAtPosition(position);
                WorkOrderTextCommentViewHolder commentHolder = ((WorkOrderTextCommentViewHolder)holder);

                RoundedImageView userImageView = commentHolder.userImage;

                picasso = Picasso.with(requireContext());
                requestCreator = picasso.load(comment.userImageUrl)
                        .placeholder(R.drawable.icon_comment_feed)
                        .error(R.drawable.icon_comment_feed);

                requestCreator.fit()
                        .centerInside()
                        .into(userImageView);

                commentHolder.usernameLabel.setText(comment.userDisplayName);
                commentHolder.dateLabel.setText(comment.formattedModifiedDate);

                // The comment text goes through CustomLinkTextView.gatherLinksForText instead of
                // setText.
                commentHolder.textLabel.gatherLinksForText(comment.commentText);
            } else if (type == TYPE_WORK_ORDER_IMAGE_COMMENT_ITEM) {
                WorkOrderComment comment = (WorkOrderComment) getObjectAtPosition(position);
                WorkOrderImageCommentViewHolder commentHolder = ((WorkOrderImageCommentViewHolder)holder);

                RoundedImageView userImageView = commentHolder.userImage;

                picasso = Picasso.with(requireContext());
                requestCreator = picasso.load(comment.userImageUrl)
                        .placeholder(R.drawable.icon_comment_feed)
                        .error(R.drawable.icon_comment_feed);

                requestCreator.fit()
                        .centerInside()
                        .into(userImageView);

                commentHolder.usernameLabel.setText(comment.userDisplayName);
                // Image comments show dateTime as received, while text comments show the formatted
                // date.
                commentHolder.dateLabel.setText(comment.dateTime);

                RoundedImageView commentImage = commentHolder.commentImage;

                picasso = Picasso.with(requireContext());
                // The comment image uses the built URL from populateWorkOrderComments. After a
                // local upload it uses the file URI set in AddNewCommentAsync.
                requestCreator = picasso.load(comment.imageUrl)
                        .error(R.drawable.icon_no_photo);

                requestCreator.placeholder(DrawableUtils.getVectorDrawableByResId(requireContext(), R.drawable.ic_checkerboard_pattern))
                        .fit()
                        .centerInside()
                        .into(commentImage);
            } else if (type == TYPE_CUSTOM_CHECK_BOX_ITEM) {
                CustomTextBoxItem customTextBoxName = (CustomTextBoxItem)getObjectAtPosition(position);
                TitleDescCheckboxViewHolder viewHolder = ((TitleDescCheckboxViewHolder)holder);

                TextView titleView = viewHolder.titleView;
                titleView.setText(customTextBoxName.name);
                // The box is checked when the value is "TRUE" in any case. The value must not be
                // null here.
                viewHolder.checkboxView.setChecked(customTextBoxName.value.equalsIgnoreCase("TRUE"));

                if (customTextBoxName.isReadOnly) {
                    viewHolder.itemView.setBackgroundResource(R.color.veryLightGray);
                    titleView.setTextColor(Color.GRAY);
                }
            } else if (type == TYPE_TASK_REFS_ITEM) {
                WorkOrderTaskRefs taskReferences = (WorkOrderTaskRefs)getObjectAtPosition(position);
                TitleDescValueViewHolder viewHolder = ((TitleDescValueViewHolder)holder);

                String cellTitle = taskReferences.title;
                // The count is shown as plain text in the value view.
                String countText = String.valueOf(taskReferences.count);

                viewHolder.titleView.setText(cellTitle);
                viewHolder.valueView.setText(countText);
            } else if (type == TYPE_LINE_ITEMS_ITEM) {
                LineItem lineItem = (LineItem)getObjectAtPosition(position);
                TitleDescDisclosureViewHolder viewHolder = ((TitleDescDisclosureViewHolder)holder);

                // statusColor must be a string Color.parseColor accepts, such as "#RRGGBB", or
                // parsing throws. The row gets that colour with alpha 7 of 255, for example
                // "#FF0000" becomes 0x07FF0000, a very faint tint, while the side strip gets it at
                // full strength.
                viewHolder.setItemViewBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor(lineItem.statusDef.statusColor), 7));
                viewHolder.mandatoryIndicatorView.setBackgroundColor(Color.parseColor(lineItem.statusDef.statusColor));
                // The number is shown with a trailing dot, so "3" becomes "3.".
                viewHolder.startFaIconView.setText(String.valueOf(lineItem.lineItemNumber + "."));
                viewHolder.titleView.setText(lineItem.lineItemTitle);

                TextView captionText = viewHolder.captionView;

                if (lineItem.hasStatusName()) {
                    captionText.setVisibility(View.VISIBLE);
                    captionText.setText(lineItem.statusDef.statusName);
                    captionText.setTextColor(Color.parseColor(lineItem.statusDef.statusColor));
                }

                AutoResizeTextView autoResizeTextView = viewHolder.valueView;
                autoResizeTextView.setSizeToFit(false);
                // The count is compared as a string. "0" hides the view but keeps its space, and
                // any other value shows the comments icon followed by the count in small text.
                if (lineItem.commentCount.equals("0")) {
                    autoResizeTextView.setVisibility(View.INVISIBLE);
                } else {
                    autoResizeTextView.setVisibility(View.VISIBLE);
                    String infoText = String.format("<font>%s</font> <small>%s</small>", getString(R.string.fa_comments), lineItem.commentCount);
                    autoResizeTextView.setText(Html.fromHtml(infoText));
                    autoResizeTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.blueHighlight));
                }

                FontAwesomeTextView pendingActionIcon = viewHolder.valueIcon;

                // The red exclamation appears when the injected pendingTaskCount is above 0.
                if (lineItem.pendingTaskCount > 0) {
                    pendingActionIcon.setVisibility(View.VISIBLE);
                    pendingActionIcon.setText(getString(R.string.fa_exclamation));
                    pendingActionIcon.setTextColor(ContextCompat.getColor(requireContext(), R.color.pureRed));
                } else {
                    pendingActionIcon.setVisibility(View.INVISIBLE);
                }
            } else if (type == TYPE_WORK_ORDER_ADD_COMMENT_ITEM) {
                CellIconViewHolder viewHolder = ((CellIconViewHolder)holder);

                FontAwesomeTextView addCommentTextView = viewHolder.icon;
                addCommentTextView.setText(getString(R.string.fa_plus_circle));
                addCommentTextView.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
                addCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
                addCommentTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.buttonBlue));
            } else if (type == 102) {
                SectionSpacer spacer = ((SectionSpacer)getObjectAtPosition(position));
                SectionSpacerViewHolder viewHolder = ((SectionSpacerViewHolder)holder);

                // A divider spacer binds with zero size, and any other spacer gets a 20dp gap.
                if (spacer.getUseAsDivider()) {
                    viewHolder.useAsDivider(0);
                } else {
                    viewHolder.useAsDivider(HelperFunctions.dpToPixels(20));
                }
            }
        }
    }

    /**
     * One assigned user, parsed by Gson through the annotated names and parcelled when the list is
     * passed to the assigned-user dialog.
     */
    public static class UsersAssignedItem implements Parcelable {
        @SerializedName("WorkOrderID")
        String workOrderID;
        @SerializedName("UserID")
        String userID;
        @SerializedName("UserName")
        String userName;
        @SerializedName("UserDisplayName")
        String userDisplayName;
        @SerializedName("Status")
        String status;
        @SerializedName("Total")
        Integer total;

        /**
         * Used for the summary row. It leaves userDisplayName null.
         */
        public UsersAssignedItem(String workOrderID, String userID, String userName, String status, Integer total) {
            this.workOrderID = workOrderID;
            this.userID = userID;
            this.userName = userName;
            this.status = status;
            this.total = total;
        }

        public UsersAssignedItem(String workOrderID, String userID, String userName, String userDisplayName, String status, Integer total) {
            this.workOrderID = workOrderID;
            this.userID = userID;
            this.userName = userName;
            this.userDisplayName = userDisplayName;
            this.status = status;
            this.total = total;
        }

        private UsersAssignedItem(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Falls back to userName when the display name is null or empty.
         */
        public String getUserDisplayName() {
            return userDisplayName != null && !userDisplayName.isEmpty() ? userDisplayName : userName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written in a fixed order that readFromParcel must read back in the same
         * order. writeInt unboxes total, so total must be non-null when parcelled.
         */
        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeString(workOrderID);
            dest.writeString(userID);
            dest.writeString(userName);
            dest.writeString(userDisplayName);
            dest.writeString(status);
            dest.writeInt(total);
        }

        private void readFromParcel(Parcel in) {
            workOrderID = in.readString();
            userID = in.readString();
            userName = in.readString();
            userDisplayName = in.readString();
            status = in.readString();
            total = in.readInt();
        }

        /**
         * Required by the Parcelable contract so the dialog can rebuild items from its arguments.
         */
        public static final Parcelable.Creator<UsersAssignedItem> CREATOR
                = new Parcelable.Creator<UsersAssignedItem>() {

            @Override
            public UsersAssignedItem createFromParcel(Parcel in) {
                return new UsersAssignedItem(in);
            }

            @Override
            public UsersAssignedItem[] newArray(int size) {
                return new UsersAssignedItem[size];
            }
        };
    }

    class WorkOrderInfo {
        String workOrderID;
        String hasPermission;
        String assetID;
        String createdByUserName;
        String workOrderNumber;
        String workOrderName;
        String status;
        String startDate;
        String created;
        String completed;
        String dueDate;
        String createdBy; //This is an ID
        String assetNumber;
        int totalAssigned = 0;
        int totalAccepted;
        int totalDeclined;
        boolean isOverDue;
        int taskReferenceCount;
        boolean isUserAssigned;
        boolean hasMarkAsCompletePerms;
        String userStatus = "";
    }

    /**
     * A titled detail row. value keeps the raw text and formattedValue holds what the row shows.
     */
    class WorkOrderTextItem {
        //Field Names
        String workOrderID;
        String rowTitle;
        String value;
        String formattedValue;
    }

    /**
     * Adds the unformatted date string. Only formattedValue is bound.
     */
    class WorkOrderDateItem extends WorkOrderTextItem {
        //Field Names
        String originalDate;
    }

    /**
     * View holder for image comments. Taps on the avatar or name open the author's profile, and
     * taps on the image open a full preview.
     */
    public class WorkOrderImageCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView userImage;
        public TextView usernameLabel;
        public TextView dateLabel;
        public RoundedImageView commentImage;

        public WorkOrderImageCommentViewHolder(View itemView) {
            super(itemView);

            userImage = (RoundedImageView) itemView.findViewById(R.id.icon_indicator);
            usernameLabel = (TextView) itemView.findViewById(R.id.username_label);
            dateLabel = (TextView) itemView.findViewById(R.id.date_label);
            commentImage = (RoundedImageView) itemView.findViewById(R.id.cell_image_view);

            userImage.setType(2);

            usernameLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
            usernameLabel.setBackgroundResource(R.drawable.cell_selector);
            usernameLabel.setOnClickListener(this);

            dateLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray));

            int padding = HelperFunctions.dpToPixels(8);
            // The comment image is fixed at 120dp by 120dp with 8dp margins above and below.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(HelperFunctions.dpToPixels(120), HelperFunctions.dpToPixels(120));
            layoutParams.setMargins(0, padding, 0, padding);
            commentImage.setLayoutParams(layoutParams);

            commentImage.setAdjustViewBounds(true);
            commentImage.setScaleType(ImageView.ScaleType.CENTER);
            commentImage.setBackgroundResource(R.drawable.cell_selector_black_bg);
            commentImage.setOnClickListener(this);
            commentImage.setType(1);

            userImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            // getAdapterPosition returns -1 while a layout change is pending, and such taps are
            // ignored.
            if (position != -1) {
                int id = view.getId();
                // The position is used directly as an arrayList index, which is valid because the
                // adapter shares that list.
                WorkOrderComment comment = (WorkOrderComment)arrayList.get(position);

                if (id == R.id.icon_indicator || id == R.id.username_label) {
                    MenuActivity.userProfileClicked(getChildFragmentManager(), comment.userDisplayName, String.valueOf(comment.userID));
                } else if (id == R.id.cell_image_view) {
                    showCommentImagePreview(comment.imageUrl);
                }
            }
        }
    }

    /**
     * View holder for text comments. Only the avatar and the name open the profile.
     */
    public class WorkOrderTextCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView userImage;
        public TextView usernameLabel;
        public TextView dateLabel;
        public CustomLinkTextView textLabel;

        public WorkOrderTextCommentViewHolder(View itemView) {
            super(itemView);

            userImage = (RoundedImageView) itemView.findViewById(R.id.icon_indicator);
            usernameLabel = (TextView) itemView.findViewById(R.id.username_label);
            dateLabel = (TextView) itemView.findViewById(R.id.date_label);
            textLabel = (CustomLinkTextView) itemView.findViewById(R.id.text_label);

            userImage.setType(2);

            usernameLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
            usernameLabel.setBackgroundResource(R.drawable.cell_selector);
            usernameLabel.setOnClickListener(this);

            dateLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray));
            // The date label gets a selectable background and a click listener, but onClick below
            // only handles the avatar and the name.
            dateLabel.setBackgroundResource(R.drawable.cell_selector);
            dateLabel.setOnClickListener(this);

            int padding = HelperFunctions.dpToPixels(8);
            textLabel.setPadding(0, padding, 0, padding);
            textLabel.setSingleLine(false);
            textLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray));
            textLabel.setBackgroundColor(Color.TRANSPARENT);

            userImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            if (position != -1) {
                int id = view.getId();
                WorkOrderComment comment = (WorkOrderComment)arrayList.get(position);

                if (id == R.id.icon_indicator || id == R.id.username_label) {
                    MenuActivity.userProfileClicked(getChildFragmentManager(), comment.userDisplayName, String.valueOf(comment.userID));
                }
            }
        }
    }

    /**
     * Built by Gson from the JsonObject in populateWorkOrderAsset. The field names must match
     * those property keys.
     */
    class WorkOrderAsset {
        String workOrderID;
        String assetID;
        String assetNumber;
        String assetIdentifier;
        String assetImage;

        /**
         * True only for a non-null, non-empty identifier.
         */
        private boolean hasAssetIdentifier() {
            return assetIdentifier != null && assetIdentifier != null && !assetIdentifier.isEmpty();
        }
    }

    /**
     * One custom field row. fieldType values handled are "CB" (check box), "LB" (list box), "TB"
     * (text) and "NB" (number).
     */
    class CustomTextBoxItem {
        @SerializedName("WorkOrderCustomFieldDefID")
        Integer workOrderCustomFieldDefID;
        @SerializedName("AttributeList")
        List<AttributeList> attributeList;
        @SerializedName("FieldOrder")
        Integer fieldOrder;
        @SerializedName("ReadOnly")
        boolean isReadOnly;
        @SerializedName("Value")
        String value;
        @SerializedName("Name")
        String name;
        @SerializedName("WorkOrderID")
        String workOrderID;
        @SerializedName("FieldType")
        String fieldType;
    }

    class AttributeList {
        @SerializedName("AttributeValue")
        String attributeValue;
        @SerializedName("AttributeTypeID")
        Integer attributeTypeId;
        @SerializedName("WorkOrderID")
        String workOrderID;
        @SerializedName("WorkOrderCustomFieldDefID")
        Integer workOrderCustomFieldDefID;

        /**
         * Returns the list ID stored in the attribute value, for example "12" gives 12. Null or
         * non-numeric text gives -1.
         */
        public int getListItemId() {
            try {
                return Integer.parseInt(attributeValue);
            } catch (Exception e) {
                return -1;
            }
        }
    }

    /**
     * Built directly, not parsed. It carries the asset number that loadTaskReferences needs.
     */
    class WorkOrderTaskRefs {
        String title;
        int count;
        String assetNumber;

        public WorkOrderTaskRefs(String title, int count, String assetNumber) {
            this.title = title;
            this.count = count;
            this.assetNumber = assetNumber;
        }
    }

    /**
     * One line item. The two task counts are not sent by the server as such;
     * populateWorkOrderLineItems injects them into the JSON before Gson parses it.
     */
    class LineItem {
        @SerializedName("WorkOrderID")
        String workOrderID;
        @SerializedName("LineItemID")
        String lineItemID;
        @SerializedName("LineItemTitle")
        String lineItemTitle;
        @SerializedName("LineItemText")
        String lineItemText;
        @SerializedName("LineItemNumber")
        String lineItemNumber;
        @SerializedName("ClientID")
        String clientID;
        @SerializedName("TasksCanBeAgainstOtherAssets")
        boolean canRecordTasksToOtherAssets;
        @SerializedName("LastModified")
        String lastModified;
        @SerializedName("StatusDef")
        StatusDef statusDef;
        @SerializedName("NumberOfComments")
        String commentCount;

        @SerializedName("CompletedTaskCount")
        int completedTaskCount = 0;
        @SerializedName("PendingTaskCount")
        int pendingTaskCount = 0;

        public LineItem(String workOrderID, String lineItemID, String lineItemTitle, String lineItemText) {
            this.workOrderID = workOrderID;
            this.lineItemID = lineItemID;
            this.lineItemTitle = lineItemTitle;
            this.lineItemText = lineItemText;
        }

        /**
         * True when a non-empty status name exists. Only then is the caption shown.
         */
        private boolean hasStatusName() {
            return statusDef != null && statusDef.statusName != null && !statusDef.statusName.isEmpty();
        }

        /**
         * The status colour is passed to Color.parseColor during binding.
         */
        class StatusDef {
            @SerializedName("StatusDefID")
            String lineItemStatusDefID;
            @SerializedName("StatusName")
            String statusName;
            @SerializedName("StatusColor")
            String statusColor;
        }
    }

    class WorkOrderComment {
        @SerializedName("CommentID")
        String commentID;
        /**
         * The alternate names let Gson read either naming of these fields. Both the comments list
         * and locally built comments use the same class.
         */
        @SerializedName(value="CommentText", alternate={"Comment"})
        String commentText;
        @SerializedName(value="DateTime", alternate={"LastModified"})
        String dateTime;
        @SerializedName(value="UserDisplayName", alternate={"UserName"})
        String userDisplayName;
        @SerializedName("UserID")
        String userID;

        /**
         * Filled locally by populateWorkOrderComments or addNewComment, not read from the standard
         * response fields.
         */
        String userImageUrl = "";
        String formattedModifiedDate;
        String imageUrl = "";

        /**
         * An empty or null ID gives -1. Any other value must be numeric, or Integer.valueOf
         * throws.
         */
        public Integer getUserID() {
            return userID != null && !userID.isEmpty() ? Integer.valueOf(userID) : -1;
        }

        public String getImageUrl() {
            return imageUrl != null && !imageUrl.isEmpty() ? imageUrl : "";
        }
    }

    /**
     * Marker model for the add-comment row. It carries no data.
     */
    class WorkOrderAddComment {}

    /**
     * Sends a status or acceptance change behind a modal, non-cancelable spinner. On success it
     * hides the footer and reloads everything. On failure it shows an error chosen by the update
     * type.
     */
    class UpdateWorkOrderStatusAsync extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog;

        int type;
        String status;

        public UpdateWorkOrderStatusAsync(int type, String status) {
            this.type = type;
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(requireContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.processing_msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * The type chosen when the task was created decides which PUT is made.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            if (type == UPDATE_WORK_ORDER_ACCEPTANCE_STATUS_ID) {
                return updateWorkOrderAcceptStatus(status);
            } else {
                return updateWorkOrderStatus(status);
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            progressDialog.dismiss();

            if (success) {
                // The footer is hidden before the reload, so the old buttons are gone while the
                // new state is fetched.
                setupFooterButton(null, null,true);
                refreshWorkOrderData();
            } else {
                String message = type == UPDATE_WORK_ORDER_ACCEPTANCE_STATUS_ID ? getString(R.string.work_order_accept_status_request_error_msg) : getString(R.string.work_order_status_request_error_msg);

                showAlertDialog(getString(R.string.error_text), message, false, null);
            }
        }
    }

    /**
     * Saves one custom field value behind a spinner. On success only that row is rebound, not the
     * whole list.
     */
    class UpdateWorkOrderCustomFieldAsync extends AsyncTask<Void, Void, Boolean> {
        int position;
        String value;

        ProgressDialog progressDialog;

        public UpdateWorkOrderCustomFieldAsync(int position, String value) {
            this.position = position;
            this.value = value;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(requireContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.processing_msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Looks up the item by its position at run time. The list must not have been rebuilt
            // since the dialog opened, or this cast can fail.
            CustomTextBoxItem cellItem =  (CustomTextBoxItem) arrayList.get(position);

            return updateCustomTextValue(cellItem, value);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            progressDialog.dismiss();

            // A success with no RecyclerView also falls to the else branch and shows the error
            // alert.
            if (success && recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) recyclerView.getAdapter().notifyItemChanged(position);
                    }
                });
            } else {
                showAlertDialog(getString(R.string.error_text), getString(R.string.work_order_custom_field_update_msg), false, null);
            }
        }
    }

    /**
     * Runs the whole fetch chain off the main thread, then sets up the footer, the list and any
     * pending line item on the main thread.
     */
    class FetchWorkOrderInfoData extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Stops the pull-to-refresh spinner in favour of the progress layout while loading.
            WorkOrderItemFragment.this.stopRefreshing();
            //Show progress bar
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Skips the fetch when the fragment is detached or the network is down. Returning
                // false then leads to the "no internet" alert in onPostExecute.
                if (isAdded() && getActivity() != null && NetworkStatus.getNetworkStatus(TAG)) {
                    fetchWorkOrderItemData();

                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "An exception occurred while fetching work order item data. The error is as follows: " + e, e);
                // Cancelling routes the result to onCancelled(Boolean) instead of onPostExecute,
                // which hides the progress layout and shows a generic error.
                this.cancel(true);
            } catch (Error e) {
                Log.e(TAG, "An error occurred while fetching work order item data. The error is as follows: " + e, e);
                this.cancel(true);
            }

            return false;
        }

        @Override
        protected void onCancelled(Boolean success) {
            super.onCancelled(success);

            // Cancellation is routed through onPostExecute. That method returns right away when
            // isCancelled is true, so the progress layout is hidden and an error is shown here.
            onPostExecute(success);

            if (isAdded()) {
                WorkOrderItemFragment.this.stopRefreshing();
                hideProgressBarLayout();
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_encountered_text), false, null);
            }
        }

        /**
         * The no-argument overload forwards to onPostExecute(false), whose isCancelled check makes
         * it return at once.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();

            onPostExecute(false);
        }

        /**
         * Runs on the main thread and must check attachment before touching views or resources.
         */
        @Override
        protected void onPostExecute(Boolean serverResponse) {
            super.onPostExecute(serverResponse);

            if (isCancelled())
                return;

            if (!isAdded()) //Ensure WorkOrderFragment is still active
                return;

            // A false result shows the alert but still continues, so any rows from an earlier load
            // are shown again.
            if (!serverResponse) {
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.no_internet_msg), false, null);
            }

            // A non-empty list starts with the WorkOrder, as populateWorkOrdersInfo guarantees.
            WorkOrder workOrderInfo = arrayList != null && !arrayList.isEmpty() ? (WorkOrder)arrayList.get(0) : null;

            if (workOrderInfo != null) {
                setBottomToolbarButtons(workOrderInfo);
            }

            // Without permission, the alert's confirm button dismisses this fragment and the
            // method returns here, so the list is not shown.
            if (workOrderInfo != null && !workOrderInfo.hasPermission) {
                showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.work_order_asset_bad_perms_msg), false, null);
                return;
            }

            if (arrayList != null && !arrayList.isEmpty()) {
                initializeAdapter();
            } else {
                checkForEmptyView(true);
            }

            //Open the line item passed in the bundle, if any.
            if (!lineItemID.equals("none")) {
                // Scans the rows for the line item named in the bundle and opens it.
                for (Object obj : arrayList) {
                    if (obj instanceof LineItem) {
                        LineItem lineItem = (LineItem) obj;
                        if (lineItem.lineItemID.equals(lineItemID)) {
                            lineItemID = "none"; //Prevents loadWorkOrderLineItem() from being called multiple times.
                            loadWorkOrderLineItem(lineItem);
                        }
                    }
                }
            }

            // Reached only when there was no early return above. It ends both refresh indicators.
            WorkOrderItemFragment.this.stopRefreshing();
            hideProgressBarLayout();
        }
    }

    /**
     * Opens a line item in a child fragment, passing the line item and the work order's
     * assignment, start and status state, plus its asset details. statusDef must be non-null. Any
     * change reported by the child reloads this screen.
     */
    public void loadWorkOrderLineItem(LineItem lineItem) {
        WorkOrder workOrder = (WorkOrder) arrayList.get(0);

        Bundle bundle = new Bundle();
        bundle.putString("workOrderID", this.workOrderID);
        bundle.putString("lineItemID", lineItem.lineItemID);
        bundle.putString("lineItemTitle", lineItem.lineItemTitle);
        bundle.putString("lineItemText", lineItem.lineItemText);
        bundle.putString("lineItemStatusDefID", lineItem.statusDef.lineItemStatusDefID);
        bundle.putString("statusName", lineItem.statusDef.statusName);
        bundle.putString("statusColor", lineItem.statusDef.statusColor);

        bundle.putBoolean("isUserAssigned", workOrder.isUserAssigned);
        bundle.putString("userStatus", workOrder.userStatus);
        bundle.putString("startDate", workOrder.getStartDate());
        bundle.putString("status", workOrder.status);

        bundle.putString("assetNumber", workOrder.assetNumber);
        bundle.putString("assetId", workOrder.assetId);
        bundle.putString("assetIdentifier", workOrder.assetIdentifier);

        // The change listener keeps this list in sync with edits made inside the line item screen.
        WorkOrderLineItemFragment workOrderLineItemFragment = WorkOrderLineItemFragment.newInstance();
        workOrderLineItemFragment.setArguments(bundle);
        workOrderLineItemFragment.setOnChangeInitiatedListener(new WorkOrderLineItemFragment.OnChangeInitiatedListener() {
            @Override
            public void onChange() {
                refreshWorkOrderData();
            }
        });

        workOrderLineItemFragment.show(getChildFragmentManager(), "WorkOrderLineItem");
    }

    /**
     * Opens the task references for the given asset number. hasViewPermission is always passed as
     * true, and a reported change reloads this screen.
     */
    public void loadTaskReferences(String assetNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("workOrderID", this.workOrderID);
        bundle.putString("title", getString(R.string.task_references_title_text));
        bundle.putBoolean("hasViewPermission", true);
        bundle.putString("assetNumber", assetNumber);

        WorkOrderTaskDefDatesFragment workOrderTaskDefDatesFragment = WorkOrderTaskDefDatesFragment.newInstance(bundle);
        workOrderTaskDefDatesFragment.setOnChangedListener(new WorkOrderTaskDefDatesFragment.OnChangedListener() {
            @Override
            public void onChanged() {
                refreshWorkOrderData();
            }
        });

        workOrderTaskDefDatesFragment.show(getChildFragmentManager(), "WorkOrderTaskRefs");
    }

    /**
     * Shows the comment image in a centered popup over this fragment's root view. The popup closes
     * itself if the image fails to load.
     */
    public void showCommentImagePreview(String url) {
        LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.fragment_photo_preview, null);

        final ImagePreviewView imagePreviewPopup = new ImagePreviewView(requireContext(), itemView, -1, -1, true);
        imagePreviewPopup.setPreviewImage(url);
        imagePreviewPopup.setOnImageLoadErrorListener(new ImagePreviewView.OnImageLoadErrorListener() {
            @Override
            public void imageLoadError() {
                imagePreviewPopup.dismiss();
            }
        });

        imagePreviewPopup.setUpBottomToolbar(false, -1);
        imagePreviewPopup.setUpTopToolbar(-1, "Photo", null);
        imagePreviewPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the comment editor, which can return text or an image. Text that is blank after
     * trimming is ignored. Image bytes are uploaded as an image comment. Either way the same
     * prepared comment object is used.
     */
    public void showNewCommentDialog(final WorkOrderComment workOrderComment) {
        EditTextDialogFragment<String> editTextDialog = new EditTextDialogFragment<>();
        editTextDialog.setLayoutResId(R.layout.cell_toolbar_edit_text);

        // Input allows multi-line text with sentence capitalisation. The camera menu and icon
        // button let the editor return image bytes instead of text.
        editTextDialog.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editTextDialog.setLines(2);
        editTextDialog.setEditTextIconButtonVisible(true);
        editTextDialog.setToolbarAttributes(R.menu.menu_camera, "Add Comment to Work Order", null);
        editTextDialog.setDialogType(1);
        editTextDialog.setTargetFragment(WorkOrderItemFragment.this, EDIT_TEXT_DIALOG);
        editTextDialog.setOnDoneActionListener(new EditTextDialogFragment.OnDoneActionListener() {
            @Override
            public void onDone(Object object, int requestCode) { //Object becomes byte[] if image was returned.
                if (object instanceof String) {
                    String commentText = object != null ? (String)object : "";

                    if (!commentText.trim().isEmpty()) {
                        workOrderComment.commentText = commentText;
                        new AddNewCommentAsync(workOrderComment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else if (object instanceof byte[]) {
                    // An image comment sends only the bytes. The comment object is kept so a row
                    // can be added locally after success.
                    byte[] imgBytes = (byte[]) object;

                    new AddNewCommentAsync(workOrderComment, imgBytes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        editTextDialog.show(getFragmentManager(), "EditText");
    }

    /**
     * Prepares a local comment from the stored user name and ID, timestamped now, before the user
     * types anything. It becomes the optimistic row that is inserted after a successful post.
     */
    public void addNewComment() {
        String userDisplayName = sharedPrefs.getString("User_UserName", null);
        String userID = sharedPrefs.getString("User_UserID", "-1");
        WorkOrderComment workOrderComment = new WorkOrderComment();
        workOrderComment.userDisplayName = userDisplayName;
        // The stored user ID defaults to "-1". A non-numeric stored ID would make Integer.valueOf
        // throw here.
        workOrderComment.userImageUrl = MessageFunctions.checkForProfilePicChangesForUserID(Integer.valueOf(userID));
        workOrderComment.userID = userID;
        workOrderComment.dateTime = workOrderComment.formattedModifiedDate = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian();
        workOrderComment.imageUrl = "";

        showNewCommentDialog(workOrderComment);
    }

    /**
     * Posts only the comment text. It returns true when a response arrives and reports success,
     * and false for a null response.
     */
    public boolean sendNewCommentToServer(WorkOrderComment workOrderComment) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Comment", workOrderComment.commentText);

        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname());

        String urlEndpoint = getString(R.string.insert_work_order_comment_post_beta, String.valueOf(workOrderID));

        JsonElement jsonElement = CoreDataFunctions.makePostJsonRequest(builder.appendPath(urlEndpoint).build().toString(), jsonObject);

        boolean success;

        if (jsonElement != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult result = gson.fromJson(jsonElement, NektarResult.class);

            success = result.isSuccess();
        } else {
            success = false;
        }

        return success;
    }

    /**
     * Base64 with NO_WRAP keeps the encoded image on one line inside the JSON string. Exceptions
     * are logged and give false.
     */
    public boolean sendNewImageCommentToServer(byte[] imgBytes) {
        try {
            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("UploadedImageBase64", Base64.encodeToString(imgBytes, Base64.NO_WRAP));

            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname());
            String urlEndpoint = getString(R.string.insert_work_order_image_comment_post_beta, workOrderID);

            JsonElement jsonElement = CoreDataFunctions.makePostJsonRequest(builder.appendPath(urlEndpoint).build().toString(), jsonObject);

            if (jsonElement != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(jsonElement, NektarResult.class);

                boolean success = result.isSuccess();

                return success;
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while parsing response from service InsertWorkOrderImageComment. The exception is as follows: "+e, e);
        }

        return false;
    }

    /**
     * Posts a text or image comment in the background, then inserts the local comment row on
     * success without reloading the whole list.
     */
    class AddNewCommentAsync extends AsyncTask<Void, Void, Boolean> {
        WorkOrderComment workOrderComment;
        byte[] imageToSend = null;

        public AddNewCommentAsync(WorkOrderComment workOrderComment) {
            this.workOrderComment = workOrderComment;
        }

        public AddNewCommentAsync(WorkOrderComment workOrderComment, byte[] imgBytes) {
            this.workOrderComment = workOrderComment;
            imageToSend = imgBytes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // While posting, the progress layout replaces the pull-to-refresh indicator.
            WorkOrderItemFragment.this.stopRefreshing();
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A null image means a text comment. Otherwise the bytes are sent and the comment text
            // is not.
            return imageToSend == null ? sendNewCommentToServer(workOrderComment) : sendNewImageCommentToServer(imageToSend);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // The bytes are written to a local file and its file URI becomes imageUrl, so the
            // inserted row shows the image without fetching it from the server. This happens even
            // if the upload failed.
            if (imageToSend != null) {
                File file = HelperFunctions.convertByteArrayToFile(imageToSend);

                Uri imageUri = Uri.fromFile(file);

                workOrderComment.imageUrl = imageUri.toString();
            }

            if (success) {
                // Inserts before the add-comment row and the trailing spacer, the last two
                // entries. For example, with 20 rows the comment goes to index 18. addItem changes
                // arrayList itself, because the adapter shares it.
                workOrderViewAdapter.addItem(arrayList.size() - 2, workOrderComment);
            } else {
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_encountered_text), false, null);
            }

            // Both indicators are cleared whether the post succeeded or not.
            WorkOrderItemFragment.this.stopRefreshing();
            WorkOrderItemFragment.this.hideProgressBarLayout();
        }
    }

}
