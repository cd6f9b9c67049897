/*
 * Builds an HTTPS query from the asset number and company flag, fetches work orders on a worker
 * thread, and hands them to the UI thread. There buildDataSource sorts them and copies each into a
 * GenericTitleCaptionValue row in the inherited arrayList. The workOrders field holds the fetched
 * objects and arrayList holds the rows; sortWorkOrders reorders workOrders in place, so rows must
 * be rebuilt after every sort. A refresh swipe and the closing of an opened work order fetch
 * again, while the sort dialog only rebuilds. The sort choice is read from shared preferences on
 * every build.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.SortingClasses.AlphaNumericComparator;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.Database.DaoClasses.WorkOrders.WorkOrder;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.RecyclerViewController.ListElementsRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * The user's work orders (the company's with "requestCompanyWorkOrders"; those of one asset with
 * "assetNumber"), sorted as chosen in WorkOrderSortDialog. A row opens WorkOrderItemFragment; a
 * "workOrderID" (and "lineItemID") argument opens that work order straight away.
 */
public class WorkOrdersListFragment extends NektarToolbarRefreshListFragment<WorkOrdersListFragment> {

    /**
     * Empty means no asset filter; openWorkOrder also uses its emptiness to set "fromViewAsset".
     */
    public String assetNumber = "";
    public boolean requestCompanyWorkOrders = false;
    /**
     * Set from arguments and cleared after its one automatic open.
     */
    public String workOrderID = null;
    public String lineItemID = null;
    /**
     * Replaced as a whole by each fetch on the UI thread; it starts empty, so a build before the
     * first response yields no rows.
     */
    public ArrayList<WorkOrder> workOrders = new ArrayList<>();

    public static WorkOrdersListFragment newInstance() {
        WorkOrdersListFragment fragment = new WorkOrdersListFragment();
        fragment.setTitleResId(R.string.menu_title_work_orders);
        return fragment;
    }

    public static WorkOrdersListFragment newInstance(boolean showAsDialog) {
        // setShowAsDialog returns the fragment, so the result is returned directly.
        return newInstance().setShowAsDialog(showAsDialog);
    }

    @Override
    public void getBundleParameters() {
        Bundle args = getArguments();
        // Without arguments the field defaults stay: no asset filter, no company list, nothing
        // opened.
        if (args == null) return;
        assetNumber = args.getString("assetNumber", "");
        requestCompanyWorkOrders = args.getBoolean("requestCompanyWorkOrders", false);
        workOrderID = args.getString("workOrderID");
        lineItemID = args.getString("lineItemID");
    }

    @Override
    public void preBuildDataSource() {
        // The open happens before the fetch, so the item screen appears while the list still
        // loads; nulling the id stops a later call from opening it again.
        if (workOrderID != null) {
            openWorkOrder(workOrderID, lineItemID);
            workOrderID = null;
        }
        fetchWorkOrders();
    }

    @Override
    public void onSwipeRefresh() {
        fetchWorkOrders();
    }

    /**
     * Fetches the list on a background thread, then sorts and shows it.
     */
    public void fetchWorkOrders() {
        showProgressBarLayout();
        // Example: asset "A12" with the company flag false appends
        // assetNumber=A12&companyWorkOrders=false to the configured path.
        String url = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                .appendPath(getString(R.string.fetch_work_orders_get_beta))
                .appendQueryParameter("assetNumber", assetNumber)
                .appendQueryParameter("companyWorkOrders", String.valueOf(requestCompanyWorkOrders))
                .build().toString();
        new Thread() {
            public void run() {
                JsonElement response = CoreDataFunctions.makeGetJsonRequest(url);
                // A null response, an unsuccessful result or a non-array value all end in an empty
                // list, so the screen shows the empty view instead of failing.
                NektarResult result = response == null ? null : new Gson().fromJson(response, NektarResult.class);
                ArrayList<WorkOrder> fetched = result != null && result.success && result.value != null && result.value.isJsonArray()
                        ? new Gson().fromJson(result.value, new TypeToken<ArrayList<WorkOrder>>() {}.getType()) : new ArrayList<>();
                // If the fragment has lost its activity by the time the response arrives, the
                // result is dropped.
                if (getActivity() == null) return;
                // The field swap and the row building run on the UI thread because arrayList feeds
                // the adapter.
                getActivity().runOnUiThread(() -> {
                    workOrders = fetched;
                    buildDataSource();
                    hideProgressBarLayout();
                    stopRefreshing();
                });
            }
        }.start();
    }

    @Override
    public void buildDataSource() {
        // Sorting comes first because rows are copied from workOrders in its current order.
        sortWorkOrders();
        arrayList.clear();
        // The row type carries the work order id.
        for (WorkOrder workOrder : workOrders) {
            String due = workOrder.getFormattedDueDate();
            arrayList.add(new GenericTitleCaptionValue(workOrder.workOrderName, workOrder.workOrderNumber, workOrder.getStatus(),
                    workOrder.isOverdue() ? getString(R.string.overdue_work_order_string_text, due) : due, workOrder.workOrderId));
        }
        super.buildDataSource();
        // Checked after the build, so an empty or failed fetch shows the clipboard icon with the
        // no-work-orders texts.
        showEmptyView(arrayList.isEmpty(), R.string.fa_clipboard, R.string.no_work_orders_title_text, R.string.no_work_orders_msg);
    }

    /**
     * Sorts by the field and order saved by WorkOrderSortDialog (due date ascending by default);
     * missing dates go last.
     */
    public void sortWorkOrders() {
        // Stored values are compared with the localized option texts; a value matching no option
        // ends in sortText, which sorts by name.
        String sortValue = sharedPrefs.getString("WorkOrders_SortValue", getString(R.string.sort_by_due_date_title_text));
        // Any stored order other than the descending text, including none, means ascending.
        boolean descending = getString(R.string.sort_descending_title_text).equals(sharedPrefs.getString("WorkOrders_SortOrderValue", ""));
        boolean byDueDate = sortValue.equals(getString(R.string.sort_by_due_date_title_text));
        boolean byCreatedDate = sortValue.equals(getString(R.string.sort_by_created_date_title_text));
        AlphaNumericComparator textComparator = new AlphaNumericComparator();
        // Which key to compare is fixed before sorting, so preferences are read once per sort, not
        // per comparison.
        Collections.sort(workOrders, (a, b) -> {
            int result = byDueDate ? compareDates(a.dueDate, b.dueDate)
                    : byCreatedDate ? compareDates(a.createdDate, b.createdDate)
                    : textComparator.compare(sortText(a, sortValue), sortText(b, sortValue));
            // Negation flips the whole order, including the null rule in compareDates, so in
            // descending order unparsed dates come first.
            return descending ? -result : result;
        });
    }

    String sortText(WorkOrder workOrder, String sortValue) {
        // The sort value is matched against each option's text in turn; a value matching none
        // sorts by name.
        if (sortValue.equalsIgnoreCase(getString(R.string.sort_by_number_title_text))) return workOrder.workOrderNumber;
        if (sortValue.equals(getString(R.string.sort_by_created_by_title_text))) return workOrder.createdByUserName;
        if (sortValue.equals(getString(R.string.sort_by_status_title_text))) return workOrder.getStatus();
        return workOrder.workOrderName;
    }

    static int compareDates(String first, String second) {
        Date a = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(first);
        Date b = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(second);
        // Unparsed dates sort after real ones: a null first with a parsed second returns 1, a
        // parsed first with a null second returns -1, and two nulls return 0.
        if (a == null || b == null) return a == b ? 0 : a == null ? 1 : -1;
        return a.compareTo(b);
    }

    @Override
    public void initializeAdapter() {
        // The first call attaches an adapter over arrayList itself; later calls only notify it,
        // since buildDataSource clears and refills that same list.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new ListElementsRecyclerAdapter<>(getContext(), arrayList));
        } else {
            notifyRecyclerView();
        }
        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        if (item instanceof GenericTitleCaptionValue) {
            // Items that are not rows are ignored.
            openWorkOrder(String.valueOf(((GenericTitleCaptionValue) item).type), null);
        }
    }

    public void openWorkOrder(String workOrderID, String lineItemID) {
        Bundle bundle = new Bundle();
        bundle.putString("workOrderID", workOrderID);
        if (lineItemID != null) bundle.putString("lineItemID", lineItemID);
        // True whenever this list was filtered to one asset.
        bundle.putBoolean("fromViewAsset", !assetNumber.isEmpty());
        WorkOrderItemFragment workOrderItemFragment = WorkOrderItemFragment.newInstance();
        workOrderItemFragment.setArguments(bundle);
        // The work order may have changed, so the list is fetched again when it closes.
        workOrderItemFragment.setOnDismissListener(this::fetchWorkOrders);
        workOrderItemFragment.show(getChildFragmentManager(), "WorkOrderItemFragment");
    }

    @Override
    public void onMenuCreated(Menu menu) {
        // The check keeps the sort item from being added twice when the menu is built again.
        if (menu.findItem(R.id.sort_work_orders) == null)
            menu.add(Menu.NONE, R.id.sort_work_orders, Menu.NONE, R.string.sort_by_title_text).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onMenuCreated(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sort_work_orders) {
            WorkOrderSortDialog sortDialog = WorkOrderSortDialog.newInstance();
            // The values passed in are unused; buildDataSource reruns sortWorkOrders, which reads
            // the saved choice from preferences, and no fetch is made.
            sortDialog.setOnDoneListener((sortValue, sortOrder) -> buildDataSource());
            sortDialog.show(getChildFragmentManager(), "WorkOrderSortDialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
