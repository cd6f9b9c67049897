/*
 * Shows, for one asset and one task definition, a list with a header row of task and operation
 * names followed by one row per recorded task date, newest first. A background task refreshes task
 * headers over the network when it is reachable. The rows are then rebuilt from
 * WorkingTask.getWorkingTaskByTaskDefAndAssetId, sorted by DateComparator and shown by
 * TaskDatesViewAdapter, which reads the same arrayList the fragment fills. After each rebuild, a
 * row matching a preloaded task ID is opened automatically and rows carrying the latest date are
 * flagged for highlighting. Missing user names are fetched per row on bind and cached in
 * userNameList, and tapping a date row pushes a TaskElementsFragment through the parent fragment.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Relies on the parent fragment being an AssetSummaryTabControllerFragment for back navigation and
 * a PushNewFragmentListener for opening a task; the casts throw ClassCastException otherwise.
 */
public class TaskDatesFragment extends NektarToolbarRefreshListFragment {

    private static final String TAG = TaskDatesFragment.class.getName();

    /**
     * Task headers for the current asset and task definition, refilled by constructTaskHeaderArray
     * and kept sorted newest first; buildDataSource turns each entry into one TaskDateRow.
     */
    ArrayList<WorkingTask> currentTaskDataHeadersList = new ArrayList<>();
    TaskDatesViewAdapter taskDatesAdapter;
    /**
     * Cache from user ID, as decimal text, to user name. Every FetchUserNameForTask on the thread
     * pool shares it, so each access is synchronized on this map.
     */
    SimpleArrayMap<String, String> userNameList = new SimpleArrayMap<>();

    // Bundle parameters
    WorkingAsset currentAsset;
    Integer currentTaskDefID;
    String currentTaskName;
    String currentOperationName;
    /**
     * Only when this is true does the adapter give rows flagged isMostRecent the highlighted
     * background.
     */
    Boolean containsMostRecent;
    /**
     * When set, buildDataSource opens the matching row automatically and the adapter holds off
     * user name fetches; resetPreloadedData clears it once a row is opened.
     */
    String preloadedTaskID;

    /**
     * View type for task date rows; the adapter uses the literal types 100 and 102 for the header
     * and spacer rows.
     */
    protected static final int TYPE_TASK_DATE_ROW_ITEM = 1;

    /**
     * Must be implemented by the parent fragment; onItemClick casts getParentFragment() to it to
     * push the task detail screen.
     */
    public interface PushNewFragmentListener {
        void pushNewFragmentFromViewAssetSummaryTabController(String fragmentName, Fragment newFragmentInstance, Bundle extras);
    }

    public static TaskDatesFragment newInstance() {
        TaskDatesFragment newInstance = new TaskDatesFragment();
        // Titles the screen with the task dates string and asks the base class to show it as a
        // dialog.
        newInstance.setTitleResId(R.string.task_dates_title_text).setShowAsDialog(true);
        return newInstance;
    }



    @Override
    public void getBundleParameters() {
        // With no arguments every bundle field stays null, so currentAsset and currentTaskDefID
        // must be supplied before any fetch or rebuild runs.
        Bundle extras = getArguments();
        if (extras != null) {
            currentAsset = (WorkingAsset) extras.getSerializable("currentAsset");
            // Defaults to -1 when the key is missing; the int is boxed into the Integer field.
            currentTaskDefID = extras.getInt("taskDefID", -1);
            currentTaskName = extras.getString("taskName", "");
            currentOperationName = extras.getString("operationName", "");
            containsMostRecent = extras.getBoolean("containsMostRecent", false);
            preloadedTaskID = extras.getString("preloadedTaskID", null);
        }
    }

    @Override
    public void onSwipeRefresh() {
        fetchTaskDataHeaders();
    }

    @Override
    public void onNavigationIconClicked() {
        goBackOrCloseDialog(true);
    }

    public void goBackOrCloseDialog(boolean fromToolbar) {
        // Back handling is delegated to the tab controller, with fromToolbar passed through
        // unchanged.
        AssetSummaryTabControllerFragment parentFragment = (AssetSummaryTabControllerFragment) getParentFragment();
        parentFragment.onTabControllerBackPressed(fromToolbar);
    }



    @Override
    public void preBuildDataSource() {
        // A list that exists but holds nothing triggers a fetch. A list that already has rows is
        // rebuilt straight from currentTaskDataHeadersList without refetching, and the progress
        // bar is hidden at once because no background work follows.
        if (arrayList != null && arrayList.isEmpty()) {
            // Fetch data for list
            fetchTaskDataHeaders();
        } else {
            // List already has data, build data source immediately
            buildDataSource();
            hideProgressBarLayout();
        }
    }


    public void fetchTaskDataHeaders() {
        FetchTaskDatesDetails getTaskDatesDetails = new FetchTaskDatesDetails();
        // Runs on the shared thread pool rather than the serial default executor, so it does not
        // queue behind other AsyncTasks; a swipe refresh during a fetch starts a second,
        // independent one.
        getTaskDatesDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public void constructTaskHeaderArray() {
        // Reload WorkingTaskDataHeadersList
        currentTaskDataHeadersList.clear();
        // Re-reads the rows for this task definition and asset after the background step;
        // currentAsset must be non-null here because its assetId is read directly.
        currentTaskDataHeadersList.addAll(WorkingTask.getWorkingTaskByTaskDefAndAssetId(true, currentTaskDefID, currentAsset.assetId));
        
        // Sort list
        Collections.sort(currentTaskDataHeadersList, new DateComparator());

        // Load task date rows
        buildDataSource();
    }


    @Override
    public void buildDataSource() {
        // Clearing and refilling arrayList also changes what TaskDatesViewAdapter shows, because
        // the adapter holds this same list object.
        arrayList.clear();
        // The header row always sits at index 0, so task date rows start at index 1.
        arrayList.add(new TaskOperationRow(currentTaskName, currentOperationName));

        Date mostRecentDate = new Date();
        SimpleDateFormat inputFormatter = new SimpleDateFormat("M/d/yyyy h:mm:ss aaa", Locale.ENGLISH);

        // Creates min default date for first comparison
        try {
            // Seeds the running maximum with a date earlier than any real task date, so the first
            // parsed date replaces it; if this parse failed, the seed would stay at the current
            // time from new Date().
            mostRecentDate = inputFormatter.parse("1/1/1900 12:00:00 AM");
        } catch (Exception e) {

        }

        // Load task date rows & check to see which date is most recent
        Integer taskPosition = null;
        for (WorkingTask mTaskDataHeaders : currentTaskDataHeadersList) {
            // Latitude and longitude are kept as text through String.valueOf.
            arrayList.add(new TaskDateRow(mTaskDataHeaders.taskId, mTaskDataHeaders.date, mTaskDataHeaders.userId, mTaskDataHeaders.user, String.valueOf(mTaskDataHeaders.latitude), String.valueOf(mTaskDataHeaders.longitude)));

            // Matched ignoring case; if several rows match, the last one wins.
            if (preloadedTaskID != null && mTaskDataHeaders.taskId.equalsIgnoreCase(preloadedTaskID)) {
                // Remember the list position of the preloaded task
                taskPosition = arrayList.size()-1;
            }

            try {
                // Tracks the latest date in the same pass. A row whose date cannot be parsed is
                // logged and left out of this comparison but stays in the list.
                Date thisDate = inputFormatter.parse(mTaskDataHeaders.date);
                if (thisDate.after(mostRecentDate)) {
                    mostRecentDate = thisDate;
                }
            } catch (Exception e) {
                Log.e(TAG, "An error occurred in TaskDatesFragment.buildDataSource. The error is as follows: " + e, e);
            }
        }

        // The preloaded row is opened and the latest rows are flagged only after the base class
        // has handled the filled list.
        super.buildDataSource();

        // Open preloaded task date in view if one was passed
        openPreloadedTaskDate(taskPosition);

        // Marks the rows carrying the most recent date found above
        markMostRecent(mostRecentDate);
    }



    @Override
    public void initializeAdapter() {
        // The adapter is created once, on the first call that finds a non-empty list and a
        // RecyclerView with no adapter. Later calls only notify it, since it already reads
        // arrayList.
        if (arrayList != null && !arrayList.isEmpty() && recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);

            // Create adapter for the data source
            taskDatesAdapter = new TaskDatesViewAdapter(arrayList);
            recyclerView.setAdapter(taskDatesAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Posted so the full refresh runs on a later pass of the view's message queue instead
            // of inside this call.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }



    private void openPreloadedTaskDate(final Integer taskPosition) {
        if (recyclerView != null) {
            // Deferred with post so the click runs after pending view work. If taskDatesAdapter is
            // still null or no row matched, nothing is opened.
            recyclerView.post(() -> {
                TaskDatesViewAdapter adapter = (TaskDatesViewAdapter) recyclerView.getAdapter();
                if (taskDatesAdapter != null && taskPosition != null) {
                    Object taskDateRow = taskDatesAdapter.getObjectAtPosition(taskPosition);
                    if (taskDateRow != null) {
                        // Reuses the normal click path with no item view, which also clears the
                        // preloaded ID so later rebuilds do not reopen the task.
                        onItemClick(taskDateRow, null, taskPosition);
                    }
                }
            });
        }
    }

    
    
    
    /**
     * Recomputes isMostRecent for every date row, then posts a per-row notifyItemChanged so bound
     * rows redraw with the right background.
     */
    public void markMostRecent(Date mostRecentDate) {
        if (isAdded() && arrayList != null && !arrayList.isEmpty()) {
            SimpleDateFormat inputFormatter = new SimpleDateFormat("M/d/yyyy h:mm:ss aaa", Locale.ENGLISH);
            try {
                for (int i = 0; i<arrayList.size(); i++) {
                    Object object = arrayList.get(i);

                    // Ignore everything except for the task date row cells
                    if (!(object instanceof TaskDateRow)) {
                        continue;
                    }

                    // Checks whether the current row date is at least the most recent date found above
                    final TaskDateRow dateRow = (TaskDateRow) object;
                    // Rows whose date equals the maximum all get true, so ties are highlighted
                    // together: two tasks both at the latest time are both flagged.
                    dateRow.isMostRecent = checkIfMostRecent(mostRecentDate, dateRow.taskDate, inputFormatter);

                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        // Copied into a final local because the anonymous Runnable cannot capture
                        // the changing loop variable.
                        final int finalI = i;
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.getAdapter().notifyItemChanged(finalI);
                            }
                        });
                    }
                }
            }   catch (Exception e) {
                Log.v(TAG, "An exception occurred while marking task date as most recent. The exception is: " + e, e);
            }
        }
    }



    /**
     * Uses >= so the row holding the maximum date qualifies. Since mostRecentDate is the maximum
     * parsed by buildDataSource, only rows equal to it return true in practice. An unparseable
     * date returns false.
     */
    public boolean checkIfMostRecent(Date mostRecentDate, String taskDate, SimpleDateFormat inputFormatter) {
        try {
            Date thisDate = inputFormatter.parse(taskDate);
            if (thisDate.compareTo(mostRecentDate) >= 0) {
                return true;
            }
        }
        catch (ParseException e) {
            Log.e(TAG, "An error occurred in TaskDatesFragment.checkIfMostRecent. The error is as follows: " + e, e);
        }
        return false;
    }



    /**
     * Started from onBindViewHolder, so each bind of a row without a name can launch its own
     * request; userNameList avoids repeat network calls for a user already resolved.
     */
    public void fetchUserNameForTaskDate(TaskDateRow taskDateRow, int position) {
        FetchUserNameForTask fetchUserNameForTask = new FetchUserNameForTask(taskDateRow, position);
        fetchUserNameForTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }




    @Override
    public void onItemClick(Object sender, View itemView, int position) {
        // Only task date rows open details; taps on the header or spacer rows are ignored.
        if (sender instanceof TaskDateRow) {
            TaskDateRow taskDateRow = (TaskDateRow) sender;
            TaskElementsFragment taskElementsFragment = TaskElementsFragment.newInstance();
            Bundle extras = new Bundle();
            extras.putSerializable("currentAsset", currentAsset);
            // When the row matches the preloaded ID ignoring case, the preloaded string is passed
            // with its own casing; otherwise the row's ID is passed.
            extras.putString("taskID", preloadedTaskID != null && preloadedTaskID.equalsIgnoreCase(taskDateRow.taskID) ? preloadedTaskID : taskDateRow.taskID);
            extras.putInt("taskDefID", currentTaskDefID);
            extras.putInt("createdByUserID", taskDateRow.userID);
            extras.putString("createdByUsername", taskDateRow.userName);
            // Cleared before the push so a rebuild after returning to this list does not open the
            // same task again.
            resetPreloadedData();

            ((PushNewFragmentListener)getParentFragment()).pushNewFragmentFromViewAssetSummaryTabController(getString(R.string.task_info_tab_text), taskElementsFragment, extras);
        }
    }


    public void resetPreloadedData() {
        preloadedTaskID = null;
        // Also clears the value in the arguments, so a later getBundleParameters call reads null
        // instead of restoring the old ID.
        Bundle extras = getArguments();
        if (extras != null && extras.containsKey("preloadedTaskID")) {
            extras.putString("preloadedTaskID", null);
        }
    }




    class FetchTaskDatesDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Stops the swipe indicator so only the progress layout shows while the fetch runs.
            stopRefreshing();
            showProgressBarLayout();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // Without a network the download is skipped, but onPostExecute still rebuilds the list
            // from WorkingTask.getWorkingTaskByTaskDefAndAssetId.
            if (isNetworkReachable()) {
                AssetSummaryClass.getTaskHeadersForTaskDefID(currentAsset, currentTaskDefID, currentTaskName, currentOperationName);
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread, so rebuilding arrayList here does not race with the adapter
            // reading it.
            constructTaskHeaderArray();

            stopRefreshing();
            hideProgressBarLayout();
        }
    }






    /**
     * Resolves the user name for one row, preferring userNameList over a network request, and
     * rebinds the row when a name is found.
     */
    class FetchUserNameForTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Adapter position captured at bind time; the later notifyItemChanged targets this index.
         */
        int position;
        TaskDateRow taskDateRow;

        public FetchUserNameForTask(TaskDateRow taskDateRow, int position) {
            this.taskDateRow = taskDateRow;
            this.position = position;
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            // Cache key is the decimal text of the row's user ID, so 42 becomes "42".
            String userID = String.valueOf(taskDateRow.userID);

            boolean isCached;
            synchronized (userNameList) {
                isCached = userNameList.containsKey(userID);
            }
            // isAdded guards the getString call below, which needs an attached fragment. When
            // detached, the code takes the cache branch instead.
            if (!isCached && isAdded()) {
                // The path segment comes from a formatted string resource with the user ID
                // inserted.
                Uri getAssetsUri = new Uri.Builder().scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(getString(R.string.fetch_user_get_beta, userID)).build();

                JsonElement getUserResult = CoreDataFunctions.makeGetJsonRequest(getAssetsUri.toString());
                // A null response returns false, which leaves the row's name unset, so the next
                // bind tries again.
                if (getUserResult != null) {
                    NektarResult mNektarResult = new GsonBuilder().serializeNulls().create().fromJson(getUserResult, NektarResult.class);
                    // The name is cached only when the value is a JSON object. A success result
                    // with any other value still returns true, but no rebind follows without a
                    // name.
                    if (mNektarResult.success && mNektarResult.value.isJsonObject()) {
                        User mUser = new GsonBuilder().serializeNulls().create().fromJson(mNektarResult.value, User.class);
                        taskDateRow.userName = mUser.username;
                        synchronized (userNameList) {
                            userNameList.put(userID, taskDateRow.userName);
                        }
                    }
                    return mNektarResult.success;
                }
            } else {
                synchronized (userNameList) {
                    // A cache miss here, possible only when detached, sets userName to null. The
                    // true result is then filtered out in onPostExecute by the null check.
                    taskDateRow.userName = userNameList.get(userID);
                }
                return true;
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Rebinding only with a non-empty name prevents a loop: the rebind finds the name set
            // and does not start another fetch.
            if (success && taskDateRow.userName != null && !taskDateRow.userName.isEmpty() && recyclerView != null && taskDatesAdapter != null && isAdded()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        taskDatesAdapter.notifyItemChanged(position);
                    }
                });
            }
        }
    }



    /**
     * Header row data; the task name is bound as the title and the operation name as the
     * description.
     */
    class TaskOperationRow {
        public String taskName;
        public String operationName;

        public TaskOperationRow(String taskName, String operationName) {
            this.taskName = taskName;
            this.operationName = operationName;
        }
    }


    /**
     * One row per task date. userName and isMostRecent are filled in later by FetchUserNameForTask
     * and markMostRecent, after the row is in the list.
     */
    class TaskDateRow {
        public String taskID;
        public String taskDate;
        /**
         * A user ID of 0 means no profile picture is loaded for the row.
         */
        public int userID = 0;
        public String userName;
        public String latitude;
        public String longitude;
        public boolean isMostRecent;

        public TaskDateRow(String taskID, String taskDate, int userID, String userName, String latitude, String longitude) {
            this.taskID = taskID;
            this.taskDate = taskDate;
            this.userID = userID;
            this.userName = userName;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }


    /**
     * Sorts newest first by comparing date2 to date1, so a later date sorts ahead of an earlier
     * one.
     */
    public class DateComparator implements Comparator<WorkingTask> {
        @Override
        public int compare(WorkingTask c1, WorkingTask c2) {
            try{
                // A fresh formatter is made on each compare. Its pattern matches the one in
                // buildDataSource, since 'a' and 'aaa' both parse the AM/PM marker.
                SimpleDateFormat formatter = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.ENGLISH);
                Date date1 = formatter.parse(c1.date);
                Date date2 = formatter.parse(c2.date);

                return date2.compareTo(date1);

            } catch (Exception e) {
                Log.e(TAG, "An error occurred in TaskDatesFragment.DateComparator. The error is as follows: " + e, e);
                // Any failure, including a null date, makes the pair compare as equal instead of
                // aborting the sort.
                return 0;
            }

        }
    }








    class TaskDatesViewAdapter extends RecyclerView.Adapter {
        /**
         * Same list object as the fragment's arrayList, so changes made there show here.
         */
        ArrayList mList;

        public TaskDatesViewAdapter(ArrayList mArrayList) {
            mList = mArrayList;
        }


        @Override
        public int getItemCount() {
            return mList.size();
        }


        @Override
        public int getItemViewType(int position) {
            Object mObject = mList.get(position);

            if (mObject instanceof TaskOperationRow) {
                return 100;
            } else if (mObject instanceof TaskDateRow) {
                return TYPE_TASK_DATE_ROW_ITEM;
            } else {
                // Anything other than the header and date rows is drawn as a spacer.
                return 102;
            }
        }


        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }


        /**
         * Removes without notifying, so the caller must notify the RecyclerView itself.
         */
        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }


        /**
         * Changes the shared list and notifies the RecyclerView in one step.
         */
        public void addItem(int position, Object model) {
            mList.add(position, model);
            notifyItemInserted(position);
        }


        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null only for a view type that getItemViewType never returns.
            RecyclerView.ViewHolder viewHolder = null;

            if (viewType == 100) {
                View v1 = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                // Header style: dark gray background, white title at size 16 without forced
                // capitals, and a visible light gray description at size 12.
                viewHolder = new SectionHeaderViewHolder<>(v1).setItemViewBackground(R.color.darkGray).setHeaderAllCaps(false).setHeaderTextSize(16.0F).setHeaderTextColor(ContextCompat.getColor(getContext(), R.color.white)).setDescriptionVisibility(View.VISIBLE).setDescriptionTextSize(12.0F).setDescriptionTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
            }

            else if (viewType == TYPE_TASK_DATE_ROW_ITEM) {
                View v1 = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
                // Date rows show a clickable start image, an end icon and a caption line for the
                // user name.
                viewHolder = new TitleDescImageViewHolder<>(v1).setStartImageViewOnClick().setEndIconVisibility(View.VISIBLE).setCaptionViewVisibility(View.VISIBLE);
            }

            else if (viewType == 102) {
                View v1 = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder<>(v1);
            }

            return viewHolder;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            if (viewType == 100) {
                TaskOperationRow mTaskOperationRow = (TaskOperationRow) getObjectAtPosition(position);
                SectionHeaderViewHolder myHolder = (SectionHeaderViewHolder) holder;

                myHolder.headerLabel.setFormattedText(mTaskOperationRow.taskName);
                myHolder.descriptionLabel.setText(mTaskOperationRow.operationName);
            }

            else if (viewType == TYPE_TASK_DATE_ROW_ITEM) {
                final TaskDateRow mTaskDateRow = (TaskDateRow) getObjectAtPosition(position);
                TitleDescImageViewHolder myHolder = (TitleDescImageViewHolder) holder;

                // Load user profile picture using Picasso
                final ImageView startImageView = myHolder.startImageView;
                // Picture loading is skipped for the default user ID 0.
                if (mTaskDateRow.userID != 0) {
                    Picasso.with(getContext())
                            .load(MessageFunctions.checkForProfilePicChangesForUserID(mTaskDateRow.userID))
                            .placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                            .error(new TextDrawable(getContext(), startImageView.getResources(), getString(R.string.fa_user), 16.0F, R.color.lightGray))
                            .fit()
                            .centerInside()
                            .into(startImageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Clears the view's background once the picture has loaded; on
                                    // failure Picasso shows the user-icon TextDrawable set through
                                    // error().
                                    startImageView.setBackground(null);
                                }
                                @Override
                                public void onError() {
                                }
                            });
                }

                myHolder.titleView.setText(mTaskDateRow.taskDate);

                // Fetch the user name when it is missing and no task is preloaded
                if (preloadedTaskID == null && (mTaskDateRow.userName == null || mTaskDateRow.userName.isEmpty())) {
                    fetchUserNameForTaskDate(mTaskDateRow, position);
                }
                // The caption gets the current name, possibly null, and is updated when a finished
                // fetch triggers a rebind.
                myHolder.captionView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                myHolder.captionView.setText(mTaskDateRow.userName);

                //Set most recent color if bundle exists and condition is true
                View selectedByDefaultView = myHolder.itemView;
                // Both the bundle flag and the row flag must be true. Setting the plain background
                // in the else branch also resets recycled views that showed a highlight.
                if (containsMostRecent && mTaskDateRow.isMostRecent) {
                    selectedByDefaultView.setBackgroundResource(R.drawable.cell_selector_mostrecent);
                } else {
                    selectedByDefaultView.setBackgroundResource(R.drawable.cell_selector);
                }
            }
        }

    }







}
