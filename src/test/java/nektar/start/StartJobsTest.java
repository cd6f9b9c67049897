package nektar.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.MessageTokenizer;
import com.zenbeno.nektarapps.MessageCenterController.MessagesDetails.MessageDetailsDialog;
import com.zenbeno.nektarapps.MessageCenterController.MessagesDetails.MessageListDialog;
import com.zenbeno.nektarapps.MessageCenterController.MessagesDetails.MoveMessageListDialog;
import com.zenbeno.nektarapps.MessageCenterController.Operations.MessageOperations;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.SettingsController.AboutFragment;
import com.zenbeno.nektarapps.SettingsController.CustomizeMenuFragment;
import com.zenbeno.nektarapps.SettingsController.DiagnosticsFragment;
import com.zenbeno.nektarapps.SettingsController.SynchronizeFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import io.intercom.android.sdk.Intercom;

/** The jobs from the program's start: the launcher signs in against the stand-in server and the menu opens each screen. */
public class StartJobsTest extends StartTestBase {
    @Test
    public void signingInOpensTheMenuAndEachEntryOpensItsScreen() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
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
        assertNull("a wrong code is refused", StartApp.signIn("asmith", "Secure#2024", "000000"));
        assertNotNull("the login asks for the code", StartApp.loginScreen.getSupportFragmentManager().findFragmentByTag("TwoFactorAuth"));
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
        StartApp.open(menu, "5");
        String page = page(menu);
        // Her own work order is listed; WO-802 is assigned to another user only.
        assertTrue(page, page.contains("Spring hydrant flushing") && !page.contains("Truck 7 service"));
    }

    @Test
    public void assetLookupListsTheAssetsTheSearchFinds() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        StartApp.open(menu, "7");
        StartApp.find(menu.findViewById(R.id.container), SearchView.class).setQuery("maple", true);
        StartApp.settle();
        String page = page(menu);
        assertTrue(page, page.contains("10000000001") && !page.contains("10000000002"));
    }

    @Test
    public void createAssetOffersTheAssetTypesAfterTheDefinitionsSync() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        StartApp.open(menu, "2");
        String page = page(menu);
        assertTrue(page, page.contains("Scan tag") && !page.contains("Definitions need to be synced."));
    }

    @Test
    public void theSettingsRowsOpenTheirPages() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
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
        StartApp.open(menu, "12");
        assertEquals("https://localhost/help/crew", shadowOf(menu).getNextStartedActivity().getDataString());
        int help = intercomCount("helpCenterShown"), messenger = intercomCount("messengerShown");
        StartApp.open(menu, "13");
        StartApp.open(menu, "14");
        assertEquals(menu.getString(R.string.bug_report_desc_msg), ShadowToast.getTextOfLatestToast());
        StartApp.open(menu, "15");
        assertEquals(help + 1, intercomCount("helpCenterShown"));
        assertEquals(messenger + 2, intercomCount("messengerShown"));
    }

    private static int intercomCount(String name) throws Exception {
        Field count = Intercom.class.getDeclaredField(name);
        count.setAccessible(true);
        return (int) count.get(Intercom.client());
    }

    @Test
    public void logoutAfterConfirmationReturnsToTheLoginScreen() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        StartApp.open(menu, "16");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
        assertEquals(-1, MenuActivity.selectedMenuChoiceId);
    }

    @Test
    public void theMessageCenterShowsTheInboxFromTheServer() throws Exception {
        AppCompatActivity center = (AppCompatActivity) StartApp.open(signedIn("jdoe", "Field#2024", null), "messages");
        String inbox = texts(center.getWindow().getDecorView());
        assertTrue(inbox, inbox.contains("Projects") && inbox.contains("Archive") && inbox.contains("Hydrant flushing") && !inbox.contains("Re: Hydrant flushing"));
        // The user's folders come first; the notification is further down the list.
        RecyclerView list = StartApp.find(StartApp.find(center.getSupportFragmentManager().getFragments(), MessageListDialog.class).requireView(), RecyclerView.class);
        StartApp.tapRow(list, "Work order assigned");
        StartApp.settle();
        StartApp.find(center.getSupportFragmentManager().getFragments(), MessageDetailsDialog.class).dismiss();
        // The unread message is read and moved to a folder from its page.
        StartApp.tapRow(list, "Hydrant flushing");
        StartApp.settle();
        MessageDetailsDialog details = StartApp.find(center.getSupportFragmentManager().getFragments(), MessageDetailsDialog.class);
        StartApp.find(details.requireDialog().getWindow().getDecorView(), BottomAppBar.class).getMenu().performIdentifierAction(R.id.move, 0);
        StartApp.settle();
        AlertDialog move = (AlertDialog) StartApp.find(details.getChildFragmentManager().getFragments(), MoveMessageListDialog.class).requireDialog();
        StartApp.tapRow(StartApp.find(move.getWindow().getDecorView(), RecyclerView.class), "Projects");
        StartApp.settle();
        move.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        String held = new MessageOperations().getMessageChangesSinceDate(center, false).execute().body().getValue().toString();
        assertTrue(held, held.contains("{\"MessageID\":1,\"FolderID\":1,"));
        details.dismiss();
        center.onBackPressed();
        StartApp.settle();
        // Back on the mailboxes, the inbox's unread count is the server's again: none ("Inbox" had 1).
        String mailboxes = texts(center.getWindow().getDecorView());
        assertTrue(mailboxes, mailboxes.contains("Inbox\n") && !mailboxes.contains("Inbox\n  1\n"));
    }

    @Test
    public void theReportCenterListsTheReportsTheUsersPermissionsAllow() throws Exception {
        MenuActivity menu = signedIn("asmith", "Secure#2024", "482913");
        StartApp.open(menu, "6");
        String page = page(menu);
        assertTrue(page, page.contains("Inspections") && page.contains("Fleet service summary"));
        StartApp.tapRow(StartApp.find(menu.findViewById(R.id.container), RecyclerView.class), "Inspections");
        StartApp.settle();
        StartApp.tapRow(StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class), "Hydrant inspections by month");
        StartApp.settle();
        String preview = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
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
        Activity compose = StartApp.open(menu, "compose");
        MessageTokenizer recipients = compose.findViewById(R.id.compose_users);
        assertEquals("jdoe", recipients.getObjects().get(0).username);
        ((EditText) compose.findViewById(R.id.compose_subject)).setText("Valve 12");
        ((EditText) compose.findViewById(R.id.compose_message)).setText("Closed for the night.");
        shadowOf(compose).clickMenuItem(R.id.send);
        StartApp.settle();
        TextView result = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(compose.getString(R.string.send_message_success_msg), result.getText().toString());
    }

    @Test
    public void nektarLinksOnTheDashboardOpenTheAssetAndTheWorkOrder() throws Exception {
        MenuActivity menu = signedIn("jdoe", "Field#2024", null);
        StartApp.open(menu, "nektar://assetNumber=10000000001");
        Fragment summary = StartApp.find(menu.getSupportFragmentManager().getFragments(), AssetSummaryTabControllerFragment.class);
        assertNotNull("the asset link opens the asset summary", summary);
        String page = texts(summary.requireView());
        // The asset's page, with the count of its work orders for the user from the server.
        assertTrue(page, page.contains("Asset info") && page.contains("My Work Orders\n  1"));
        StartApp.open(menu, "nektar://workOrderID=801");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Spring hydrant flushing"));
    }

    @Test
    public void aWrongPasswordIsRefusedOnTheLoginScreen() throws Exception {
        StartApp.prepareDevice();
        assertNull(StartApp.signIn("jdoe", "field#2024", null));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The user name or password is incorrect.", message.getText().toString());
    }
}
