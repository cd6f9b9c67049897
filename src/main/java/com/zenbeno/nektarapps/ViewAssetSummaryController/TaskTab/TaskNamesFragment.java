/*
 * Shows an asset's tasks as a list grouped under operation headers, with a count badge, a
 * last-update caption, a highlight on the most recent task, and a closing row for tasks the user
 * cannot see. preBuildDataSource starts FetchAssetTasksAsync. On first load, when online, it
 * fetches the asset's total task count and header counts, then buildTaskHeaders turns the local
 * WorkingTask headers into row objects. onPostExecute copies those rows into the shared arrayList,
 * then builds the data source, opens any preloaded task and marks the most recent rows.
 * mostRecentDate is written by buildTaskHeaders and read by checkIfMostRecent, so marking must
 * follow a build.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.EmptyTextViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskNamesFragment extends NektarToolbarRefreshListFragment {

    // region Member Variables
    private static final String TAG = TaskNamesFragment.class.getName();
    /**
     * Read from the "currentAsset" argument; it supplies the asset id for the count request and is
     * forwarded to TaskDatesFragment on a tap.
     */
    WorkingAsset currentAsset;
    /**
     * When both preloaded IDs are non-null, the row whose taskDefId matches preloadedTaskDefID is
     * opened automatically once the list loads.
     */
    String preloadedTaskDefID;
    String preloadedTaskID;
    /**
     * Filled from the server result and kept across refreshes; if the request never succeeds it
     * stays 0, which makes the hidden-count difference negative so no hidden row is added.
     */
    int totalTaskCountForAsset = 0;
    /**
     * Replaced with a 1900 floor at the start of every build, then raised to the latest parseable
     * task update date.
     */
    Date mostRecentDate = new Date();

    public interface PushNewFragmentListener {
        void pushNewFragmentFromViewAssetSummaryTabController(String title, Fragment childFragment, Bundle bundle);
    }

    /**
     * The header and spacer view types use the literals 100 and 102 in the adapter, so these
     * constants must not take those values.
     */
    protected static final int TYPE_TASK_NAME_ITEM = 1;
    protected static final int TYPE_NON_PERMISSIONED_COUNT_ITEM = 2;

    TaskNamesViewAdapter taskNamesAdapter;

    // endregion Member Variables

    // region Lifecycle of Fragment
    public static TaskNamesFragment newInstance() {
        // Only the title and dialog mode are set here; asset and preload values come from
        // arguments read in getBundleParameters.
        TaskNamesFragment f = new TaskNamesFragment();
        f.setTitleResId(R.string.task_names_title_text).setShowAsDialog(true);
        return f;
    }

    /**
     * Acts as a toggle for preloading: if either ID is still set from an earlier call, both are
     * cleared instead of re-read. For example, a first call reads "12"/"34" from the arguments and
     * a second call finds them non-null and sets both to null, so the same task is not reopened.
     */
    @Override
    public void getBundleParameters() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            currentAsset = (WorkingAsset) arguments.getSerializable("currentAsset");
            if (preloadedTaskDefID != null || preloadedTaskID != null) {
                preloadedTaskDefID = null;
                preloadedTaskID = null;
            } else {
                preloadedTaskDefID = arguments.getString("preloadedTaskDefID", null);
                preloadedTaskID = arguments.getString("preloadedTaskID", null);
            }
        }
    }

    // endregion Lifecycle of Fragment

    // region Navigation Buttons
    @Override
    public void onNavigationIconClicked() {
        goBackOrCloseDialog(false);
    }

    /**
     * Assumes the parent fragment is an AssetSummaryTabControllerFragment; any other parent makes
     * the cast throw.
     */
    public void goBackOrCloseDialog(boolean needsRefresh) {
        ((AssetSummaryTabControllerFragment) getParentFragment()).onTabControllerBackPressed(needsRefresh);
    }
    // endregion Navigation Buttons

    private void checkIfEmptyViewNeeded() {
        // getString needs an attached fragment, and this runs from onPostExecute, which can arrive
        // after the fragment is detached.
        if (isAdded()) {
            showEmptyView(arrayList.isEmpty(), getString(R.string.fa_clipboard), getString(R.string.no_tasks_title_text), getString(R.string.no_tasks_recorded_msg));
        }
    }

    // region Build DataSource
    @Override
    public void preBuildDataSource() {
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing on the default serial executor.
        new FetchAssetTasksAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onSwipeRefresh() {
        preBuildDataSource();
    }

    /**
     * Requests the asset's task count and stores it only when the result reports success. A null
     * response returns early and leaves the previous count. Any exception, including a value that
     * is not an int, is logged and swallowed.
     */
    private void getTotalTaskCountAndHeaders() {
        try {
            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.fetch_task_def_count_for_tag_id_get_beta, String.valueOf(currentAsset.assetId)));

            String requestUrl = builder.build().toString();
            JsonElement json = CoreDataFunctions.makeGetJsonRequest(requestUrl);

            if (json == null) {
                return;
            }

            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult result = gson.fromJson(json, NektarResult.class);

            if (result.isSuccess()) {
                totalTaskCountForAsset = result.value.getAsInt();
            }
        } catch (Exception ex) {
            Log.e(TAG, "An error occurred in TaskNamesFragment.getNonPermissionedTaskCount. The error is as follows: " + ex, ex);
        }
    }

    /**
     * The result is -1 when offline. Otherwise it is the index of the preloaded task's row in
     * rows, or null when no row matched.
     */
    class FetchAssetTasksAsync extends AsyncTask<Void, Void, Integer> {
        // Rows are built here off the UI thread and copied into arrayList in onPostExecute.
        final ArrayList<Object> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The server is contacted only when the list is empty and the network is reachable. A
            // refresh with rows already shown skips both requests and rebuilds from the local
            // headers with the stored count.
            boolean conn = isNetworkReachable();
            if (arrayList.isEmpty() && conn) {
                getTotalTaskCountAndHeaders();
                AssetSummaryClass.getTaskHeaderCountsForAsset(currentAsset);
            } else if (!conn) {
                return -1;
            }

            return buildTaskHeaders(rows);
        }

        /**
         * onPostExecute runs on the UI thread, so arrayList is only changed there and never from
         * doInBackground.
         */
        @Override
        protected void onPostExecute(Integer openTask) {
            super.onPostExecute(openTask);

            stopRefreshing();
            // The null check comes first because comparing a null Integer with -1 would unbox and
            // throw. Rows are swapped in for every result except offline, so going offline keeps
            // the previously shown rows.
            if (openTask == null || openTask != -1) {
                arrayList.clear();
                arrayList.addAll(rows);
            }
            // Order matters here: the data source is built before the preloaded row is opened and
            // before mostRecentDate is used to flag rows.
            if (openTask != null && openTask == -1) {
                checkIfEmptyViewNeeded();
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
            } else if (arrayList == null || arrayList.isEmpty()) {
                checkIfEmptyViewNeeded();
            } else {
                buildDataSource();
                openPreloadedTask(openTask);
                markMostRecent();
            }

            hideProgressBarLayout();
        }
    }

    /**
     * Header row emitted once for each run of consecutive tasks that share an operation name.
     */
    class OperationNameRow {
        public String operationName;

        public OperationNameRow(String op) {
            operationName = op;
        }
    }

    class TaskNameRow {
        public String taskName;
        public String operationName;
        public Integer count;
        public String lastDate;
        public String lastUser;
        public Integer taskDefID;
        public boolean isMostRecent;

        public TaskNameRow(String name, String opName, Integer taskDefId, String last, String user, Integer cnt) {
            taskName = name;
            operationName = opName;
            taskDefID = taskDefId;
            lastDate = last;
            lastUser = user;
            count = cnt;
        }
    }

    /**
     * Holds how many of the asset's tasks are missing from the visible headers.
     */
    class NonPermissionedCountRow {
        public Integer count;

        public NonPermissionedCountRow(Integer cnt) {
            count = cnt;
        }
    }

    /**
     * Synchronous variant that runs on the caller's thread and replaces arrayList directly instead
     * of handing rows to onPostExecute.
     */
    public Integer buildTaskHeaders() {
        ArrayList<Object> rows = new ArrayList<>();
        Integer openTask = buildTaskHeaders(rows);
        arrayList.clear();
        arrayList.addAll(rows);
        return openTask;
    }

    /**
     * Relies on the headers arriving with equal operation names next to each other. A header is
     * emitted each time the name changes, so operations A, A, B give [A, task, task, B, task],
     * while A, B, A would repeat A. The openTask index counts header rows too, and if several
     * tasks match the preloaded definition the last one wins.
     */
    private Integer buildTaskHeaders(List<Object> rows) {
        List<WorkingTask> workingTasks = WorkingTask.getCurrentWorkingTaskHeaders(true);
        int applicableTaskCount = workingTasks.size();
        String previousOperationName = "";
        Integer openTask = null;

        SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy h:mm:ss aaa", Locale.ENGLISH);
        try {
            // The 1900 floor lets any parseable update date replace it, so the maximum is
            // recomputed from scratch on every build.
            mostRecentDate = sdf.parse("1/1/1900 12:00:00 AM");
        } catch (Exception ex) {
            // Do nothing
        }

        for (WorkingTask task : workingTasks) {
            if (!task.getOperationName().equals(previousOperationName))
                rows.add(new OperationNameRow(task.getOperationName()));
            previousOperationName = task.getOperationName();
            rows.add(new TaskNameRow(task.getTaskName(), task.getOperationName(), task.taskDefId, task.updateDate, task.user, task.count));
            // Both preloaded IDs must be present, but only the task definition ID is compared; the
            // task ID is forwarded later on click.
            if (preloadedTaskDefID != null && preloadedTaskID != null && String.valueOf(task.taskDefId).equals(preloadedTaskDefID)) {
                openTask = rows.size() - 1;
            }

            // Identify the most recent task
            try {
                // A date that fails to parse is logged and skipped for the maximum, so that task
                // can never be flagged as most recent.
                Date updateDate = sdf.parse(task.updateDate);
                if (updateDate != null && updateDate.after(mostRecentDate)) {
                    mostRecentDate = updateDate;
                }
            } catch (Exception ex) {
                Log.e(TAG, "An error occurred in TaskNamesFragment.buildDataSource. The error is as follows: " + ex, ex);
            }
        }

        // For example, a total of 10 with 7 visible headers adds one row reporting 3. A total
        // below the visible count adds nothing.
        int invisibleCount = totalTaskCountForAsset - applicableTaskCount;
        if (invisibleCount > 0)
            rows.add(new NonPermissionedCountRow(invisibleCount));

        return openTask;
    }
    // endregion Build DataSource

    // region Initialize Adapter and Views
    @Override
    public void initializeAdapter() {
        // The adapter is created once, and only when there is data. It keeps a reference to
        // arrayList itself, so later clear/addAll calls show up through notifyDataSetChanged in
        // the else branch.
        if (arrayList != null && !arrayList.isEmpty() && recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            taskNamesAdapter = new TaskNamesViewAdapter(arrayList);
            recyclerView.setAdapter(taskNamesAdapter);
        } else if (recyclerView != null && taskNamesAdapter != null) {
            recyclerView.post(() -> taskNamesAdapter.notifyDataSetChanged());
        }
        super.initializeAdapter();
    }

    /**
     * The click is posted so it runs after the list has been laid out. openTask indexes arrayList
     * correctly because arrayList was filled from the same rows list. The null view passed on is
     * not used by onItemClick.
     */
    private void openPreloadedTask(Integer openTask) {
        if(recyclerView != null) {
            recyclerView.post(() -> {
                if (taskNamesAdapter != null && openTask != null) {
                    Object item = taskNamesAdapter.getObjectAtPosition(openTask);
                    if (item != null) {
                        onItemClick(item, null, openTask);
                    }
                }
            });
        }
    }

    /**
     * Re-evaluates the flag on every task row and posts a per-row change notification, but only
     * once an adapter is attached.
     */
    public void markMostRecent() {
        if (arrayList != null && !arrayList.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy h:mm:ss aaa", Locale.ENGLISH);

            for (int i = 0; i < arrayList.size(); i++) {
                Object item = arrayList.get(i);
                if (item instanceof TaskNameRow)  {
                    ((TaskNameRow)item).isMostRecent = checkIfMostRecent(((TaskNameRow)item).lastDate, sdf);
                    if(recyclerView != null && recyclerView.getAdapter() != null) {
                        final int pos = i;
                        recyclerView.post(() -> taskNamesAdapter.notifyItemChanged(pos));
                    }
                }
            }
        }
    }

    /**
     * Because mostRecentDate is the maximum found during the build, ">= 0" is true only for rows
     * tied with it, and several tied rows are all highlighted. Null or unparseable strings throw
     * inside the try and return false.
     */
    public boolean checkIfMostRecent(String updateDateString, SimpleDateFormat sdf) {
        try {
            Date updateDate = sdf.parse(updateDateString);
            if (updateDate.compareTo(mostRecentDate) >= 0) {
                return true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "An error occurred in TaskNamesFragment.checkIfMostRecent. The error is as follows: " + ex, ex);
        }

        return false;
    }
    // endregion Initialize Adapter and Views

    // region Adapters
    class TaskNamesViewAdapter extends RecyclerView.Adapter {
        /**
         * The fragment's own arrayList, so the add and remove helpers below change the fragment's
         * data directly.
         */
        ArrayList mList;

        public TaskNamesViewAdapter(ArrayList list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        // 100 = operation header, 102 = spacer
        @Override
        public int getItemViewType(int position) {
            // Any row class not listed falls through to the spacer type 102.
            Object obj = mList.get(position);

            int columnType;

            if (obj instanceof OperationNameRow)
                columnType = 100;
            else if (obj instanceof TaskNameRow)
                columnType = TYPE_TASK_NAME_ITEM;
            else if (obj instanceof NonPermissionedCountRow)
                columnType = TYPE_NON_PERMISSIONED_COUNT_ITEM;
            else
                columnType = 102;

            return columnType;
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        public void addItem(int position, Object obj) {
            mList.add(position, obj);
            this.notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            this.notifyItemRemoved(position);
        }

        /**
         * Each of the four types returned by getItemViewType has a branch here; the null holder is
         * only reached for a type outside those.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View taskNameView;
            RecyclerView.ViewHolder holder = null;

            if (viewType == 100) {
                taskNameView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_header, parent, false);
                holder = new SectionHeaderViewHolder<>(taskNameView)
                        .setItemViewBackground(R.color.darkGray)
                        .setHeaderAllCaps(false)
                        .setHeaderTextSize(16)
                        .setHeaderTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else if (viewType == TYPE_TASK_NAME_ITEM) {
                taskNameView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_title_caption_disclosure, parent, false);
                holder = new TitleDescDisclosureViewHolder<>(taskNameView)
                        .useValueForCount(R.drawable.count_badge)
                        .setValueViewTextSize(12)
                        .setStartIconVisibility(View.GONE)
                        .setCaptionViewTextSize(12)
                        .setCaptionViewVisibility(View.VISIBLE);
            } else if (viewType == TYPE_NON_PERMISSIONED_COUNT_ITEM) {
                taskNameView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_error_text, parent, false);
                holder = new EmptyTextViewHolder(taskNameView)
                        .setEmptyTextViewColor(ContextCompat.getColor(getContext(), R.color.gray))
                        .setItemViewBackground(R.color.general_blue_alpha_15);
            } else if (viewType == 102) {
                taskNameView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_spacer, parent, false);

                holder = new SectionSpacerViewHolder<>(taskNameView);
            }

            return holder;
        }

        /**
         * Spacer rows have nothing to bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemType = getItemViewType(position);

            if (itemType == 100) {
                final OperationNameRow obj = (OperationNameRow) getObjectAtPosition(position);
                SectionHeaderViewHolder header = (SectionHeaderViewHolder) holder;
                header.headerLabel.setFormattedText(obj.operationName);
            } else if (itemType == TYPE_TASK_NAME_ITEM) {
                TaskNameRow obj = (TaskNameRow) getObjectAtPosition(position);

                TitleDescDisclosureViewHolder itemHolder = (TitleDescDisclosureViewHolder) holder;
                itemHolder.titleView.setText(obj.taskName);

                TextView captionView = itemHolder.captionView;
                captionView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                // Produces "<last caption> <date> - <user>", using the raw date string as stored
                // on the task.
                captionView.setText(String.format("%s %s - %s", getString(R.string.last_caption_text), obj.lastDate, obj.lastUser));

                TextView valueView = itemHolder.valueView;
                valueView.setText(String.valueOf(obj.count));

                // The background is set in both cases because holders are recycled, and a reused
                // highlighted holder would otherwise keep its highlight.
                itemHolder.setItemViewBackground(obj.isMostRecent ? R.drawable.cell_selector_mostrecent : R.drawable.cell_selector);
            } else if (itemType == TYPE_NON_PERMISSIONED_COUNT_ITEM) {
                NonPermissionedCountRow obj = (NonPermissionedCountRow) getObjectAtPosition(position);
                EmptyTextViewHolder itemHolder = (EmptyTextViewHolder) holder;
                // The count is passed as a string into the resource's format placeholder.
                itemHolder.emptyTextView.setText(String.format(getString(R.string.asset_defs_bad_perms_msg), String.valueOf(obj.count)));
            }
        }
    }
    // endregion Adapters

    // region Handle Item Click
    @Override
    public void onItemClick(Object object, View view, int position) {

        // Only task rows navigate; headers, spacers and the hidden-count row ignore taps.
        if (object instanceof TaskNameRow) {
            TaskNameRow taskNameRow = (TaskNameRow) object;
            TaskDatesFragment fragment = TaskDatesFragment.newInstance();

            Bundle bundle = new Bundle();
            bundle.putSerializable("currentAsset", currentAsset);
            bundle.putInt("taskDefID", taskNameRow.taskDefID);
            bundle.putString("taskName", taskNameRow.taskName);
            bundle.putString("operationName", taskNameRow.operationName);
            bundle.putBoolean("containsMostRecent", taskNameRow.isMostRecent);
            // The preloaded task ID is passed on once and then cleared below, so returning to this
            // list does not open it again.
            if (preloadedTaskID != null)
                bundle.putString("preloadedTaskID", preloadedTaskID);

            // Reset the preloaded data
            this.resetPreloadedData();

            ((AssetSummaryTabControllerFragment) getParentFragment()).pushNewFragmentFromViewAssetSummaryTabController(getString(R.string.task_info_tab_text), fragment, bundle);
        }
    }
    // endregion Handle Item Click

    public void resetPreloadedData() {
        // Nulling the stored arguments as well as the fields means a later getBundleParameters
        // reads null instead of the original IDs.
        preloadedTaskID = null;
        preloadedTaskDefID = null;

        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putString("preloadedTaskDefID", null);
            arguments.putString("preloadedTaskID", null);
        }
    }
}
