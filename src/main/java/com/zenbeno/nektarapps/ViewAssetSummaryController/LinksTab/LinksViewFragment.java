/*
 * Lists an asset's links on two levels inside the asset summary tab controller. With no group
 * name, each stored link shows as a folder row titled by its group, and tapping one pushes a copy
 * of this fragment scoped to that group. On that level rows show link names and open their URL. A
 * refresh runs FetchAssetLinksAsync, which calls getAssetLinks in the background only on the root
 * level, then fills the shared arrayList with a spacer plus AssetLink rows and builds either the
 * list or the empty view. When the user has permission, the add menu item opens a three-field
 * dialog whose valid input AddAssetLinkAsync posts, and on success the same refresh runs.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.LinksTab;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetLinks;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;

import java.util.List;

/**
 * Relies on the base class for arrayList, recyclerView, the progress, alert and empty views, and
 * the refresh hooks overridden below.
 */
public class LinksViewFragment extends NektarToolbarRefreshListFragment {
    /**
     * Passed as the tag when a link is opened through NektarBrowserFragment.
     */
    private static final String TAG = LinksViewFragment.class.getCanonicalName();

    /**
     * Row view types: folders on the root level, plain links inside a group. The adapter gives the
     * spacer 102, which must stay distinct from both.
     */
    protected final static int TYPE_LINKS_FOLDER = 0;
    protected final static int TYPE_LINKS_ITEM = 1;

    /**
     * A null currentGroupName marks the root level, where rows are group folders and stored links
     * are read by assetID rather than by group.
     */
    String assetID = "", assetNumber = "", currentGroupName = null;
    /**
     * True only on the level whose refresh downloads links. Group levels get false and download
     * only after a link is added there.
     */
    boolean currentlyOnRoot = false;

    /**
     * Created once by initializeAdapter and reused on later rebuilds.
     */
    RecyclerViewAdapter recyclerViewAdapter = null;

    public LinksViewFragment() { }

    /**
     * Sets up the base toolbar options: shown as a dialog, with the links title, the add menu and
     * a back icon. No arguments are set here, so the fields keep their initial values until
     * getBundleParameters finds a bundle.
     */
    public static LinksViewFragment newInstance() {
        LinksViewFragment fragment = new LinksViewFragment();
        fragment
            .setShowAsDialog(true)
            .setTitleResId(R.string.links_title_text)
            .setMenuResIds(R.menu.menu_add)
            .setNavIconResId(R.drawable.ic_back);
        return fragment;
    }

    @Override
    public void getBundleParameters() {
        // Missing keys fall back to "0" for both ids, false for the root flag and null for the
        // group. With no bundle at all, the field initialisers stay in place.
        Bundle b = getArguments();
        if (b != null) {
            currentlyOnRoot = b.getBoolean("currentlyOnRoot", false);
            assetID = b.getString("assetID", "0");
            assetNumber = b.getString("assetNumber", "0");
            currentGroupName = b.getString("currentGroupName", null);
        }
    }

    @Override
    public void onNavigationIconClicked() {
        goBackOrCloseDialog(true);
    }

    /**
     * Back navigation is delegated to the parent, so this fragment must be hosted by an
     * AssetSummaryTabControllerFragment or the cast throws ClassCastException.
     */
    public void goBackOrCloseDialog(boolean isAnimated) {
        ((AssetSummaryTabControllerFragment) getParentFragment()).onTabControllerBackPressed(isAnimated);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The add item counts as handled either way, whether the dialog opens or the
        // missing-permission alert is shown.
        if (id == R.id.add) {
            if (Permission.hasPermissionsForDefId(getString(R.string.create_asset_link_permission_id))) {
                showAddLinksDialog();
            } else {
                // show alert dialog
                showAlertDialog(
                        getString(R.string.bad_perms_text),
                        getString(R.string.bad_perms_msg));
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void showAddLinksDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.add_asset_link_title)
                .setPositiveButton(R.string.done_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // replaced in the OnShowListener so the dialog stays open on invalid input
                    }
                });

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View addLinkDialogView = inflater.inflate(R.layout.add_links_layout, null);
        final TextInputLayout dialogInputLayout1 = addLinkDialogView.findViewById(R.id.edit_text_input_layout1);
        final TextInputEditText dialogInputEditText1 = dialogInputLayout1.findViewById(R.id.edit_text_input_text1);
        // Name and group use the web-edit text input type. The URL field below uses the URI type.
        dialogInputEditText1.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        // Clears any error on the name field's TextInputLayout after every edit. The URL field
        // gets the same watcher, and so does the group field when it is editable.
        dialogInputEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                if (dialogInputLayout1.getError() != null) {
                    dialogInputLayout1.setError(null);
                }
            }
        });

        final TextInputLayout dialogInputLayout2 = addLinkDialogView.findViewById(R.id.edit_text_input_layout2);
        final TextInputEditText dialogInputEditText2 = dialogInputLayout2.findViewById(R.id.edit_text_input_text2);
        dialogInputEditText2.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);

        // Inside a group, the group field is prefilled with currentGroupName and locked, so a link
        // added there goes into the group being viewed. At the root, the user types any group
        // name.
        if (currentGroupName != null && !currentGroupName.isEmpty()) {
            dialogInputEditText2.setText(currentGroupName);
            dialogInputEditText2.setEnabled(false);
            dialogInputEditText2.setClickable(false);
        } else {
            dialogInputEditText2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) {
                    if (dialogInputLayout2.getError() != null) {
                        dialogInputLayout2.setError(null);
                    }
                }
            });
        }

        final TextInputLayout dialogInputLayout3 = addLinkDialogView.findViewById(R.id.edit_text_input_layout3);
        final TextInputEditText dialogInputEditText3 = dialogInputLayout3.findViewById(R.id.edit_text_input_text3);
        dialogInputEditText3.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        dialogInputEditText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                if (dialogInputLayout3.getError() != null) {
                    dialogInputLayout3.setError(null);
                }
            }
        });

        alertBuilder.setView(addLinkDialogView);

        final AlertDialog mDialog = alertBuilder.create();

        // The click handler is swapped in only after show(), because getButton gives the button
        // only once the dialog is shown. The builder's own listener would dismiss the dialog on
        // every click.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View itemView) {
                        // get edit text results
                        String linkName = dialogInputEditText1.getText().toString();
                        String linkGroup = dialogInputEditText2.getText().toString();
                        String linkUrl = dialogInputEditText3.getText().toString();

                        // validate the inputs
                        boolean isValid = true;

                        // All three fields are checked without stopping at the first failure, so
                        // every error can show at once. Errors go on the edit texts themselves.
                        if (linkName != null && !linkName.isEmpty()) {
                        } else {
                            dialogInputEditText1.setError("Invalid link name");
                            isValid = false;
                        }

                        // A locked group field always passes here, because it holds
                        // currentGroupName, which was non-empty when the dialog was built.
                        if (linkGroup != null && !linkGroup.isEmpty()) {
                        } else {
                            dialogInputEditText2.setError("Invalid link group");
                            isValid = false;
                        }

                        if (linkUrl != null && !linkUrl.isEmpty() &&
                                URLUtil.isValidUrl(linkUrl)) {
                        } else {
                            dialogInputEditText3.setError("Invalid url");
                            isValid = false;
                        }

                        // When all fields pass, the upload starts first and the dialog closes
                        // after. On any failure the dialog stays open with its errors.
                        if (isValid) {
                            AddAssetLinkAsync addAssetLinkAsyncTask = new AddAssetLinkAsync(
                                    linkGroup, linkName, linkUrl);
                            addAssetLinkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            mDialog.dismiss();
                        }
                    }
                });
            }
        });

        mDialog.show();
    }

    /**
     * Posts one new link for assetID and returns whether the server reported success. Being an
     * inner class, it reads the fragment's fields and calls getString on the worker thread, which
     * needs the fragment still attached.
     */
    private class AddAssetLinkAsync extends AsyncTask<Void, Void, Boolean> {
        String linkGroup, linkName, linkUrl;

        public AddAssetLinkAsync(String linkGroup, String linkName, String linkUrl) {
            this.linkGroup = linkGroup;
            this.linkName = linkName;
            this.linkUrl = linkUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // show progress bar
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String urlToHit = "";
            JsonObject postobj = new JsonObject();

            boolean success = false;

            // The JSON body of the insert request uses the keys LinkName, LinkGroup and LinkURL.
            postobj.addProperty("LinkName", linkName);
            postobj.addProperty("LinkGroup", linkGroup);
            postobj.addProperty("LinkURL", linkUrl);

            // The path is a resource string formatted with assetID, placed on the API host over
            // https.
            Uri.Builder uBuilder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.insert_asset_links_post_beta, assetID))
                    ;
            urlToHit = uBuilder.build().toString();

            // A null response leaves success false and skips parsing.
            JsonElement response = CoreDataFunctions.makePostJsonRequest(urlToHit, postobj);

            if (response != null) {
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                // serializeNulls only affects writing JSON, so it has no effect on parsing this
                // response.
                NektarResult result = gson.fromJson(response, NektarResult.class);
                success = result.isSuccess();
            }

            // A group level's refresh reads only the stored links, so they are fetched again here
            // to hold the new one.
            if (success && !currentlyOnRoot) {
                AssetSummaryClass.getAssetLinks(assetNumber, assetID);
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Success reloads through the same path as pull-to-refresh. Failure leaves the current
            // rows in place and shows an alert.
            if (aBoolean) {
                onSwipeRefresh();
            } else {
                showAlertDialog(
                        getString(R.string.error_text),
                        "Adding new link failed.");
            }

            // Runs on both branches, so the spinner and the progress bar stop whatever the
            // outcome.
            stopRefreshing();
            hideProgressBarLayout();
        }
    }

    @Override
    public void onSwipeRefresh() {
        // Both pull-to-refresh and a successful add start a fresh FetchAssetLinksAsync.
        preBuildDataSource();
    }

    private void checkIfEmptyViewNeeded(boolean isEmpty) {
        // getString needs the fragment attached, so the empty view is skipped when a task finishes
        // after the fragment was removed.
        if (isAdded()) {
            showEmptyView(
                    isEmpty,
                    getString(R.string.fa_link),
                    getString(R.string.no_links_title_text),
                    getString(R.string.no_links_msg));
        }
    }

    @Override
    public void preBuildDataSource() {
        // A new task is made on each refresh because an AsyncTask can run only once. The thread
        // pool lets it run alongside an add task instead of queueing behind it.
        FetchAssetLinksAsync fetchAssetLinksAsync = new FetchAssetLinksAsync();

        fetchAssetLinksAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the asset's links on a background thread, then reads the stored links into arrayList
     * and builds the list or the empty view on the main thread.
     */
    private class FetchAssetLinksAsync extends AsyncTask<Void, Void, Boolean> {

        public FetchAssetLinksAsync() { }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressBarLayout();

            // check for connectivity before making background request
            if (!isNetworkReachable()) {
                // Cancelling here means doInBackground never runs. The cancellation path then
                // calls onPostExecute(false), which keeps whatever rows arrayList already holds.
                cancel(true);
                checkIfEmptyViewNeeded(true);
                showAlertDialog(
                        getString(R.string.network_status_text),
                        getString(R.string.error_active_internet_msg));
            }
        }

        /**
         * The base class calls onCancelled() below, which routes to onPostExecute once, so a
         * cancelled load still stops the refresh spinner and hides the progress bar.
         */
        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            onPostExecute(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean dataReturned = false;

            // Reachability is checked again on the worker thread. The result reports only that
            // check, not whether getAssetLinks found anything, so on a group level true just means
            // the stored links are read next.
            if (isNetworkReachable()) {
                if (currentlyOnRoot) {
                    AssetSummaryClass.getAssetLinks(assetNumber, assetID);
                }

                dataReturned = true;
            }

            return dataReturned;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // arrayList is the adapter's list, so the stored links are read into it here on the
            // main thread.
            if (aBoolean) aBoolean = fetchLinksData(currentGroupName);

            // For example, a successful run with three stored links leaves arrayList as a spacer
            // plus three rows, and they are built. A successful run with none clears the list and
            // shows the empty view. A failed or cancelled run keeps the old list and rebuilds it
            // if it still has rows.
            if (!aBoolean && arrayList.isEmpty()) {
                checkIfEmptyViewNeeded(true);
            } else {
                buildDataSource();
            }

            stopRefreshing();
            hideProgressBarLayout();
        }
    }

    /**
     * Replaces arrayList's contents and returns whether any stored link was found. On false,
     * arrayList is left empty. A null group reads every link for assetID; otherwise it reads by
     * currentGroupName, the same value onPostExecute passes in.
     */
    public boolean fetchLinksData(String linkGroup) {
        arrayList.clear();
        List<WorkingAssetLinks> workingAssetLinks = null;
        if (linkGroup == null) {
            workingAssetLinks = WorkingAssetLinks.getAssetLinkByAssetId(assetID);
        } else {
            workingAssetLinks = WorkingAssetLinks.getAssetLinkByLinkGroup(currentGroupName);
        }

        if (workingAssetLinks == null || workingAssetLinks.isEmpty()) {
            return false;
        } else {
            // The spacer at index 0 sits above the rows, and getItemViewType maps it to 102.
            arrayList.add(0, new SectionSpacer());
            // Each stored link becomes one AssetLink row. The adapter decides from
            // currentGroupName whether it renders as a folder or as a link.
            for (WorkingAssetLinks link: workingAssetLinks) {
                int linkID = link.linkId;
                String assetID = link.assetId;
                String linkName = link.linkName;
                String linkGroup2 = link.linkGroup;
                String linkURL = link.linkUrl;
                arrayList.add(new AssetLink(linkID, assetID, linkName, linkGroup2, linkURL));
            }

            return true;
        }
    }

    @Override
    public void initializeAdapter() {
        // The adapter is built only the first time a RecyclerView without one exists. Later calls
        // just tell the existing adapter that arrayList changed.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerViewAdapter = new RecyclerViewAdapter();
            recyclerView.setAdapter(recyclerViewAdapter);
        } else if (recyclerViewAdapter != null) {
            recyclerViewAdapter.notifyDataSetChanged();
        }

        super.initializeAdapter();
    }

    /**
     * Reads arrayList directly, so each change to that list needs a notify call, as addItem and
     * removeItem make. getObjectAtPosition and removeObjectAtPosition leave notifying to the
     * caller.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter {

        public RecyclerViewAdapter() {
            super();
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The row type depends on currentGroupName, not on the link itself: the root level
            // shows every AssetLink as a folder, and a group level shows it as a link.
            Object object = arrayList.get(position);

            if (object instanceof SectionSpacer) {
                return 102;
            } else if (object instanceof AssetLink && currentGroupName == null) {
                return TYPE_LINKS_FOLDER;
            } else {
                return TYPE_LINKS_ITEM;
            }
        }

        public Object getObjectAtPosition(final int position) {
            return arrayList.get(position);
        }

        public Object removeObjectAtPosition(int position) {
            return arrayList.remove(position);
        }

        public void addItem(int position, Object feedItem) {
            arrayList.add(position, feedItem);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            arrayList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both link types share one disclosure cell, with the end icon shown and the caption
            // hidden. Any view type other than the three handled here returns null.
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case TYPE_LINKS_FOLDER:
                case TYPE_LINKS_ITEM:
                    View linksCell = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.cell_title_caption_disclosure, parent, false);
                    viewHolder = new TitleDescDisclosureViewHolder(linksCell)
                            .setEndIconVisibility(View.VISIBLE)
                            .setCaptionViewVisibility(View.GONE)
                    ;
                    break;
                case 102:
                    View sectionSpacerCell = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.cell_section_spacer, parent, false);
                    viewHolder = new SectionSpacerViewHolder(sectionSpacerCell);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only link rows are bound; the spacer cell carries no data.
            int itemViewType = getItemViewType(position);
            if (itemViewType == TYPE_LINKS_FOLDER || itemViewType == TYPE_LINKS_ITEM) {
                AssetLink assetLink = (AssetLink) arrayList.get(position);

                TitleDescDisclosureViewHolder cellHolder = (TitleDescDisclosureViewHolder) holder;

                TextView titleView = cellHolder.titleView;
                FontAwesomeTextView startFaIconView = cellHolder.startFaIconView;

                // Folders show the group name with a folder icon, and links show the link name
                // with a link icon, both tinted default gray.
                if (itemViewType == TYPE_LINKS_FOLDER) {
                    titleView.setText(assetLink.linkGroup);
                    startFaIconView.setText(R.string.fa_folder);
                    startFaIconView.setTextColor(
                            ContextCompat.getColor(getContext(), R.color.defaultTextGray));
                } else {
                    titleView.setText(assetLink.linkName);
                    startFaIconView.setText(R.string.fa_link);
                    startFaIconView.setTextColor(
                            ContextCompat.getColor(getContext(), R.color.defaultTextGray));
                }
            }
        }
    }

    @Override
    public void onItemClick(final Object sender, View view, int location) {
        super.onItemClick(sender, view, location);

        // At the root, a tap opens that row's group level. Inside a group, the parsed linkURL goes
        // to NektarBrowserFragment.openCustomTabsOrFallback along with the child fragment manager
        // and TAG.
        if (sender instanceof AssetLink && currentGroupName == null) {
            openLinksFolder((AssetLink)sender);
        } else if (sender instanceof AssetLink) {
            AssetLink link = (AssetLink)sender;
            NektarBrowserFragment.openCustomTabsOrFallback(getContext(),
                    getChildFragmentManager(), Uri.parse(link.linkURL), TAG);
        }
    }

    private void openLinksFolder(AssetLink assetLink) {
        // The child reuses newInstance's toolbar settings but takes the group name as its title.
        LinksViewFragment info = LinksViewFragment.newInstance();

        info
            .setTitle(assetLink.linkGroup)
            .setNavIconResId(R.drawable.ic_back);

        // The child is marked non-root, so its refresh will not call getAssetLinks; only a link
        // added there does.
        Bundle extras = new Bundle();
        // These keys match the ones getBundleParameters reads. The bundle goes with the child to
        // the parent's push method under the links tab title.
        extras.putString("assetID", assetID);
        extras.putString("assetNumber", assetNumber);
        extras.putBoolean("currentlyOnRoot", false);
        extras.putString("currentGroupName", assetLink.linkGroup);

        ((AssetSummaryTabControllerFragment) getParentFragment()).pushNewFragmentFromViewAssetSummaryTabController(
                getString(R.string.links_tab_text),
                info,
                extras);
    }

    /**
     * Row model held in arrayList. linkID holds the stored int id in boxed form.
     */
    public class AssetLink {
        public Integer linkID;
        public String assetID;
        public String linkName;
        public String linkGroup;
        public String linkURL;

        public AssetLink(Integer linkID, String assetID, String linkName, String linkGroup, String linkURL) {
            this.linkID = linkID;
            this.assetID = assetID;
            this.linkName = linkName;
            this.linkGroup = linkGroup;
            this.linkURL = linkURL;
        }
    }

    /**
     * Declares a push call taking a title, a fragment and its argument bundle, the same kinds of
     * arguments openLinksFolder passes to the parent.
     */
    public interface PushNewFragmentListener {
        void pushNewFragmentFromViewAssetSummaryTabController(
                String currentTitleText, Fragment fragmentToPush, Bundle bundle);
    }
}
