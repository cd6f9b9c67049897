package nektar.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.DashboardController.DashboardFragment;
import com.zenbeno.nektarapps.DataCollectionController.CreateAssetFragment;
import com.zenbeno.nektarapps.DataCollectionController.RecordTasksFragment;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start without network. A class of its own: WorkManager keeps the network state it last saw for the rest of
 * the JVM, so the other start tests would find their syncs waiting.
 */
public class OfflineStartTest extends StartTestBase {
    @Test
    public void withoutNetworkTheStoredCredentialsSignInOfflineAndTheCachedAssetAndTaskUploadWhenBackOnline() throws Exception {
        signedIn("jdoe", "Field#2024", null);
        StartApp.closeMenu();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        assertNull("a wrong password is refused offline too", StartApp.signIn("jdoe", "wrong", null));
        Intent menuIntent = StartApp.signIn("jdoe", "Field#2024", null);
        assertNotNull("the stored credentials open the menu offline", menuIntent);
        MenuActivity menu = StartApp.openMenu(menuIntent);
        // Create Asset skips its definitions sync offline and builds from the cached definitions.
        StartApp.open(menu, "2");
        String page = page(menu);
        assertTrue(page, page.contains("Scan tag"));
        // A hydrant created from a new tag and a task recorded to it wait in the cache.
        StartApp.tapRow(StartApp.find(menu.findViewById(R.id.container), RecyclerView.class), menu.getString(R.string.asset_types_text));
        StartApp.settle();
        choose(menu.getSupportFragmentManager().getFragments(), "Water / Hydrant / Dry Barrel");
        CreateAssetFragment create = StartApp.find(menu.getSupportFragmentManager().getFragments(), CreateAssetFragment.class);
        type(create, StartApp.find(create.requireView(), RecyclerView.class), "Street", "Quarry Road 31");
        create.processResult("10000000009");
        StartApp.settle();
        StartApp.open(menu, "3");
        queueTask(menu, "Inspection", "Hydrant Inspection", "Flow OK");
        StartApp.find(menu.getSupportFragmentManager().getFragments(), RecordTasksFragment.class).processResult("10000000009");
        StartApp.settle();
        StartApp.open(menu, "0");
        page = page(menu);
        assertTrue(page, page.contains("Data collection\n  2"));
        // The dashboard opened offline shows its notice; back online, a refresh sets its page up and loads it.
        StartApp.open(menu, "1");
        DashboardFragment dashboard = StartApp.find(menu.getSupportFragmentManager().getFragments(), DashboardFragment.class);
        assertTrue(dashboard.isEmptyViewVisible);
        shadowOf(net).setActiveNetworkInfo(online);
        dashboard.refreshLayout();
        StartApp.settle();
        WebView web = StartApp.find(dashboard.requireView(), WebView.class);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertFalse(dashboard.isEmptyViewVisible);
        // An image of the page that fails to load leaves the page shown.
        shadowOf(web).getWebViewClient().onReceivedError(web, StartApp.request("https://localhost/MobileServices/logo.png", false), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertFalse(dashboard.isEmptyViewVisible);
        // Upload leaves the cached asset and task on the server and the cache empty.
        StartApp.open(menu, "0");
        menu.findViewById(R.id.scan_button).performClick();
        StartApp.settle();
        StartApp.settle();
        assertTrue(page(menu), !page(menu).contains("Data collection"));
        StartApp.open(menu, "nektar://assetNumber=10000000009");
        page = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue("the cached asset's field is on the server under its own element: " + page, page.contains("Street\n  Quarry Road 31"));
        StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TabHost.class).setCurrentTab(1);
        StartApp.settle();
        page = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(page, page.contains("Hydrant Inspection\n  Last "));
        // Offline again, the Files and Links tabs show that nothing is stored for the asset.
        shadowOf(net).setActiveNetworkInfo(null);
        View summary = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StartApp.find(summary, TabHost.class).setCurrentTab(2);
        StartApp.settle();
        assertTrue(texts(summary), texts(summary).contains(menu.getString(R.string.asset_no_files_folders_msg)));
        StartApp.find(summary, TabHost.class).setCurrentTab(3);
        StartApp.settle();
        assertTrue(texts(summary), texts(summary).contains(menu.getString(R.string.no_links_msg)));
    }
}
