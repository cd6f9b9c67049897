/*
 * Shows the cached tasks of one cached occurrence as a RecyclerView list. The list has an info row
 * with asset number, date and user, then a tasks header, then one row per cached task; a task row
 * is marked red when its message is non-empty. buildDataSource fills the inherited arrayList,
 * initializeAdapter attaches OfflineCacheAdapter or refreshes it, and the adapter maps each list
 * entry to one of four view types. The isEditMode flag, toggled by the edit menu item, is shared
 * by click handling and binding: in edit mode a tap asks to delete the task, otherwise it opens
 * the task details fragment. Deleting a task also removes the occurrence's cache entry once no
 * tasks or assets remain for it.
 */
package com.zenbeno.nektarapps.OfflineCacheController.CachedDataDetails;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.List;

/**
 * Fragment listing the cached tasks of one cached occurrence
 */
public class OfflineCacheOccurrenceTypeFragment extends NektarToolbarListFragment {
    /**
     * Created only by initializeAdapter, so it stays null until the list has rows and a
     * RecyclerView exists; onOptionsItemSelected and deleteCachedOccurrence both act through it.
     */
    protected OfflineCacheAdapter cachedDataAdapter;

    /**
     * Read by onItemClick to choose between delete and open, and by onBindViewHolder to swap the
     * start minus icon for the end disclosure icon.
     */
    protected boolean isEditMode = false;

    /**
     * Filled from the fragment arguments in getBundleParameters; eventID selects which cached
     * tasks buildDataSource loads, and assetNumber, eventDate and userName fill the info row.
     */
    private Integer eventID;
    private String eventType;
    private String assetNumber;
    private String eventDate;
    private String userName;

    public OfflineCacheOccurrenceTypeFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with the offline cache title and the edit menu, shown inside the
     * activity rather than as a dialog; callers still have to set the arguments that
     * getBundleParameters reads.
     */
    public static OfflineCacheOccurrenceTypeFragment newInstance() {
        OfflineCacheOccurrenceTypeFragment fragment = new OfflineCacheOccurrenceTypeFragment();
        fragment.setTitleResId(R.string.menu_title_offline_cache)
                .setMenuResIds(R.menu.menu_edit)
                .setShowAsDialog(false);

        return fragment;
    }

    @Override
    public void getBundleParameters() {
        Bundle bun = getArguments();

        // Bundle.getInt gives 0 for a missing "eventID" key and getString gives null for missing
        // string keys, so a partial bundle queries cache id 0 or shows empty values.
        if (getArguments() != null) {
            eventID = bun.getInt("eventID");
            eventType = bun.getString("eventType");

            assetNumber = bun.getString("assetNumber");
            eventDate = bun.getString("eventDate");
            userName = bun.getString("userName");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            // Flipping the flag and then re-titling keeps the menu label on the opposite action:
            // the done text while editing, the edit text otherwise.
            isEditMode = !isEditMode;
            item.setTitle(getString(isEditMode ? R.string.done_button_text : R.string.edit_button_text));

            // A full refresh is needed because every cached row's icons depend on isEditMode in
            // onBindViewHolder.
            cachedDataAdapter.notifyDataSetChanged();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Show back button
        if (!showAsDialog) {
            // The back button is requested only when the fragment is not a dialog and its host is
            // a MenuActivity.
            if (getActivity() instanceof MenuActivity)
                ((MenuActivity) getActivity()).showBackButton();
        }
    }

    /**
     * Collects all the data that will be used to populate the adapter's RecyclerView
     */
    @Override
    public void buildDataSource() {
        // Clearing first lets repeated builds produce the same layout: info row at position 0,
        // tasks header at 1, then tasks in query order, so two cached tasks land at positions 2
        // and 3.
        arrayList.clear();

        // Display asset number, event date and user name
        arrayList.add(new InfoItem(assetNumber, String.format("%s\n%s", eventDate, userName)));

        // A header with no description; getItemViewType maps it to type 100.
        arrayList.add(new SectionHeader(getString(R.string.tasks_header_text), null));

        // Load only cached tasks
        List<WorkingTask> cachedTasksList = WorkingTask.getAllCachedTasksByCachedId(eventID);
        // With no tasks, only the info row and the header stay in the list, and the empty view is
        // requested instead of task rows.
        if (!cachedTasksList.isEmpty()) {
            for (WorkingTask cachedTask : cachedTasksList) {
                // Task name becomes cachedType (the title) and the operation name the caption.
                // cachedId is narrowed by an int cast to become the owning cache id, and id
                // becomes the task id used for details and deletion. The error flag is true
                // whenever the task message is non-empty.
                arrayList.add(new CachedItem(cachedTask.getTaskName(),
                                cachedTask.operationName,
                                (int) cachedTask.cachedId,
                                cachedTask.id.intValue(),
                                cachedTask.taskDefId,
                                cachedTask.getMessage().isEmpty() ? false : true,
                                cachedTask.notificationComment));
            }
        }
        else
            showEmptyView(true, getString(R.string.fa_exclamation_triangle), getString(R.string.menu_title_offline_cache), getString(R.string.no_items_to_show_msg));

        // The superclass step runs only after arrayList holds every row.
        super.buildDataSource();
    }

    /**
     * Initial implementation of the RecyclerView adapter, only designed to create a new data set or re-load
     * the existing data set into the adapter.
     */
    @Override
    public void initializeAdapter() {
        // No adapter exists; create one
        if (arrayList != null && !arrayList.isEmpty() && recyclerView != null && recyclerView.getAdapter() == null) {
            // Taken only on the first build that has rows; an empty list creates no adapter, so
            // cachedDataAdapter remains null.
            recyclerView.setHasFixedSize(true);
            cachedDataAdapter = new OfflineCacheAdapter();
            recyclerView.setAdapter(cachedDataAdapter);
        }
        else if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Later builds reuse the attached adapter; the refresh is posted to run later on the
            // view's thread, and the inner null check covers the view being cleared before the
            // Runnable runs.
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
        if (item instanceof CachedItem) {
            final CachedItem cachedItem = (CachedItem) item;
            // In edit mode a tap only opens a confirmation; the delete runs in the yes-button
            // listener, using the position captured at tap time.
            if (isEditMode) {
                showAlertDialog(getString(R.string.delete_cached_event_text),
                        getString(R.string.delete_cached_event_confirmation_msg),
                        getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Delete this Occurrence
                                deleteCachedOccurrence(cachedItem, position);
                            }
                        }, null, null);
            }
            else {
                Bundle bun = new Bundle();
                // The details fragment receives the task id, not the cache id, tagged with
                // TYPE_TASK.
                bun.putInt("id", cachedItem.cachedItemId);
                bun.putInt("type", OfflineCacheDataDetailsFragment.TYPE_TASK);

                final OfflineCacheDataDetailsFragment fragment = OfflineCacheDataDetailsFragment.newInstance();
                fragment.setArguments(bun);

                // Replacing the container and adding the transaction to the back stack lets the
                // back action return to this list.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment, null)
                        .addToBackStack(null)
                        .commit();
            }
        }
        else
            super.onItemClick(item, v, position);
    }

    /**
     * Header row showing the asset number, event date and user name
     */
    public class InfoItem extends SectionHeader {
        /**
         * InfoItem subclasses SectionHeader to get its own view type; getItemViewType must test
         * InfoItem before SectionHeader because every InfoItem is also a SectionHeader.
         */
        public InfoItem(String name, String desc) {
            super(name, desc);
        }
    }

    /**
     * Class for a single cached task row
     */
    public class CachedItem {
        /**
         * cachedItemId holds the task id, while cachedEventId holds the id of the cache entry that
         * owns the task.
         */
        public Integer cachedItemId;
        public String cachedType;
        public String cachedOperationType;
        public Integer cachedEventId;
        public Integer taskDefId;
        /**
         * Boxed, but buildDataSource, the only caller of this constructor, passes a boolean
         * expression, so onBindViewHolder can unbox it.
         */
        public Boolean error;
        public String notificationComment;

        public CachedItem(String cachedType, String cachedOperationType, Integer cachedId, Integer cachedItemId, Integer taskDefId, Boolean error, String notificationComment) {
            this.cachedType = cachedType;
            this.cachedOperationType = cachedOperationType;
            this.cachedEventId = cachedId;
            this.cachedItemId = cachedItemId;
            this.taskDefId = taskDefId;
            this.error = error;
            this.notificationComment = notificationComment;
        }
    }

    /**
     * Class that represents the Offline Cache recycler view adapter
     */
    public class OfflineCacheAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // Counts every row in arrayList, including the info row and the header, not only
            // tasks.
            return arrayList.size();
        }

        // View types: 101 info header, 100 section header, 105 cached item, 102 spacer
        @Override
        public int getItemViewType(int pos) {
            // Any entry that is not an InfoItem, SectionHeader or CachedItem falls back to the
            // spacer type 102.
            Object object = arrayList.get(pos);
            if (object instanceof InfoItem)
                return 101;
            else if (object instanceof SectionHeader)
                return 100;
            else if (object instanceof CachedItem)
                return 105;
            else
                return 102;
        }

        /**
         * Remove the view item from the data set and notify the adapter
         * @param pos Position of the View item to remove
         */
        public void removeItem(int pos) {
            // Removing from arrayList and notifying that single position keeps data and adapter in
            // step; later rows shift up by one, so deleting position 2 moves the task at 3 to 2.
            arrayList.remove(pos);
            notifyItemRemoved(pos);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each of the four types from getItemViewType has a branch below, so no list entry
            // gets a null holder.
            BaseViewHolder holder = null;
            if (viewType == 101) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                // The info row gets a dark gray background, a white mixed-case header at size 16,
                // and a visible light gray description at size 12.
                holder = new SectionHeaderViewHolder(v)
                        .setItemViewBackground(R.color.darkGray)
                        .setHeaderAllCaps(false)
                        .setHeaderTextSize(16)
                        .setHeaderTextColor(ContextCompat.getColor(getContext(), R.color.white))
                        .setDescriptionVisibility(View.VISIBLE)
                        .setDescriptionTextSize(12)
                        .setDescriptionTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
            }
            else if (viewType == 100) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                holder = new SectionHeaderViewHolder(v)
                        .setHeaderAllCaps(true);
            }
            else if (viewType == 105) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                // Both red icons start hidden; onBindViewHolder shows the exclamation for errors
                // and the minus circle in edit mode.
                holder = new TitleDescDisclosureViewHolder(v)
                        .setValueIconText(getString(R.string.fa_exclamation))
                        .setValueIconTextColor(ContextCompat.getColor(getContext(), R.color.pureRed))
                        .setValueViewVisibility(View.GONE)
                        .setStartIconText(getString(R.string.fa_minus_circle))
                        .setStartIconTextColor(ContextCompat.getColor(getContext(), R.color.pureRed))
                        .setStartIconVisibility(View.GONE)
                        .setCaptionViewVisibility(View.VISIBLE)
                        .setItemViewBackground(R.drawable.cell_selector);
            }
            else if (viewType == 102) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                holder = new SectionSpacerViewHolder(v);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The type is derived again from the position to pick the cast below, matching the
            // holder that onCreateViewHolder built for it.
            int type = getItemViewType(position);
            if (type == 101) {
                InfoItem headerItem = (InfoItem) arrayList.get(position);
                SectionHeaderViewHolder syncHolder = (SectionHeaderViewHolder) holder;

                // The info header goes through setFormattedText, while the plain section header
                // below uses setText.
                syncHolder.headerLabel.setFormattedText(headerItem.getHeaderName());
                syncHolder.descriptionLabel.setText(headerItem.getHeaderDescription());
            }
            else if (type == 100) {
                SectionHeader sectionHeader = (SectionHeader) arrayList.get(position);
                SectionHeaderViewHolder recentTaskHolder = (SectionHeaderViewHolder) holder;

                recentTaskHolder.headerLabel.setText(sectionHeader.getHeaderName());
            }
            else if (type == 105) {
                CachedItem item = (CachedItem) arrayList.get(position);
                final TitleDescDisclosureViewHolder cachedHolder = (TitleDescDisclosureViewHolder) holder;

                cachedHolder.titleView.setText(item.cachedType);
                cachedHolder.captionView.setText(item.cachedOperationType);
                // Edit mode shows the start minus icon and hides the end icon; normal mode does
                // the reverse.
                cachedHolder.setStartIconVisibility(isEditMode ? View.VISIBLE : View.GONE);
                cachedHolder.setEndIconVisibility(isEditMode ? View.GONE : View.VISIBLE);
                cachedHolder.setValueIconVisibility(item.error ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Delete the selected cached occurrence and notify the adapter
     * @param cachedItem A CachedItem instance containing taskId, cachedId, type and operationType
     * @param pos Occurrence view position in the RecyclerView
     */
    public void deleteCachedOccurrence(final CachedItem cachedItem, final int pos) {
        // The task and its elements are removed from storage first, so the counts below already
        // exclude it.
        WorkingTask.deleteWorkingTasksAndElementsByTaskId(cachedItem.cachedItemId);

        // If no more tasks left, delete cache id
        long cachedCount = WorkingCache.getCachedTasksCountForId(cachedItem.cachedEventId);
        // The cache entry is deleted only when it has neither tasks nor assets left; an entry with
        // 0 tasks but 2 assets is kept.
        if (cachedCount == 0 && WorkingCache.getCachedAssetsCountForId(cachedItem.cachedEventId) == 0)
            WorkingCache.deleteCachedItem(cachedItem.cachedEventId);

        // The row removal is posted and skipped when no view or adapter exists; the storage
        // deletion above has already happened either way.
        if (recyclerView != null && cachedDataAdapter != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    cachedDataAdapter.removeItem(pos);
                }
            });
        }

        // The host activity reloads its menu options after every deletion.
        if (getActivity() instanceof MenuActivity)
            ((MenuActivity) getActivity()).reloadMenuOptions();

    }
}
