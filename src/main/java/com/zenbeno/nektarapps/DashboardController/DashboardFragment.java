/*
 * Builds the https addresses that the app's browser loads for the main dashboard and for count-pad
 * widget pages. When the fragment opens without an address, getBundleParameters builds the
 * dashboard address from the saved layout id and every stored dashboard variable. The layout and
 * variables menu entries each open a child dialog, and that dialog's done listener rebuilds the
 * address and reloads the page through reloadDashboard.
 */
package com.zenbeno.nektarapps.DashboardController;

import android.net.Uri;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariable;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The web dashboard (drawer entry 1) or a single count-pad widget page (nektar://countPadWidgetID=..),
 * shown in the app's browser. The main dashboard's menu also chooses the layout and edits its
 * variables; both reload the page.
 */
public class DashboardFragment extends NektarBrowserFragment<DashboardFragment> {

    public static DashboardFragment newInstance() {
        return new DashboardFragment().setEmptyIconResId(R.string.fa_globe);
    }

    /**
     * The widget page with every extra segment of the nektar url as a query parameter.
     */
    public static Uri fetchCountPadData(String webHostname, String widgetID, HashMap<String, String> extraParams) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(webHostname)
                .path(NektarApplication.getResourceString(R.string.count_pad_widget_path))
                .appendQueryParameter("widgetID", widgetID);

        // HashMap iteration order is unspecified, so the extra parameters can come out in any
        // order after widgetID.
        for (Map.Entry<String, String> param : extraParams.entrySet())
            builder.appendQueryParameter(param.getKey(), param.getValue());

        return builder.build();
    }

    /**
     * Same host, but with the legacy path, countPadWidgetID as the parameter name, and no extra
     * parameters.
     */
    public static Uri fetchCountPadDataLegacy(String webHostname, String widgetID) {
        return new Uri.Builder().scheme("https").authority(webHostname)
                .path(NektarApplication.getResourceString(R.string.count_pad_widget_legacy_path))
                .appendQueryParameter("countPadWidgetID", widgetID).build();
    }

    /**
     * The main dashboard with the saved layout and the stored variable values ("-1" is no layout).
     */
    public Uri buildDashboardUri(SparseArray<String> variables) {
        // The layout id is read from sharedPrefs on every build, so each reload picks up whatever
        // value is saved under Dashboard_LayoutID at that moment.
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(UserConstants.getWebHostname())
                .path(getString(R.string.mobile_dashboard_path))
                .appendQueryParameter("layoutID", sharedPrefs.getString("Dashboard_LayoutID", "-1"));

        // SparseArray iterates keys in ascending order: {3: "x", 5: "y"} appends var3=x&var5=y
        // after layoutID.
        for (int i = 0; i < variables.size(); i++)
            builder.appendQueryParameter("var" + variables.keyAt(i), variables.valueAt(i));

        return builder.build();
    }

    @Override
    public void getBundleParameters() {
        // The base class runs first; if mUri is still null afterwards, no address was passed in.
        super.getBundleParameters();

        // The drawer passes no url, so the main dashboard is built from the stored layout and values.
        if (mUri == null) {
            mUri = buildDashboardUri(storedVariables());
            isMainUrl = true;
        }
    }

    private static SparseArray<String> storedVariables() {
        SparseArray<String> variables = new SparseArray<>();
        // Each variable's defaultValue is sent as its value; append also handles keys out of
        // order, and a repeated variableId keeps the last value.
        for (EnhancedDashboardVariable variable : EnhancedDashboardVariable.getAllDashboardVariables())
            variables.append(variable.variableId, variable.defaultValue);
        return variables;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh, menu);
        menu.add(Menu.NONE, R.id.dashboard_layout_option, Menu.NONE, R.string.dashboard_layout_header_text);
        menu.add(Menu.NONE, R.id.dashboard_variables_option, Menu.NONE, R.string.variables_text);
        setupMenuItems(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.dashboard_layout_option) {
            EnhancedDashboardLayoutOptions layoutOptions = EnhancedDashboardLayoutOptions.newInstance();
            // The layoutId passed to the listener is not used: the address is rebuilt from the
            // stored variables and the layout id read from sharedPrefs.
            layoutOptions.setOnDoneListener(layoutId -> reloadDashboard(storedVariables()));
            layoutOptions.show(getChildFragmentManager(), "DashboardLayouts");
            return true;
        } else if (item.getItemId() == R.id.dashboard_variables_option) {
            EnhancedDashboardValuesFragment valuesFragment = EnhancedDashboardValuesFragment.newInstance();
            // The values dialog hands back the edited variables, and they go straight into the
            // address without being read again from storage.
            valuesFragment.setOnDoneListener(this::reloadDashboard);
            valuesFragment.show(getChildFragmentManager(), "DashboardVariables");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void reloadDashboard(SparseArray<String> variables) {
        mUri = buildDashboardUri(variables);
        // mUrl is kept in step with the new mUri before loadWebPage runs.
        mUrl = mUri.toString();
        isMainUrl = true;
        loadWebPage();
    }
}
