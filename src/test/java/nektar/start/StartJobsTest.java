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
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrderItemFragment;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.MessageTokenizer;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.SettingsController.AboutFragment;
import com.zenbeno.nektarapps.SettingsController.CustomizeMenuFragment;
import com.zenbeno.nektarapps.SettingsController.DiagnosticsFragment;
import com.zenbeno.nektarapps.SettingsController.SynchronizeFragment;
import com.zenbeno.nektarapps.TelematicsController.InstallTelematicsFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab.AssetDetailsFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.FilesTab.FilesViewFragment;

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
        Activity center = StartApp.open(signedIn("jdoe", "Field#2024", null), "messages");
        String inbox = texts(center.getWindow().getDecorView());
        assertTrue(inbox, inbox.contains("Hydrant flushing") && inbox.contains("Work order assigned") && !inbox.contains("Re: Hydrant flushing"));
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
        // Its Files tab lists the folder and the root file; the folder opens to its file.
        ((AssetSummaryTabControllerFragment) summary).setCurrentTab(2);
        StartApp.settle();
        FilesViewFragment files = StartApp.find(summary.getChildFragmentManager().getFragments(), FilesViewFragment.class);
        page = texts(files.requireView());
        assertTrue(page, page.contains("Drawings") && page.contains("Maintenance notes.txt"));
        StartApp.tapRow(StartApp.find(files.requireView(), RecyclerView.class), "Drawings");
        StartApp.settle();
        page = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(page, page.contains("Site plan.csv") && !page.contains("Maintenance notes.txt"));
        ((AssetSummaryTabControllerFragment) summary).dismiss();

        // A truck without a device: its Telematics row offers the data's device types, and the server keeps the one installed.
        StartApp.open(menu, "nektar://assetNumber=10000000005");
        AssetDetailsFragment details = StartApp.find(menu.getSupportFragmentManager().getFragments(), AssetDetailsFragment.class);
        StartApp.tapRow(StartApp.find(details.requireView(), RecyclerView.class), "Telematics");
        StartApp.settle();
        InstallTelematicsFragment install = StartApp.find(details.getChildFragmentManager().getFragments(), InstallTelematicsFragment.class);
        page = texts(install.getDialog().getWindow().getDecorView());
        assertTrue(page, page.contains("Geotab") && page.contains("Samsara"));
        StartApp.tapRow(StartApp.find(install.getDialog().getWindow().getDecorView(), RecyclerView.class), "Geotab");
        StartApp.settle();
        done(StartApp.find(install.getChildFragmentManager().getFragments(), EditTextDialogFragment.class), "G9B2-7781-0042");
        assertTrue(texts(details.requireView()).contains("Telematics\n  Last update: "));
        ((AssetSummaryTabControllerFragment) StartApp.find(menu.getSupportFragmentManager().getFragments(), AssetSummaryTabControllerFragment.class)).dismiss();

        StartApp.open(menu, "nektar://workOrderID=801");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Spring hydrant flushing"));
        // A numeric custom field edited to 5 is held by the server; the read-only one opens no editor.
        WorkOrderItemFragment workOrder = StartApp.find(menu.getSupportFragmentManager().getFragments(), WorkOrderItemFragment.class);
        StartApp.tapRow(StartApp.find(workOrder.requireView(), RecyclerView.class), "Crew size");
        StartApp.settle();
        done(StartApp.find(menu.getSupportFragmentManager().getFragments(), EditTextDialogFragment.class), "5");
        StartApp.tapRow(StartApp.find(workOrder.requireView(), RecyclerView.class), "Permit number");
        StartApp.settle();
        assertNull(StartApp.find(menu.getSupportFragmentManager().getFragments(), EditTextDialogFragment.class));
        StartApp.open(menu, "nektar://workOrderID=801");
        workOrder = StartApp.find(menu.getSupportFragmentManager().getFragments(), WorkOrderItemFragment.class);
        assertTrue(texts(workOrder.requireView()).contains("Crew size\n  5"));
    }

    /** Types the value into the editor and taps its done button. */
    private static void done(EditTextDialogFragment<?> editor, String value) throws Exception {
        ((EditText) editor.requireView().findViewById(R.id.edit_text)).setText(value);
        ((Toolbar) editor.requireView().findViewById(R.id.top_toolbar)).getMenu().performIdentifierAction(R.id.done_button, 0);
        StartApp.settle();
    }

    @Test
    public void aWrongPasswordIsRefusedOnTheLoginScreen() throws Exception {
        StartApp.prepareDevice();
        assertNull(StartApp.signIn("jdoe", "field#2024", null));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The user name or password is incorrect.", message.getText().toString());
    }
}
