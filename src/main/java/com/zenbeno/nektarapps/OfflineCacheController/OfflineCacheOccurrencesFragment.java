/*
 * Lists every offline cache entry as a RecyclerView. The first row shows the type and total scan
 * count passed in the arguments, a scanned-occurrences header follows, and then one row per
 * WorkingCache entry with its asset number, creation date and an error flag from
 * cacheItemHasError. buildDataSource fills the inherited arrayList, initializeAdapter attaches or
 * refreshes OfflineCacheAdapter, and the adapter maps list entries to four view types. The shared
 * isEditMode flag decides whether a tap confirms and deletes a whole cache entry or opens
 * OfflineCacheOccurrenceDataFragment for it. When a deletion leaves no cache entries, the fragment
 * dismisses itself.
 */
package com.zenbeno.nektarapps.OfflineCacheController;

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
 * The list holds one row per cache entry; the inner adapter reads and changes the inherited
 * arrayList directly.
 */
public class OfflineCacheOccurrencesFragment extends NektarToolbarListFragment {
    /**
     * Created only by initializeAdapter once the list has rows and a RecyclerView exists; it stays
     * null otherwise.
     */
    protected OfflineCacheAdapter cachedDataAdapter;

    /**
     * Read by onItemClick to choose between delete and open, and by onBindViewHolder to swap the
     * start and end icons.
     */
    protected boolean isEditMode = false;

    /**
     * Both come as strings from the arguments and appear only in the info row; count is shown as
     * passed, not computed from the list.
     */
    private String type;
    private String count;

    public OfflineCacheOccurrencesFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with the offline cache title and the edit menu, shown inside the
     * activity rather than as a dialog; callers must set the "type" and "count" arguments.
     */
    public static OfflineCacheOccurrencesFragment newInstance() {
        OfflineCacheOccurrencesFragment fragment = new OfflineCacheOccurrencesFragment();
        fragment.setTitleResId(R.string.menu_title_offline_cache)
                .setMenuResIds(R.menu.menu_edit)
                .setShowAsDialog(false);

        return fragment;
    }

    @Override
    public void getBundleParameters() {
        Bundle bun = getArguments();

        // getString returns null for missing keys, and String.format prints a null count as "Total
        // Scans: null".
        if (getArguments() != null) {
            type = bun.getString("type");
            count = bun.getString("count");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            // Flipping the flag and re-titling keeps the menu label on the opposite action: the
            // done text while editing, the edit text otherwise.
            isEditMode = !isEditMode;
            item.setTitle(getString(isEditMode ? R.string.done_button_text : R.string.edit_button_text));

            // A full refresh is needed because each cached row's icons are chosen from isEditMode
            // at bind time.
            cachedDataAdapter.notifyDataSetChanged();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Show back button
        if (!showAsDialog) {
            // The back button is requested only when not shown as a dialog and the host is a
            // MenuActivity.
            if (getActivity() instanceof MenuActivity)
                ((MenuActivity) getActivity()).showBackButton();
        }
    }

    /**
     * Collects all the data that will be used to populate the adapter's RecyclerView
     */
    @Override
    public void buildDataSource() {
        // Clearing first keeps rebuilds consistent: info row at 0, header at 1, cache entries from
        // position 2 onward.
        arrayList.clear();

        // Display total count

        arrayList.add(new InfoItem(type, String.format("Total Scans: %s", count)));

        arrayList.add(new SectionHeader(getString(R.string.scanned_occurrences_header_text), null));

        // Loads every cache entry with no filter, in the order getAllWorkingCacheItems returns
        // them.
        List<WorkingCache> workingCacheList = WorkingCache.getAllWorkingCacheItems();
        // With no entries, only the info row and header remain, and the empty view is requested.
        if (!workingCacheList.isEmpty()) {
            for (WorkingCache cache : workingCacheList) {
                // The five-argument constructor puts the asset number in the title field, the
                // created date in the caption field, the cache id in cachedEventId and the error
                // flag in error; cachedItemUserName and cachedItemId are left unset.
                arrayList.add(new CachedItem(cache.assetNumber,
                        cache.createdDate,
                        cache.id.intValue(),
                        cache.type,
                        WorkingCache.cacheItemHasError(cache.id)));
            }
        }
        else
            showEmptyView(true, getString(R.string.fa_exclamation_triangle), getString(R.string.menu_title_offline_cache), getString(R.string.no_items_to_show_msg));

        // The superclass step runs only after every row is in arrayList.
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
            // Taken only on the first build that has rows; an empty list leaves cachedDataAdapter
            // null.
            recyclerView.setHasFixedSize(true);
            cachedDataAdapter = new OfflineCacheAdapter();
            recyclerView.setAdapter(cachedDataAdapter);
        }
        else if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Later builds reuse the attached adapter and post the refresh; the inner null check
            // covers the view being cleared before the Runnable runs.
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
            // In edit mode a tap only opens a confirmation; the yes listener deletes by cache id
            // and removes the row at the position captured at tap time.
            if (isEditMode) {
                showAlertDialog(getString(R.string.delete_cached_event_text),
                        getString(R.string.delete_cached_event_confirmation_msg),
                        getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Delete this Occurrence
                                deleteCachedOccurrence(cachedItem.cachedEventId, position);
                            }
                        }, null, null);
            }
            else {
                Bundle bun = new Bundle();

                // The next fragment gets the cache id under "id", plus the row's asset number,
                // date and user name fields under their own keys.
                bun.putInt("id", cachedItem.cachedEventId);
                bun.putString("assetNumber", cachedItem.cachedTagID);
                bun.putString("eventDate", cachedItem.cachedDate);
                bun.putString("userName", cachedItem.cachedItemUserName);

                OfflineCacheOccurrenceDataFragment fragment = OfflineCacheOccurrenceDataFragment.newInstance();
                fragment.setArguments(bun);

                // Replacing the container and adding to the back stack lets the back action return
                // to this list.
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
     * Header row showing the cache type and the total scan count
     */
    public class InfoItem extends SectionHeader {
        /**
         * Subclasses SectionHeader to get its own view type; getItemViewType tests InfoItem first
         * because every InfoItem is also a SectionHeader.
         */
        public InfoItem(String name, String desc) {
            super(name, desc);
        }
    }

    /**
     * Class for a single cached occurrence row
     */
    public class CachedItem {
        /**
         * cachedTagID and cachedDate are the title and caption of the row; cachedEventId is the
         * cache id used for deletion and navigation.
         */
        public String cachedTagID;
        public String cachedDate;
        public Integer cachedEventId;
        public String cachedItemType;
        public String cachedItemUserName;
        public Integer cachedItemId;
        public Boolean error;

        /**
         * The seven-argument form also sets the user name and item id; this class only calls the
         * five-argument form.
         */
        public CachedItem(String cachedTagID, String cachedDate, Integer cachedId, String cachedItemUserName, String cachedItemType, Integer cachedItemId, Boolean error){
            this.cachedTagID = cachedTagID;
            this.cachedDate = cachedDate;
            this.cachedEventId = cachedId;
            this.cachedItemUserName = cachedItemUserName;
            this.cachedItemType = cachedItemType;
            this.cachedItemId = cachedItemId;
            this.error = error;
        }

        /**
         * Leaves cachedItemUserName and cachedItemId null.
         */
        public CachedItem(String cachedTagID, String cachedDate, Integer cachedId, String cachedItemType, Boolean error){
            this.cachedTagID = cachedTagID;
            this.cachedDate = cachedDate;
            this.cachedEventId = cachedId;
            this.cachedItemType = cachedItemType;
            this.error = error;
        }

    }

    /**
     * Class that represents the Offline Cache recycler view adapter
     */
    public class OfflineCacheAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // Counts every row, including the info row and header, not only cache entries.
            return arrayList.size();
        }

        // View types: 101 info header, 100 section header, 105 cached item, 102 spacer
        @Override
        public int getItemViewType(int pos) {
            // Any entry that is not an InfoItem, SectionHeader or CachedItem maps to the spacer
            // type 102.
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
            // Removing and notifying the single position keeps data and adapter in step; later
            // rows shift up by one.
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
                // Both red icons start hidden; binding shows the exclamation for errors and the
                // minus circle in edit mode.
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
            // The type is derived again from the position to pick the matching cast below.
            int type = getItemViewType(position);
            if (type == 101) {
                InfoItem headerItem = (InfoItem) arrayList.get(position);
                SectionHeaderViewHolder syncHolder = (SectionHeaderViewHolder) holder;

                syncHolder.headerLabel.setFormattedText(headerItem.getHeaderName());
                syncHolder.descriptionLabel.setText(headerItem.getHeaderDescription());
            }
            else if (type == 100) {
                SectionHeader sectionHeader = (SectionHeader) arrayList.get(position);
                SectionHeaderViewHolder recentTaskHolder = (SectionHeaderViewHolder) holder;

                recentTaskHolder.headerLabel.setFormattedText(sectionHeader.getHeaderName());
            }
            else if (type == 105) {
                CachedItem item = (CachedItem) arrayList.get(position);
                final TitleDescDisclosureViewHolder cachedHolder = (TitleDescDisclosureViewHolder) holder;

                cachedHolder.titleView.setText(item.cachedTagID);
                // String.valueOf turns a null date into the text "null" rather than an empty
                // caption.
                cachedHolder.captionView.setText(String.valueOf(item.cachedDate));
                // Edit mode shows the start minus icon and hides the end icon; normal mode does
                // the reverse.
                cachedHolder.setStartIconVisibility(isEditMode ? View.VISIBLE : View.GONE);
                cachedHolder.setEndIconVisibility(isEditMode ? View.GONE : View.VISIBLE);
                // The exclamation icon appears only for entries that cacheItemHasError reported as
                // failing.
                cachedHolder.setValueIconVisibility(item.error ? View.VISIBLE : View.GONE);

            }
        }
    }

    /**
     * Delete the selected cached occurrence and notify the adapter
     * @param cachedId Occurrence cached Id
     * @param pos Occurrence view position in the RecyclerView
     */
    public void deleteCachedOccurrence(final Integer cachedId, final int pos) {
        // Removes the whole cache entry by id in one call, before any view update.
        WorkingCache.deleteCachedItem(cachedId);

        // The row removal is posted and skipped when no view or adapter exists; the storage
        // deletion has already happened.
        if (recyclerView != null && cachedDataAdapter != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    cachedDataAdapter.removeItem(pos);
                }
            });
        }

        // After the menu reload, a cache count of zero makes the fragment dismiss itself through
        // dismissAllowingStateLoss.
        if (getActivity() instanceof MenuActivity)
            ((MenuActivity) getActivity()).reloadMenuOptions();

        // If cache count reaches 0, dismiss this fragment
        if (WorkingCache.getCacheCount() == 0)
            dismissAllowingStateLoss();
    }

}
