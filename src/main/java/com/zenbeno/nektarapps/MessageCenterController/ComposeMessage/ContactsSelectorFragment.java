/*
 * Shows a dialog list of message contacts fetched from the server. The user can filter them by
 * contact type or permission group, search them by name or email, tick them one by one or all at
 * once, and pass the ticked set to an OnDoneListener with the done menu item. Each fetch runs in
 * FetchMessageContactsAsync, which fills both the displayed arrayList and the unfiltered
 * tempContactsList before the parent class builds the list. Searching goes through
 * ContactsAdapter's Filter, which always starts from tempContactsList and rewrites arrayList in
 * place. Selection lives both in each User's isSelected flag and in selectedContactsList; the
 * item-click, select-all and reset paths update both and then refresh the select button and count
 * text.
 */
package com.zenbeno.nektarapps.MessageCenterController.ComposeMessage;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomNumberPicker;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckImageViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Acts as its own search listener; the search view is wired to this fragment in setupSearchView.
 */
public class ContactsSelectorFragment extends NektarBottomToolbarRefreshListFragment
        implements SearchView.OnQueryTextListener {
    private SearchView searchView;
    /**
     * Unfiltered copy of the last fetch. The search filter always starts from this list, while the
     * inherited arrayList holds only the rows currently shown.
     */
    private ArrayList<User> tempContactsList = new ArrayList<>();
    /**
     * Contacts the user has ticked, kept in step with each User's isSelected flag and handed as-is
     * to OnDoneListener.onDone.
     */
    public Set<User> selectedContactsList = new HashSet<>();
    /**
     * Groups from the last permission-group fetch; picker positions in buildPermGroupsData index
     * straight into this list.
     */
    protected ArrayList<PermissionsGroup> permGroupsList = new ArrayList<>();

    /**
     * Set by the select-all toggle and recomputed on each item click by comparing the selected
     * count with the displayed count.
     */
    protected boolean isAllSelected = false;

    /**
     * Read by checkIfEmptyViewNeeded for the Global type and by the filter menu when the current
     * type is picked again.
     */
    protected String mSearchQuery = "";
    private FontAwesomeTextView selectButton;
    private AppCompatButton countText;

    /**
     * Sent as the contactType query parameter; the filter menu sets it to Company, Favourites,
     * Permission Group or Global.
     */
    private String selectedType = "Company";
    /**
     * Sent as the groupID query parameter; -1 means no group, and only the permission-group picker
     * sets another value.
     */
    private Integer selectedGroupID = -1;

    private OnDoneListener mOnDoneListener;

    /**
     * Builds the fragment as a dialog titled for adding contacts, with search and done menus;
     * attach a listener with setOnDoneListener before showing it.
     */
    public static ContactsSelectorFragment newInstance() {
        ContactsSelectorFragment contactsFragment = new ContactsSelectorFragment();
        contactsFragment.setTitleResId(R.string.add_contacts_text)
                .setMenuResIds(R.menu.menu_search, R.menu.menu_done).setShowAsDialog(true);
        return contactsFragment;
    }

    /**
     * The search view is wired before the parent handles the menu, so the search item is
     * configured by the time the parent finishes.
     */
    @Override
    public void onMenuCreated(Menu menu) {
        setupSearchView(menu);
        super.onMenuCreated(menu);
    }

    @Override
    public void setupBottomToolbar(View rootView) {
        if (bottomAppBarLayout == null) return;
        bottomAppBarLayout.removeAllViews();

        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView =
                inflater.inflate(R.layout.cell_select_text_layout, bottomAppBarLayout, true);
        myView.setBackgroundResource(R.color.white);

        selectButton = myView.findViewById(R.id.left_image_button);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the select-all state, applies it to every fetched contact, then updates
                // the icon and count to match.
                isAllSelected = !isAllSelected;
                changeSelection();
                changeSelectButton();
            }
        });

        TextView filterTextButton = myView.findViewById(R.id.right_image_button);
        filterTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createFilterMenu(view);
            }
        });
        filterTextButton.setVisibility(View.VISIBLE);

        countText = myView.findViewById(R.id.right_button);
        // Starts at Selected: 0/0 until the first selection change rewrites it through
        // changeSelectButton.
        countText.setText(String.format("%s: %s/%s",
                "Selected",
                String.valueOf(0),
                String.valueOf(0)));
    }

    /**
     * Pops up the filter options under the tapped view; picking a different type refetches
     * contacts, and picking the current type only reapplies the last search.
     */
    private void createFilterMenu(View view) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        List<String> options = constructSortOptions();
        for (String option : options) {
            popup.getMenu().add(option);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every choice drops the current selection first, even a reselection that only
                // reapplies the search.
                undoSelectAll();
                String selection = item.getTitle().toString();

                if (selection.equals(getString(R.string.favourite_contacts_text))) {
                    if (!selectedType.equals("Favourites")) {
                        selectedType = "Favourites";
                        selectedGroupID = -1;
                        preBuildDataSource();
                    } else { // If the user reselects the same type, then apply the last query
                              if (mSearchQuery != null && !mSearchQuery.isEmpty()) {
                                  queryLookup(mSearchQuery);
                              }
                    }
                    return true;
                }
                else if (selection.equals(getString(R.string.contacts_by_permission_group_text))) {
                    // The type switches now, but contacts are refetched only after a group is
                    // picked in the dialog opened when the groups arrive; cancelling that dialog
                    // keeps this type with the previous group ID.
                    selectedType = "Permission Group";
                    new FetchPermissionGroupsAsync().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);
                    return true;
                }
                else if (selection.equals(getString(R.string.contacts_in_entire_company_text))) {
                    if (!selectedType.equals("Company")) {
                        selectedType = "Company";
                        selectedGroupID = -1;
                        preBuildDataSource();
                    } else { // If the user reselects the same type, then apply the last query
                        if (mSearchQuery != null && !mSearchQuery.isEmpty()) {
                            queryLookup(mSearchQuery);
                        }
                    }
                    return true;
                }
                else if (selection.equals(getString(R.string.global_contacts_text))) {
                    if (!selectedType.equals("Global")) {
                        selectedType = "Global";
                        selectedGroupID = -1;
                        preBuildDataSource();
                    } else { // If the user reselects the same type, then apply the last query
                        if (mSearchQuery != null && !mSearchQuery.isEmpty()) {
                            queryLookup(mSearchQuery);
                        }
                    }
                    return true;
                }

                // Titles that match none of the option strings are left unhandled.
                return false;
            }
        });
        popup.show();
    }

    /**
     * Labels for the filter popup in display order; the click handler matches selections against
     * these same string resources.
     */
    public ArrayList<String> constructSortOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.favourite_contacts_text));
        options.add(getString(R.string.contacts_by_permission_group_text));
        options.add(getString(R.string.contacts_in_entire_company_text));
        return options;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done_button) {
            if (mOnDoneListener != null) {
                mOnDoneListener.onDone(selectedContactsList);
                dismissAllowingStateLoss();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Gives the search menu item an icon-font magnifier, hooks its SearchView to this fragment and
     * matches the toolbar background.
     */
    public void setupSearchView(final Menu menu) {
        try {
            MenuItem searchMenuItem = menu.findItem(R.id.search);
            searchMenuItem.setIcon(new TextDrawable(getContext(), getResources(),
                    getString(R.string.fa_search), 24, R.color.blueHighlight));
            View view = MenuItemCompat.getActionView(searchMenuItem);

            this.searchView = (SearchView) view.findViewById(R.id.search_view);
            this.searchView.setQueryHint("Search Contacts");
            this.searchView.setOnQueryTextListener(this);

            if (this.toolbar != null) {
                this.searchView.setBackground(this.toolbar.getBackground());
            }

            MenuItemCompat
                    .setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            // While searching, every other action item moves to the overflow so
                            // the search field has room; collapsing sets them back to always
                            // shown.
                            final int size = menu.size();
                            for (int i = 0; i < size; i++) {
                                MenuItem menuItem = menu.getItem(i);
                                if (menuItem.getItemId() != item.getItemId()) {
                                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                                }
                            }

                            if (searchView != null) {
                                searchView.requestFocus();
                            }
                            return true;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            final int size = menu.size();
                            for (int i = 0; i < size; i++) {
                                MenuItem menuItem = menu.getItem(i);
                                if (menuItem.getItemId() != item.getItemId()) {
                                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                }
                            }

                            if (searchView != null) {
                                searchView.clearFocus();
                            }
                            return true;
                        }
                    });
        } catch (Exception E) {
        }
    }

    private void resetSearchView() {
        // Clears focus and text without submitting, so onQueryTextSubmit is not called from here.
        if (searchView != null) {
            searchView.clearFocus();
            searchView.setQuery("", false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Focus is cleared before filtering so the field stops taking input once a query is
        // submitted.
        if (searchView != null) {
            searchView.clearFocus();
        }
        queryLookup(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone does not filter; only clearing the field runs the lookup, and an empty
        // query brings back the whole fetched list.
        if (newText.isEmpty()) {
            queryLookup(newText);
        }
        return true;
    }

    public void queryLookup(String query) {
        // Skipped until a fetch has produced contacts and the adapter exists; the filter then runs
        // asynchronously and publishes into arrayList.
        if (arrayList == null || tempContactsList.isEmpty() || contactsAdapter == null) return;

        contactsAdapter.getFilter().filter(query);
    }

    public void changeSelectButton() {
        // Refreshes the select-all icon and the count label from the current selection state.
        if (selectButton != null) {
            // When everything is selected the button shows the empty-square icon, otherwise the
            // checked-square icon.
            int faCode = (isAllSelected) ? R.string.fa_square_o : R.string.fa_check_square_o;
            selectButton.setText(faCode);
        }

        if (countText != null) {
            // With 2 of 10 fetched contacts ticked this reads Selected: 2/10; the second number
            // counts the unfiltered list, not the rows on screen.
            countText.setText(String.format("%s: %s/%s",
                    "Selected",
                    String.valueOf(selectedContactsList.size()),
                    String.valueOf(tempContactsList.size())));
        }
    }

    public void changeSelection() {
        // Applies isAllSelected to every contact in tempContactsList, so select-all also ticks or
        // clears contacts hidden by the current search.
        for (User contact : tempContactsList) {
            contact.isSelected = isAllSelected;

            if (contact.isSelected) {
                selectedContactsList.add(contact);
            } else {
                selectedContactsList.remove(contact);
            }
        }

        if (this.recyclerView != null) {
            // The refresh is posted to run after the loop, and the inner null check covers the
            // field having been cleared by then.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    public void undoSelectAll() {
        // Clears the flag, every contact's isSelected and the selected set together, then redraws
        // the button and count.
        isAllSelected = false;

        for (User contact : tempContactsList) {
            contact.isSelected = false;
        }

        selectedContactsList.clear();
        changeSelectButton();
    }

    /*
        Server API Calls
     */
    public void fetchDataSource() {
        // Runs on a background thread from FetchMessageContactsAsync. The lists and selection are
        // reset before the request, so a null response, a failed result or an exception leaves an
        // empty list.
        arrayList.clear();
        tempContactsList.clear();
        selectedContactsList.clear();
        isAllSelected = false;

        // Local copies fall back to -1 and Company when the fields are unset, so the request
        // always carries both parameters.
        Integer selectedGroupID = this.selectedGroupID;
        if (selectedGroupID == null) {
            selectedGroupID = -1;
        }

        String selectedType = this.selectedType;
        if (selectedType == null || selectedType.isEmpty()) {
            selectedType = "Company";
        }

        try {
            // Example: Favourites with no group gives contactType=Favourites, groupID=-1 and an
            // empty searchValue; text search is done locally by the adapter filter.
            Uri builtUri = new Uri.Builder().scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.fetch_messages_contacts_v2_get))
                    .appendQueryParameter("contactType", selectedType)
                    .appendQueryParameter("groupID", String.valueOf(selectedGroupID))
                    .appendQueryParameter("searchValue", "").build();

            JsonElement jsonObject = CoreDataFunctions.makeGetJsonRequest(builtUri.toString());
            if (jsonObject == null) return;
            Gson gson = new GsonBuilder().serializeNulls().create();
            // The response is an envelope whose success flag gates parsing; its value holds the
            // contact array.
            NektarResult nektarObject = gson.fromJson(jsonObject, NektarResult.class);

            if (nektarObject.success) {
                jsonObject = nektarObject.value;
                Type type = new TypeToken<Collection<User>>() {
                }.getType();
                gson = new GsonBuilder().serializeNulls().create();
                // arrayList is replaced by the parsed list, and tempContactsList gets the same
                // elements, so both lists share the User objects and their isSelected flags.
                arrayList = gson.fromJson(jsonObject, type);
                tempContactsList.addAll(arrayList);
            }

        } catch (Exception E) {
        }
    }

    public void fetchPermissionGroupsData() {
        // Runs on a background thread from FetchPermissionGroupsAsync. It parses the response
        // directly as a group array, and a null response or any exception leaves permGroupsList
        // empty.
        permGroupsList.clear();

        try {
            JSONObject params = new JSONObject();
            params.put("clientID", sharedPrefs.getString("Client_ClientID", ""));

            Uri builtUri =
                    new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                            .appendPath(getString(R.string.fetch_permission_groups_get_beta)).build();
            JsonElement jsonObject = CoreDataFunctions.makeGetJsonRequest(builtUri.toString());
            if (jsonObject != null) {
                Type type = new TypeToken<Collection<PermissionsGroup>>() {
                }.getType();
                Gson gson = new GsonBuilder().serializeNulls().create();
                permGroupsList = gson.fromJson(jsonObject, type);
            }
        } catch (Exception E) {
        }
    }
    /*
        Server API Calls
     */

    public void buildPermGroupsData() {
        // Labels follow list order, so picker value n maps back to permGroupsList.get(n); with
        // three groups the picker spans 0 to 2.
        int groupCnt = permGroupsList.size();
        String[] array = new String[groupCnt];
        for (PermissionsGroup group : permGroupsList) {
            int index = permGroupsList.indexOf(group);
            array[index] = group.groupName;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        FrameLayout container = new FrameLayout(getActivity());
        final CustomNumberPicker picker = new CustomNumberPicker(getActivity());
        picker.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        picker.setMinValue(0);
        picker.setMaxValue(groupCnt - 1);
        picker.setDisplayedValues(array);
        // No wrapping and blocked descendant focus make the picker a scroll-only wheel whose text
        // cannot be edited.
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        container.addView(picker, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        builder.setTitle(getString(R.string.select_perm_group_title_text)).setView(container);

        // Cancelling only closes the dialog: no group is stored and no fetch starts.
        builder.setNegativeButton(getString(R.string.negative_button_text), null);
        builder.setPositiveButton(
                getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Stores the picked group's ID for the next request and refetches contacts under
                // the Permission Group type.
                PermissionsGroup selectedGroup = permGroupsList.get(picker.getValue());
                selectedGroupID = selectedGroup.groupID;
                preBuildDataSource();
            }
        }
        );
        builder.create().show();
    }

    /**
     * Filled by Gson from server JSON whose keys match the field names; without an equals
     * override, indexOf in buildPermGroupsData finds each group by identity.
     */
    public class PermissionsGroup {
        Integer groupID;
        String groupName;

        public PermissionsGroup(Integer groupID, String groupName) {
            this.groupID = groupID;
            this.groupName = groupName;
        }
    }

    /**
     * Shows the progress bar, fetches groups off the main thread, then opens the picker dialog on
     * the main thread; the groups reach the dialog through permGroupsList rather than the task
     * result.
     */
    public class FetchPermissionGroupsAsync extends AsyncTask<Void, Void, ArrayList> {
        @Override
        protected void onPreExecute() {
            showProgressBarLayout();
        }

        @Override
        protected ArrayList doInBackground(Void... params) {
            fetchPermissionGroupsData();
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList permGroups) {
            buildPermGroupsData();
            hideProgressBarLayout();
            stopRefreshing();
        }
    }

    /**
     * Shows the progress bar, runs fetchDataSource off the main thread, then updates the empty
     * view and builds the list on the main thread.
     */
    public class FetchMessageContactsAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showProgressBarLayout();
        }

        @Override
        protected Void doInBackground(Void... params) {
            fetchDataSource();
            return null;
        }

        @Override
        protected void onPostExecute(Void volunteers) {
            // The empty view is decided first, so an empty fetch shows the placeholder and skips
            // building the list.
            checkIfEmptyViewNeeded();
            if (arrayList != null && !arrayList.isEmpty()) {
                buildDataSource();
            }

            hideProgressBarLayout();
            stopRefreshing();
        }
    }

    private void checkIfEmptyViewNeeded() {
        // For the Global type the placeholder also shows while the search query is empty, with its
        // own title and message; other types show it only when no contacts are displayed.
        boolean showEmptyView = arrayList.isEmpty();
        if (selectedType.equals("Global")) {
            showEmptyView = arrayList.isEmpty() || mSearchQuery.isEmpty();
        }

        String title = getString(R.string.no_message_contacts_title_text);
        String description = getString(R.string.no_message_contacts_msg);
        if (selectedType.equals("Global")) {
            title = getString(R.string.global_contacts_title_text);
            description = getString(R.string.global_contacts_empty_msg);
        }

        showEmptyView(showEmptyView, getString(R.string.fa_user), title, description);
    }

    @Override
    public void onItemClick(Object obj, View parentView, int position) {
        if (obj instanceof User) {
            User contact = (User) obj;
            // The model flag and the row's checkbox are flipped separately, so the row changes at
            // once before the posted rebind.
            contact.isSelected = !contact.isSelected;

            FontAwesomeCheckBox checkBox =
                    (FontAwesomeCheckBox) parentView.findViewById(R.id.start_checkbox);
            checkBox.toggle();

            if (contact.isSelected) {
                selectedContactsList.add(contact);
            } else {
                selectedContactsList.remove(contact);
            }

            // Compares against the displayed list: with a search showing 3 rows, ticking all 3
            // sets isAllSelected even if more contacts were fetched.
            isAllSelected = selectedContactsList.size() == arrayList.size();
            changeSelectButton();
            if (recyclerView != null) {
                recyclerView.post(() -> {
                    contactsAdapter.notifyItemChanged(position);
                });
            }
        } else {
            super.onItemClick(obj, parentView, position);
        }
    }

    /**
     * Clears the search, drops the selection and refetches with the current type and group.
     */
    public void onSwipeRefresh() {
        resetSearchView();
        undoSelectAll();
        preBuildDataSource();
    }

    public void preBuildDataSource() {
        // Starts a fresh fetch on the thread pool; type changes, group picks and swipe refreshes
        // all go through here.
        new FetchMessageContactsAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void buildDataSource() {
        super.buildDataSource();
    }

    /**
     * Created once by initializeAdapter; queryLookup does nothing until it exists.
     */
    private ContactsAdapter contactsAdapter;

    public void initializeAdapter() {
        // Sets the adapter on first use; later calls only post a full refresh, so filter results
        // reuse the same adapter.
        if (recyclerView != null) {
            if (recyclerView.getAdapter() == null) {
                contactsAdapter = new ContactsAdapter();
                recyclerView.setAdapter(contactsAdapter);
            } else {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }
        super.initializeAdapter();
    }

    /**
     * Binds arrayList rows and filters them from tempContactsList; its item count follows
     * arrayList as the filter rewrites it.
     */
    public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements Filterable {
        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            final Object obj = arrayList.get(position);
            if (obj instanceof User) {
                return 206;
            }
            return 102;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            switch (viewType) {
                case 102:
                    View spacerView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_section_spacer, parent, false);
                    holder = new SectionSpacerViewHolder(spacerView);
                    break;

                case 206:
                    View imageCheckBoxText = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.cell_title_caption_check_image, parent, false);
                    // Contact row: checkbox placed after a 40 to 60 dp image, checkbox view
                    // disabled, end icon hidden, single-line title and a single-line blue caption.
                    holder = new TitleDescCheckImageViewHolder(imageCheckBoxText)
                            .moveCheckboxAfterImageLayout().setCheckboxViewEnabled(false)
                            .shouldUseThinCheckCircle(true).shouldContainXInCheckCircle(false)
                            .setStartImageMinWidth(HelperFunctions.dpToPixels(40))
                            .setStartImageMinHeight(HelperFunctions.dpToPixels(40))
                            .setStartImageMaxWidth(HelperFunctions.dpToPixels(60))
                            .setStartImageMaxHeight(HelperFunctions.dpToPixels(60))
                            .setEndIconVisibility(View.GONE).setCaptionViewVisibility(View.VISIBLE)
                            .setCaptionViewTextColor(
                                    ContextCompat.getColor(getContext(), R.color.blueHighlight))
                            .setCaptionViewMaxLines(1).setTitleViewMaxLines(1);
                    break;
            }

            return holder;
        }

        public void onBindViewHolder(RecyclerView.ViewHolder torso, int position) {
            // Fills a contact row with username, email, checked state and profile picture.
            int viewType = getItemViewType(position);

            switch (viewType) {
                case 206:
                    final User contact = (User) arrayList.get(position);
                    TitleDescCheckImageViewHolder captionCheckBoxArrow =
                            (TitleDescCheckImageViewHolder) torso;
                    captionCheckBoxArrow.titleView.setText(contact.username);
                    captionCheckBoxArrow.captionView.setText(contact.email);
                    captionCheckBoxArrow.startCheckbox.setChecked(contact.isSelected);
                    final ImageView image = captionCheckBoxArrow.startImageView;

                    // Loads the picture from the address MessageFunctions returns for the user ID,
                    // with a checkerboard while loading and a user icon on failure; the callback
                    // clears the background on success and paints it light gray on error.
                    Picasso.with(getContext().getApplicationContext())
                            .load(MessageFunctions.checkForProfilePicChangesForUserID(contact.userId))
                            .error(new TextDrawable(getContext(), image.getResources(),
                                    getString(R.string.fa_user), 16))
                            .placeholder(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                            .fit().centerInside().into(image, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            image.setBackground(null);
                        }

                        @Override
                        public void onError() {
                            image.setBackgroundResource(R.color.lightGray);
                        }
                    });
                    break;

                // Spacer rows need no binding.
                case 102:
                    break;
            }
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<User> filteredContacts = new ArrayList<>();
                    // A null or empty query yields the whole fetched list, which is how clearing
                    // the search restores it.
                    if (constraint == null || constraint.length() <= 0) {
                        filteredContacts.addAll(tempContactsList);
                    } else {
                        for (User contact : tempContactsList) {
                            boolean matched = false;
                            // Usernames match case-insensitively but emails case-sensitively: ann
                            // finds username Anna, while an email containing Ann is found only by
                            // Ann.
                            matched = contact.username.toLowerCase().contains(constraint.toString()
                                    .toLowerCase());
                            if (matched || contact.email.contains(constraint.toString())) {
                                filteredContacts.add(contact);

                            }
                        }
                    }
                    results.count = filteredContacts.size();
                    results.values = filteredContacts;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread; the shown list is rewritten in place, the empty
                    // view is updated, and only a non-empty result goes on to refresh the adapter.
                    arrayList.clear();
                    arrayList.addAll((ArrayList<User>) results.values);
                    checkIfEmptyViewNeeded();
                    if (arrayList == null || arrayList.isEmpty()) return;
                    initializeAdapter();
                }
            };
        }
    }

    /**
     * Receives selectedContactsList itself, not a copy, when the done item is pressed.
     */
    public interface OnDoneListener {
        void onDone(final Set<User> selectedUsers);
    }

    /**
     * Returns the fragment so it can be chained after newInstance.
     */
    public ContactsSelectorFragment setOnDoneListener(
            final OnDoneListener onDoneListener) {
        mOnDoneListener = onDoneListener;
        return this;
    }

}
