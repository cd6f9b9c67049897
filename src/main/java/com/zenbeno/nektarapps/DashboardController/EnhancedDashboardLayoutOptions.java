/*
 * Lets the user choose a dashboard layout from a dialog-style list. A disclosure row opens a
 * picker with three layout categories, and each choice starts a background fetch of layouts from
 * the API. The results are shown as a section header followed by layout rows with radio buttons.
 * preBuildDataSource reads the saved layout id and starts the first fetch of recent layouts.
 * FetchDashboardLayoutsAsync runs fetchDataSource off the main thread and loads the result into
 * the inherited arrayList. The Done item saves selectedLayoutId, clears stored dashboard
 * variables, notifies the listener and dismisses.
 */
package com.zenbeno.nektarapps.DashboardController;

import static com.zenbeno.nektarapps.Database.GeneralClasses.DashboardLayout.LayoutType.RECENT;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariable;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.GeneralClasses.DashboardLayout;
import com.zenbeno.nektarapps.Database.GeneralClasses.DashboardLayout.LayoutType;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.RecyclerViewAdapterControllers.NektarRecyclerViewAdapter;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescRadioViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A fragment which is used to choose which layout to use the application layouts.
 */
public class EnhancedDashboardLayoutOptions extends NektarToolbarListFragment {

    public static final String TAG = EnhancedDashboardLayoutOptions.class.getName();

    /**
     * Optional binding, so it stays null when the inflated layout has no value_text_view; every
     * use checks for null first. It shows the name of the chosen layout category.
     */
    @Nullable @BindView(R.id.value_text_view) public TextView layoutValueView;

    private OnDoneClickedListener mOnDoneListener;
    /**
     * String form of the chosen layout's layoutId. It is read from preferences with a "-1"
     * fallback, set again by row binding and by onItemClick, and written back to preferences on
     * Done.
     */
    private String selectedLayoutId;

    /**
     * Adapter position of the checked row, set together with selectedLayoutId in binding and in
     * onItemClick.
     */
    private int selectedPosition;

    /**
     * Created only on the first initializeAdapter call that finds no adapter on the list; until
     * then it is null, which onItemClick checks before refreshing.
     */
    protected LayoutOptionsAdapter layoutOptionsAdapter;

    /**
     * Construct a new dialog fragment to display the list of dashboard layout options.
     *
     * @return A dashboard layout options dialog fragment.
     */
    public static EnhancedDashboardLayoutOptions newInstance() {
        EnhancedDashboardLayoutOptions fragment = new EnhancedDashboardLayoutOptions();
        // The setters chain, configuring the title, the Done menu and dialog presentation before
        // the fragment is shown.
        fragment.setTitleResId(R.string.dashboard_layout_header_text)
                .setMenuResIds(R.menu.menu_done)
                .setShowAsDialog(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_enhanced_dashboard_layouts, container, false);

        // ButterKnife fills layoutValueView here, so it is already bound when onViewCreated uses
        // it.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupLayoutTypeView(view);
        setupSearchView(view);

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.done_button:
                // commit() writes synchronously, so the new id is stored before the listener
                // reacts to it.
                sharedPrefs.edit().putString("Dashboard_LayoutID",
                        selectedLayoutId).commit();

                // Stored dashboard variables are deleted on every Done press, even when the
                // selected layout has not changed.
                EnhancedDashboardVariable.deleteAllDashboardVariables();

                if (mOnDoneListener != null) {
                    mOnDoneListener.onDone(selectedLayoutId);
                }

                // Lets the dismissal go through even if the fragment's state has already been
                // saved.
                dismissAllowingStateLoss();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupLayoutTypeView(final View view) {

        view.findViewById(R.id.disclosure_element).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayoutTypeList();
            }
        });

        FontAwesomeTextView startIconView = view.findViewById(R.id.start_icon);
        startIconView.setVisibility(View.GONE);

        TextView titleView = view.findViewById(R.id.title_text_view);
        titleView.setText(getString(R.string.layout_type_text));

        // The initial label is the recent-layouts text, matching the first fetch, which uses the
        // no-argument task and therefore RECENT.
        if (layoutValueView != null)
            layoutValueView.setText(getString(R.string.recent_layout_text));

    }

    private void setupSearchView(final View view) {

        final SearchView searchView = view.findViewById(R.id.search_view);
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(true);
        // Hint text shown when the search field is expanded.
        searchView.setQueryHint("Filter Results");

    }

    private void showLayoutTypeList() {
        // Configures a generic list dialog with no parent item (listItemID -1) and no previously
        // chosen value.
        Bundle bundle = new Bundle();
        bundle.putString("title", "Layout Type");
        bundle.putString("listType", ListboxDialog.TYPE_GENERIC_LIST);
        bundle.putInt("listItemID", -1);
        bundle.putBoolean("isChild", false);
        bundle.putString("lastValue", "");

        ListboxDialog listBox = ListboxDialog.newInstance(bundle)
                .setListItemsList(constructLayoutTypes())
                .setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
                    @Override
                    public void onSelectedListener(ListItem item) {

                        if (layoutValueView != null)
                            layoutValueView.setText(item.getName());

                        // The numbers match those given in constructLayoutTypes: 1 means RECENT, 2
                        // means USER and 3 means GLOBAL. Any other value starts no fetch, so the
                        // label changes but the rows stay as they were.
                        switch (item.getListType()) {
                            case 1:
                                new FetchDashboardLayoutsAsync(RECENT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                break;
                            case 2:
                                new FetchDashboardLayoutsAsync(LayoutType.USER).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                break;
                            case 3:
                                new FetchDashboardLayoutsAsync(LayoutType.GLOBAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                break;
                        }


                    }
                });

        listBox.show(getFragmentManager(), "ListboxDialog");
    }

    /**
     * The second argument of each ListItem is the listType read back in the selection switch, so a
     * name and its number must stay paired there.
     */
    private ArrayList<ListItem> constructLayoutTypes() {

        ArrayList<ListItem> listItems = new ArrayList<>();
        listItems.add(new ListItem("Recent Layouts", 1));
        listItems.add(new ListItem("My Layouts", 2));
        listItems.add(new ListItem("Global Layouts", 3));

        return listItems;
    }

    @Override
    public void preBuildDataSource() {
        // Rows are later marked checked only where String.valueOf(layoutId) equals this value;
        // "-1" is used when nothing has been saved.
        selectedLayoutId = sharedPrefs.getString("Dashboard_LayoutID", "-1");
        // The no-argument task keeps its default type of RECENT.
        new FetchDashboardLayoutsAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Use this method to retrieve the data source. It's advisable to build the data source and return it
     * at this point.
     *
     * @return An array list of objects to pass to the recycler view.
     */
    public ArrayList fetchDataSource(LayoutType layoutType) {
        // Runs on a background thread through doInBackground. RECENT calls the recent-layouts
        // endpoint. USER and GLOBAL both call the all-layouts endpoint and are then filtered on
        // the client. The result is a header row followed by layout rows. On any exception the
        // error is logged and the rows added so far are returned, which is normally an empty list.
        ArrayList rows = new ArrayList();
        try {
            // Rows are built in a new list, so each fetch replaces the rows instead of
            // appending to them.

            String builtUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(layoutType == RECENT
                            ? getString(R.string.fetch_recent_dashboard_layouts_get_beta)
                            : getString(R.string.fetch_all_dashboard_layouts_get_beta)).build().toString();

            JsonElement jsonElement = CoreDataFunctions.makeGetJsonRequest(builtUri);

            // Starts as an empty array, so a null response or an unsuccessful result gives zero
            // layouts rather than a null list.
            JsonArray jsonLayouts = new JsonArray();

            if (jsonElement != null) {
                NektarResult result = new GsonBuilder()
                        .serializeNulls()
                        .create()
                        .fromJson(jsonElement, NektarResult.class);

                if (result.success) {

                    // A successful result's value is read as a JSON array of layouts.
                    jsonLayouts = result.value.getAsJsonArray();
                }
            }

            // A TypeToken keeps the generic element type at runtime. Gson builds an ArrayList for
            // a Collection type, and the assignment below relies on that.
            Type listType = new TypeToken<Collection<DashboardLayout>>() {
            }.getType();

            ArrayList<DashboardLayout> layoutList = new GsonBuilder()
                    .serializeNulls()
                    .create()
                    .fromJson(jsonLayouts, listType);

            // Keeps only layouts whose own layoutType matches the requested category. For example,
            // if the response holds three USER and two GLOBAL layouts, a USER request leaves the
            // three USER rows.
            if (layoutType != RECENT) {

                Iterator<DashboardLayout> iterator = layoutList.iterator();

                while (iterator.hasNext()) {
                    DashboardLayout layout = iterator.next();

                    if (layoutType == LayoutType.GLOBAL) {
                        if (layout.layoutType != LayoutType.GLOBAL)
                            iterator.remove();
                    } else if (layoutType == LayoutType.USER) {
                        if (layout.layoutType != LayoutType.USER)
                            iterator.remove();
                    }

                }
            }

            // isChecked is recomputed for every fetched row, so the selection carries over when
            // switching categories. For example, a selectedLayoutId of "42" checks only the layout
            // whose layoutId is 42.
            for (DashboardLayout layout : layoutList) {
                layout.isChecked = selectedLayoutId.equals(String.valueOf(layout.layoutId));
            }

            // The header is always added first, so position 0 is the header. Only the recent list
            // gets a description line.
            rows.add(new SectionHeader(getString(R.string.dashboard_layout_header_text),
                    layoutType == RECENT ? "Showing 5 Most Recent" : null));
            rows.addAll(layoutList);

        } catch (Exception ex) {
            Log.e(TAG, "An error occurred checking if a sync was required. The error was: " + ex, ex);
        }

        return rows;
    }

    /**
     * Maps each row object to one of three view types and binds headers and layout radio rows.
     */
    public class LayoutOptionsAdapter extends NektarRecyclerViewAdapter {

        public LayoutOptionsAdapter(ArrayList list) {
            super(list);
        }

        public LayoutOptionsAdapter(Context context, ArrayList list) {
            super(context, list);
        }

        // View types: 100 = section header, 212 = layout radio row, 102 = spacer
        @Override
        public int getItemViewType(int position) {
            // Any object that is neither a SectionHeader nor a DashboardLayout falls through to
            // the spacer type.
            Object object = mList.get(position);

            if (object instanceof SectionHeader) {
                return 100;
            } else if (object instanceof DashboardLayout) {
                return 212;
            } else {
                return 102;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder vh;

            if (viewType == 100) {
                View v = LayoutInflater.from(EnhancedDashboardLayoutOptions.this.getContext()).inflate(R.layout.cell_section_header, parent, false);
                vh = new SectionHeaderViewHolder<>(v).setHeaderAllCaps(true);

            } else if (viewType == 212) {
                View v = LayoutInflater.from(EnhancedDashboardLayoutOptions.this.getContext()).inflate(R.layout.cell_title_caption_radio, parent, false);
                // Layout rows hide their start icon and show only a title and a radio button.
                vh = new TitleDescRadioViewHolder<>(v).setStartIconVisibility(View.GONE);

            } else {
                View v = LayoutInflater.from(EnhancedDashboardLayoutOptions.this.getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                vh = new SectionSpacerViewHolder<>(v);
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final int viewType = getItemViewType(position);

            if (viewType == 100) {

                SectionHeader sectionHeader = (SectionHeader) getObjectAtPosition(position);
                SectionHeaderViewHolder viewHolder = (SectionHeaderViewHolder) holder;
                viewHolder.headerLabel.setFormattedText(sectionHeader.getHeaderName());

                // The description label is filled and made visible only when the header has a
                // description; headers without one are left as they are.
                if (sectionHeader.getHeaderDescription() != null) {
                    viewHolder.descriptionLabel.setText(sectionHeader.getHeaderDescription());
                    viewHolder.setDescriptionVisibility(View.VISIBLE);
                }

            } else if (viewType == 212) {

                DashboardLayout layout = (DashboardLayout) getObjectAtPosition(position);
                TitleDescRadioViewHolder radioHolder = (TitleDescRadioViewHolder) holder;
                radioHolder.titleView.setText(layout.layoutName);

                // Binding a checked row also writes selectedLayoutId and selectedPosition, so the
                // remembered selection follows the row that is drawn as checked.
                if (layout.isChecked) {
                    selectedLayoutId = String.valueOf(layout.layoutId);
                    selectedPosition = radioHolder.getAdapterPosition();
                    radioHolder.itemView.setActivated(true);
                }

                // The radio state is set for every bound row, so a recycled holder shows the
                // current row's state rather than the previous one's.
                radioHolder.radioView.setChecked(layout.isChecked);

            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public Filter getFilter() {
            return null;
        }

    }

    /**
     * This method should be used to build the view types for the dashboard.
     * It can be overridden if need be.
     */
    @Override
    public void initializeAdapter() {

        // The first call creates the adapter over the inherited arrayList. Later calls only post a
        // full refresh, so the existing adapter redraws the rows loaded into that list.
        if (recyclerView != null) {
            if (recyclerView.getAdapter() == null) {
                recyclerView.setHasFixedSize(true);
                layoutOptionsAdapter = new LayoutOptionsAdapter(arrayList);
                recyclerView.setAdapter(layoutOptionsAdapter);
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
     * Override this method to initialize a specific action when a cell is clicked on in
     * the recycler view.
     *
     * @param item     An instance of the object that was clicked by the user.
     * @param viewItem View Element associated with the object.
     */
    @Override
    public void onItemClick(Object item, View viewItem, int adapterPos) {

        // Only a tap on an unchecked layout changes the selection; taps on the checked layout or
        // on other rows go to the base handling.
        if (item instanceof DashboardLayout && !((DashboardLayout) item).isChecked) {

            // Clears every layout in the list first, so exactly one layout is checked after the
            // tap.
            for (Object object : arrayList) {
                if (object instanceof DashboardLayout)
                    ((DashboardLayout) object).isChecked = false;
            }

            DashboardLayout layoutItem = (DashboardLayout) item;
            selectedLayoutId = String.valueOf(layoutItem.layoutId);
            layoutItem.isChecked = true;

            selectedPosition = adapterPos;

            if (recyclerView != null && layoutOptionsAdapter != null) {
                // The refresh is posted rather than run directly, so it runs after the current
                // click handling has finished.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutOptionsAdapter.notifyDataSetChanged();
                    }
                });
            }

        } else {
            super.onItemClick(item, viewItem, adapterPos);
        }
    }

    /**
     * doInBackground builds a new list off the main thread; onPostExecute then copies it into the
     * shared arrayList and rebuilds the displayed data on the main thread.
     */
    public class FetchDashboardLayoutsAsync extends AsyncTask<Void, Void, ArrayList> {

        /**
         * Defaults to RECENT when the no-argument constructor is used.
         */
        LayoutType layoutType = RECENT;

        public FetchDashboardLayoutsAsync() {

        }

        public FetchDashboardLayoutsAsync(LayoutType layoutType) {
            this.layoutType = layoutType;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the background fetch starts.
            showProgressBarLayout();
        }

        @Override
        protected ArrayList doInBackground(Void... params) {
            return fetchDataSource(layoutType);
        }

        @Override
        protected void onPostExecute(ArrayList result) {

            // Runs on the main thread and replaces the contents of the inherited arrayList with
            // the fetched rows; onItemClick later iterates this same list.
            arrayList.clear();
            arrayList.addAll(result);
            buildDataSource();

            hideProgressBarLayout();
        }
    }

    /**
     * Callback that receives the chosen layout id after it has been saved to preferences.
     */
    public interface OnDoneClickedListener {

        void onDone(String selectedLayoutId);
    }

    public void setOnDoneListener(OnDoneClickedListener listener) {
        this.mOnDoneListener = listener;
    }

}
