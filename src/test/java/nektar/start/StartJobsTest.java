package nektar.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zenbeno.nektarapps.DashboardController.DashboardFragment;
import com.zenbeno.nektarapps.DashboardController.EnhancedDashboardLayoutOptions;
import com.zenbeno.nektarapps.DashboardController.EnhancedDashboardValuesFragment;
import com.zenbeno.nektarapps.DataCollectionController.CreateAssetFragment;
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment;
import com.zenbeno.nektarapps.CloneTagController.CloneTagFragment;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrderItemFragment;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.MessageTokenizer;
import com.zenbeno.nektarapps.MessageCenterController.MessagesDetails.MessageDetailsDialog;
import com.zenbeno.nektarapps.MessageCenterController.MessagesDetails.MessageListDialog;
import com.zenbeno.nektarapps.MessageCenterController.MessagesDetails.MoveMessageListDialog;
import com.zenbeno.nektarapps.MessageCenterController.Operations.MessageOperations;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.SettingsController.AboutFragment;
import com.zenbeno.nektarapps.SettingsController.CustomizeMenuFragment;
import com.zenbeno.nektarapps.SettingsController.DiagnosticsFragment;
import com.zenbeno.nektarapps.SettingsController.SynchronizeFragment;
import com.zenbeno.nektarapps.TelematicsController.InstallTelematicsFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab.AssetDetailsFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.FilesTab.FilesViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.LinksTab.LinksViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskDatesFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskElementsFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskNamesFragment;
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.intercom.android.sdk.Intercom;

/** The jobs from the program's start: the launcher signs in against the stand-in server and the menu opens each screen. */
public class StartJobsTest extends StartTestBase {
    @Test
    public void signingInOpensTheMenuAndEachEntryOpensItsScreen() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        // Entries 0 through 11 inclusive, twelve drawer entries. Each must leave an added fragment
        // in the container.
        for (int id = 0; id <= 11; id++) {
            StartApp.open(menu, String.valueOf(id));
            Fragment page = menu.getSupportFragmentManager().findFragmentById(R.id.container);
            assertNotNull("entry " + id + " shows a screen", page);
            assertTrue("entry " + id, page.isAdded());
        }
    }

    @Test
    public void theTwoFactorUserNeedsTheCodeAndSeesTheEntriesHerPermissionsGrant() throws Exception {
        StartApp.prepareDevice();
        // A wrong code returns no menu intent. The login screen then holds its TwoFactorAuth
        // fragment, checked next.
        assertNull("a wrong code is refused", StartApp.signIn("asmith", "Secure#2024", "000000"));
        assertNotNull("the login asks for the code", StartApp.loginScreen.getSupportFragmentManager().findFragmentByTag("TwoFactorAuth"));
        // The same credentials with the right code yield the menu intent, which openMenu starts.
        MenuActivity menu = StartApp.openMenu(StartApp.signIn("asmith", "Secure#2024", "482913"));
        String drawer = texts(menu.findViewById(R.id.nav_menu_list));
        assertTrue(drawer, drawer.contains("Work Orders") && drawer.contains("Map Search") && drawer.contains("Clone Tag"));

        // The field user's permissions leave those entries out.
        drawer = texts(signedIn("jdoe", "Field#2024", null).findViewById(R.id.nav_menu_list));
        assertTrue(drawer, drawer.contains("Create Asset") && !drawer.contains("Work Orders") && !drawer.contains("Clone Tag"));
    }

    @Test
    public void theWorkOrderListShowsTheUsersWorkOrders() throws Exception {
        MenuActivity menu = signedIn("asmith", "Secure#2024", "482913");
        // Entry 5 is the work order list.
        StartApp.open(menu, "5");
        String page = page(menu);
        // Her own work order is listed; WO-802 is assigned to another user only.
        assertTrue(page, page.contains("Spring hydrant flushing") && !page.contains("Truck 7 service"));
    }

    @Test
    public void assetLookupListsTheAssetsTheSearchFinds() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        StartApp.open(menu, "7");
        // setQuery with submit true runs the search as pressing the keyboard's search key would.
        StartApp.find(menu.findViewById(R.id.container), SearchView.class).setQuery("maple", true);
        StartApp.settle();
        String page = page(menu);
        assertTrue(page, page.contains("10000000001") && !page.contains("10000000002"));
        // Tapping the result opens that asset's summary.
        ViewPager2 pages = StartApp.find(menu.findViewById(R.id.container), ViewPager2.class);
        // Child 0 of a ViewPager2 is its inner RecyclerView. The current page's view holder
        // carries the results list.
        View results = ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(pages.getCurrentItem()).itemView;
        StartApp.tapRow(results.findViewById(R.id.recycler_view), "10000000001");
        StartApp.settle();
        Fragment summary = StartApp.find(menu.getSupportFragmentManager().getFragments(), AssetSummaryTabControllerFragment.class);
        assertNotNull("the result opens its summary", summary);
        // The summary is opened with the tapped asset's number in its arguments.
        assertEquals("10000000001", summary.requireArguments().getString("assetNumber"));
    }

    @Test
    public void createAssetOffersTheAssetTypesAfterTheDefinitionsSync() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        StartApp.open(menu, "2");
        String page = page(menu);
        // The absence of the sync notice shows that the sign-in already synced the definitions
        // this screen needs.
        assertTrue(page, page.contains("Scan tag") && !page.contains("Definitions need to be synced."));
    }

    @Test
    public void createAssetSendsTheChosenTypeWithItsValuesToTheServer() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        StartApp.open(menu, "2");
        CreateAssetFragment create = StartApp.find(menu.getSupportFragmentManager().getFragments(), CreateAssetFragment.class);
        RecyclerView rows = StartApp.find(create.requireView(), RecyclerView.class);
        // The type row reads "None" until a type is chosen, so it is found by that label the first
        // time.
        pick(create, rows, "None", "Water / Hydrant / Dry Barrel");
        StartApp.tapRow(rows, "Scan tag");
        // Scanning before the mandatory fields are filled only shows a message dialog, which is
        // dismissed before the fields are filled.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(menu.getString(R.string.mandatory_tasks_field_msg)));
        ShadowDialog.getLatestDialog().dismiss();
        type(create, rows, "Street", "Birch Lane");
        pick(create, rows, "Condition", "Fair");
        createAs(create, rows, "20000000001");
        // Once a type is chosen, its row shows the type's name, so that name is what is tapped to
        // switch to another type.
        pick(create, rows, "Water / Hydrant / Dry Barrel", "Fleet / Truck / Pickup");
        type(create, rows, "Unit name", "Truck 9");
        createAs(create, rows, "20000000002");
        // The lookup searches the server's assets by their values.
        StartApp.open(menu, "7");
        SearchView search = StartApp.find(menu.findViewById(R.id.container), SearchView.class);
        // "fair" matches the Condition value given to the first asset.
        search.setQuery("fair", true);
        StartApp.settle();
        assertTrue(page(menu), page(menu).contains("20000000001"));
        // "truck 9" matches only the second asset's unit name, so the first drops out of the list.
        search.setQuery("truck 9", true);
        StartApp.settle();
        assertTrue(page(menu), page(menu).contains("20000000002") && !page(menu).contains("20000000001"));
    }

    /**
     * Taps the row, lets its picker open as a child fragment of the screen, then chooses the item
     * among those children.
     */
    private static void pick(Fragment screen, RecyclerView rows, String row, String item) throws Exception {
        StartApp.tapRow(rows, row);
        StartApp.settle();
        choose(screen.getChildFragmentManager().getFragments(), item);
    }

    /**
     * Follows the scan path without a scanner. Scan tag opens the CreateAssetRecordOptions dialog,
     * its enter-number row opens the EnterAssetNumber dialog, and confirming the typed number
     * creates the asset. A missing tag makes the cast below fail with a NullPointerException.
     */
    private static void createAs(Fragment screen, RecyclerView rows, String number) throws Exception {
        StartApp.tapRow(rows, "Scan tag");
        StartApp.settle();
        StartApp.tapRow(StartApp.find(((DialogFragment) screen.getChildFragmentManager().findFragmentByTag("CreateAssetRecordOptions"))
                .requireDialog().getWindow().getDecorView(), RecyclerView.class), screen.getString(R.string.enter_asset_number));
        StartApp.settle();
        AlertDialog enter = (AlertDialog) ((DialogFragment) screen.getChildFragmentManager().findFragmentByTag("EnterAssetNumber")).requireDialog();
        ((EditText) enter.findViewById(R.id.edit_text)).setText(number);
        enter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        // The dialog shown after the positive button confirms the create request succeeded.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The asset was created."));
    }

    @Test
    public void twoTasksRecordedOnRecordTasksAreHeldByTheServer() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        StartApp.open(menu, "3");
        // The task definitions came with the login's sync.
        queueTask(menu, "Inspection", "Hydrant Inspection", "Flow OK");
        queueTask(menu, "Maintenance", "Vehicle Service", "Oil changed");
        StartApp.tapRow(StartApp.find(menu.findViewById(R.id.container), RecyclerView.class), menu.getString(R.string.record_queued_task_title));
        StartApp.settle();
        ScanRecordDialogFragment scan = StartApp.find(menu.getSupportFragmentManager().getFragments(), ScanRecordDialogFragment.class);
        // Submitting the asset number in the scan dialog records every queued task against that
        // asset.
        StartApp.find(scan.requireView(), SearchView.class).setQuery("10000000002", true);
        StartApp.settle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The tasks were recorded."));
        StartApp.open(menu, "nektar://assetNumber=10000000002");
        // Tab 1 of the asset summary dialog is its task list.
        StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TabHost.class).setCurrentTab(1);
        StartApp.settle();
        String tasks = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(tasks, tasks.contains("Hydrant Inspection\n  Last ") && tasks.contains("Vehicle Service\n  Last "));
        // The newest Hydrant Inspection, edited in Task Entry, is saved: reopened, the server's task shows the new note.
        StartApp.tapRow(StartApp.find(StartApp.find(menu.getSupportFragmentManager().getFragments(), TaskNamesFragment.class).requireView(), RecyclerView.class), "Hydrant Inspection");
        StartApp.settle();
        TaskElementsFragment task = newestTask(menu);
        // The edit action is invoked through the toolbar menu, the same path a tap on the menu
        // item takes.
        task.toolbar.getMenu().performIdentifierAction(R.id.edit_task, 0);
        StartApp.settle();
        TaskEntryFragment entry = StartApp.find(menu.getSupportFragmentManager().getFragments(), TaskEntryFragment.class);
        type(entry, StartApp.find(entry.requireView(), RecyclerView.class), "Notes", "Hydrant flushed");
        entry.toolbar.getMenu().performIdentifierAction(R.id.save_data, 0);
        StartApp.settle();
        // Going back from the task closes it. The task is then reopened from its dates, so the
        // note is read from a fresh load.
        task.onNavigationIconClicked();
        StartApp.settle();
        String reopened = texts(newestTask(menu).requireView());
        assertTrue(reopened, reopened.contains("Notes\n  Hydrant flushed"));
    }

    /** Taps the newest row of the task's dates and returns the task shown. */
    private static TaskElementsFragment newestTask(MenuActivity menu) throws Exception {
        // The dates list shows each row with the user who recorded it, so the tap is made by the
        // user name.
        StartApp.tapRow(StartApp.find(StartApp.find(menu.getSupportFragmentManager().getFragments(), TaskDatesFragment.class).requireView(), RecyclerView.class), "jdoe");
        StartApp.settle();
        return StartApp.find(menu.getSupportFragmentManager().getFragments(), TaskElementsFragment.class);
    }

    @Test
    public void theSettingsRowsOpenTheirPages() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        // Turning an entry off in Customize menu takes it out of the drawer; turning it on brings it back.
        for (boolean shown : new boolean[] {false, true}) {
            StartApp.open(menu, "customize");
            CustomizeMenuFragment customize = StartApp.find(menu.getSupportFragmentManager().getFragments(), CustomizeMenuFragment.class);
            StartApp.tapRow(StartApp.find(customize.requireView(), RecyclerView.class), "Replace Tag");
            // The drawer is read only after the dialog is dismissed and settled.
            customize.dismiss();
            StartApp.settle();
            assertEquals(shown, texts(menu.findViewById(R.id.nav_menu_list)).contains("Replace Tag"));
        }
        // Map.of gives no iteration order. That is harmless because each page is opened on its own
        // and checked alone.
        Map<String, Class<? extends Fragment>> pages = Map.of("customize", CustomizeMenuFragment.class,
                "synchronize", SynchronizeFragment.class, "diagnostics", DiagnosticsFragment.class, "about", AboutFragment.class);
        for (Map.Entry<String, Class<? extends Fragment>> page : pages.entrySet()) {
            StartApp.open(menu, page.getKey());
            Fragment shown = StartApp.find(menu.getSupportFragmentManager().getFragments(), page.getValue());
            assertNotNull(page.getKey() + " opens its page", shown);
            assertTrue(page.getKey(), shown.isAdded());
        }
    }

    @Test
    public void theSupportEntriesOpenTheHelpPageTheChatAndTheBugReport() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        // A browser without Custom Tabs: the help page starts once.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(menu.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(menu.getPackageManager()).addIntentFilterForActivity(browser, web);
        StartApp.open(menu, "12");
        assertEquals("https://localhost/help/crew", shadowOf(menu).getNextStartedActivity().getDataString());
        // A second call returning null shows that exactly one activity was started.
        assertNull(shadowOf(menu).getNextStartedActivity());
        // The counters are read before entries 13 to 15. After all three each is exactly one
        // higher, so together the entries show the help center once and the messenger once.
        int help = (int) intercom("helpCenterShown"), messenger = (int) intercom("messengerShown");
        StartApp.open(menu, "13");
        StartApp.open(menu, "14");
        // Entry 14 shows the bug-report toast and puts the detail prompt into the composer
        // message.
        assertEquals(menu.getString(R.string.bug_report_desc_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(menu.getString(R.string.describe_bug_in_detail_msg), intercom("composerMessage"));
        StartApp.open(menu, "15");
        assertEquals(help + 1, intercom("helpCenterShown"));
        assertEquals(messenger + 1, intercom("messengerShown"));
    }

    /**
     * Reads a private field by name from the client object that Intercom.client() returns. The
     * names must match fields declared on the Intercom class.
     */
    private static Object intercom(String name) throws Exception {
        Field field = Intercom.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(Intercom.client());
    }

    @Test
    public void logoutAfterConfirmationReturnsToTheLoginScreen() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        // Entry 16 asks for confirmation, and the positive button confirms the logout.
        StartApp.open(menu, "16");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
        // Logout resets the remembered drawer choice to -1.
        assertEquals(-1, MenuActivity.selectedMenuChoiceId);
    }

    @Test
    public void theMessageCenterShowsTheInboxFromTheServer() throws Exception {
        // The "messages" key returns the message center activity it started.
        AppCompatActivity center = (AppCompatActivity) StartApp.open(signedIn("jdoe", "Field#2024", null), "messages");
        String inbox = texts(center.getWindow().getDecorView());
        // The reply is absent from the inbox text, and the user's folders are listed.
        assertTrue(inbox, inbox.contains("Projects") && inbox.contains("Archive") && inbox.contains("Hydrant flushing") && !inbox.contains("Re: Hydrant flushing"));
        // The user's folders come first; the notification is further down the list.
        RecyclerView list = StartApp.find(StartApp.find(center.getSupportFragmentManager().getFragments(), MessageListDialog.class).requireView(), RecyclerView.class);
        StartApp.tapRow(list, "Work order assigned");
        StartApp.settle();
        // The notification's details are closed before another message is opened.
        StartApp.find(center.getSupportFragmentManager().getFragments(), MessageDetailsDialog.class).dismiss();
        // The unread message is read and moved to a folder from its page.
        StartApp.tapRow(list, "Hydrant flushing");
        StartApp.settle();
        MessageDetailsDialog details = StartApp.find(center.getSupportFragmentManager().getFragments(), MessageDetailsDialog.class);
        StartApp.find(details.requireDialog().getWindow().getDecorView(), BottomAppBar.class).getMenu().performIdentifierAction(R.id.move, 0);
        StartApp.settle();
        // The folder chooser opens as a child of the details dialog, not of the activity.
        AlertDialog move = (AlertDialog) StartApp.find(details.getChildFragmentManager().getFragments(), MoveMessageListDialog.class).requireDialog();
        StartApp.tapRow(StartApp.find(move.getWindow().getDecorView(), RecyclerView.class), "Projects");
        StartApp.settle();
        move.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        // Asks the server directly for message changes, with the call executed on this thread.
        // Message 1 now carries FolderID 1, the folder picked in the chooser.
        String held = new MessageOperations().getMessageChangesSinceDate(center, false).execute().body().getValue().toString();
        assertTrue(held, held.contains("{\"MessageID\":1,\"FolderID\":1,"));
        details.dismiss();
        center.onBackPressed();
        StartApp.settle();
        // Back on the mailboxes, the inbox's unread count is the server's again: none ("Inbox" had 1).
        String mailboxes = texts(center.getWindow().getDecorView());
        // "Inbox" is still listed, but not with an unread count of 1 beneath it.
        assertTrue(mailboxes, mailboxes.contains("Inbox\n") && !mailboxes.contains("Inbox\n  1\n"));
    }

    @Test
    public void theReportCenterListsTheReportsTheUsersPermissionsAllow() throws Exception {
        MenuActivity menu = signedIn("asmith", "Secure#2024", "482913");
        // Entry 6 is the report center.
        StartApp.open(menu, "6");
        String page = page(menu);
        assertTrue(page, page.contains("Inspections") && page.contains("Fleet service summary"));
        StartApp.tapRow(StartApp.find(menu.findViewById(R.id.container), RecyclerView.class), "Inspections");
        StartApp.settle();
        StartApp.tapRow(StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class), "Hydrant inspections by month");
        StartApp.settle();
        String preview = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The preview loads the report viewer URL with the access token as a query parameter.
        assertTrue(preview, preview.contains("[web page] https://localhost/ReportViewer?reportId=2&accessToken="));
        // The field user holds no reports permission: the server sends none and the page says why.
        menu = signedIn("jdoe", "Field#2024", null);
        StartApp.open(menu, "6");
        assertTrue(page(menu).contains(menu.getString(R.string.no_reports_bad_perms_msg)));
    }

    @Test
    public void aMessageComposedFromTheProfileIsSentToItsUser() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        StartApp.open(menu, "profile");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("jdoe@riverton.example"));
        // The compose screen opens with the signed-in user as its first recipient.
        Activity compose = StartApp.open(menu, "compose");
        MessageTokenizer recipients = compose.findViewById(R.id.compose_users);
        assertEquals("jdoe", recipients.getObjects().get(0).username);
        ((EditText) compose.findViewById(R.id.compose_subject)).setText("Valve 12");
        ((EditText) compose.findViewById(R.id.compose_message)).setText("Closed for the night.");
        shadowOf(compose).clickMenuItem(R.id.send);
        StartApp.settle();
        TextView result = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(compose.getString(R.string.send_message_success_msg), result.getText().toString());
        // A user whose name only contains the first one's is another recipient.
        recipients.addObject(new User(2, "jdoe.field", "", false), "jdoe.field");
        StartApp.settle();
        assertEquals(2, recipients.getObjects().size());
    }

    @Test
    public void nektarLinksOnTheDashboardOpenTheAssetAndTheWorkOrder() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        // The dashboard loads with its variables after Variables -> Done, and a chosen layout loads as the drawer opens it.
        StartApp.open(menu, "1");
        DashboardFragment dashboard = StartApp.find(menu.getSupportFragmentManager().getFragments(), DashboardFragment.class);
        WebView web = StartApp.find(dashboard.requireView(), WebView.class);
        // The variables option opens the values list, and its Done button loads the page with
        // layoutID=-1 and var1=North.
        shadowOf(menu).clickMenuItem(R.id.dashboard_variables_option);
        StartApp.settle();
        toolbarDone(StartApp.find(dashboard.getChildFragmentManager().getFragments(), EnhancedDashboardValuesFragment.class));
        assertEquals("https://localhost/MobileServices/MobileDashboard.aspx?layoutID=-1&var1=North", shadowOf(web).getLastLoadedUrl());
        shadowOf(menu).clickMenuItem(R.id.dashboard_layout_option);
        StartApp.settle();
        EnhancedDashboardLayoutOptions layouts = StartApp.find(dashboard.getChildFragmentManager().getFragments(), EnhancedDashboardLayoutOptions.class);
        StartApp.tapRow(StartApp.find(layouts.requireView(), RecyclerView.class), "City overview");
        toolbarDone(layouts);
        String chosen = shadowOf(web).getLastLoadedUrl();
        // Choosing "City overview" loads layoutID=2. Reopening entry 1 loads the same URL, so the
        // choice outlasts the screen.
        assertTrue(chosen, chosen.contains("layoutID=2"));
        StartApp.open(menu, "1");
        dashboard = StartApp.find(menu.getSupportFragmentManager().getFragments(), DashboardFragment.class);
        assertEquals(chosen, shadowOf((WebView) StartApp.find(dashboard.requireView(), WebView.class)).getLastLoadedUrl());

        StartApp.open(menu, "nektar://assetNumber=10000000001");
        Fragment summary = StartApp.find(menu.getSupportFragmentManager().getFragments(), AssetSummaryTabControllerFragment.class);
        assertNotNull("the asset link opens the asset summary", summary);
        String page = texts(summary.requireView());
        // The asset's page, with the count of its work orders for the user from the server.
        assertTrue(page, page.contains("Asset info") && page.contains("My Work Orders\n  1"));
        // Its Files tab lists the folder and the root file; the folder opens to its file.
        ((AssetSummaryTabControllerFragment) summary).setCurrentTab(2);
        StartApp.settle();
        FilesViewFragment files = StartApp.find(summary.getChildFragmentManager().getFragments(), FilesViewFragment.class);
        page = texts(files.requireView());
        assertTrue(page, page.contains("Drawings") && page.contains("Maintenance notes.txt"));
        // A root file opens: the device downloads it from the server and the app views the downloaded file.
        StartApp.tapRow(StartApp.find(files.requireView(), RecyclerView.class), "Maintenance notes.txt");
        Intent view = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The VIEW intent's URI ends in the download id. ContentUris.parseId extracts it, and
        // DownloadManager is queried for that download.
        Cursor download = menu.getSystemService(DownloadManager.class).query(new DownloadManager.Query().setFilterById(ContentUris.parseId(view.getData())));
        assertTrue(download.moveToFirst());
        // The downloaded file's local path must end in /1.txt and hold the server's text.
        String local = Uri.parse(download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
        assertTrue(local, local.endsWith("/1.txt") && new String(Files.readAllBytes(Paths.get(local))).contains("lubricate operating nut"));
        StartApp.tapRow(StartApp.find(files.requireView(), RecyclerView.class), "Drawings");
        StartApp.settle();
        page = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The folder's dialog lists only its own file, not the root file.
        assertTrue(page, page.contains("Site plan.csv") && !page.contains("Maintenance notes.txt"));
        // Its Links tab opens the link's group, where a link added there is listed.
        ((AssetSummaryTabControllerFragment) summary).setCurrentTab(3);
        StartApp.settle();
        StartApp.tapRow(StartApp.find(StartApp.find(summary.getChildFragmentManager().getFragments(), LinksViewFragment.class).requireView(), RecyclerView.class), "Procedures");
        StartApp.settle();
        LinksViewFragment group = StartApp.find(summary.getChildFragmentManager().getFragments(), LinksViewFragment.class);
        // The add action opens a dialog in which the first field takes the link's name and the
        // third its URL.
        group.toolbar.getMenu().performIdentifierAction(R.id.add, 0);
        StartApp.settle();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edit_text_input_text1)).setText("Hydrant manual");
        ((EditText) add.findViewById(R.id.edit_text_input_text3)).setText("https://localhost/docs/manual");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        page = texts(group.requireView());
        assertTrue(page, page.contains("Flushing procedure") && page.contains("Hydrant manual"));
        ((AssetSummaryTabControllerFragment) summary).dismiss();

        // A truck without a device: its Telematics row offers the data's device types, also once the screen is
        // recreated (as a rotation does), and the server keeps the one installed.
        StartApp.open(menu, "nektar://assetNumber=10000000005");
        AssetDetailsFragment details = StartApp.find(menu.getSupportFragmentManager().getFragments(), AssetDetailsFragment.class);
        StartApp.tapRow(StartApp.find(details.requireView(), RecyclerView.class), "Telematics");
        StartApp.settle();
        // recreateMenu rebuilds the activity as a rotation would. Fragments are looked up again in
        // the new menu, because the old reference no longer shows them.
        menu = StartApp.recreateMenu();
        InstallTelematicsFragment install = StartApp.find(menu.getSupportFragmentManager().getFragments(), InstallTelematicsFragment.class);
        page = texts(install.getDialog().getWindow().getDecorView());
        assertTrue(page, page.contains("Geotab") && page.contains("Samsara"));
        StartApp.tapRow(StartApp.find(install.getDialog().getWindow().getDecorView(), RecyclerView.class), "Geotab");
        StartApp.settle();
        // The device id is typed into the editor the device-type row opens and confirmed with
        // Done.
        done(StartApp.find(install.getChildFragmentManager().getFragments(), EditTextDialogFragment.class), "G9B2-7781-0042");
        ((AssetSummaryTabControllerFragment) StartApp.find(menu.getSupportFragmentManager().getFragments(), AssetSummaryTabControllerFragment.class)).dismiss();
        StartApp.open(menu, "nektar://assetNumber=10000000005");
        details = StartApp.find(menu.getSupportFragmentManager().getFragments(), AssetDetailsFragment.class);
        RecyclerView rows = StartApp.find(details.requireView(), RecyclerView.class);
        // The Telematics row is the last one, so the list is scrolled to the end to lay it out
        // before it is read.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        StartApp.settle();
        assertTrue(texts(details.requireView()).contains("Telematics\n  Last update: "));
        ((AssetSummaryTabControllerFragment) StartApp.find(menu.getSupportFragmentManager().getFragments(), AssetSummaryTabControllerFragment.class)).dismiss();

        StartApp.open(menu, "nektar://workOrderID=801");
        View order = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(order).contains("Spring hydrant flushing"));
        // Its comments, at the end of the list, show the user, date and text without placeholder words.
        RecyclerView list = StartApp.find(order, RecyclerView.class);
        // The comments sit at the end of the work order list, so it is scrolled there first.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StartApp.settle();
        String comments = texts(order);
        // "Text label" must not appear, which shows the comment rows show their real values.
        assertTrue(comments, comments.contains("Alice Smith\n  3/01/2026 08:05:00 AM\n  Start with the north end.") && !comments.contains("Text label"));
        // A numeric custom field edited to 5 is held by the server; the read-only one opens no editor.
        WorkOrderItemFragment workOrder = StartApp.find(menu.getSupportFragmentManager().getFragments(), WorkOrderItemFragment.class);
        StartApp.tapRow(StartApp.find(workOrder.requireView(), RecyclerView.class), "Crew size");
        StartApp.settle();
        done(StartApp.find(menu.getSupportFragmentManager().getFragments(), EditTextDialogFragment.class), "5");
        // The read-only field opens no editor, so the lookup below finds none.
        StartApp.tapRow(StartApp.find(workOrder.requireView(), RecyclerView.class), "Permit number");
        StartApp.settle();
        assertNull(StartApp.find(menu.getSupportFragmentManager().getFragments(), EditTextDialogFragment.class));
        // Reopening the link reloads the work order, so "5" is read from the server's copy.
        StartApp.open(menu, "nektar://workOrderID=801");
        workOrder = StartApp.find(menu.getSupportFragmentManager().getFragments(), WorkOrderItemFragment.class);
        assertTrue(texts(workOrder.requireView()).contains("Crew size\n  5"));
    }

    /**
     * Invokes the Done item on a list fragment's toolbar, then settles so whatever Done loads has
     * finished.
     */
    private static void toolbarDone(NektarToolbarListFragment<?> list) throws Exception {
        list.toolbar.getMenu().performIdentifierAction(R.id.done_button, 0);
        StartApp.settle();
    }

    /** Types the value into the editor and taps its done button. */
    private static void done(EditTextDialogFragment<?> editor, String value) throws Exception {
        ((EditText) editor.requireView().findViewById(R.id.edit_text)).setText(value);
        ((Toolbar) editor.requireView().findViewById(R.id.top_toolbar)).getMenu().performIdentifierAction(R.id.done_button, 0);
        StartApp.settle();
    }

    @Test
    public void cloneTagClonesTheChosenAssetOntoTheNewTagAndALeftScreenDropsTheAnswer() throws Exception {
        // Exceptions thrown on any thread are collected instead of ending the run. The previous
        // handler is restored in finally so other tests keep it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            MenuActivity menu = signedIn("asmith", "Secure#2024", "482913");
            StartApp.open(menu, "9");
            CloneTagFragment clone = (CloneTagFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
            // The asset and the new tag as the scan dialog hands them on.
            PreloadedItem hydrant = new PreloadedItem("10000000001", "3f0c6a51-8d2e-4c57-9a61-1b2f4e6d7a01", "Hydrant", null, new Long[]{0L});
            clone.setOriginalAsset(hydrant);
            // Handing on the new tag starts the clone request, and settle waits for its answer.
            clone.returnedNewTagID("E20000000000010000000099");
            StartApp.settle();
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Tag cloned successfully."));
            // Left while the clone request runs, the screen drops the answer instead of crashing the worker.
            clone.setOriginalAsset(hydrant);
            clone.returnedNewTagID("E20000000000010000000098");
            // The second clone request is started, then the fragment is removed before settling.
            // Its answer therefore arrives after the screen has gone.
            menu.getSupportFragmentManager().beginTransaction().remove(clone).commitNow();
            StartApp.settle();
            // The empty list shows that no thread threw while the late answer was handled.
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aWrongPasswordIsRefusedOnTheLoginScreen() throws Exception {
        StartApp.prepareDevice();
        // A password differing only in case is refused, and the login shows the server's message
        // in a dialog.
        assertNull(StartApp.signIn("jdoe", "field#2024", null));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The user name or password is incorrect.", message.getText().toString());
    }
}
