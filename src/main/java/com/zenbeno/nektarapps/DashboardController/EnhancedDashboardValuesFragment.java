/*
 * Lets the user view and edit dashboard variables in a dialog-style list, then hands the edited
 * values back to a listener. On view creation a background task fills the shared arrayList from
 * the local DAO, or, when the table is empty, from the API, which it also caches locally. On
 * success a section header is put at index 0 before the data source is built. A click on a
 * variable opens a date, text/number or list dialog by its type, and every dialog ends in
 * setElementValue. That method stores the value on the object, persists it and refreshes the row.
 * Pressing Done collects all values into a SparseArray for the listener and dismisses the
 * fragment.
 */
package com.zenbeno.nektarapps.DashboardController;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariable;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariableDao;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.RecyclerViewAdapterControllers.NektarRecyclerViewAdapter;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class EnhancedDashboardValuesFragment extends NektarToolbarListFragment {

    private static final String TAG = EnhancedDashboardValuesFragment.class.getCanonicalName();
    /**
     * Optional receiver of the edited values. When it is null, Done just dismisses the fragment.
     */
    private OnDoneListener mOnDoneListener;
    /**
     * Created once by initializeAdapter the first time an adapter is needed, and backed by the
     * same arrayList the load task fills.
     */
    private DashboardVariableAdapter dashboardVariableAdapter;

    public static EnhancedDashboardValuesFragment newInstance(){

        EnhancedDashboardValuesFragment enhancedDashboardValuesFragment= new EnhancedDashboardValuesFragment();
        // Configures the fragment through chained setters so that it shows the variables title and
        // the Done menu, and is presented as a dialog.
        enhancedDashboardValuesFragment.setTitleResId(R.string.variables_text).setMenuResIds(R.menu.menu_done).setShowAsDialog(true);
        return enhancedDashboardValuesFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on the thread pool executor rather than the default serial executor, so this load
        // does not wait behind other AsyncTasks.
        new GetDashboardValuesAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done_button){

            if (mOnDoneListener != null){
                // Values are gathered at the moment Done is pressed. Every edit has already been
                // written into the list objects by setElementValue.
                mOnDoneListener.onDone(getVariables());
            }

            //Close dialog
            dismissAllowingStateLoss();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks arrayList and skips the section header and any other non-variable entries. Each
     * variable's current defaultValue is stored under its variableId. SparseArray.append falls
     * back to a normal put when ids are not ascending, so a duplicate id keeps only the later
     * value.
     */
    private SparseArray<String> getVariables(){

        final SparseArray<String> enhancedVariables = new SparseArray<>();

        for (Object object : arrayList){

            if (object instanceof EnhancedDashboardVariable){

                final EnhancedDashboardVariable dashboardVariable = (EnhancedDashboardVariable) object;

                enhancedVariables.append(dashboardVariable.variableId, String.valueOf(dashboardVariable.defaultValue));
            }
        }

        return enhancedVariables;
    }

    @Override
    public void initializeAdapter() {

        // The first call creates the adapter over arrayList. Later calls reuse the existing
        // adapter and only ask it to refresh.
        if (recyclerView != null && recyclerView.getAdapter() == null){
            recyclerView.setHasFixedSize(true);
            dashboardVariableAdapter = new DashboardVariableAdapter(arrayList);
            recyclerView.setAdapter(dashboardVariableAdapter);
        }
        else if (recyclerView != null && recyclerView.getAdapter() != null){
            // The refresh is posted so that it runs on the view's message queue instead of inside
            // the current call.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    /**
     * The int passed to each dialog is the clicked position, which is later used to refresh just
     * that row. Non-variable rows, such as the header, ignore clicks.
     */
    @Override
    public void onItemClick(Object thisObject, View itemView, int currentPosition) {
        if (thisObject instanceof EnhancedDashboardVariable){

            final EnhancedDashboardVariable enhancedDashboardVariable = (EnhancedDashboardVariable) thisObject;

            switch (enhancedDashboardVariable.type){

                case DATE:

                    showDateDialog(enhancedDashboardVariable, currentPosition);

                    break;
                case NUMBER:
                case STRING:

                    showEditTextDialog(enhancedDashboardVariable, currentPosition);

                    break;
                case LIST:

                    showListItemDialog(enhancedDashboardVariable, currentPosition);

                    break;
                // Any type other than DATE, NUMBER, STRING or LIST also gets the text dialog. That
                // dialog's input type falls back to numeric for it.
                default:

                    showEditTextDialog(enhancedDashboardVariable, currentPosition);

                    break;
            }
        }
    }

    /**
     * Opens a single-field editor preset with the current value and titled with the variable name.
     * The int argument is not used by the dialog itself; it is only passed on as the position to
     * refresh.
     */
    public void showEditTextDialog(EnhancedDashboardVariable variable, int editTextHint){

        final EditTextDialogFragment editTextDialogFragment = new EditTextDialogFragment();
        editTextDialogFragment.setLayoutResId(R.layout.cell_toolbar_edit_text);
        // Only STRING gets a text keyboard. NUMBER and every other type get a numeric one.
        editTextDialogFragment.setInputType(variable.type == EnhancedDashboardVariable.VariableType.STRING ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
        editTextDialogFragment.setLines(2);
        editTextDialogFragment.setPresetText(variable.defaultValue != null ? variable.defaultValue : "");
        editTextDialogFragment.setToolbarAttributes(R.menu.menu_barcode, variable.variableName, null);
        editTextDialogFragment.setDialogType(1);
        editTextDialogFragment.setTargetFragment(this, 6);
        editTextDialogFragment.setOnDoneActionListener(new EditTextDialogFragment.OnDoneActionListener() {
            @Override
            public void onDone(Object responseValue, int requestCode) {
                // A response that is not a String is stored as an empty value rather than ignored.
                setElementValue(variable, responseValue instanceof String ? (String) responseValue : "", editTextHint);
            }
        });
        editTextDialogFragment.show(getFragmentManager(), "EditText");
    }

    /**
     * Shows a date picker that starts at the stored date when it parses as M/d/yyyy, and at today
     * otherwise. The neutral button clears the value.
     */
    public void showDateDialog(EnhancedDashboardVariable myElement, int requestCode){

        //Default the date to today
        final SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy", Locale.ENGLISH);
        Calendar myCalendar = Calendar.getInstance();

        int initalYear = myCalendar.get(Calendar.YEAR);
        int initialMonth = myCalendar.get(Calendar.MONTH);
        int initialDay = myCalendar.get(Calendar.DAY_OF_MONTH);

        // If the stored value is empty or does not parse, the initial year, month and day stay at
        // today's date.
        if (myElement.defaultValue != null && !myElement.defaultValue.isEmpty()){
            try {

                Date initialDate = dateFormat.parse(myElement.defaultValue);

                myCalendar.setTime(initialDate);

                initalYear = myCalendar.get(Calendar.YEAR);
                initialMonth = myCalendar.get(Calendar.MONTH);
                initialDay = myCalendar.get(Calendar.DAY_OF_MONTH);
            }
            catch (Exception e){
                //Leave date in its current state
            }
        }

        final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // DatePicker months are zero-based, so one is added. For example, month 0 and day
                // 7 produce a string starting with 1/7/. This matches the M/d/yyyy pattern used
                // for parsing above.
                final String newDate = month + 1 + "/" + day + "/" + year;

                setElementValue(myElement, newDate, requestCode);
            }
        }, initalYear, initialMonth, initialDay);

        //Add the clear date button
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear_button_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                setElementValue(myElement, "", requestCode);
            }
        });

        datePickerDialog.show();
    }

    /**
     * The title and last selected value come from the arrayList entry at the given index, cast to
     * a variable, while the list id comes from the clicked variable. The cast assumes that index
     * holds a variable.
     */
    public void showListItemDialog(EnhancedDashboardVariable linkedVariable, int listHint){

        //Get the linked data item
        final EnhancedDashboardVariable dashboardVariable = ((EnhancedDashboardVariable) arrayList.get(listHint));

        ListboxDialog listboxDialog = new ListboxDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", dashboardVariable.variableName);
        bundle.putString("listType", ListboxDialog.TYPE_GENERAL_LIST);
        bundle.putInt("listItemID", linkedVariable.listId);
        bundle.putString("lastValue", dashboardVariable.defaultValue);
        // Passed as an argument flag of ListboxDialog; its meaning is defined by that dialog, not
        // here.
        bundle.putBoolean("isPartialSelectionAllowed", true);
        listboxDialog.setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
            @Override
            public void onSelectedListener(ListItem listItem) {

                String newItem = listItem.getName();

                // Choosing the localized "none" entry is stored as an empty string, which clears
                // the variable.
                if (newItem.equals(getString(R.string.none_array_text))) newItem = "";

                setElementValue(linkedVariable, newItem, listHint);
            }
        });
        listboxDialog.setArguments(bundle);
        listboxDialog.setTargetFragment(EnhancedDashboardValuesFragment.this, 1);
        listboxDialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Shared end point of all three dialogs. It mutates the object held in arrayList, writes it
     * through the DAO and redraws one row, so the list, the local table and the Done result all
     * see the same value.
     */
    private void setElementValue(EnhancedDashboardVariable dashboardVariable, String newValue, int positionChanged){

        //Update value for this item
        dashboardVariable.defaultValue = newValue;
        // Persisting here means the edited values also take effect on the next load, because local
        // rows are read before any network request.
        EnhancedDashboardVariable.getDashboardVariableDaoInstance().update(dashboardVariable);

        notifyRecyclerViewPosition(positionChanged);
    }

    public void setOnDoneListener(OnDoneListener onDoneListener) {
        this.mOnDoneListener = onDoneListener;
    }

    /**
     * Receives variableId to value pairs when Done is pressed.
     */
    public interface OnDoneListener {

        void onDone(SparseArray<String> editedValues);
    }

    public class DashboardVariableAdapter extends NektarRecyclerViewAdapter{

        public DashboardVariableAdapter(ArrayList filteredArrayList) {
            super(filteredArrayList);
        }

        /**
         * View type 100 marks section headers and 201 marks variables. Anything else falls through
         * to the base adapter's type and is drawn as a spacer.
         */
        @Override
        public int getItemViewType(int position) {

            final Object thisObject = mList.get(position);

            if (thisObject instanceof SectionHeader){
                return 100;
            }
            else if (thisObject instanceof EnhancedDashboardVariable){
                return 201;
            }

            return super.getItemViewType(position);
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final View view;
            final BaseViewHolder baseViewHolder;

            switch (viewType){
                case 100:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                    baseViewHolder = new SectionHeaderViewHolder<>(view).setHeaderAllCaps(true);
                    break;
                case 201:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                    // The start icon is hidden and rows are at least 56dp tall, converted to
                    // pixels for the current screen density.
                    baseViewHolder = new TitleDescDisclosureViewHolder<>(view).setStartIconVisibility(View.GONE).setItemViewMinHeight(HelperFunctions.dpToPixels(56));
                    break;
                default:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                    baseViewHolder = new SectionSpacerViewHolder<>(view);
            }

            return baseViewHolder;
        }

        /**
         * Headers show their name. Every other row is cast to a variable and shows its name as the
         * title and its current value as the value text.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (getItemViewType(position) == 100){
                final SectionHeader sectionHeader = (SectionHeader) getObjectAtPosition(position);
                ((SectionHeaderViewHolder) holder).headerLabel.setFormattedText(sectionHeader.getHeaderName());
            }
            else {

                final EnhancedDashboardVariable enhancedDashboardVariable = (EnhancedDashboardVariable) getObjectAtPosition(position);
                ((TitleDescValueViewHolder) holder).titleView.setText(enhancedDashboardVariable.variableName);
                ((TitleDescValueViewHolder) holder).valueView.setText(enhancedDashboardVariable.defaultValue);
            }
        }
    }

    /**
     * Loads the variables off the main thread. Its Boolean result decides between the empty view
     * and building the list.
     */
    public class GetDashboardValuesAsync extends AsyncTask<Void, Void, Boolean>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            final EnhancedDashboardVariableDao enhancedDashboardVariableDao = EnhancedDashboardVariable.getDashboardVariableDaoInstance();

            //Load local data if available
            if (enhancedDashboardVariableDao.count() > 0){
                // Local data wins whenever the table has any rows, so no request is made. The
                // result is addAll's return value, which is true only if something was added.
                return arrayList.addAll(EnhancedDashboardVariable.getAllDashboardVariables());
            }

            // The path comes from a string resource formatted with the saved Dashboard_LayoutID.
            // When no layout has been saved, "-1" is used.
            String externalVariablesUrl = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname()).appendPath(getString(R.string.fetch_dashboard_global_vars_get_beta, sharedPrefs.getString("Dashboard_LayoutID", "-1"))).build().toString();

            final JsonElement json = CoreDataFunctions.makeGetJsonRequest(externalVariablesUrl);

            if (json != null){

                // A null response, or a result whose success flag is false, falls through to
                // return false.
                final NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(json, NektarResult.class);

                if (nektarResult.success){

                    final JsonArray dashboardJsonArray = nektarResult.value.getAsJsonArray();
                    Type collectionType = new TypeToken<Collection<EnhancedDashboardVariable>>() {
                    }.getType();

                    ArrayList<EnhancedDashboardVariable> enhancedDashboardVariables = new GsonBuilder().serializeNulls().create().fromJson(dashboardJsonArray, collectionType);

                    //Store the dashboard data locally
                    enhancedDashboardVariableDao.deleteAll();
                    // Clearing the table before the bulk insert makes the table hold exactly this
                    // response's variables rather than a mix with older rows.
                    enhancedDashboardVariableDao.insertInTx(enhancedDashboardVariables);

                    // An empty array from the server adds nothing, so addAll returns false and the
                    // empty view is shown even though the request succeeded.
                    return arrayList.addAll(enhancedDashboardVariables);
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean isDataLoaded) {
            super.onPostExecute(isDataLoaded);

            // The progress bar is hidden on both paths.
            if (!isDataLoaded){

                showEmptyView(true, R.string.fa_puzzle_piece, R.string.no_variables_text, R.string.no_dashboard_variables_msg);
            }
            else{
                //Add the correct section header at the beginning
                arrayList.add(0, new SectionHeader(getString(R.string.dashboard_layout_variables_text), null));
                // The header is inserted before the data source is built so that it renders as the
                // first row above all variables.
                buildDataSource();
            }

            hideProgressBarLayout();
        }

    }
}
