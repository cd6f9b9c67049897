/*
 * Loads one asset on a background thread, looked up by asset ID or by asset number, then builds a
 * four-tab screen: asset info, tasks, files and links. Each tab keeps its own stack of child
 * fragments and a matching stack of argument bundles, keyed by the tab's tag string. The calls run
 * in this order: onCreate reads the arguments, onActivityCreated starts FetchAssetDetails, and its
 * onPostExecute calls showAssetSummary, which creates the stacks and then sets up the tab host.
 * onTabChanged records the current tab, which the back key and the up arrow use to pop within that
 * tab or to confirm leaving.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TabHost;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab.AssetDetailsFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.FilesTab.FilesViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.LinksTab.LinksViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab.PhotoViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskDatesFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskNamesFragment;

import java.util.HashMap;
import java.util.Stack;

public class AssetSummaryTabControllerFragment extends NektarAlertFragment implements TabHost.OnTabChangeListener, TaskNamesFragment.PushNewFragmentListener, TaskDatesFragment.PushNewFragmentListener, FilesViewFragment.PushNewFragmentListener {

    private static final String TAG = AssetSummaryTabControllerFragment.class.getName();

    /**
     * Creates an instance with no arguments, so the fields keep their declared defaults: summary
     * type and empty asset ID and number.
     */
    public static AssetSummaryTabControllerFragment newInstance()
    {
        return new AssetSummaryTabControllerFragment();
    }
    public static AssetSummaryTabControllerFragment newInstance(Bundle b)
    {
        AssetSummaryTabControllerFragment f = newInstance();
        f.setArguments(b);
        return f;
    }

    /**
     * Values for the "type" argument. Photos also opens the photo dialog on top of the usual
     * summary tabs.
     */
    public static final int TYPE_VIEW_ASSET_SUMMARY = 1;
    public static final int TYPE_VIEW_ASSET_PHOTOS = 2;

    int type = TYPE_VIEW_ASSET_SUMMARY;
    String assetId = "";
    String assetNumber = "";

    Unbinder unbinder;

    protected FragmentTabHost mTabHost;

    String preloadedTaskDefID, preloadedTaskID; // these are used when navigating to a task from inside an asset view hierarchy. It will "preselect" the appropriate tab and fragment.

    protected ProgressBar progressBar;

    // Working with the Tabs itself
    private String mCurrentTab;
    /**
     * Holds the argument bundles of each tab, parallel to mStacks. Each push and pop changes both
     * maps, so the top bundle always belongs to the top fragment. Both maps stay null until
     * setUpTabs runs.
     */
    private HashMap<String, Stack<Bundle>> mBundles;
    /**
     * Holds the fragment history of each tab. The top of a stack is the fragment shown when that
     * tab is selected.
     */
    private HashMap<String, Stack<Fragment>> mStacks;

    WorkingAsset currentAsset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getBundleParameters();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_bar, container, false);

        this.unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the thread pool executor, so this load does not wait behind other AsyncTasks on the
        // default serial executor. The type and asset ID are copied into the task, while the asset
        // number is read from this fragment when the task runs.
        new FetchAssetDetails(type, assetId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes its result into the enclosing fragment's currentAsset on the background thread. The
     * UI thread reads it in onPostExecute.
     */
    public class FetchAssetDetails extends AsyncTask<Void, Void, Void>
    {
        String assetId;
        int type = TYPE_VIEW_ASSET_SUMMARY;

        FetchAssetDetails(int type, String assetId)
        {
            this.assetId = assetId;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // assetId and assetNumber default to "" in the field declarations and in
            // getBundleParameters.
            if(assetId.isEmpty() && !assetNumber.isEmpty()) { // Look up the asset ID from the asset number.
                // Only the task's own copy of assetId changes here; the fragment's assetId field
                // stays as it was.
                assetId = AssetAsyncFunctions.fetchAssetIDByAssetNumber(assetNumber);
            }
            Log.v(TAG, "Getting asset summary for assetId and asset number " + assetId + " " + assetNumber);
            // May leave currentAsset null, and onPostExecute treats that as the error case.
            currentAsset = AssetSummaryClass.createCurrentAssetForTagID(assetId, assetNumber);

            if(currentAsset!= null)
            {
                // Only the photos type needs extra background work. The summary type needs nothing
                // beyond loading the asset.
                switch(type)
                {
                    case TYPE_VIEW_ASSET_PHOTOS:
                        AssetSummaryClass.getAssetPhotosForAsset(currentAsset.id, currentAsset.assetId);
                        break;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fragment may have been detached while the load ran, and getString and the child
            // fragment manager need it to be attached.
            if(!isAdded()){return;}
            if(currentAsset != null) {
                switch (type) {
                    case TYPE_VIEW_ASSET_SUMMARY:
                        showAssetSummary();
                        break;

                    case TYPE_VIEW_ASSET_PHOTOS:
                        // The photo dialog is shown first, and the tabs are then built underneath
                        // it.
                        showAssetPhotos();
                        showAssetSummary();
                        break;
                }

            }
            else
            {
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_encountered_text));
                // Closes the screen even if its state has already been saved, which a plain
                // dismiss would not allow.
                dismissAllowingStateLoss();
            }
        }
    }



    @Override
    public void onResume() {

        View v = getView();

        if(v!= null) {
            // The root view has to hold focus to receive key events in this listener.
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            v.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back is acted on when the key is released. Every key event that reaches this
                    // view is consumed, because both paths return true.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            onTabControllerBackPressed(true);
                            return true;
                        }
                    }
                    return true;
                }
            });
        }
        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Dropping the tab host reference makes setUpTabHost and initializeTabs return early if
        // they run after the view is gone.
        if(mTabHost != null){ mTabHost = null; }

        if(unbinder != null)
        {
            unbinder.unbind();
        }

    }

    /**
     * Runs in onCreate before the fetch starts. The preloaded task IDs stay null unless both are
     * supplied, and the task tab only uses them when both are non-null.
     */
    public void getBundleParameters()
    {
        Bundle b = getArguments();
        // With no arguments, the defaults set in the field declarations stay, and assetId and
        // assetNumber stay empty.
        if(b == null){return;}

        type = b.getInt("type", TYPE_VIEW_ASSET_SUMMARY);
        assetId = b.getString("assetId", "");
        assetNumber = b.getString("assetNumber", "");

        preloadedTaskDefID = b.getString("preloadedTaskDefID", null);
        preloadedTaskID = b.getString("preloadedTaskID", null);
    }

    /**
     * Replaces all eight maps' stacks with empty ones, so any earlier navigation history is
     * dropped. The keys must be the same tag strings that initializeTabs gives the tabs, because
     * onTabChanged and pushFragments look up stacks by those tags.
     */
    public void setUpTabs()
    {
        this.mStacks =  new  HashMap<>();
        this.mStacks.put(getString(R.string.asset_info_tab_text), new Stack<>());
        this.mStacks.put(getString(R.string.task_info_tab_text), new Stack<>());
        this.mStacks.put(getString(R.string.files_tab_text), new Stack<>());
        this.mStacks.put(getString(R.string.links_tab_text), new Stack<>());

        // Create the Hashmap for the list of bundles for each tab.
        this.mBundles = new  HashMap<>();
        this.mBundles.put(getString(R.string.asset_info_tab_text), new Stack<>());
        this.mBundles.put(getString(R.string.task_info_tab_text), new Stack<>());
        this.mBundles.put(getString(R.string.files_tab_text), new Stack<>());
        this.mBundles.put(getString(R.string.links_tab_text), new Stack<>());

    }

    public void setUpTabHost()
    {
        // The tab host is bound as an optional view, so it may be missing.
        if(mTabHost == null) {return;}
        // The listener must be set before the tabs are added. The first addTab makes tab 0
        // current, which fires onTabChanged and pushes the asset details root fragment. That
        // callback reads mStacks, which is why setUpTabs has to run first.
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setup(getContext(), getChildFragmentManager(), android.R.id.tabcontent);


        initializeTabs();

        // Select which tab should be opened directly on load.
        if(preloadedTaskDefID != null && preloadedTaskID != null) {

            // Index 1 is the second tab added in initializeTabs, the tasks tab. Selecting it fires
            // onTabChanged, which hands the preloaded IDs to the task names fragment.
            setCurrentTab(1); // Selects the Task Info tab.
        }


    }
/**
 * Runs only after a successful load, from onPostExecute.
 */
public void showAssetSummary()
{
    if(!isAdded()){return;}
    setUpTabs();
    setUpTabHost();
    if(progressBar != null)
    {
        progressBar.setVisibility(View.INVISIBLE);
    }
}
    /**
     * Needs a non-null currentAsset with a non-null id. onPostExecute only calls this when the
     * asset loaded.
     */
    public void showAssetPhotos()
    {
        // create the Photos dialog here.
        Bundle assetPhotoBundle = new Bundle();
        assetPhotoBundle.putInt("currentAssetId", currentAsset.id.intValue());
        assetPhotoBundle.putString("assetID", currentAsset.getAssetId());
        assetPhotoBundle.putInt("preDefinedPosition",0);
        PhotoViewFragment photoViewFragment = new PhotoViewFragment();
        photoViewFragment.setArguments(assetPhotoBundle);
        photoViewFragment.show(getChildFragmentManager(), "AssetPhotos");
    }



    @Override
    public void pushNewFragmentFromViewAssetSummaryTabController(String tag, Fragment f, Bundle args) {
        pushFragments(tag, f, false, true, args);
    }

    /**
     * Registers each tab with a bare Fragment class. The real content is swapped into
     * realtabcontent by pushFragments, and the bundle passed here only reaches that bare fragment.
     */
    public void initializeTabs()
   {
       if(mTabHost == null){return;}

       Bundle bundle = new Bundle();
       if(currentAsset != null)
       {
           bundle.putSerializable("currentAsset", currentAsset);

           if(preloadedTaskDefID != null && preloadedTaskID != null) {
               bundle.putString("preloadedTaskDefID", preloadedTaskDefID);
               bundle.putString("preloadedTaskID", preloadedTaskID);
           }
       }

       // Create the Asset Details tab.
       mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.asset_info_tab_text))
                       .setIndicator(setUpTabItemView(getString(R.string.asset_title_text), R.string.fa_cube)),
               Fragment.class, bundle);

       // Create the Tasks Tab.
       mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.task_info_tab_text))
                       .setIndicator(setUpTabItemView(getString(R.string.tasks_title_text), R.string.fa_clipboard)),
               Fragment.class, bundle);

       // Create the Files Tab.
       mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.files_tab_text))
                       .setIndicator(setUpTabItemView(getString(R.string.files_title_text), R.string.fa_file_o)),
               Fragment.class, bundle);

       // Create the Links Tab.
       mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.links_tab_text))
                       .setIndicator(setUpTabItemView(getString(R.string.links_title_text), R.string.fa_link)),
               Fragment.class, bundle);
   }

    /**
     * glyphID is a string resource holding a FontAwesome glyph. The cell is inflated without a
     * parent because the tab host attaches it as the indicator.
     */
    public View setUpTabItemView(String title, int glyphID) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.cell_tab_item, null);

        FontAwesomeTextView faTV = v.findViewById(R.id.tab_icon);
        faTV.setText(glyphID);

        AutoResizeTextView autoResizeTextView = v.findViewById(R.id.tab_text);
        autoResizeTextView.setText(title);


        return v;
    }

    public void pushFragments(String tag, Fragment f,
                              boolean shouldAnimate, boolean shouldAdd, Bundle args) {
        // shouldAdd is false when onTabChanged re-shows the fragment already on top of a tab's
        // stack, so it is not pushed a second time.
        if (shouldAdd) {
            mStacks.get(tag).push(f);
            mBundles.get(tag).push(args);
        }

        // A fragment that already has arguments keeps them. Args only fill in for a fragment that
        // has none.
        if(f.getArguments() == null)
        {
            f.setArguments(args);
        }

        FragmentManager manager = getChildFragmentManager();


        // Replace removes whatever fragment currently sits in realtabcontent, so only the chosen
        // tab's top fragment is ever attached.
        manager.beginTransaction()
                .replace(R.id.realtabcontent, f)
                .commit();
    }


    /**
     * Shows the fragment just below the top of the current tab's stack. For example, with the
     * stack [details, names, dates], elementAt(3 - 2) picks names and then dates is popped. Both
     * maps are popped together to keep them the same depth.
     */
    public void popFragments() {
        /**
         *    Select the second last fragment in current tab's stack..
         *    which will be shown after the fragment transaction given below
         */
        if(mStacks == null){return;}
        Fragment fragment = mStacks.get(mCurrentTab).elementAt(mStacks.get(mCurrentTab).size() - 2);

        /*pop current fragment from stack.. */
        mStacks.get(mCurrentTab).pop();

        mBundles.get(mCurrentTab).pop();


            /* We have the target fragment in hand.. Just show it..*/
        FragmentManager manager = getChildFragmentManager();
        manager.beginTransaction()
                .replace(R.id.realtabcontent, fragment)
                .commit();
    }

    /**
     * The tab ID is an index in the order the tabs were added. FragmentTabHost fires onTabChanged
     * when the selection changes.
     */
    public void setCurrentTab(int tabID)
    {
        if(mTabHost != null){mTabHost.setCurrentTab(tabID);}
    }

    @Override
    public void onTabChanged(String tabId) {
        // Recorded here so that popFragments and the back handling act on the tab the user is
        // looking at.
        mCurrentTab = tabId;

        // if the tab has been touched newly
        if (this.mStacks != null && this.mStacks.get(tabId).isEmpty()) {
            // On a tab's first visit, a root fragment is built with the asset and pushed, so that
            // later pushes have a base to pop back to.
            Bundle start = new Bundle();

            if(currentAsset != null)
            {
                start.putSerializable("currentAsset", currentAsset);
            }

            // Push an initial fragment to their stack so we can keep main navigation intact.... before we branch off further.
            // Presently, the initial fragments are Asset Details Fragment, Task Names View, Files View Fragment, and Links View Fragment.
            if (tabId.equals(getString(R.string.asset_info_tab_text))) {
                pushFragments(tabId, AssetDetailsFragment.newInstance(), false, true, start);

            } else if (tabId.equals(getString(R.string.task_info_tab_text))) {
                if(preloadedTaskDefID != null && preloadedTaskID != null) {
                    start.putString("preloadedTaskDefID", preloadedTaskDefID);
                    start.putString("preloadedTaskID", preloadedTaskID);
                }
                pushFragments(tabId, TaskNamesFragment.newInstance(), false, true, start);

            } else if (tabId.equals(getString(R.string.files_tab_text))) {

                // The files tab starts at the root folder, marked by an empty folder ID and the
                // on-root flag.
                start.putString("currentFolderID", "");
                start.putBoolean("currentlyOnRoot", true);

                if(currentAsset != null) {
                    start.putString("assetID", currentAsset.assetId);
                }
                if(currentAsset != null) {
                    start.putString("assetNumber", currentAsset.assetNumber);
                }
                pushFragments(tabId, FilesViewFragment.newInstance(), false, true, start);

            } else if (tabId.equals(getString(R.string.links_tab_text))) {
                start.putBoolean("currentlyOnRoot", true);

                if(currentAsset != null) {
                    start.putString("assetID", currentAsset.assetId);
                }
                if(currentAsset != null) {
                    start.putString("assetNumber", currentAsset.assetNumber);
                }
                pushFragments(tabId, LinksViewFragment.newInstance(), false, true, start);
            }
        }

        // if the tab was already touched, then use old saved fragment.
        else {
            if (this.mBundles != null && this.mBundles.containsKey(tabId)) {
                // The top bundle, at index size - 1, pairs with the top fragment from lastElement.
                // Both go through pushFragments without being pushed again, so the tab reappears
                // where the user left it.
                Bundle start = this.mBundles.get(tabId).elementAt(this.mBundles.get(tabId).size() - 1);
                pushFragments(tabId, this.mStacks.get(tabId).lastElement(), false, false, start);
            }
        }
    }



    // Handle the press of the back arrow for either the main tab controller fragment, or for the individual fragments in each of the tabs.
    // In reality, when the "animate" parameter is "true," you want to handle the back navigation yourself.
    public void onTabControllerBackPressed(boolean animate)
    {
        // When animate is false the whole screen closes at once. When it is true, back leaves the
        // screen only from a tab's root fragment, after the user confirms; deeper in a tab it pops
        // one level.
        if(!animate)
        {
            dismissAllowingStateLoss();
        }
        else
        {
            if(mStacks != null && mStacks.get(mCurrentTab).size() == 1) {
                // A stack of depth one means the tab is showing its root fragment. The negative
                // button has no listener, so it only closes the dialog.
                showAlertDialog(true, getString(R.string.are_you_sure_conf_msg), getString(R.string.leave_asset_search_conf_msg),
                        getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Any exception thrown while dismissing is logged instead of being
                                // thrown on to the dialog's click handler.
                                try {
                                    dismissAllowingStateLoss();
                                } catch (NullPointerException npe) {
                                    Log.e(TAG, "Null Pointer Exception encountered with getActivity().onBackPressed(). The error is as follows: " + npe, npe);
                                } catch (Exception ex) {
                                    Log.e(TAG, "Exception encountered with getActivity().onBackPressed(). The error is as follows: " + ex, ex);
                                }
                            }
                        }, getString(R.string.negative_button_text),
                        null);

            }
            else
            {
                popFragments();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "CAUGHT BY FRAGMENT");
        switch (item.getItemId()) {
            // The up arrow in the action bar behaves like the back key.
            case android.R.id.home:
                onTabControllerBackPressed(true);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
