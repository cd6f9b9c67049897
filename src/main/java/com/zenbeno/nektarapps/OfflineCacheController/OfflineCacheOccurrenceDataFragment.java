/*
 * Lists the offline-cached data stored under one cache id. The list has an info row with the asset
 * number, date and user, then a section header, then at most two rows: one for cached assets and
 * one for cached tasks, each with its count and error flag from WorkingCache. getBundleParameters
 * fills the fields, buildDataSource fills the shared arrayList, and initializeAdapter attaches an
 * OfflineCacheAdapter or refreshes the one already there. The edit menu item toggles isEditMode,
 * which every bind and click reads. A tap in edit mode offers deletion, otherwise it opens a
 * detail screen, and rows are told apart by their localized title text.
 */
package com.zenbeno.nektarapps.OfflineCacheController;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.OfflineCacheController.CachedDataDetails.OfflineCacheDataDetailsFragment;
import com.zenbeno.nektarapps.OfflineCacheController.CachedDataDetails.OfflineCacheOccurrenceTypeFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;

/**
 * Relies on the base class for arrayList, recyclerView, sharedPrefs, showAsDialog and the
 * empty-view and dialog helpers used below.
 */
public class OfflineCacheOccurrenceDataFragment extends NektarToolbarListFragment {

    //region Class Properties

    private Integer id;
    /**
     * Filled only from the arguments bundle, and sent on to the task detail screen when a task row
     * is opened.
     */
    private String assetNumber;
    private String eventDate;
    private String userName;

    /**
     * Read on each bind to pick the row icons, and on each click to choose between deleting and
     * opening.
     */
    protected boolean isEditMode = false;
    /**
     * Stays null until initializeAdapter first creates an adapter, so edit toggles and deletions
     * before then only skip the list refresh.
     */
    protected OfflineCacheAdapter cachedDataAdapter;

    //endregion

    //region Initialization

    public static OfflineCacheOccurrenceDataFragment newInstance() {
        // No arguments are attached here, so getBundleParameters reads whatever bundle the caller
        // sets on the returned instance.
        OfflineCacheOccurrenceDataFragment fragment = new OfflineCacheOccurrenceDataFragment();
        fragment.setTitleResId(R.string.menu_title_offline_cache)
                .setMenuResIds(R.menu.menu_edit)
                .setShowAsDialog(false);
        return fragment;
    }

    @Override
    public void getBundleParameters() {
        Bundle arguments = getArguments();
        // Without a bundle all four fields stay null.
        if (getArguments() != null) {
            // getInt gives 0 when the key is absent, so a missing id becomes cache id 0.
            id = arguments.getInt("id");
            assetNumber = arguments.getString("assetNumber", "");
            eventDate = arguments.getString("eventDate", "");
            // The user name falls back to the stored "User_UserName" preference, and then to an
            // empty string.
            userName = arguments.getString("userName",
                    sharedPrefs.getString("User_UserName", ""));
        }
    }

    //endregion

    //region Class View Holder Models

    public class InfoItem extends SectionHeader {
        /**
         * Subclassing SectionHeader means an InfoItem also passes a SectionHeader instanceof test,
         * which sets the check order in getItemViewType.
         */
        public InfoItem(String header, String description) { super(header, description); }
    }

    /**
     * Both rows of one screen carry the same itemEventId, the cache id. itemType holds the
     * displayed title, and later code compares it to decide what a tap does and whether the count
     * shows.
     */
    public class CachedItem {
        public String itemType;
        public Integer itemEventId;
        public Integer itemCount;
        public Boolean error;

        public CachedItem(String type, Integer eventID, Integer count, Boolean hasError) {
            itemType = type;
            itemEventId = eventID;
            itemCount = count;
            error = hasError;
        }
    }

    //endregion

    //region Click Event Handlers

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the field and holds only the menu item id.
        int id = item.getItemId();
        if (id == R.id.edit) {
            // Each toggle swaps the item title between Done and Edit. The whole list is rebound
            // because every cached row's icons depend on the mode.
            isEditMode = !isEditMode;

            item.setTitle(getString(isEditMode ? R.string.done_button_text : R.string.edit_button_text));

            if (cachedDataAdapter != null) cachedDataAdapter.notifyDataSetChanged();
        }

        // The item still goes to the base class after the edit toggle is handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The back button is shown only when this screen is full-screen inside a MenuActivity, not
        // shown as a dialog.
        if (!showAsDialog && getActivity() instanceof MenuActivity)
            ((MenuActivity)getActivity()).showBackButton();
    }

    //endregion

    //region Class Methods

    public void buildDataSource() {
        // Clearing first keeps repeated builds from stacking duplicate rows.
        arrayList.clear();
        // Add info item
        arrayList.add(new InfoItem(assetNumber, String.format("%s\n%s", eventDate, userName)));
        // Add header row
        arrayList.add(new SectionHeader(getString(R.string.scanned_occurrences_data_header_text), null));

        // For example, a count of 3 adds a row with count 3 and the asset error flag. The long
        // count is narrowed to int for the row.
        long assetCachedCount = WorkingCache.getCachedAssetsCountForId(id);
        if (assetCachedCount > 0) {
            String assetName = getString(R.string.menu_title_create_asset);
            arrayList.add(new CachedItem(assetName,
                                        id,
                                        (int)assetCachedCount,
                                        WorkingCache.cacheAssetHasError(id)));
        }
        // Add Task Items
        long tasksCachedCount = WorkingCache.getCachedTasksCountForId(id);
        if (tasksCachedCount > 0) {
            String taskName = getString(R.string.menu_title_record_tasks);
            arrayList.add(new CachedItem(taskName,
                                        id,
                                        (int)tasksCachedCount,
                                        WorkingCache.cacheTaskHasError(id)));
        }

        // When both counts are 0 the empty view is shown, but the info and header rows stay in the
        // list.
        if (assetCachedCount == 0 && tasksCachedCount == 0) {
            showEmptyView(true,
                    getString(R.string.fa_exclamation_triangle),
                    getString(R.string.menu_title_offline_cache),
                    getString(R.string.no_items_to_show_msg));
        }

        // The base build runs only after the list is complete.
        super.buildDataSource();
    }

    public void initializeAdapter() {
        // The adapter is created once, and only when the list has rows and the RecyclerView has
        // none yet. Later calls take the refresh branch, and an empty list with no adapter does
        // nothing here.
        if (arrayList != null && !arrayList.isEmpty() &&
                recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);

            cachedDataAdapter = new OfflineCacheAdapter();
            recyclerView.setAdapter(cachedDataAdapter);
        }
        else if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The refresh is posted so it runs after the current frame. The RecyclerView is
            // checked again because it may be gone by the time the Runnable runs.
            recyclerView.post(new Runnable() {
                public void run() {
                    if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    public class OfflineCacheAdapter extends RecyclerView.Adapter {

        //region Overrides Methods

        @Override
        public int getItemViewType(int position) {
            // The order of these checks matters. An InfoItem maps to 101 before the SectionHeader
            // test could give it 100, and any other object falls through to the spacer type 102.
            Object obj = arrayList.get(position);

            if (obj instanceof InfoItem)
                return 101;
            else if (obj instanceof SectionHeader)
                return 100;
            else if (obj instanceof CachedItem)
                return 105;
            else
                return 102;
        }

        /**
         * The row is removed from the shared list and its removal is animated. position must still
         * be the row's current index in arrayList.
         */
        public void removeItem (int position) {
            arrayList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View itemView;

            if (viewType == 101) {
                itemView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_header, parent, false);

                SectionHeaderViewHolder headerHolder = new SectionHeaderViewHolder(itemView);
                // The info row gets a dark background, a 16-size white heading in mixed case, and
                // a visible 12-size light gray description holding the date and user lines.
                headerHolder.setItemViewBackground(R.color.darkGray);

                headerHolder.setHeaderAllCaps(false);
                headerHolder.setHeaderTextSize(16);
                headerHolder.setHeaderTextColor(ContextCompat.getColor(getContext(), R.color.white));

                headerHolder.setDescriptionVisibility(View.VISIBLE);
                headerHolder.setDescriptionTextSize(12);
                headerHolder.setDescriptionTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));

                holder = headerHolder;
            }
            else if (viewType == 100) {
                itemView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_header, parent, false);

                // A plain section header keeps its default styling but shows its text in capitals.
                holder = new SectionHeaderViewHolder(itemView);
                ((SectionHeaderViewHolder) holder).setHeaderAllCaps(true);
            }
            else if (viewType == 105) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_title_caption_disclosure, parent, false);

                // A cached row gets a red exclamation value icon for errors, a count badge, and a
                // red minus start icon that stays hidden until edit mode.
                TitleDescDisclosureViewHolder cmvh = new TitleDescDisclosureViewHolder(itemView);
                cmvh.setValueIconText(getString(R.string.fa_exclamation));
                cmvh.setValueIconTextColor(ContextCompat.getColor(getContext(), R.color.pureRed));
                cmvh.useValueForCount(R.drawable.count_badge);
                cmvh.setStartIconText(getString(R.string.fa_minus_circle));
                cmvh.setStartIconTextColor(ContextCompat.getColor(getContext(), R.color.pureRed));
                cmvh.setStartIconVisibility(View.GONE);
                cmvh.setItemViewBackground(R.drawable.cell_selector);

                holder = cmvh;
            }
            else if (viewType == 102) {
                itemView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_spacer, parent, false);

                holder = new SectionSpacerViewHolder<SectionSpacerViewHolder>(itemView);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The view type is worked out again from the list object, the same way getItemViewType
            // did it when the holder was created.
            int viewType = getItemViewType(position);

            if (viewType == 101) {
                InfoItem infoItem = (InfoItem)arrayList.get(position);

                SectionHeaderViewHolder vh = (SectionHeaderViewHolder)holder;
                vh.headerLabel.setFormattedText(infoItem.getHeaderName());
                vh.descriptionLabel.setText(infoItem.getHeaderDescription());
            }
            else if (viewType == 100) {
                SectionHeader header = (SectionHeader)arrayList.get(position);

                SectionHeaderViewHolder vh = (SectionHeaderViewHolder)holder;
                vh.headerLabel.setFormattedText(header.getHeaderName());
            }
            else if (viewType == 105) {
                final CachedItem cachedItem = (CachedItem)arrayList.get(position);

                TitleDescDisclosureViewHolder vh = (TitleDescDisclosureViewHolder)holder;
                vh.titleView.setText(cachedItem.itemType);
                // Edit mode shows the minus start icon and hides the end disclosure icon; normal
                // mode does the reverse.
                vh.setStartIconVisibility(isEditMode ? View.VISIBLE : View.GONE);
                vh.setEndIconVisibility(isEditMode ? View.GONE : View.VISIBLE);
                // error is a Boolean that is unboxed here, so it must be non-null; buildDataSource
                // always fills it from WorkingCache.
                vh.setValueIconVisibility(cachedItem.error ? View.VISIBLE : View.GONE);

                TextView countLabel = vh.valueView;
                // Only non-asset rows with a positive count show it. A task row with count 4 shows
                // "4", while the asset row, matched by its create-asset title, hides the count
                // whatever its value.
                if (cachedItem.itemCount != null && cachedItem.itemCount > 0 &&
                    !cachedItem.itemType.equals(getString(R.string.menu_title_create_asset))) {
                    countLabel.setText(String.valueOf(cachedItem.itemCount));
                }
                else
                {
                    countLabel.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count covers the info, header, cached and any other rows in arrayList.
            return arrayList.size();
        }
    }

    public void onItemClick(Object dataItem, View view, int position) {
        // Only cached rows are handled here; the info and header rows go to the base class.
        if (dataItem instanceof CachedItem) {
            final CachedItem cachedItem = (CachedItem)dataItem;
            if (isEditMode) {
                // On Yes the row is deleted using the position it had when it was tapped.
                showAlertDialog(getString(R.string.delete_cached_event_text),
                        getString(R.string.delete_cached_event_confirmation_msg),
                        getString(R.string.yes_button_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCachedOccurrence(cachedItem.itemEventId, cachedItem.itemType, position);
                            }
                        },
                        null,
                        null);
            }
            else {
                Fragment fragment = null;

                // A task row matches either of two titles, although buildDataSource only creates
                // rows with the record-tasks title.
                if (cachedItem.itemType.equals(getString(R.string.menu_title_record_tasks)) ||
                    cachedItem.itemType.equals(getString(R.string.record_task_title_text))) {
                    fragment = OfflineCacheOccurrenceTypeFragment.newInstance();

                    Bundle bundle = new Bundle();
                    // The task screen reads the keys eventID and eventType, plus the header
                    // values; the asset screen below reads id and type.
                    bundle.putInt("eventID", cachedItem.itemEventId);
                    bundle.putString("eventType", cachedItem.itemType);
                    bundle.putString("assetNumber", assetNumber);
                    bundle.putString("eventDate", eventDate);
                    bundle.putString("userName", userName);

                    fragment.setArguments(bundle);
                }
                else if (cachedItem.itemType.equals(getString(R.string.menu_title_create_asset))) {
                    fragment = OfflineCacheDataDetailsFragment.newInstance();

                    Bundle bundle = new Bundle();
                    bundle.putInt("id", cachedItem.itemEventId);
                    bundle.putInt("type", OfflineCacheDataDetailsFragment.TYPE_ASSET);
                    fragment.setArguments(bundle);
                }
                else {
                    // A row whose title matches neither branch opens nothing.
                    return;
                }

                // The detail screen replaces this one in the container. Adding it to the back
                // stack lets Back return to this list.
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment, null)
                        .addToBackStack(null)
                        .commit();
            }
            // Returning here keeps cached-row taps from also reaching the base class.
            return;
        }

        super.onItemClick(dataItem, view, position);
    }

    //endregion

    //region Class Methods

    public void deleteCachedOccurrence(Integer cacheEventId, String eventType, final int position) {
        // Delete sub-elements for the selected event
        if (eventType.equals(getString(R.string.menu_title_create_asset))) {
            // Delete asset, sub-elements and subs
            WorkingAsset.deleteCachedAssetsAndElementsByCachedId(cacheEventId);
        }
        else if (eventType.equals(getString(R.string.menu_title_record_tasks)) ||
                eventType.equals(getString(R.string.record_task_title_text))) {
            // Delete the tasks, sub-elements and subs
            WorkingTask.deleteCachedWorkingTasksAndElementsByCachedId(cacheEventId);
        }

        // Delete the cached item once no cached tasks or assets remain for it
        if (WorkingCache.getCachedTasksCountForId(cacheEventId) == 0 &&
                WorkingCache.getCachedAssetsCountForId(cacheEventId) == 0) {
            // The item is removed only when no cached tasks or assets remain for the id.
            // Otherwise the event row would be lost while tasks or assets are still stored.
            WorkingCache.deleteCachedItem(cacheEventId);
        }

        // Remove the entry from the data list
        if (recyclerView != null && cachedDataAdapter != null) {
            // The database deletions above finish first. Only this one row is then taken out of
            // the list, so the info and header rows remain even after the last cached row is gone.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the position captured when the row was tapped, not a fresh lookup.
                    cachedDataAdapter.removeItem(position);
                }
            });
        }

        // Asks the host MenuActivity to reload its menu options after the cache has changed.
        if (getActivity() instanceof MenuActivity) {
            ((MenuActivity) getActivity()).reloadMenuOptions();
        }
    }

    //endregion

}
