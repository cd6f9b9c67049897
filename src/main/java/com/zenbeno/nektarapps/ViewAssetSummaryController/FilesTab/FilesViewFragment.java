/*
 * Shows an asset's folders and files in a list, lets the user drill into sub-folders and opens a
 * tapped file after downloading it. A refresh starts FetchAssetFilesAsync, which checks the
 * network and any cloud link, asks AssetSummaryClass to fetch the current folder, then reads the
 * folder and file rows back from WorkingAssetFiles into the shared arrayList that
 * RecyclerViewAdapter renders. Tapping a folder pushes a new instance of this fragment through the
 * parent tab controller, with the folder ID in its arguments. Tapping a file downloads it with
 * DownloadManager, waits for the download to finish, then hands it to a viewer activity.
 * ExportService is a started service that places a small overlay view on screen.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.FilesTab;

import android.app.DownloadManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetFiles;
import com.zenbeno.nektarapps.Functions.InternalStorageFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;

import java.util.List;

public class FilesViewFragment extends NektarToolbarRefreshListFragment {
    private static final String TAG = "com.zenbeno.nektarapps.ViewAssetSummaryController.FilesTab.FilesViewFragment";

    /**
     * The view types are matched in getItemViewType, onCreateViewHolder and onBindViewHolder; any
     * other row, such as a SectionSpacer, uses type 102.
     */
    protected static final int TYPE_FOLDER_ITEM = 0;
    protected static final int TYPE_FILE_ITEM = 1;

    /**
     * When true, the asset ID is the folder key for the local lookup and no folder ID is sent to
     * the fetch; otherwise currentFolderID is used for both.
     */
    boolean currentlyOnRoot;

    String assetID = "";
    String assetNumber = "";
    String currentFolderID;
    /**
     * A non-empty value makes every refresh show the cloud-link prompt and empty view before
     * loading.
     */
    String cloudLink = "";

    RecyclerViewAdapter recyclerViewAdapter;

    /**
     * Used to push another instance of {@link FilesViewFragment} for a sub-folder.
     */
    public interface PushNewFragmentListener {
        void pushNewFragmentFromViewAssetSummaryTabController(String fragmentTitle, Fragment fragmentToPush, Bundle bundle);
    }

    /**
     * folderClicked overrides the title with the folder name; the dialog flag and back icon stay
     * as set here.
     */
    public static FilesViewFragment newInstance() {
        FilesViewFragment fragment = new FilesViewFragment();
        fragment.setShowAsDialog(true)
                .setTitleResId(R.string.menu_item_title_files)
                .setNavIconResId(R.drawable.ic_back);

        return fragment;
    }

    @Override
    public void getBundleParameters() {
        // Without arguments, the fields keep their initial values, and currentFolderID stays null.
        Bundle bundle = getArguments();

        if (bundle != null) {
            currentlyOnRoot = bundle.getBoolean("currentlyOnRoot", false);
            currentFolderID = bundle.getString("currentFolderID", "");

            // Sub-folder instances get only currentFolderID, assetID and currentlyOnRoot from
            // folderClicked, so assetNumber and cloudLink fall back to the defaults here.
            assetID = bundle.getString("assetID", "0");
            assetNumber = bundle.getString("assetNumber", "0");

            cloudLink = bundle.getString("cloudLink", "");
        }
    }

    @Override
    public void onNavigationIconClicked() {
        goBackOrCloseDialog(true);
    }

    /**
     * Inside the asset summary tab controller, back handling is delegated so it can pop the child
     * fragment; anywhere else, the fragment dismisses itself, allowing state loss so it also works
     * after state is saved.
     */
    public void goBackOrCloseDialog(boolean removeChildFragmentOnly) {
        if (getParentFragment() instanceof AssetSummaryTabControllerFragment) {
            ((AssetSummaryTabControllerFragment) getParentFragment()).onTabControllerBackPressed(removeChildFragmentOnly);
        } else {
            dismissAllowingStateLoss();
        }
    }

    private boolean checkForCloudLink() {
        // Needs the fragment attached for getString and an existing empty view; when any check
        // fails, no prompt is shown and false is returned.
        if (isAdded() && emptyViewHolder != null && cloudLink != null  && !cloudLink.isEmpty()) {
            // The empty view and the dialog's positive button both open the link, so the user can
            // still reach it after choosing No.
            showEmptyView(true, getString(R.string.fa_cloud), getString(R.string.menu_item_title_cloud_link), getString(R.string.cloud_link_attached_tap_msg));
            showAlertDialog(getString(R.string.menu_item_title_cloud_link), getString(R.string.cloud_link_attached_msg),
                    getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NektarBrowserFragment.openCustomTabsOrFallback(getContext(), getChildFragmentManager(), Uri.parse(cloudLink), TAG);
                        }
                    }, getString(R.string.no_button_text), null);

            if (emptyViewHolder != null) {
                emptyViewHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NektarBrowserFragment.openCustomTabsOrFallback(getContext(), getChildFragmentManager(), Uri.parse(cloudLink), TAG);
                    }
                });
            }

            // Returning true tells onPostExecute to keep this cloud-link view in place when there
            // are no rows to list.
            return true;
        }

        return false;
    }

    /**
     * Reuses the same empty view as the cloud-link prompt, so any click listener left from
     * checkForCloudLink is removed; otherwise tapping the "no files" view would still open the
     * link.
     */
    private void checkIfEmptyViewNeeded(boolean setVisible) {
        if (!isAdded()) return;

        showEmptyView(setVisible, getString(R.string.fa_file_o), getString(R.string.menu_item_title_no_files), getString(R.string.asset_no_files_folders_msg));

        if (emptyViewHolder != null) {
            if (emptyViewHolder.hasOnClickListeners()) {
                emptyViewHolder.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onSwipeRefresh() {
        preBuildDataSource();
    }

    //region Datasource Methods
    @Override
    public void preBuildDataSource() {
        new FetchAssetFilesAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rebuilds arrayList from local rows: one leading SectionSpacer, then folders, then files,
     * each in query order. Returns false with arrayList left empty when the parent has neither
     * folders nor files.
     */
    private boolean loadCurrentViewDataWithParentID(String parentID) {
        arrayList.clear();

        // Both lookups use the same ID: for folders it is the parent folder, for files it is the
        // containing folder.
        List<WorkingAssetFiles> workingAssetFolders = WorkingAssetFiles.getWorkingAssetFoldersByParentFolderId(parentID),
                workingAssetFiles = WorkingAssetFiles.getWorkingAssetFilesByFolderId(parentID);

        if (!workingAssetFolders.isEmpty() || !workingAssetFiles.isEmpty()) {
            arrayList.add(0, new SectionSpacer());

            for (WorkingAssetFiles workingAssetFolder : workingAssetFolders) {
                // Every folder gets the same folder icon and gray tint; only file rows get an icon
                // chosen by type.
                arrayList.add(new FolderRow(workingAssetFolder.id.intValue(), workingAssetFolder.folderId, workingAssetFolder.folderName,
                        R.string.fa_folder, R.color.defaultTextGray));
            }

            for (WorkingAssetFiles workingAssetFile : workingAssetFiles) {
                FilesViewFragment.FileRow fileRow = new FilesViewFragment.FileRow(workingAssetFile.id.intValue(), workingAssetFile.fileId, workingAssetFile.fileName,
                        workingAssetFile.fileType, workingAssetFile.getFileUrl(), workingAssetFile.lastModified);

                // FileRow's constructor leaves the icon fields unset, so they must be filled here
                // before the row is bound.
                getDrawableResIdForFile(fileRow);
                arrayList.add(fileRow);
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initializeAdapter() {
        // Creates the adapter only once, so repeated calls keep the existing adapter and its list
        // binding.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerViewAdapter = new RecyclerViewAdapter();
            recyclerView.setAdapter(recyclerViewAdapter);
        }

        super.initializeAdapter();
    }
    //endregion

    //region Click Handlers
    @Override
    public void onItemClick(Object item, View v, int position) {
        // SectionSpacer rows match neither branch, so a tap on them does nothing beyond the base
        // handling.
        super.onItemClick(item, v, position);

        if (item instanceof FileRow) {
            fileClicked((FileRow) item);
        } else if (item instanceof FolderRow) {
            folderClicked((FolderRow) item);
        }
    }

    /**
     * Requires the parent fragment to be AssetSummaryTabControllerFragment, because the cast is
     * done without a check.
     */
    private void folderClicked(FolderRow item) {
        FilesViewFragment filesViewFragment = FilesViewFragment.newInstance();
        filesViewFragment.setTitle(item.itemName)
                .setNavIconResId(R.drawable.ic_back)
                .setShowAsDialog(true);

        Bundle bundle = new Bundle();
        // The child treats this folder ID as its current folder and, with currentlyOnRoot false,
        // uses it both for the fetch and for the local lookup.
        bundle.putString("currentFolderID", item.itemId);
        bundle.putString("assetID", assetID);
        bundle.putBoolean("currentlyOnRoot", false);

        ((AssetSummaryTabControllerFragment) getParentFragment()).pushNewFragmentFromViewAssetSummaryTabController(getString(R.string.files_tab_text), filesViewFragment, bundle);
    }

    private void fileClicked(FileRow item) {
        try {
            // The server-side name is the item ID plus the extension, for example item ID "abc"
            // and type ".pdf" give "abc.pdf"; it is also used as the local download name.
            String fileName = item.itemId + item.fileType,
                    fileUrl = item.externalUrl;

            if (fileUrl == null || fileUrl.isEmpty()) {
                // Used only when the row has no external URL: the name is passed as the
                // serverFileName query parameter under the app's base URL.
                fileUrl = String.format("%s/MobileServices/Preview.aspx?serverFileName=%s", getString(R.string.app_base_url), fileName);
            }

            Log.d(TAG, "Trying to open " + fileName + " with url: " + fileUrl);
            final DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned download ID is the only handle used afterwards, both to poll the status
            // and to get the file's URI and MIME type.
            long id = InternalStorageFunctions.downloadFileWithManager(getContext(), downloadManager, "Asset Files (" + assetNumber + ")", fileUrl, fileName, true);
            DownloadManager.Query myDownloadQuery = new DownloadManager.Query()
                    .setFilterById(id);

            // Poll the download manager until the download has finished or failed
            while (true) {
                Cursor cursor = downloadManager.query(myDownloadQuery);
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // File downloaded successfully!
                        cursor.close();
                        break;
                    }
                    if (status == DownloadManager.STATUS_FAILED) {
                        cursor.close();
                        showAlertDialog(getString(R.string.error_text), getString(R.string.error_downloading_file_msg));
                        // Returns right away after a failed download, so no viewer is started and
                        // the outer catch is not reached.
                        return;
                    }
                }
                cursor.close();
            }

            // The download can outlast the fragment; starting an activity or reading resources
            // after detach would throw, so the viewer is skipped then.
            if (isAdded()) {
                try {
                    Intent openIntent = new Intent(Intent.ACTION_VIEW)
                            .setDataAndTypeAndNormalize(downloadManager.getUriForDownloadedFile(id), downloadManager.getMimeTypeForDownloadedFile(id))
                            .addCategory(Intent.CATEGORY_DEFAULT)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(openIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No Activity found. An exception occurred in FilesViewFragment.onItemClick while trying to open a file. The exception is as follows: " + e, e);
                    showAlertDialog(getString(R.string.error_text), getString(R.string.error_opening_file_msg));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred in FilesViewFragment.onItemClick while trying to open a file. The exception is as follows: " + e, e);
            showAlertDialog(getString(R.string.error_text), getString(R.string.error_downloading_file_msg));
        }
    }

    /**
     * Sets the icon by exact, case-sensitive extension, including its leading dot; for example
     * ".jpg" gives the camera icon, while ".JPG" falls to the generic file icon. When the row or
     * its type is null, the icon and tint are left unchanged.
     */
    public void getDrawableResIdForFile(FileRow fileRow) {
        if (fileRow != null && fileRow.fileType != null) {
            fileRow.iconTintResId = R.color.defaultTextGray;

            switch (fileRow.fileType) {
                case ".avi":
                case ".mov":
                case ".mpeg":
                case ".mpg":
                    fileRow.iconResId = R.string.fa_play;
                    break;
                case ".bmp":
                case ".gif":
                case ".jpg":
                case ".jpeg":
                case ".png":
                case ".tif":
                case ".tiff":
                    fileRow.iconResId = R.string.fa_camera;
                    break;
                case ".csv":
                case ".rtf":
                case ".txt":
                    fileRow.iconResId = R.string.fa_file_text_o;
                    break;
                case ".doc":
                case ".docx":
                    fileRow.iconResId = R.string.fa_file_word_o;
                    break;
                case ".mp3":
                case ".wav":
                    fileRow.iconResId = R.string.fa_music;
                    break;
                case ".pdf":
                    fileRow.iconResId = R.string.fa_file_pdf_o;
                    break;
                case ".xls":
                case ".xlsx":
                    fileRow.iconResId = R.string.fa_file_excel_o;
                    break;
                case ".zip":
                    fileRow.iconResId = R.string.fa_file_archive_o;
                    break;
                case ".link":
                    fileRow.iconResId = R.string.fa_cloud;
                    break;
                default:
                    fileRow.iconResId = R.string.fa_file_o;
                    break;
            }
        }
    }
    //endregion

    //region RecyclerViewAdapters & ViewHolders
    class RecyclerViewAdapter extends RecyclerView.Adapter {
        public RecyclerViewAdapter() {
            super();
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's arrayList directly, so the list must be changed only together
            // with a refresh of this adapter.
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // FileRow is checked before FolderRow because FileRow extends FolderRow; in the other
            // order every file would be typed as a folder.
            Object item = arrayList.get(position);

            if (item instanceof FileRow) {
                return TYPE_FILE_ITEM;
            } else if (item instanceof FolderRow) {
                return TYPE_FOLDER_ITEM;
            } else {
                return 102;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View view;

            // Folders and files share one cell layout; their differences are applied when binding.
            switch (viewType) {
                case TYPE_FOLDER_ITEM:
                case TYPE_FILE_ITEM:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                    viewHolder = new TitleDescDisclosureViewHolder(view);
                    break;

                //region Section Spacer Cells
                case 102:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                    viewHolder = new SectionSpacerViewHolder(view);
                    break;
                //endregion
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            switch (viewType) {
                case TYPE_FOLDER_ITEM:
                case TYPE_FILE_ITEM:
                    TitleDescDisclosureViewHolder titleDescDisclosureViewHolder = (TitleDescDisclosureViewHolder) holder;

                    TextView titleView = titleDescDisclosureViewHolder.titleView,
                            captionView = titleDescDisclosureViewHolder.captionView;

                    FontAwesomeTextView startFaIconView = titleDescDisclosureViewHolder.startFaIconView,
                            endFaIconView = titleDescDisclosureViewHolder.endFaIconView;

                    // Holders are recycled between folder and file rows, so each branch below sets
                    // the visibility of the caption and end icon in both directions instead of
                    // relying on the inflated defaults.
                    titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

                    switch (viewType) {
                        case TYPE_FOLDER_ITEM:
                            FilesViewFragment.FolderRow folderRow = (FilesViewFragment.FolderRow) arrayList.get(position);

                            // Folders show the trailing disclosure icon to show they can be
                            // opened, and they hide the caption.
                            if (endFaIconView.getVisibility() != View.VISIBLE) {
                                endFaIconView.setVisibility(View.VISIBLE);
                            }

                            titleView.setText(folderRow.itemName);

                            if (captionView.getVisibility() == View.VISIBLE) {
                                captionView.setVisibility(View.GONE);
                            }

                            startFaIconView.setText(getString(folderRow.iconResId));
                            startFaIconView.setTextColor(ContextCompat.getColor(getContext(), folderRow.iconTintResId));
                            break;
                        case TYPE_FILE_ITEM:
                            FilesViewFragment.FileRow fileRow = (FilesViewFragment.FileRow) arrayList.get(position);

                            if (endFaIconView.getVisibility() == View.VISIBLE) {
                                endFaIconView.setVisibility(View.GONE);
                            }

                            // The title is name plus extension; String.valueOf turns a null part
                            // into the text "null" rather than throwing.
                            titleView.setText(String.format("%s%s", String.valueOf(fileRow.itemName), String.valueOf(fileRow.fileType)));
                            // The last-modified value is shown as stored, without date formatting.
                            captionView.setText(String.valueOf(fileRow.lastModified));
                            captionView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

                            if (captionView.getVisibility() != View.VISIBLE) {
                                captionView.setVisibility(View.VISIBLE);
                            }

                            startFaIconView.setText(getString(fileRow.iconResId));
                            startFaIconView.setTextColor(ContextCompat.getColor(getContext(), fileRow.iconTintResId));
                            break;
                    }
                    break;
            }
        }
    }
    //endregion

    //region AsyncTasks
    class FetchAssetFilesAsync extends AsyncTask<Void, Void, NektarResult> {
        /**
         * Sampled once in the constructor, on the thread that creates the task; doInBackground
         * reads this value rather than checking again.
         */
        boolean isNetworkReachable;
        boolean hasCloudlink;

        public FetchAssetFilesAsync() {
            isNetworkReachable = isNetworkReachable();
            hasCloudlink = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown before the network check, so the cancel path must still
            // reach hideProgressBarLayout in onPostExecute.
            showProgressBarLayout();

            if (!isNetworkReachable) {
                // Cancelling here sends completion through onCancelled, which still runs
                // onPostExecute so local rows are loaded and the progress bar is hidden.
                cancel(true);
                checkIfEmptyViewNeeded(true);
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
            } else {
                // The cloud-link prompt is shown only when online, and its result decides later
                // whether the "no files" view may replace it.
                hasCloudlink = checkForCloudLink();
            }
        }

        @Override
        protected void onCancelled(NektarResult nektarResult) {
            // The base class calls onCancelled() below, which runs onPostExecute once.
            super.onCancelled(nektarResult);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Passes a new, empty result, so onPostExecute still rebuilds the list from whatever
            // rows exist locally.
            onPostExecute(new NektarResult());
        }

        @Override
        protected NektarResult doInBackground(Void... voids) {
            NektarResult result = new NektarResult();

            if (isNetworkReachable) {
                // On root, a null folder ID is passed; otherwise the current folder ID selects the
                // folder to fetch.
                if (currentlyOnRoot) {
                    result = AssetSummaryClass.getFilesForAsset(assetNumber, assetID, null);
                } else {
                    result = AssetSummaryClass.getFilesForAsset(assetNumber, assetID, currentFolderID);
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(NektarResult result) {
            super.onPostExecute(result);

            stopRefreshing();

            // Code -1 shows the credentials prompt; the rows below are still loaded from local
            // data, so any earlier rows appear behind the dialog.
            if (result.returnCode == -1) {
                showAlertDialog(false, "Invalid Credentials",
                        "Your Egnyte credentials are either invalid or not set up. Please update them in your user profile.",
                        getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The refresh reruns only when the profile screen is dismissed, so
                                // the fetch is retried with the updated credentials.
                                MenuActivity.userProfileClicked(getChildFragmentManager(), null, sharedPrefs.getString("User_UserID", "0"))
                                        .setOnDismissListener(new NektarAlertFragment.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                preBuildDataSource();
                                            }
                                        });
                            }
                        },
                        getString(R.string.negative_button_text), null);
            }

            // Rows always come from local storage, not from the result, using the asset ID on root
            // and the folder ID otherwise.
            if (loadCurrentViewDataWithParentID(currentlyOnRoot ? assetID : currentFolderID) || !arrayList.isEmpty()) {
                hideEmptyView();
                buildDataSource();
            } else if (!hasCloudlink) {
                // The cloud-link view set in onPreExecute stays when there is nothing to list.
                checkIfEmptyViewNeeded(true);
            }

            // Runs on every path, including after cancellation and the credentials prompt.
            hideProgressBarLayout();
        }
    }
    //endregion

    //region Service Methods
    public static class ExportService extends Service {
        WindowManager mWindowManager;
        View overlayView;
        boolean isActivityInBackground;

        @Override
        public void onCreate() {
            super.onCreate();

            // Sets the app theme before any view is inflated, so the overlay layout resolves its
            // theme attributes.
            setTheme(R.style.AppTheme);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // mWindowManager is assigned in the same step that adds the overlay, so a non-null
            // overlayView means the manager is set.
            if (overlayView != null) {
                mWindowManager.removeView(overlayView);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (intent != null) {
                // Each start command updates this flag, even after the overlay exists.
                isActivityInBackground = intent.getBooleanExtra("isActivityInBackground", false);
            }

            // The overlay is created only once; later start commands do not add a second view.
            if (overlayView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                overlayView = layoutInflater.inflate(R.layout.cell_icon, null);

                // Parameters for the overlay's position.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                // Puts the overlay at the top-left corner, 100 pixels down; the values are screen
                // offsets from that corner.
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.x = 0;
                params.y = 100;

                // Add the overlay to the window
                mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

                // Adding a phone-type window requires the app to hold the draw-over-other-apps
                // permission; without it this call throws.
                mWindowManager.addView(overlayView, params);

                // Get the Screen Dimensions to know the bounds
                Display display = mWindowManager.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
            }

            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Returning null means the service can only be started, not bound.
            return null;
        }
    }

    /**
     * Row model for the list. itemId is the server-side ID used for navigation and file names,
     * while id holds the local record's numeric ID.
     */
    class FolderRow {
        public Integer id;
        public String itemId;
        public String itemName;
        public int iconResId;
        public int iconTintResId;

        /**
         * Leaves the icon and tint at 0; callers must set them before the row is bound, as
         * loadCurrentViewDataWithParentID does for files.
         */
        public FolderRow(Integer id, String itemId, String itemName) {
            this.id = id;
            this.itemId = itemId;
            this.itemName = itemName;
        }

        public FolderRow(Integer id, String itemId, String itemName, int iconResId, int iconTintResId) {
            this.id = id;
            this.itemId = itemId;
            this.itemName = itemName;
            this.iconResId = iconResId;
            this.iconTintResId = iconTintResId;
        }
    }

    /**
     * Extends FolderRow so both share the ID, name and icon fields, which is why FileRow must be
     * tested first in instanceof chains.
     */
    class FileRow extends FolderRow {
        public String fileType;
        /**
         * When null or empty, fileClicked builds a preview URL from itemId and fileType instead.
         */
        public String externalUrl;
        public String lastModified;

        public FileRow(Integer id, String itemId, String itemName, String fileType, String externalUrl, String lastModified) {
            super(id, itemId, itemName);
            this.fileType = fileType;
            this.externalUrl = externalUrl;
            this.lastModified = lastModified;
        }
    }
    //endregion
}
