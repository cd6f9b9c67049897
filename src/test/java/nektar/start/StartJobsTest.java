package nektar.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import nektar.stub.ApiServer;

/** The jobs from the program's start: the launcher signs in against the stand-in server and the menu opens each screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartJobsTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.trustStubCertificate();
        server = ApiServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void signingInOpensTheMenuAndEachEntryOpensItsScreen() throws Exception {
        StartApp.prepareDevice();
        Intent menuIntent = StartApp.signIn("jdoe", "Field#2024", null);
        assertNotNull("the login opens the menu", menuIntent);
        MenuActivity menu = StartApp.openMenu(menuIntent);
        for (int id : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}) {
            menu.onNavigationDrawerItemSelected(0, id, "entry " + id);
            StartApp.settle();
            Fragment page = menu.getSupportFragmentManager().findFragmentById(R.id.container);
            assertNotNull("entry " + id + " shows a screen", page);
            assertTrue("entry " + id, page.isAdded());
        }
    }

    @Test
    public void aWrongPasswordIsRefusedOnTheLoginScreen() throws Exception {
        StartApp.prepareDevice();
        assertNull(StartApp.signIn("jdoe", "field#2024", null));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The user name or password is incorrect.", message.getText().toString());
    }

    @Test
    public void withoutNetworkTheStoredCredentialsSignInOffline() throws Exception {
        StartApp.prepareDevice();
        assertNotNull(StartApp.signIn("jdoe", "Field#2024", null));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull("a wrong password is refused offline too", StartApp.signIn("jdoe", "wrong", null));
        assertNotNull("the stored credentials open the menu offline", StartApp.signIn("jdoe", "Field#2024", null));
    }
}
