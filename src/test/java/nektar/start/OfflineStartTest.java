package nektar.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenbeno.nektarapps.MenuController.MenuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start without network. A class of its own: WorkManager keeps the network state it last saw for the rest of
 * the JVM, so the other start tests would find their syncs waiting.
 */
public class OfflineStartTest extends StartTestBase {
    @Test
    public void withoutNetworkTheStoredCredentialsSignInOfflineAndTheCacheServesTheScreens() throws Exception {
        signedIn("jdoe", "Field#2024", null);
        StartApp.closeMenu();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull("a wrong password is refused offline too", StartApp.signIn("jdoe", "wrong", null));
        Intent menuIntent = StartApp.signIn("jdoe", "Field#2024", null);
        assertNotNull("the stored credentials open the menu offline", menuIntent);
        MenuActivity menu = StartApp.openMenu(menuIntent);
        // Create Asset skips its definitions sync offline and builds from the cached definitions.
        StartApp.open(menu, "2");
        String page = page(menu);
        assertTrue(page, page.contains("Scan tag"));
    }
}
