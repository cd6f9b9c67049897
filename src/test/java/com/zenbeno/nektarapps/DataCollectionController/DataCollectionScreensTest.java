/*
 * Robolectric tests that open data-collection screens inside a bare AppCompatActivity and drive
 * them as a user would, through processResult, onItemClick, submit or menu items. They check the
 * outcome through the app's own API calls and local database. Each test starts logged in with the
 * force-offline preference on, and setOffline switches between the online path and the cached one.
 * Screens are attached with fromDrawer, and idle flushes their pending work. The inline AsyncTask
 * executor set in openApp is undone after each test.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zenbeno.nektarapps.ApiServerTestBase;
import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.CheckboxElement;
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrderLineItemStatusDialog;
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrdersListFragment;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.WorkOrders.WorkOrder;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ServiceClasses.RecordTaskService;
import com.zenbeno.nektarapps.kotlin.Interfaces.TaskService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The data-collection screens against the stand-in API server (stubs/server): each takes the
 * user's input and hands it to the app's own services; forced offline, the item is cached instead.
 * The services' AsyncTasks run in line, so idling the main looper delivers their results.
 */
public class DataCollectionScreensTest extends ApiServerTestBase {

    private AppCompatActivity activity;
    private SharedPreferences prefs;

    @Before
    public void openApp() throws Exception {
        // Each AsyncTask runs on the calling thread; resetTasks undoes this so later tests do not
        // inherit it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Logging in must succeed before any screen opens.
        assertFalse(CoreDataFunctions.authenticateUser("jdoe", "Field#2024", "password", null, false).hasError());
        // Offline while the screens open, so they build from local data without a definitions sync.
        prefs = app.getSharedPreferences("NEKTAR", 0);
        setOffline(true);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is applied before setup() runs the activity lifecycle, so the screens inflate
        // under the app's theme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    @After
    public void resetTasks() {
        ShadowPausedAsyncTask.reset();
    }

    private void setOffline(boolean offline) {
        // commit() writes at once, so the very next call already sees the new mode.
        prefs.edit().putBoolean("Input_ForceOfflineEnabled", offline).commit();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including results posted by the inline
        // AsyncTasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen as the drawer does. */
    private <T extends Fragment> T fromDrawer(T screen) {
        Bundle args = new Bundle();
        // The same flag the drawer passes when it opens a screen.
        args.putBoolean("loadedFromMenu", true);
        screen.setArguments(args);
        // commitNow attaches the screen synchronously; the idle then lets its startup work finish
        // before the test drives it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        idle();
        return screen;
    }

    /** A working task of definition 501 with its "flushed" checkbox (element 701). */
    private static WorkingTask task(String serverTaskId, boolean forEdit) {
        WorkingTask task = new WorkingTask();
        task.taskDefId = 501;
        task.taskId = serverTaskId;
        task.isForEdit = forEdit;
        // The task is inserted first so that its id, used below as parentTaskId, exists.
        WorkingTask.getWorkingTaskDaoInstance().insert(task);
        WorkingTaskElement flushed = new WorkingTaskElement();
        flushed.parentTaskId = task.id;
        flushed.elementId = 701;
        flushed.elementType = ElementTypes.ElementType_T.CheckBox;
        // Starts at "0"; taskEntrySavesTheEditedTask expects "1" after a single tap.
        flushed.value = "0";
        WorkingTaskElement.getWorkingTaskElementDaoInstance().insert(flushed);
        return task;
    }

    @Test
    public void createAssetCreatesTheTypedTagAndCachesItOffline() {
        // Opens while still offline, then switches online for the first tag.
        CreateAssetFragment screen = fromDrawer(CreateAssetFragment.newInstance());

        setOffline(false);
        screen.processResult("10000000099");
        idle();
        // An online create reaches the server: the asset number resolves to an id.
        assertFalse(AssetAsyncFunctions.fetchAssetIDByAssetNumber("10000000099").isEmpty());

        setOffline(true);
        screen.processResult("10000000098");
        idle();
        // The offline tag adds exactly one cached asset and no server id; the first tag, created
        // online, is not counted as cached.
        assertEquals(1, WorkingAsset.getWorkingAssetDaoInstance().queryBuilder().where(WorkingAssetDao.Properties.IsCached.eq(true)).count());
        assertTrue(AssetAsyncFunctions.fetchAssetIDByAssetNumber("10000000098").isEmpty());
    }

    @Test
    public void recordTasksRecordsTheQueueToTheScannedAssetAndCachesItOffline() {
        // One queued task with no server id gives the screen exactly one GenericTitleCaptionValue
        // row.
        task("", false);
        RecordTasksFragment screen = fromDrawer(RecordTasksFragment.newInstance());
        assertEquals(1, screen.arrayList.stream().filter(row -> row instanceof GenericTitleCaptionValue).count());
        boolean[] recorded = {false};
        // The one-element array lets the lambda record that the screen finished.
        screen.setOnOperationDoneListener(() -> recorded[0] = true);

        setOffline(false);
        screen.processResult("QR0000ADFAB7710000000001");
        idle();
        assertTrue(recorded[0]);

        setOffline(true);
        screen.processResult("QR0000ADFAB7710000000002");
        idle();
        // Offline, the second scan caches exactly one task instead of sending it.
        assertEquals(1, WorkingTask.getAllCachedTasks().size());

        // A reset service starts again with no failed uploads.
        RecordTaskService service = new RecordTaskService(activity, true);
        service.reset();
        assertFalse(service.hasErrors());
    }

    @Test
    public void taskEntrySavesTheEditedTask() throws Exception {
        // A task with server id 2, marked for edit; its local id is what the screen receives as
        // "id".
        WorkingTask copy = task("2", true);
        Bundle args = new Bundle();
        args.putInt("id", copy.id.intValue());
        args.putString("taskID", "2");
        args.putBoolean("isInEditMode", true);
        TaskEntryFragment screen = TaskEntryFragment.newInstance(args);
        boolean[] saved = {false};
        screen.setOnOperationDoneListener(() -> saved[0] = true);
        setOffline(false);
        screen.show(activity.getSupportFragmentManager(), "TaskEntryFragment");
        idle();

        // The user ticks the checkbox and saves.
        int row = 0;
        while (!(screen.arrayList.get(row) instanceof CheckboxElement)) row++;
        // Tapping the first CheckboxElement row flips it, and submit then saves.
        screen.onItemClick(screen.arrayList.get(row), null, row);
        screen.submit();
        // Saving finishes off the main thread, so the test waits up to 100 rounds of 50 ms, about
        // five seconds, idling the looper each round to deliver the done callback.
        for (int i = 0; i < 100 && !saved[0]; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(saved[0]);

        String path = NektarApplication.getResourceString(R.string.fetch_task_details_get_beta, "2");
        // execute() runs the request synchronously, reading back what was saved for task 2.
        NektarResult details = new TaskService().fetchTaskDetailsByTaskId(path, "2").execute().body();
        // The first element value must now be "1", the ticked checkbox.
        assertEquals("1", details.getValueAsJsonObject().getAsJsonArray("ElementValues").get(0).getAsJsonObject().get("Value").getAsString());
    }

    @Test
    public void workOrdersAreListedInTheChosenOrder() {
        // Sort by name, descending, is set before the screen opens, so the screen reads these
        // preferences.
        prefs.edit().putString("WorkOrders_SortValue", activity.getString(R.string.sort_by_name_title_text))
                .putString("WorkOrders_SortOrderValue", activity.getString(R.string.sort_descending_title_text)).commit();
        WorkOrdersListFragment screen = fromDrawer(WorkOrdersListFragment.newInstance().setShowAsDialog(false));

        List<WorkOrder> orders = new ArrayList<>();
        for (String name : new String[]{"Spring hydrant flushing", "Truck 7 service", "Bridge survey"}) {
            WorkOrder order = new WorkOrder();
            order.workOrderName = name;
            orders.add(order);
        }
        // The screen gets a copy of the list but the same WorkOrder objects.
        screen.workOrders = new ArrayList<>(orders);
        screen.buildDataSource();

        List<String> shown = new ArrayList<>();
        for (Object row : screen.arrayList) shown.add(((GenericTitleCaptionValue) row).title);
        // Descending by name puts T before S before B.
        assertEquals(List.of("Truck 7 service", "Spring hydrant flushing", "Bridge survey"), shown);

        // A due date the server sends in 24-hour time is overdue once past.
        orders.get(0).dueDate = "1/15/2025 13:00:00";
        // orders keeps its own order, so index 0 is still the hydrant order whatever the screen
        // shows.
        assertTrue(orders.get(0).isOverdue());
    }

    @Test
    public void aLineItemStatusDialogClosedBeforeTheServerAnswersStaysClosed() {
        // As a work order's line item opens it; the user taps Done, then closes the dialog before the answer.
        WorkOrderLineItemStatusDialog dialog = WorkOrderLineItemStatusDialog.newInstance();
        Bundle args = new Bundle();
        args.putString("workOrderID", "801");
        args.putString("lineItemID", "1");
        dialog.setArguments(args);
        // A no-op listener, since only whether the dialog is attached is checked.
        dialog.setOnDoneListener((statusDefID, statusName, statusColor) -> { });
        dialog.show(activity.getSupportFragmentManager(), "LineItemStatus");
        idle();
        // Done starts the status request, and the dismiss comes before any idle, so the answer
        // arrives after the dialog has closed.
        dialog.onOptionsItemSelected(new RoboMenuItem(R.id.done_button));
        dialog.dismiss();
        // Runs the pending removal now, so the later idle delivers the answer to a detached
        // dialog.
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        // The late answer must not reattach the dialog.
        assertFalse(dialog.isAdded());
    }
}
