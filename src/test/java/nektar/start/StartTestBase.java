/*
 * Gives every start test class one shared API server and the helpers that drive the app through
 * its screens. signedIn runs StartApp's device preparation, login and menu opening in that order.
 * queueTask and choose walk the list dialogs, type fills a row through its edit dialog, and page
 * reads back the visible texts. Each helper waits with StartApp.settle after a tap, so the next
 * lookup sees the updated fragments. The menu a test opened is torn down after every test, so the
 * next test starts with a new one.
 */
package nektar.start;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import nektar.stub.ApiServer;

import static org.junit.Assert.assertNotNull;

/** The start tests' stand-in server, for each class, and the menu each test opened, closed after it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = StartApp.PHONE, shadows = StartApp.DownloadService.class)
abstract class StartTestBase {
    /**
     * Static, so one server serves every test of a class; startServer sets it before the first
     * test and stopServer stops it after the last.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.trustStubCertificate();
        // Always port 443 here, whereas StartApp.start reads the nektar.stub.port property and
        // falls back to 443.
        server = ApiServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void leaveTheMenu() {
        // Runs after every test, failed or not, so a menu that still observes the sync never
        // carries over into the next test; closeMenu does nothing when no menu was opened.
        StartApp.closeMenu();
    }

    /** Signs the user in from the launcher and opens the menu after its first sync. */
    static MenuActivity signedIn(String user, String password, String code) throws Exception {
        StartApp.prepareDevice();
        Intent menuIntent = StartApp.signIn(user, password, code);
        // signIn returns null when the login stays on its screen, so a failed login stops the test
        // here rather than in openMenu with a null intent.
        assertNotNull("the login opens the menu", menuIntent);
        return StartApp.openMenu(menuIntent);
    }

    /** Queues a task on Record Tasks: its add button, the operation, the task, then the given rows ticked in Task Entry. */
    static void queueTask(MenuActivity menu, String operation, String task, String... checks) throws Exception {
        menu.findViewById(R.id.add_fab).performClick();
        StartApp.settle();
        // Each choice opens the next dialog, so the operation must come before the task; choose
        // looks up the ListboxDialog again from the current fragments each time.
        for (String name : new String[] {operation, task}) choose(menu.getSupportFragmentManager().getFragments(), name);
        TaskEntryFragment entry = StartApp.find(menu.getSupportFragmentManager().getFragments(), TaskEntryFragment.class);
        for (String check : checks) StartApp.tapRow(StartApp.find(entry.requireView(), RecyclerView.class), check);
        // Dismissing the entry dialog leaves Task Entry, and the settle afterwards lets Record
        // Tasks show the queued task.
        entry.dismiss();
        StartApp.settle();
    }

    /** Taps the item with the given name in the list dialog open among the fragments. */
    static void choose(List<Fragment> fragments, String name) throws Exception {
        ListView rows = StartApp.find(fragments, ListboxDialog.class).requireView().findViewById(R.id.dialog_listview);
        for (int i = 0; i < rows.getCount(); i++) {
            // Every row with a matching name is clicked, not only the first; the list's items must
            // be ListItem objects for the cast to hold.
            if (((ListItem) rows.getItemAtPosition(i)).getName().equals(name)) rows.performItemClick(null, i, 0);
        }
        StartApp.settle();
    }

    /** Types the text into the screen's row through its editor's done action. */
    static void type(Fragment screen, RecyclerView rows, String row, String text) throws Exception {
        StartApp.tapRow(rows, row);
        StartApp.settle();
        // The edit dialog is looked up by its tag among the screen's own child fragments, so it
        // must have been shown by that fragment and not by its activity.
        EditText field = ((DialogFragment) screen.getChildFragmentManager().findFragmentByTag("EditText")).requireView().findViewById(R.id.edit_text);
        field.setText(text);
        // The done action, as the keyboard's done key sends it, hands the text on; setText alone
        // only changes the field.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartApp.settle();
    }

    /** The texts the menu's current page shows. */
    static String page(MenuActivity menu) {
        return texts(menu.findViewById(R.id.container));
    }

    /**
     * Gathers the visible texts under the view in depth-first order, each on its own line after
     * two spaces, by way of StartApp.collect.
     */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        StartApp.collect(view, texts);
        return texts.toString();
    }
}
