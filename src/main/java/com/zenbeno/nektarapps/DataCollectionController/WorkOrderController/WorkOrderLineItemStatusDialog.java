/*
 * Shows work-order line-item statuses as a dialog list of radio rows, lets the user pick one, and
 * on Done sends the choice to the server. Loading runs in the background: preBuildDataSource
 * starts FetchLineItemStatusData, which fills the shared arrayList from a GET request, and its
 * completion adds a spacer row at the top and builds the list. The adapter wraps that same
 * arrayList, and binding a selected row records the choice in selectedStatusDef, selectedValue and
 * seletedPosition. Done starts UpdateLineItemStatus, which sends a PUT for selectedStatusDef and,
 * if it succeeds and a listener is set, reports the choice and dismisses.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescRadioViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class WorkOrderLineItemStatusDialog extends NektarToolbarListFragment {

    private static final String TAG = WorkOrderLineItemStatusDialog.class.getName();

    /**
     * Created once by initializeAdapter over arrayList; setListSelectedItem uses it to refresh the
     * two rows whose selection changed.
     */
    LineItemStatusViewAdapter lineItemStatusViewAdapter;

    /**
     * Sets the Done menu, the title and dialog mode; the IDs and the current status name come
     * later from the fragment arguments through getBundleParameters.
     */
    public static WorkOrderLineItemStatusDialog newInstance()
    {
        WorkOrderLineItemStatusDialog workOrderLineItemStatusDialog = new WorkOrderLineItemStatusDialog();
        workOrderLineItemStatusDialog.setMenuResIds(R.menu.menu_done);
        workOrderLineItemStatusDialog.setTitleResId(R.string.status_title_text);
        workOrderLineItemStatusDialog.setShowAsDialog(true);
        return workOrderLineItemStatusDialog;
    }

    /**
     * Receives the chosen status ID, name and colour after a successful update; onDestroy clears
     * it so the fragment no longer holds the host's listener.
     */
    private OnDoneListener mOnDoneListener;

    public interface OnDoneListener {
        void onDone(String statusID, String statusName, String statusColor);
    }

    /**
     * Defaults used when no arguments are given; both IDs go into the update URI, and lineItemID
     * also goes into the request body.
     */
    private String workOrderID = "0";
    private String lineItemID = "0";
    /**
     * Status name to preselect: populateStatusOptions marks each status whose StatusName equals
     * it, so with the default "None" a row is preselected only if a status has exactly that name.
     */
    private String selectedValue = "None";
    /**
     * Starts at 0, which is the spacer row once buildDataSource runs, and changes only when a
     * selected row is bound; setListSelectedItem therefore checks the row type at this position
     * before clearing it.
     */
    private int seletedPosition = 0;

    /**
     * Set only while a selected row is bound; updateLineItemStatus reads its ID, so if no selected
     * row has been bound the update throws inside its try and returns false.
     */
    LineItemStatusDef selectedStatusDef;

    @Override
    public void onDestroy() {
        if (mOnDoneListener != null){
            mOnDoneListener = null;
        }

        super.onDestroy();
    }

    /**
     * Each key falls back to its field default when missing, and an absent or empty bundle leaves
     * all three defaults in place.
     */
    @Override
    public void getBundleParameters() {
        Bundle args = getArguments();
        if ((args != null) && (!args.isEmpty())){
            workOrderID = args.getString("workOrderID", "0");
            lineItemID = args.getString("lineItemID", "0");
            selectedValue = args.getString("selectedValue", "None");
        }
    }

    /**
     * Adds radio state to the status fields; Gson fills isSelected from the property that
     * populateStatusOptions injects into each JSON object.
     */
    class LineItemStatusDef extends WorkOrderLineItemFragment.LineItemStatus
    {
        boolean isSelected = false;

        public LineItemStatusDef(String statusID, String statusName, String imageURL, String sortIndex, String isDefaultStatus, String modifiedDate) {
            super(statusID, statusName, imageURL, sortIndex, isDefaultStatus, modifiedDate);
        }
    }

    /**
     * Any list entry that is not a LineItemStatusDef, such as the SectionSpacer added by
     * buildDataSource, is drawn as a spacer.
     */
    protected static final int TYPE_STATUS_ITEM = 0;
    protected static final int TYPE_SPACER_ITEM = 1;
    public class LineItemStatusViewAdapter extends RecyclerView.Adapter{

        /**
         * Holds the fragment's arrayList reference, not a copy, so later changes to arrayList
         * appear after a notify call.
         */
        ArrayList mList;

        public LineItemStatusViewAdapter(ArrayList data) {
            mList = data;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object object = mList.get(position);
            if(object instanceof LineItemStatusDef) {
                return TYPE_STATUS_ITEM;
            }

            return TYPE_SPACER_ITEM;
        }

        public Object getObjectAtPosition(int position){
            return mList.get(position);
        }

        public Object removeObjectAtPosition(int position){
            Object object = mList.remove(position);
            return object;
        }

        public void addItem(int position, Object object) {
            mList.add(position, object);
            notifyItemInserted(position);
        }

        public void removeItem(int position){
            mList.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Only the two types from getItemViewType reach here; any other value would return a null
         * holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder = null;
            View itemView;

            if (viewType == TYPE_STATUS_ITEM) {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_radio, parent, false);
                holder = new TitleDescRadioViewHolder(itemView);
            }
            else if (viewType == TYPE_SPACER_ITEM) {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                holder = new SectionSpacerViewHolder(itemView);
            }

            return holder;
        }

        /**
         * Binding has a side effect: the row whose isSelected is true becomes the fragment's
         * current selection. This is how seletedPosition and selectedStatusDef follow a click once
         * notifyItemChanged rebinds the row. Spacer rows need no binding.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            int viewType = getItemViewType(position);

            if (viewType == TYPE_STATUS_ITEM) {
                LineItemStatusDef lineItemStatusDef = (LineItemStatusDef) getObjectAtPosition(position);

                TitleDescRadioViewHolder titleDescRadioHolder = (TitleDescRadioViewHolder)holder;
                // Color.parseColor throws IllegalArgumentException if statusColor is not a colour
                // string it accepts, such as #RRGGBB.
                titleDescRadioHolder.startFaIconView.setTextColor(Color.parseColor(lineItemStatusDef.statusColor));
                titleDescRadioHolder.titleView.setText(lineItemStatusDef.statusName);

                // Set on every bind, checked or not, because a recycled holder keeps the previous
                // row's radio state.
                titleDescRadioHolder.radioView.setChecked(lineItemStatusDef.isSelected);
                if (lineItemStatusDef.isSelected)
                {
                    selectedValue = lineItemStatusDef.statusName;
                    seletedPosition = position;
                    selectedStatusDef = lineItemStatusDef;

                    titleDescRadioHolder.itemView.setActivated(true);
                }
            }
        }
    }


    //region Async Task Classes

    class FetchLineItemStatusData extends AsyncTask<Void, Void, Void>
    {
        public FetchLineItemStatusData() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        /**
         * Runs off the main thread; populateStatusOptions makes the network request and fills
         * arrayList before onPostExecute reads it.
         */
        @Override
        protected Void doInBackground(Void... params) {
            populateStatusOptions();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // An empty result skips buildDataSource, so no spacer is added and the list stays
            // empty.
            if (arrayList != null && !arrayList.isEmpty()){
                buildDataSource();
            }

            hideProgressBarLayout();
        }
    }

    class UpdateLineItemStatus extends AsyncTask<Void, Void, Boolean>
    {
        public UpdateLineItemStatus() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return updateLineItemStatus();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The dialog may have been closed while the update ran; the alert needs it attached.
            if (!isAdded()) return;

            // Success needs the server's confirmation, a listener and a selected status; if any is
            // missing, the error alert is shown and the dialog stays open.
            if (success && mOnDoneListener != null && selectedStatusDef != null) {
                if (mOnDoneListener != null)
                    mOnDoneListener.onDone(selectedStatusDef.lineItemStatusDefID, selectedStatusDef.statusName, selectedStatusDef.statusColor);
                dismissAllowingStateLoss();
            }
            else {
                showAlertDialog(getString(R.string.error_text), getString(R.string.line_item_status_update_error_msg));
            }

            hideProgressBarLayout();
        }
    }

    //endregion

    //region Override Methods

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Done does not check for a selection first; with nothing selected, updateLineItemStatus
        // returns false and the error alert follows.
        switch (item.getItemId()){
            case R.id.done_button:
                new UpdateLineItemStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void preBuildDataSource() {
        // Loading is asynchronous; buildDataSource runs from the task's onPostExecute once the
        // data has arrived.
        new FetchLineItemStatusData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void buildDataSource() {

        if (arrayList != null && !arrayList.isEmpty()){
            // Example: statuses A, B and C become [spacer, A, B, C], so status rows start at
            // position 1.
            arrayList.add(0, new SectionSpacer());
        }

        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {

        // The first call creates the adapter; later calls only post a full refresh, since the
        // adapter already shares arrayList.
        if (recyclerView != null && recyclerView.getAdapter() == null){
            recyclerView.setHasFixedSize(true);

            lineItemStatusViewAdapter = new LineItemStatusViewAdapter(arrayList);
            recyclerView.setAdapter(lineItemStatusViewAdapter);
        }
        else {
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
    public void onItemClick(Object object, View v, int position) {
        super.onItemClick(object, v, position);

        if (object instanceof LineItemStatusDef){
            // Spacer clicks are ignored, and clicking the row that is already selected changes
            // nothing.
            if (seletedPosition != position) {
                setListSelectedItem(seletedPosition, position);
            }
        }
    }

    /**
     * Clears the old row and sets the new one in the list data, then posts notifyItemChanged for
     * both so that rebinding updates the radios and, through onBindViewHolder, seletedPosition and
     * selectedStatusDef. Example: moving from row 2 to row 3 clears row 2, sets row 3 and rebinds
     * both.
     */
    protected void setListSelectedItem(final int lastCheckedPosition, final int currentCheckedPosition) {
        if (recyclerView == null)
            return;

        //Deselect previous item (the spacer row may hold the position when nothing was selected yet)
        Object lastObject = arrayList.get(lastCheckedPosition);
        if (lastObject instanceof LineItemStatusDef) {
            LineItemStatusDef lineItemDef = (LineItemStatusDef) lastObject;
            lineItemDef.isSelected = false;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                lineItemStatusViewAdapter.notifyItemChanged(lastCheckedPosition);
            }
        });

        //Select current clicked item
        LineItemStatusDef lineItemDef = ((LineItemStatusDef)arrayList.get(currentCheckedPosition));
        // The cast expects a status row at currentCheckedPosition, which onItemClick's instanceof
        // check ensures.
        lineItemDef.isSelected = true;

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                lineItemStatusViewAdapter.notifyItemChanged(currentCheckedPosition);
            }
        });
    }

    //endregion

    //region Utility Methods

    public void populateStatusOptions(){
        // Emptied first so that a repeat fetch replaces the list instead of adding to it.
        arrayList.clear();

        String statusURI = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_line_item_status_defs_get_beta))
                .build().toString();
        JsonElement statusDefsJSONResult = CoreDataFunctions.makeGetJsonRequest(statusURI);

        Gson gson = new GsonBuilder().serializeNulls().create();
        JsonElement statusJSONElement = gson.fromJson(statusDefsJSONResult, JsonElement.class);
        if (statusJSONElement != null) {
            NektarResult result = new GsonBuilder().serializeNulls().create().fromJson(statusJSONElement, NektarResult.class);
            // The response must be a NektarResult marked success whose value is a JSON array;
            // otherwise arrayList stays empty.
            if (result.success && result.value.isJsonArray()){
                JsonArray jsonArray = result.value.getAsJsonArray();
                if (jsonArray != null && jsonArray.size() > 0){
                    for (JsonElement statusElement : jsonArray){
                        JsonObject statusJSONObject = statusElement.getAsJsonObject();
                        // Injects isSelected so Gson sets the radio state while deserialising; an
                        // object without StatusName makes this line throw NullPointerException.
                        statusJSONObject.addProperty("isSelected", statusJSONObject.get("StatusName").getAsString().equals(selectedValue));
                    }

                    Type listType = new TypeToken<Collection<LineItemStatusDef>>(){}.getType();
                    ArrayList<LineItemStatusDef> statusList = gson.fromJson(jsonArray, listType);
                    arrayList.addAll(statusList);
                }
            }
        }
    }

    /**
     * Sends the selected status of the line item to the server
     */
    public boolean updateLineItemStatus()
    {
        try
        {
            // The body carries the line item ID and the chosen definition ID; a null
            // selectedStatusDef throws here and is caught below.
            JsonObject params = new JsonObject();
            params.addProperty("lineItemID", lineItemID);
            params.addProperty("StatusDefID", selectedStatusDef.lineItemStatusDefID);

            // The path comes from a format string resource that takes workOrderID and lineItemID
            // as its two arguments.
            String requestURI = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.update_work_order_line_item_status_def_put_beta,
                            String.valueOf(workOrderID), String.valueOf(lineItemID)))
                    .build().toString();

            JsonElement updateJSONElement = CoreDataFunctions.makePutJsonRequest(requestURI, params);
            // A null response, or a result without success, falls through to return false.
            if (updateJSONElement != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(updateJSONElement, NektarResult.class);
                if (result.success) {
                    return true;
                }
            }
        }
        catch (Exception e){
            // Any failure, including a missing selection, is logged and returned as false, so
            // onPostExecute shows the error alert.
            Log.e(TAG, "And exception occurred while updating line item status. The error is as follows: " + e, e);
        }

        return false;
    }

    //endregion

    //region Getters & Setters

    public void setOnDoneListener(OnDoneListener listener){
        // Replaces any earlier listener; only one host is notified per successful update.
        mOnDoneListener = listener;
    }

    //endregion

}
