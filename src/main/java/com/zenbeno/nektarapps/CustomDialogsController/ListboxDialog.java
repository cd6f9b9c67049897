/*
 * Shows a full-screen dialog with a searchable, single-choice list of ListItem rows and reports
 * the chosen item to an OnListItemSelectedListener. Arguments read in onCreate pick the source:
 * fetchData loads project groups, project identifiers or items by list id and puts a none row
 * first, while a list given through setListItemsList before display is shown without loading.
 * listItemsList is the adapter's backing list and tempList keeps the unfiltered copy that the
 * filter searches and that clearing the query can restore. A click either loads a child list into
 * the same adapter or ends in callOnSelectedAndExit, which reports and dismisses, and onDismiss
 * reports on close only when partial selection is allowed.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.CustomClasses.SortingClasses.NaturalOrderComparator;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Functions.ViewHelperMethods;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListboxDialog extends AppCompatDialogFragment implements AdapterView.OnItemClickListener, View.OnKeyListener, View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Values for the "recordType" argument.
     */
    public static int TYPE_ASSET_CREATE = 1;
    public static int TYPE_TASK_RECORD = 2;

    /**
     * Values for the "listType" argument; fetchData, onQueryTextChange and onItemClick compare
     * listType against these with equals.
     */
    public static String TYPE_PROJECT_ID = "PROJECT_ID";
    public static String TYPE_GENERAL_LIST = "GENERAL_LIST";
    public static String TYPE_GENERIC_LIST = "GENERIC_LIST";
    public static String TYPE_OPERATION_LIST = "OPERATION_LIST";
    public static String TYPE_ASSET_DEF_LIST = "ASSET_DEF_LIST";
    public static String TYPE_LEGACY_ASSET = "LEGACY_ASSET";

    /**
     * fetchData reaches this branch only when listItemID is -1, and it then loads nothing, so the
     * list holds just the none row.
     */
    public static String TYPE_CLIENT_EMULATION = "CLIENT EMULATION";

    int recordType = 0;
    /**
     * Id of the list to load; -1 stops loading by id and stops cascading, and a cascade replaces
     * it with the clicked item's listItemId.
     */
    Integer listItemID = 0;
    String listType = TYPE_GENERAL_LIST;
    String mTitle;
    /**
     * For TYPE_PROJECT_ID, false loads project groups and true loads project identifiers;
     * onItemClick sets it in V2 mode.
     */
    private boolean isChild = false;
    /**
     * The argument defaults to true, but this field stays false when the dialog has no arguments.
     */
    private boolean isListCascadingInternal = false;
    private boolean isCustomEntryAllowed = false;
    /**
     * When true, closing the dialog without a reported choice still reports the current selection,
     * or the none item.
     */
    private boolean isPartialSelectionAllowed = false;
    /**
     * Set by callOnSelectedAndExit so that onDismiss does not report the same choice a second
     * time.
     */
    private boolean isSelectionReported = false;
    protected ListView listView;
    private ArrayAdapter listBoxDialogAdapter;

    //views
    protected Toolbar toolbar;
    protected SearchView searchView;

    /**
     * Last clicked or submitted item; in V2 project mode its name selects which identifiers to
     * load.
     */
    private ListItem selectedItem;
    /**
     * Passed to the adapter as its backing list, so code here clears and refills it in place and
     * then notifies instead of making a new adapter.
     */
    private List<ListItem> listItemsList = new ArrayList<>();
    /**
     * Unfiltered snapshot that the filter searches; for lists built by fetchData it is copied
     * before the none row is added, so it lacks that row.
     */
    private List<ListItem> tempList = new ArrayList<>();

    private OnListItemSelectedListener mOnListItemSelectedListener = null;
    private Boolean firstLoad = true;

    private String selectedItemValue;

    //region ### Dialog Functions #######################################
    public static ListboxDialog newInstance() {
        return new ListboxDialog();
    }

    /**
     * Arguments must be set before onCreate, where getPassedArguments reads them.
     */
    public static ListboxDialog newInstance(Bundle args) {
        ListboxDialog dialog = newInstance();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreen_Background_Transparent);
        // Read here, before onCreateView, so that isCustomEntryAllowed is known when setupToolbar
        // inflates the menus.
        getPassedArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_box_dialog, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.dialog_listview);
        // Lets the back key close the dialog while the list has focus.
        listView.setOnKeyListener(this);
        setupToolbar(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so listView exists here. A list supplied by
        // setListItemsList is shown as is; otherwise the items come from fetchData.
        if (listItemsList != null && listItemsList.isEmpty()) {
            fetchData();
            return;
        }
        initializeList();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Returning true consumes the back key, and dismissAllowingStateLoss closes the dialog
            // even after state has been saved.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {// To dismiss the fragment when the back-button is pressed.
                        dismissAllowingStateLoss();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // done_button is inflated only when custom entry is allowed.
        if (item.getItemId() == R.id.done_button) {
            String searchTerm = searchView.getQuery().toString();

            // Filtering empties listItemsList when nothing matches, so typing "xyz" with no match
            // makes Done submit a new ListItem built from -1 and "xyz".
            if (listItemsList.isEmpty() && !searchTerm.isEmpty()) {
                selectedItem = new ListItem(-1, searchTerm);
                callOnSelectedAndExit();
            } else if (!listItemsList.isEmpty() && searchTerm.isEmpty() && selectedItem != null) {
                callOnSelectedAndExit();
            } else if (!listItemsList.isEmpty() && !searchTerm.isEmpty()) {
                selectedItem = listItemsList.get(0);
                callOnSelectedAndExit();
            } else {
                Toast.makeText(getContext(), "Please select an item from the list to submit.", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports on a close that did not come from callOnSelectedAndExit, such as back or the
        // close icon.
        if (isPartialSelectionAllowed && !isSelectionReported) {
            callOnSelected();
        }
        super.onDismiss(dialog);
    }

    //endregion


    //region ### Toolbar #############################

    public void getPassedArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = HtmlUtils.getPlainText(bundle.getString("title", "Dialog"));
            listType = bundle.getString("listType", TYPE_GENERAL_LIST);
            recordType = bundle.getInt("recordType", 0);
            listItemID = bundle.getInt("listItemID", 0);
            isChild = bundle.getBoolean("isChild", false);
            // The default is true when arguments exist, unlike the field's false default.
            isListCascadingInternal = bundle.getBoolean("isListCascadingInternal", true);
            isCustomEntryAllowed = bundle.getBoolean("isCustomEntryAllowed", false);
            isPartialSelectionAllowed = bundle.getBoolean("isPartialSelectionAllowed", false);
            selectedItemValue = bundle.getString("lastValue", getString(R.string.none_array_text));
        }
    }

    public void setupToolbar(View view) {
        ((AppBarLayout) view.findViewById(R.id.app_bar_layout)).setBackgroundResource(R.color.white);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.inflateMenu(R.menu.menu_search);
        // Done stays hidden until onQueryTextChange receives text.
        if (isCustomEntryAllowed) {
            toolbar.inflateMenu(R.menu.menu_done);
            toggleDoneButtonStatus(false);
        }

        Menu menu = toolbar.getMenu();
        if (menu != null && menu.size() > 0) {
            // For items with an action view holding an fa_icon, the condensed title is shown as
            // the icon text and the MenuItem is stored as the view's tag, so that onClick can send
            // taps on that view to onOptionsItemSelected.
            for (int i = 0, size = menu.size(); i < size; i++) {
                MenuItem menuItem = menu.getItem(i);
                View view1 = menuItem.getActionView();
                if (view1 != null) {
                    FontAwesomeTextView fontAwesomeTextView = view1.findViewById(R.id.fa_icon);
                    if (fontAwesomeTextView != null) {
                        fontAwesomeTextView.setText(menuItem.getTitleCondensed());
                        view1.setId(menuItem.getItemId());
                        view1.setTag(menuItem);
                        view1.setOnClickListener(this);
                    }
                }
            }
        }

        toolbar.setNavigationIcon(R.drawable.ic_close_black);
        toolbar.setNavigationOnClickListener(v -> dismissAllowingStateLoss());
        // Plain menu item clicks use the same handler as the action views.
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);

        // Must run after the menus are inflated, because it looks up R.id.search in this menu.
        setupSearchView(menu);
    }

    public void setupSearchView(final Menu menu) {
        try {
            final MenuItem searchMenuItem = menu.findItem(R.id.search);
            searchMenuItem.setIcon(new TextDrawable(this.getContext(), getResources(), getString(R.string.fa_search), 24f, R.color.blueHighlight));
            // The item is expanded before the expand listener below is set, so that listener does
            // not run for this first expansion.
            searchMenuItem.expandActionView();

            searchView = (SearchView) searchMenuItem.getActionView().findViewById(R.id.search_view);
            searchView.setQueryHint("Enter value to filter or submit");
            // Keeps the search field open as a text box instead of collapsing it to an icon.
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);
            searchView.setOnQueryTextListener(this);
            if (toolbar != null)
                searchView.setBackground(toolbar.getBackground());

            // Expanding focuses the field and collapsing clears focus; both clear the query and
            // set every other item to show as an action.
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    resetSearchView(true);

                    for (int i = 0, size = menu.size(); i < size; i++) {
                        MenuItem menuItem = menu.getItem(i);
                        if (menuItem.getItemId() != item.getItemId()) {
                            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                    }
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    resetSearchView(false);

                    for (int i = 0, size = menu.size(); i < size; i++) {
                        MenuItem menuItem = menu.getItem(i);
                        if (menuItem.getItemId() != item.getItemId()) {
                            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                    }
                    return true;
                }
            });
            searchView.clearFocus();
        } catch (Exception ignored) {
        }
    }

    private void resetSearchView(boolean expand) {
        if (searchView != null) {
            if (expand) {
                searchView.requestFocus();
                searchView.performClick();
            } else {
                searchView.clearFocus();
            }
            // Passing an empty query fires onQueryTextChange with "", which hides Done and resets
            // the list.
            searchView.setQuery("", true);
        }
    }

    /**
     * Does nothing when the toolbar is missing or Done was never inflated.
     */
    private void toggleDoneButtonStatus(boolean status) {
        if (toolbar != null) {
            MenuItem doneButton = toolbar.getMenu().findItem(R.id.done_button);
            if (doneButton != null) {
                doneButton.setVisible(status);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (searchView != null) {
            searchView.clearFocus();
        }
        // Clears focus first, then filters with the submitted text.
        queryLookup(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query reloads general lists through fetchData, which adds the none row again;
        // other types restore tempList, which for lists built by fetchData has no none row.
        if (newText.isEmpty()) {
            toggleDoneButtonStatus(false);
            if (listType.equals(TYPE_GENERAL_LIST)) {
                fetchData();
            } else {
                listItemsList.clear();
                listItemsList.addAll(tempList);
                initializeList();
            }
        } else {
            toggleDoneButtonStatus(true);
            queryLookup(newText);
        }
        return true;
    }

    private void queryLookup(String query) {
        // getFilter builds a new Filter on each call; Filter.filter filters off the main thread
        // and publishes results on it.
        listBoxDialogAdapter.getFilter().filter(query);
    }


    //endregion

    //region ### List Management ############################
    @Override
    public void onClick(View v) {
        // Only the action views tagged in setupToolbar carry a MenuItem tag.
        if (v.getTag() != null && v.getTag() instanceof MenuItem) {
            onOptionsItemSelected((MenuItem) v.getTag());
        }
    }

    public void fetchData() {
        // Both lists are cleared in place so the adapter, which holds listItemsList, sees the
        // reload.
        listItemsList.clear();
        tempList.clear();
        // TYPE_GENERIC_LIST loads nothing and leaves the list empty, so initializeList reports the
        // current selection and closes at once.
        if (!listType.equals(TYPE_GENERIC_LIST)) {
            if (listType.equals(TYPE_PROJECT_ID) && !isChild) {
                listItemsList.addAll(Project.getAllProjectGroups());
            } else if (listType.equals(TYPE_PROJECT_ID) && isChild) {
                // In V2 mode, identifiers come from the selected group's name; in other cases they
                // come from listItemID.
                if (UserConstants.allowV2Functions() && selectedItem != null) {
                    List<ListItem> projectIdentifierList = Project.getProjectsIdentifiersByProjectGroup(selectedItem.getName());
                    if (projectIdentifierList == null || projectIdentifierList.isEmpty()) {
                        // A group without identifiers is itself reported as the choice; the return
                        // skips initializeList after dismissal.
                        callOnSelectedAndExit();
                        return;
                    } else {
                        listItemsList.addAll(projectIdentifierList);
                    }
                } else {
                    listItemsList.addAll(Project.getProjectsIdentifiersByProjectId(listItemID));
                }
            } else if (!listItemID.equals(-1)) {
                listItemsList.addAll(ListItem.getListItemsByListId(listItemID));
            } else if (listType.equals(TYPE_CLIENT_EMULATION)) {
                // no items are loaded for client emulation
            }
            // Snapshot is taken before the none row is added, so the filter never searches that
            // row.
            tempList.addAll(listItemsList);

            if (listItemsList.isEmpty()) {
                Toast.makeText(getContext(), "No list items available. A sync may be required.", Toast.LENGTH_SHORT).show();
            }
            // Because this row is always added, lists loaded here are never empty when
            // initializeList checks them.
            listItemsList.add(0, new ListItem(getString(R.string.none_array_text)));
        }
        initializeList();
    }

    public void initializeList() {
        // An empty list leaves nothing to pick, so the current selection, or the none item, is
        // reported and the dialog closes.
        if (listItemsList == null || listItemsList.isEmpty()) {
            callOnSelectedAndExit();
            return;
        }
        // The adapter is created once. Later reloads only notify it, so sorting applies only to
        // the first load, and a cascaded or restored list keeps its load order.
        if (listView.getAdapter() == null) {
            listBoxDialogAdapter = new ListBoxDialogAdapter(getContext(), listItemsList);
            // Sorting is skipped when the "Input_DefaultToBarcodeInSearch" shared preference is
            // true.
            if (!NektarApplication.getBooleanFromSharedPrefs("Input_DefaultToBarcodeInSearch", false)) {
                // The comparator gets a set containing only the none text as its sort criteria.
                listBoxDialogAdapter.sort(new ListNaturalOrderSorting(new HashSet<String>() {
                    {
                        add(getString(R.string.none_array_text));
                    }
                }));
            }

            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(listBoxDialogAdapter);
            // Keeps any click listener that is already set.
            if (listView.getOnItemClickListener() == null) {
                listView.setOnItemClickListener(this);
            }
        } else {
            if (listBoxDialogAdapter != null)
                listBoxDialogAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedItem = (ListItem) parent.getItemAtPosition(position);
        // A real item is not null, has a non-empty name and is not the none row.
        boolean itemExists = selectedItem != null
                && !selectedItem.getName().isEmpty()
                && !selectedItem.getName().equals(getString(R.string.none_array_text));

        // Cascade example: clicking an item with listItemId 12 and a childGroupId other than -1
        // sets listItemID to 12 and reloads with the items of list 12, leaving the dialog open.
        if (listType.equals(TYPE_GENERAL_LIST)
                && isListCascadingInternal
                && selectedItem != null
                && !listItemID.equals(-1)
                && itemExists
                && selectedItem.childGroupId != -1) {
            listItemID = selectedItem.listItemId;
            fetchData();
        } else if (UserConstants.allowV2Functions()
                && listType.equals(TYPE_PROJECT_ID)) {
            isChild = true;
            fetchData();
        } else {
            callOnSelectedAndExit();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAllowingStateLoss();
            return true;
        }
        return false;
    }
    //endregion

    //region ### Getting Value        #####################

    private void callOnSelectedAndExit() {
        // The flag is set before dismissal so that onDismiss, which runs during the dismiss, does
        // not report again.
        callOnSelected();
        isSelectionReported = true;
        dismissAllowingStateLoss();
    }

    private void callOnSelected() {
        if (mOnListItemSelectedListener != null) {
            // A null selection, or one with a null name, becomes a new none item, so the listener
            // never receives null.
            selectedItem = (selectedItem != null && selectedItem.name != null) ? selectedItem : new ListItem(getString(R.string.none_array_text));
            mOnListItemSelectedListener.onSelectedListener(selectedItem);
        }
    }

    public ListboxDialog setOnSelectedListener(OnListItemSelectedListener onListItemSelectedListener) {
        mOnListItemSelectedListener = onListItemSelectedListener;
        return this;
    }

    /**
     * Copies the items into both the backing list and the unfiltered snapshot; call it before the
     * dialog is shown so that onActivityCreated skips fetchData.
     */
    public ListboxDialog setListItemsList(List<ListItem> listItemsList) {
        if (this.listItemsList != null)
            this.listItemsList.clear();
        else
            this.listItemsList = new ArrayList<>();

        if (this.tempList != null)
            this.tempList.clear();
        else
            this.tempList = new ArrayList<>();

        this.listItemsList.addAll(listItemsList);
        this.tempList.addAll(listItemsList);
        return this;
    }

    public interface OnListItemSelectedListener {
        void onSelectedListener(ListItem value);
    }
    //endregion

    //region ### Sorting #####################################

    public static class ListNaturalOrderSorting extends NaturalOrderComparator<ListItem> {
        public ListNaturalOrderSorting(Set<String> sortCriteria) {
            super(sortCriteria);
        }

        /**
         * Names are lowercased, so the ordering ignores case.
         */
        @Override
        public String getStringToCompare(ListItem item) {
            return item.getName().toLowerCase();
        }
    }
    //endregion

    //region ### List Adapter #################################
    public class ListBoxDialogAdapter extends ArrayAdapter implements Filterable {

        public ListBoxDialogAdapter(Context context, List objects) {
            // Resource 0 is passed because getView inflates its own row layout.
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            // With one view type this branch always runs, and a recycled row is reused.
            if (convertView == null && itemViewType == 0) {
                convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.cell_list_selector_text, parent, false);
            }

            if (itemViewType == 0) {
                ListItem value = (ListItem) getItem(position);
                TextView listItem = convertView.findViewById(R.id.text1);
                // A null item is shown as an empty row.
                listItem.setText(value != null ? value.getName() : "");

                convertView.setBackgroundResource(R.color.white);
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<ListItem> FilteredArrayOfLists = new ArrayList<>();

                    // Case-insensitive substring match on tempList that keeps only items whose
                    // listItemId is above 0; "ab" matches "Cabin" and "ABC". An empty query
                    // returns all of tempList.
                    if (constraint != null && constraint.length() > 0) {
                        for (ListItem list : tempList) {
                            if (list.getListItemId() > 0 && list.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                FilteredArrayOfLists.add(list);
                            }
                        }
                    } else {
                        FilteredArrayOfLists.addAll(tempList);
                    }

                    results.count = FilteredArrayOfLists.size();
                    results.values = FilteredArrayOfLists;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Refills the adapter's backing list in place with the matches.
                    listItemsList.clear();
                    listItemsList.addAll((List<ListItem>) results.values);
                    // The search field's text turns gray when something matches and black when
                    // nothing does.
                    if (results.count > 0) {
                        for (TextView view : ViewHelperMethods.findChildrenByClass(searchView, TextView.class)) {
                            view.setTextColor(Color.GRAY);
                        }
                    } else {
                        for (TextView view : ViewHelperMethods.findChildrenByClass(searchView, TextView.class)) {
                            view.setTextColor(Color.BLACK);
                        }
                    }
                    notifyDataSetChanged();
                }
            };
        }
    }

    //endregion
}
