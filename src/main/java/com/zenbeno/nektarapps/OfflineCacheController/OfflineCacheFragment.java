/*
 * Shows a summary of offline-cached scans and lets the user upload or delete them. buildDataSource
 * fills the inherited arrayList with a header and one summary row, and OfflineCacheAdapter renders
 * that list by view type; tapping the row opens the per-occurrence fragment. The bottom upload
 * button runs UploadTask, which calls ScanFunctions.uploadCachedItems off the main thread and then
 * rebuilds the list. uploadCachedItems, uploadAsset and uploadTasks form a second upload path
 * through recording services, whose listeners share the hasUploadErrors flag. After deleting or
 * uploading, the hosting activity, cast to MenuActivity, reloads its menu options.
 */
package com.zenbeno.nektarapps.OfflineCacheController;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ServiceClasses.CreateAssetService;
import com.zenbeno.nektarapps.ServiceClasses.NektarRecordingService;
import com.zenbeno.nektarapps.ServiceClasses.RecordTaskService;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.List;

public class OfflineCacheFragment extends NektarBottomToolbarListFragment {

    private static final String TAG = OfflineCacheFragment.class.getName();
    /**
     * Set from WorkingCache by buildDataSource and reset to 0 after uploads; the upload button
     * only starts a task when it is above 0.
     */
    long cachedItemsCount = 0;
    protected OfflineCacheAdapter cachedDataAdapter;
    /**
     * Only the service finish listeners set this, and only from false to true; uploadCachedItems
     * reads it to choose its result dialog.
     */
    private boolean hasUploadErrors = false;

    public static OfflineCacheFragment newInstance() {
        OfflineCacheFragment fragment = new OfflineCacheFragment();

        // The title and clear-all menu are applied through chained setters before the fragment is
        // attached.
        fragment.setTitleResId(R.string.menu_title_offline_cache)
            .setMenuResIds(R.menu.menu_clear_all)
            .setShowAsDialog(false);

        return fragment;
    }

    @Override
    public void setupBottomToolbar(final View view) {
        // The bottom bar may be absent from the layout; clearing it first keeps repeated setup
        // calls from stacking several buttons.
        if(bottomAppBarLayout == null) return;
        bottomAppBarLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns bottomAppBarLayout itself, so the button lookup
        // searches the whole bar.
        View btnView = inflater.inflate(R.layout.cell_footer_scan_button, bottomAppBarLayout, true);
        Button button = btnView.findViewById(R.id.scan_button);
        button.setText(getString(R.string.upload_text));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count reflects the last buildDataSource call, not the live cache.
                if(cachedItemsCount > 0)
                    new UploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else Toast.makeText(getContext(), "No cached items found.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.clear_all) {
            // Only the positive button runs clearAll; the negative button is given no listener.
            showAlertDialog(false, getString(R.string.warning_text), getString(R.string.clear_all_cache_confirmation_msg),
                getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAll();
                    }
                }, getString(R.string.negative_button_text), null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void buildDataSource() {
        // The list holds at most two entries. With 3 cached items it becomes a header plus
        // CachedItem(0, name, 3, errors); with 0 it stays empty.
        arrayList.clear();
        cachedItemsCount = WorkingCache.getCacheCount();
        boolean errors = WorkingCache.cacheItemHasError();

        if (cachedItemsCount > 0) {
            arrayList.add(new SectionHeader(getString(R.string.cached_scans_header_text), null));
            arrayList.add(new CachedItem(0, getString(R.string.data_collect_header_lower_text), (int) cachedItemsCount, errors));
        }

        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // The first call creates the adapter; later calls only post a refresh so it runs after the
        // current layout pass.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            cachedDataAdapter = new OfflineCacheAdapter();
            recyclerView.setAdapter(cachedDataAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because unbind can null recyclerView before the posted runnable
                    // runs.
                    if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        if (item instanceof CachedItem) {
            Bundle args = new Bundle();
            // The row's name and count travel as strings under the keys type and count.
            args.putString("type", String.valueOf(((CachedItem) item).cachedItemName));
            args.putString("count", String.valueOf(((CachedItem) item).cachedItemCount));
            OfflineCacheOccurrencesFragment occurrencesFragment = OfflineCacheOccurrencesFragment.newInstance();
            occurrencesFragment.setArguments(args);
            // Added to the back stack so Back returns to this summary.
            getFragmentManager().beginTransaction().replace(R.id.container, occurrencesFragment, null).addToBackStack(null).commit();
        } else super.onItemClick(item, view, position);
    }

    /**
     * Rebuilding the list before notifying keeps the adapter's item count consistent with
     * arrayList.
     */
    public void clearAll() {
        WorkingCache.deleteAllCachedItems();
        buildDataSource();
        cachedDataAdapter.notifyDataSetChanged();
        ((MenuActivity)getActivity()).reloadMenuOptions();
    }

    /**
     * Walks every cache entry. An entry with tasks but no assets uploads its tasks directly with
     * an empty finished message; an entry with assets starts one asset upload per asset, and any
     * tasks follow from that upload's listener. Entries with neither are skipped. The dialog is
     * chosen from hasUploadErrors right after the services are started, so it reflects only
     * listeners that have already run by then.
     */
    public void uploadCachedItems() {
        List<WorkingCache> workingCacheList = WorkingCache.getAllWorkingCacheItems();

        for(WorkingCache cached : workingCacheList) {
            long cachedAssetCount = WorkingCache.getCachedAssetsCountForId(cached.id);
            long cachedTasksCount = WorkingCache.getCachedTasksCountForId(cached.id);

            // For example, 0 cached assets and 2 cached tasks take this branch; 1 asset and 2
            // tasks take the next one.
            if (cachedAssetCount == 0 && cachedTasksCount > 0) {
                uploadTasks(cached.assetNumber, "", cached.id.intValue());
            } else if(cachedAssetCount > 0) {
                List<WorkingAsset> workingAssetList = WorkingCache.getCachedAssetListForId(cached.id);

                for(WorkingAsset asset : workingAssetList) {
                    // When the entry has both assets and tasks, uploadAsset's listener starts the
                    // task upload once the asset finishes without errors.
                    uploadAsset(asset, cachedTasksCount);
                }
            }
        }

        if(hasUploadErrors) showAlertDialog(getString(R.string.upload_cached_status_text), getString(R.string.upload_status_error_msg));
        else {
            showAlertDialog(getString(R.string.upload_cached_status_text), getString(R.string.upload_status_success_msg));
            ((MenuActivity)getActivity()).reloadMenuOptions();
        }

        // The count is cleared before the rebuild, which then reloads it from the cache.
        cachedItemsCount = 0;
        buildDataSource();
        cachedDataAdapter.notifyDataSetChanged();
    }

    public NektarRecordingService uploadAsset(final WorkingAsset asset, final long taskCount) {
        Log.d(TAG, "Creating cached asset and/or recording task to assetNumber: " + asset.assetNumber);

        // Each service carries a single asset, hence a total count of 1; the cached occurrence id
        // links the upload back to its cache entry.
        final CreateAssetService createAssetService = (CreateAssetService) new CreateAssetService(getContext(), true)
                .setAssetId(asset.id)
                .setData(asset.assetNumber)
                .setTotalCount(1)
                .setShouldForceOffline(false)
                .setTitle(getString(R.string.menu_title_create_asset))
                .setMessage(getString(R.string.creating_asset_msg))
                .setFromCache(true)
                .setCachedOccurrenceId((int)asset.cachedId);

        createAssetService.setOnFinishedListener(new NektarRecordingService.OnFinishedListener() {
            @Override
            public void onFinished() {
                // On success with tasks pending, the tasks are uploaded with the asset's status
                // message passed as their finished message, so one closing message covers both.
                if(!createAssetService.hasErrors() && taskCount > 0) {
                    uploadTasks(asset.assetNumber, createAssetService.getUploadStatusMessage(false), (int)asset.cachedId);
                    createAssetService.reset();
                }
                else if(!hasUploadErrors && createAssetService.hasErrors()) hasUploadErrors = true;

                createAssetService.reset();
            }
        });

        createAssetService.startUpload();

        return createAssetService;
    }

    public NektarRecordingService uploadTasks(String assetNumber, String finishedMsg, int cachedOccurrenceId) {
        // The total comes from the cached task count for this occurrence id, not from the caller.
        final RecordTaskService recordTaskService = (RecordTaskService) new RecordTaskService(getContext(), true)
                .setData(assetNumber)
                .setTotalCount((int)WorkingCache.getCachedTasksCountForId(cachedOccurrenceId))
                .setShouldForceOffline(false)
                .setTitle(getString(R.string.menu_title_record_tasks))
                .setFromCache(true)
                .setCachedOccurrenceId(cachedOccurrenceId)
                .setFinishedMessage(finishedMsg);

        recordTaskService.setOnFinishedListener(new NektarRecordingService.OnFinishedListener() {
            @Override
            public void onFinished() {
                // Errors only ever set the shared flag; a later successful service never clears
                // it.
                if(!hasUploadErrors && recordTaskService.hasErrors()) hasUploadErrors = true;
                recordTaskService.reset();
            }
        });

        recordTaskService.startUpload();

        return recordTaskService;
    }

    /**
     * Reads the fragment's arrayList directly, so every change to that list must be followed by a
     * notify call.
     */
    public class OfflineCacheAdapter extends RecyclerView.Adapter {

        public OfflineCacheAdapter() {
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object object = arrayList.get(position);

            // 100: section header, 105: cached item row
            if (object instanceof SectionHeader) return 100;
            else if (object instanceof CachedItem) return 105;

            return 100;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Returns null for any view type other than 100 and 105, though getItemViewType
            // produces only those two.
            BaseViewHolder viewHolder = null;
            View view = null;

            if (viewType == 100) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                viewHolder = new SectionHeaderViewHolder(view).setHeaderAllCaps(true);
            } else if (viewType == 105) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                // The row shows its count in a badge and hides the start icon.
                viewHolder = ((TitleDescDisclosureViewHolder) new TitleDescDisclosureViewHolder(view).useValueForCount(R.drawable.count_badge)).setStartIconVisibility(View.GONE);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            if (viewType == 100) {
                SectionHeader sectionHeader = (SectionHeader) arrayList.get(position);
                ((SectionHeaderViewHolder) holder).headerLabel.setFormattedText(sectionHeader.getHeaderName());
            } else if (viewType == 105) {
                CachedItem cachedItem = (CachedItem) arrayList.get(position);
                TitleDescDisclosureViewHolder vh = (TitleDescDisclosureViewHolder)holder;
                vh.titleView.setText(cachedItem.cachedItemName);
                vh.valueView.setText(String.valueOf(cachedItem.cachedItemCount));
                TextView icon =vh.valueIcon;

                // Both branches set visibility because recycled holders may still show the badge
                // from a previous row.
                if(cachedItem.error) {
                    icon.setText(getString(R.string.fa_exclamation));
                    icon.setTextColor(ContextCompat.getColor(getContext(), R.color.pureRed));
                    icon.setVisibility(View.VISIBLE);
                } else icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row model for the summary entry; only the four-argument constructor is used in this
     * fragment.
     */
    class CachedItem {
        public int cachedItemID;
        public String cachedItemName;
        public int cachedItemCount;
        public boolean error;

        public CachedItem(int cachedItemID, String cachedItemName, int cachedItemCount, boolean error) {
            this.cachedItemID = cachedItemID;
            this.cachedItemName = cachedItemName;
            this.cachedItemCount = cachedItemCount;
            this.error = error;
        }

        /**
         * Leaves cachedItemID at 0 and error at false, the Java field defaults.
         */
        public CachedItem(String cachedItemName, int cachedItemCount) {
            this.cachedItemName = cachedItemName;
            this.cachedItemCount = cachedItemCount;
        }
    }

    /**
     * Shows the progress layout, uploads in the background and maps the returned string to a
     * dialog before refreshing the list.
     */
    public class UploadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressBarLayout();
        }

        @Override
        protected String doInBackground(Void... params) {
            // With no network, null is returned without calling the upload, and onPostExecute
            // treats that as an error.
            if(isNetworkReachable()) return ScanFunctions.uploadCachedItems(getContext());
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The user may have left the screen while the upload ran; the dialogs need it attached.
            if(!isAdded()) return;

            // null or Error gives the error dialog, Success gives the success dialog plus a menu
            // reload, and any other string gives the no-internet dialog.
            if(result == null || result.equals("Error")) {
                showAlertDialog(getString(R.string.upload_cached_status_text), getString(R.string.upload_status_error_msg));
            } else {
                if(result.equals("Success")) {
                    showAlertDialog(getString(R.string.upload_cached_status_text), getString(R.string.upload_status_success_msg));
                    ((MenuActivity) getActivity()).reloadMenuOptions();
                } else showAlertDialog(getString(R.string.network_status_text), getString(R.string.no_internet_msg));
            }

            // Runs after every outcome, so the list and progress layout are reset even when the
            // upload failed.
            cachedItemsCount = 0;
            buildDataSource();
            cachedDataAdapter.notifyDataSetChanged();
            hideProgressBarLayout();
        }
    }
}
