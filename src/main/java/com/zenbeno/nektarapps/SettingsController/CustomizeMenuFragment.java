/*
 * Shows the app's main-menu options as a sectioned list of switches and saves each choice as a
 * boolean preference under the MENU_* keys. getBundleParameters first loads the user's menu
 * permissions and the work-order subscription flag into fields. buildDataSource then builds rows
 * whose switch state is the saved value combined with those permissions, and the inner adapter
 * renders them. A tap flips the row and writes the new value only if the permission checks pass;
 * otherwise it shows a toast and forces the switch off. The all-on toolbar item enables every
 * permitted option, and onStop asks the hosting MenuActivity to reload its menu.
 */
package com.zenbeno.nektarapps.SettingsController;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.ArrayList;

public class CustomizeMenuFragment extends NektarToolbarListFragment {

    private static final String TAG = CustomizeMenuFragment.class.getName();

    /**
     * Preference keys under which each option's on/off choice is stored. The same strings are the
     * switch cases in getOptionsValue, so a new option needs a constant, a case there, a row in
     * buildDataSource and a branch in turnAllOptionsOn.
     */
    protected final static String MENU_DASHBOARD_KEY = "dashboardEnabled";
    protected final static String MENU_CREATE_ASSET_KEY = "createAssetEnabled";
    protected final static String MENU_RECORD_TASK_KEY = "recordTasksEnabled";
    protected final static String MENU_COMBINED_SCAN_KEY = "combinedScanningEnabled";
    protected final static String MENU_WORK_ORDER_KEY = "workOrdersEnabled";
    protected final static String MENU_REPORT_CENTER_SCAN_KEY = "reportCenterEnabled";
    protected final static String MENU_VIEW_ASSET_SUMMARY_KEY = "viewAssetSummaryEnabled";
    protected final static String MENU_ASSET_NEAR_ME_KEY = "assetsNearMeEnabled";
    protected final static String MENU_CLONE_TAG_KEY = "cloneTagEnabled";
    protected final static String MENU_REPLACE_TAG_KEY = "replaceTagEnabled";
    protected final static String MENU_HELP_KEY = "helpEnabled";
    protected final static String MENU_REPORT_A_BUG_KEY = "reportABugEnabled";

    /**
     * Set only when initializeAdapter creates the adapter; turnAllOptionsOn notifies it directly
     * after rebuilding the list.
     */
    CustomizeMenuViewAdapter customizeMenuAdapter;

    /**
     * Permission flags filled by getMenuPermissions, which stay false until it runs.
     * viewAllMenuPermission overrides each individual flag in every check below.
     */
    boolean viewAllMenuPermission;
    boolean dashboardPermission;
    boolean createAssetPermission;
    boolean recordTasksPermission;
    boolean workOrdersPermission;
    boolean reportCenterPermission;
    boolean viewAssetSummaryPermission;
    boolean assetsNearMePermission;
    boolean cloneTagPermission;
    boolean replaceTagPermission;
    boolean helpPermission;
    /**
     * Subscription flag read from preferences in getBundleParameters, defaulting to false. While
     * it is false, the work-orders option can never be switched on, whatever the permissions.
     */
    boolean workOrderEnabled = false;

    /**
     * Builds the fragment as a dialog with the all-on toolbar menu, whose all_on item is handled
     * in onOptionsItemSelected.
     */
    public static CustomizeMenuFragment newInstance() {
        CustomizeMenuFragment frag = new CustomizeMenuFragment();
        frag.setTitleResId(R.string.customize_menu_title_text)
                .setMenuResIds(R.menu.menu_all_on)
                .setShowAsDialog(true);
        return frag;
    }

    @Override
    public void onStop() {
        // The cast throws if the host is not a MenuActivity, and a detached fragment has no
        // activity. Either failure is logged and swallowed, so super.onStop still runs.
        try {
            ((MenuActivity) getActivity()).reloadMenuOptions();
        } catch (Exception e) {
            Log.e(TAG, "Attempting to reload menu permissions failed. The error is as follows: " + e, e);
        }
        super.onStop();
    }

    @Override
    public void getBundleParameters() {
        // Permissions and the work-order flag are loaded before delegating to the base class. This
        // way getOptionsValue, onItemClick and turnAllOptionsOn read real values rather than the
        // false defaults.
        getMenuPermissions();
        workOrderEnabled = sharedPrefs.getBoolean("workOrderMenuPermission_WorkOrderEnabled", false);
        super.getBundleParameters();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.all_on:
                turnAllOptionsOn();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Row model for one switch: the displayed title, the preference key and the current state.
     * onItemClick flips the state in place, so a later bind shows the tapped value.
     */
    class MenuSetting {
        public MenuSetting(String settingName, String settingKey, boolean isChecked) {
            this.settingName = settingName;
            this.settingKey = settingKey;
            this.isChecked = isChecked;
        }
        public String settingName;
        public String settingKey;
        public boolean isChecked;
    }

    @Override
    public void buildDataSource() {
        // Cleared first because turnAllOptionsOn calls this again on the same list; without it
        // every rebuild would append another copy of the rows.
        arrayList.clear();
        // Headers carry no key and are ignored by onItemClick. Each MenuSetting starts from
        // getOptionsValue, so an option without permission shows off even if its saved value is
        // true.
        arrayList.add(new SectionHeader(getString(R.string.dashboard_header_text), null));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_dashboard), MENU_DASHBOARD_KEY, getOptionsValue(MENU_DASHBOARD_KEY)));
        arrayList.add(new SectionHeader(getString(R.string.data_collect_header_text), null));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_create_asset), MENU_CREATE_ASSET_KEY, getOptionsValue(MENU_CREATE_ASSET_KEY)));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_record_tasks), MENU_RECORD_TASK_KEY, getOptionsValue(MENU_RECORD_TASK_KEY)));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_combined_scanning), MENU_COMBINED_SCAN_KEY, getOptionsValue(MENU_COMBINED_SCAN_KEY)));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_work_orders), MENU_WORK_ORDER_KEY, getOptionsValue(MENU_WORK_ORDER_KEY)));
        arrayList.add(new SectionHeader(getString(R.string.report_queries_header_text), null));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_reports), MENU_REPORT_CENTER_SCAN_KEY, getOptionsValue(MENU_REPORT_CENTER_SCAN_KEY)));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_asset_summary), MENU_VIEW_ASSET_SUMMARY_KEY, getOptionsValue(MENU_VIEW_ASSET_SUMMARY_KEY)));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_map_search), MENU_ASSET_NEAR_ME_KEY, getOptionsValue(MENU_ASSET_NEAR_ME_KEY)));
        arrayList.add(new SectionHeader(getString(R.string.utilities_header_text), null));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_clone_tag), MENU_CLONE_TAG_KEY, getOptionsValue(MENU_CLONE_TAG_KEY)));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_replace_tag), MENU_REPLACE_TAG_KEY, getOptionsValue(MENU_REPLACE_TAG_KEY)));
        arrayList.add(new SectionHeader(getString(R.string.support_header_text), null));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_help), MENU_HELP_KEY, getOptionsValue(MENU_HELP_KEY)));
        // Report a bug has no permission flag, so its row shows only the saved value and
        // hasPermissions lets every tap through.
        arrayList.add(new MenuSetting(getString(R.string.menu_title_report_a_bug), MENU_REPORT_A_BUG_KEY, getOptionsValue(MENU_REPORT_A_BUG_KEY)));


        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // The first call creates and attaches the adapter. Later calls only refresh the existing
        // one, posting the notify to the RecyclerView's message queue so it runs after the current
        // work rather than during it.
        if (recyclerView != null && (recyclerView.getAdapter() == null)) {
            customizeMenuAdapter = new CustomizeMenuViewAdapter(arrayList);
            recyclerView.setAdapter(customizeMenuAdapter);
        } else if (recyclerView != null && (recyclerView.getAdapter() != null)) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        if (item instanceof MenuSetting) {
            MenuSetting setting = (MenuSetting) item;
            // The model and the view switch are flipped first. Each rejection branch below forces
            // both back to off without writing to preferences, so the saved value is left as it
            // was.
            setting.isChecked = !setting.isChecked;
            boolean isChecked = setting.isChecked;
            FontAwesomeSwitch toggleSwitch = view.findViewById(R.id.toggle_switch);
            toggleSwitch.toggle();
            //Check that dependency items are set, before allowing the dependant menu option to be selected.
            if (setting.settingName.equals(getString(R.string.menu_title_combined_scanning))) {
                // Rows are matched by displayed title, not by key. Combined scanning needs both
                // create-asset and record-tasks permission, or view-all. For example, create asset
                // true, record tasks false and view-all false give the toast, a switch forced off
                // and no write.
                if ((createAssetPermission && recordTasksPermission) || viewAllMenuPermission)
                    setMenuChoiceSetting(setting.settingKey, isChecked);
                else {
                    Toast.makeText(getContext(), getString(R.string.bad_perms_combined_msg), Toast.LENGTH_LONG).show();
                    toggleSwitch.setChecked(false);
                    setting.isChecked = false;
                }
            } else if (setting.settingName.equals(getString(R.string.menu_title_work_orders)) && !workOrderEnabled) {
                // Reached only for the work-orders row while the subscription flag is off, and it
                // blocks the row even when view-all permission is set.
                Toast.makeText(getContext(), getString(R.string.bad_subscription_msg), Toast.LENGTH_LONG).show();
                toggleSwitch.setChecked(false);
                setting.isChecked = false;
            } else if (hasPermissions(setting.settingName)) {
                // hasPermissions returns true for rows it does not list, such as report a bug.
                // Those rows always save their new state, including turning an option off.
                setMenuChoiceSetting(setting.settingKey, isChecked);
            } else {
                Toast.makeText(getContext(), getString(R.string.bad_perms_msg), Toast.LENGTH_LONG).show();
                toggleSwitch.setChecked(false);
                setting.isChecked = false;
            }
        }
    }

    public boolean getMenuChoiceSetting(String key) {
        // Defaults to true, as getOptionsValue and the drawer's menu do.
        return sharedPrefs.getBoolean(key, true);
    }

    public void setMenuChoiceSetting(String key, Boolean value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the buildDataSource call in turnAllOptionsOn reads the new values straight away. A null
        // value fails when it is unboxed for putBoolean.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Adapter over the fragment's own list object, not a copy, so the in-place clear and refill in
     * buildDataSource appear after notifyDataSetChanged. View type 100 marks a section header and
     * 205 a switch row; the methods below must use the same numbers.
     */
    class CustomizeMenuViewAdapter extends RecyclerView.Adapter {

        ArrayList mList = null;

        public CustomizeMenuViewAdapter(ArrayList listItems) {
            mList = listItems;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object listItem = mList.get(position);
            if (listItem instanceof SectionHeader) {
                return 100;
            } else if (listItem instanceof MenuSetting) {
                return 205;
            } else {
                return super.getItemViewType(position);
            }
        }

        /**
         * Returns the raw list entry; callers must check its type, since headers and settings
         * share one list.
         */
        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            if (viewType == 100) { // Section Header View
                View rowView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                holder = (new SectionHeaderViewHolder<>(rowView)).setHeaderAllCaps(true);
            } else if (viewType == 205) {
                View rowView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_switch, parent, false);
                holder = (new TitleDescSwitchViewHolder<>(rowView)).setItemViewBackground(R.drawable.cell_selector);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == 100) {
                SectionHeader sectionHeader = (SectionHeader) mList.get(position);
                SectionHeaderViewHolder rowHolder = (SectionHeaderViewHolder) holder;
                rowHolder.headerLabel.setFormattedText(sectionHeader.getHeaderName());
            } else if (viewType == 205) {
                TitleDescSwitchViewHolder rowHolder = (TitleDescSwitchViewHolder) holder;
                MenuSetting setting = (MenuSetting) mList.get(position);
                rowHolder.titleView.setText(setting.settingName);

                FontAwesomeSwitch switchView = rowHolder.switchView;
                // The switch state comes from the model, not the view, so a recycled row never
                // keeps the state of the row it showed before. The tag records the adapter
                // position.
                switchView.setTag(position);
                switchView.setChecked(setting.isChecked);
            }
        }
    }

    /**
     * Each option flag calls Permission.hasPermissionsForValue with that option's permission value
     * plus the view-all and menu permission ids. View-all itself comes from hasViewAllPermissions.
     * Report a bug has no flag here.
     */
    public void getMenuPermissions() {
        viewAllMenuPermission = Permission.hasViewAllPermissions(getString(R.string.view_all_menu_permission_id));
        dashboardPermission = Permission.hasPermissionsForValue(getString(R.string.dashboard_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        createAssetPermission = Permission.hasPermissionsForValue(getString(R.string.create_asset_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        recordTasksPermission = Permission.hasPermissionsForValue(getString(R.string.record_tasks_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        workOrdersPermission = Permission.hasPermissionsForValue(getString(R.string.work_orders_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        reportCenterPermission= Permission.hasPermissionsForValue(getString(R.string.report_center_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        viewAssetSummaryPermission = Permission.hasPermissionsForValue(getString(R.string.view_asset_summary_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        assetsNearMePermission = Permission.hasPermissionsForValue(getString(R.string.assets_near_me_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        cloneTagPermission = Permission.hasPermissionsForValue(getString(R.string.clone_tag_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        replaceTagPermission = Permission.hasPermissionsForValue(getString(R.string.replace_tag_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        helpPermission = Permission.hasPermissionsForValue(getString(R.string.help_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
    }

    /**
     * Writes true only for options the user may use. Options without permission keep whatever was
     * saved, and getOptionsValue shows them as off anyway. Work orders also need the subscription
     * flag, combined scanning needs both create-asset and record-tasks permission, and report a
     * bug is always turned on.
     */
    public void turnAllOptionsOn() {
        if (dashboardPermission || viewAllMenuPermission)
            setMenuChoiceSetting(MENU_DASHBOARD_KEY, true);
        if (createAssetPermission || viewAllMenuPermission)
            setMenuChoiceSetting(MENU_CREATE_ASSET_KEY, true);
        if (recordTasksPermission || viewAllMenuPermission)
            setMenuChoiceSetting(MENU_RECORD_TASK_KEY, true);
        if ((createAssetPermission && recordTasksPermission) || viewAllMenuPermission)
            setMenuChoiceSetting(MENU_COMBINED_SCAN_KEY, true);
        if ((workOrderEnabled) && (workOrdersPermission || viewAllMenuPermission))
            setMenuChoiceSetting(MENU_WORK_ORDER_KEY, true);
        if (reportCenterPermission || viewAllMenuPermission)
            setMenuChoiceSetting(MENU_REPORT_CENTER_SCAN_KEY, true);
        if (viewAssetSummaryPermission || viewAllMenuPermission)
            setMenuChoiceSetting(MENU_VIEW_ASSET_SUMMARY_KEY, true);
        if (assetsNearMePermission || viewAllMenuPermission)
            setMenuChoiceSetting(MENU_ASSET_NEAR_ME_KEY, true);
        if (cloneTagPermission || viewAllMenuPermission)
            setMenuChoiceSetting(MENU_CLONE_TAG_KEY, true);
        if (replaceTagPermission || viewAllMenuPermission)
            setMenuChoiceSetting(MENU_REPLACE_TAG_KEY, true);
        if (helpPermission || viewAllMenuPermission)
            setMenuChoiceSetting(MENU_HELP_KEY, true);
        setMenuChoiceSetting(MENU_REPORT_A_BUG_KEY, true);

        // The list is rebuilt so the rows pick up the newly saved values, and then the adapter is
        // told to redraw. This needs initializeAdapter to have created customizeMenuAdapter first.
        buildDataSource();
        customizeMenuAdapter.notifyDataSetChanged();

    }

    /**
     * Effective state of an option is its saved value AND its permission, with an unset key
     * counting as on. For example, saved true but no permission and no view-all gives false.
     * Report-a-bug and unknown keys return only the saved value.
     */
    public boolean getOptionsValue(String key) {
        switch (key) {
            case MENU_DASHBOARD_KEY:
                return !sharedPrefs.getBoolean(key, true) ? false : dashboardPermission || viewAllMenuPermission;
            case MENU_CREATE_ASSET_KEY:
                return !sharedPrefs.getBoolean(key, true) ? false : createAssetPermission || viewAllMenuPermission;
            case MENU_RECORD_TASK_KEY:
                return !sharedPrefs.getBoolean(key, true) ? false : recordTasksPermission || viewAllMenuPermission;
            case MENU_COMBINED_SCAN_KEY:
                return !sharedPrefs.getBoolean(key, true) ? false : (createAssetPermission && recordTasksPermission) || viewAllMenuPermission;
            case MENU_WORK_ORDER_KEY:
                // Work orders also need the subscription flag. For example, saved true and
                // view-all true with workOrderEnabled false still give false.
                return (!sharedPrefs.getBoolean(key, true) || !workOrderEnabled) ? false : workOrdersPermission || viewAllMenuPermission;
            case MENU_REPORT_CENTER_SCAN_KEY:
                return !sharedPrefs.getBoolean(key, true) ? false : reportCenterPermission || viewAllMenuPermission;
            case MENU_VIEW_ASSET_SUMMARY_KEY:
                return !sharedPrefs.getBoolean(key, true) ? false : viewAssetSummaryPermission || viewAllMenuPermission;
            case MENU_ASSET_NEAR_ME_KEY:
                return !sharedPrefs.getBoolean(key, true) ? false : assetsNearMePermission || viewAllMenuPermission;
            case MENU_CLONE_TAG_KEY:
                return !sharedPrefs.getBoolean(key, true) ? false : cloneTagPermission || viewAllMenuPermission;
            case MENU_REPLACE_TAG_KEY:
                return !sharedPrefs.getBoolean(key, true) ? false : replaceTagPermission || viewAllMenuPermission;
            case MENU_HELP_KEY:
                return !sharedPrefs.getBoolean(key, true) ? false : helpPermission || viewAllMenuPermission;
            case MENU_REPORT_A_BUG_KEY:
                return sharedPrefs.getBoolean(key, true);
            default:
                return sharedPrefs.getBoolean(key, true);
        }
    }

    /**
     * Returns false only when the name matches one of the listed titles and neither that option's
     * permission nor view-all is set. Dashboard with dashboardPermission false and view-all false
     * gives false, while any title gives true with view-all set. Unlisted names such as report a
     * bug or combined scanning give true.
     */
    public boolean hasPermissions(String settingName) {
        return !((settingName.equals(getString(R.string.menu_title_dashboard)) && !dashboardPermission && !viewAllMenuPermission)
                || (settingName.equals(getString(R.string.menu_title_create_asset)) && !createAssetPermission && !viewAllMenuPermission)
                || (settingName.equals(getString(R.string.menu_title_record_tasks)) && !recordTasksPermission && !viewAllMenuPermission)
                || (settingName.equals(getString(R.string.menu_title_work_orders)) && !workOrdersPermission && !viewAllMenuPermission)
                || (settingName.equals(getString(R.string.menu_title_reports)) && !reportCenterPermission && !viewAllMenuPermission)
                || (settingName.equals(getString(R.string.menu_title_asset_summary)) && !viewAssetSummaryPermission && !viewAllMenuPermission)
                || (settingName.equals(getString(R.string.menu_title_map_search)) && !assetsNearMePermission && !viewAllMenuPermission)
                || (settingName.equals(getString(R.string.menu_title_clone_tag)) && !cloneTagPermission && !viewAllMenuPermission)
                || (settingName.equals(getString(R.string.menu_title_replace_tag)) && !replaceTagPermission && !viewAllMenuPermission)
                || (settingName.equals(getString(R.string.menu_title_help)) && !helpPermission && !viewAllMenuPermission));
    }
}
