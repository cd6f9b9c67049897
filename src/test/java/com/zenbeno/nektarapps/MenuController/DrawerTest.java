/*
 * Checks the menu drawer hosted as MenuActivity hosts it. Only the choices allowed by the user's
 * menu permissions and by Customize Menu are listed, the first page opens on its own, taps are
 * reported, and the unread badge shows the stored count. A second test checks that the app's
 * OkHttp client sends the stored token as a bearer Authorization header. setUp fills
 * NektarApplication's static context and DAO session by reflection, since the plain Application
 * used here does not, and opens a fresh ObjectBox store that tearDown closes and deletes.
 */
package com.zenbeno.nektarapps.MenuController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sun.net.httpserver.HttpServer;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoMaster;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.NektarOpenHelper;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessagesUnreadCount;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.ObjectBox;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.Misc.HttpFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import nektar.stub.AndroidKeyStoreStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The menu drawer as MenuActivity sets it up (activity_menu, then setUp) lists only the choices the
 * user's menu permissions and Customize Menu allow, opens the first page and reports taps; the
 * Retrofit client's HeaderInterceptor sends the stored token to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Hosts the drawer the way MenuActivity does and records the chosen ids. */
    public static class DrawerHost extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
        /**
         * Every selection the drawer reports, in order, including the one setUp makes before any
         * tap.
         */
        final List<Integer> chosenIds = new ArrayList<>();
        NavigationDrawerFragment drawer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must come before super.onCreate. A theme that supplies its own action bar
            // would make setSupportActionBar with the layout's toolbar throw.
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_menu);
            setSupportActionBar(findViewById(R.id.main_toolbar));
            // The drawer fragment is declared in activity_menu, so it exists once setContentView
            // returns.
            drawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
            // The expected ids below show that setUp itself makes the first selection.
            drawer.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        }

        @Override
        public void onNavigationDrawerItemSelected(int position, int id, String title) {
            chosenIds.add(id);
        }
    }

    @Before
    public void setUp() throws Exception {
        // What NektarApplication.onCreate would set, without its SDKs.
        set("mContext", app);
        set("daoSession", new DaoMaster(new NektarOpenHelper(app, "nektar-db").getWritableDatabase()).newSession());
        // ObjectBox holds the unread count that the drawer's badge reads.
        ObjectBox.INSTANCE.init(app);
        // The field is static and survives between tests, so it is reset here so that a choice
        // from an earlier test doesn't carry over.
        MenuActivity.selectedMenuChoiceId = -1;
    }

    @After
    public void tearDown() {
        ObjectBox.INSTANCE.getBoxStore().close();
        ObjectBox.INSTANCE.getBoxStore().deleteAllFiles();
    }

    /**
     * Writes a static field of NektarApplication, hence the null target.
     */
    private static void set(String field, Object value) throws Exception {
        Field f = NektarApplication.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Returns the first direct child whose label matches the title exactly, or null. The
     * assertions use null to mean the choice is hidden.
     */
    private static View rowTitled(ViewGroup menuList, String title) {
        for (int i = 0; i < menuList.getChildCount(); i++) {
            TextView label = menuList.getChildAt(i).findViewById(R.id.menu_choice_label);
            if (label != null && label.getText().toString().equals(title)) return menuList.getChildAt(i);
        }
        return null;
    }

    @Test
    public void drawerListsThePermittedChoicesOpensTheFirstPageAndReportsTaps() {
        // Menu permissions for Create Asset and Record Tasks only; Record Tasks is switched off.
        int menuPermissionId = Integer.parseInt(app.getString(R.string.menu_permission_id));
        // Permissions are stored directly in the DAO table, so the drawer sees them without any
        // server call.
        Permission.getPermissionDaoInstance().insert(new Permission(null, menuPermissionId, app.getString(R.string.create_asset_menu_permission_value)));
        Permission.getPermissionDaoInstance().insert(new Permission(null, menuPermissionId, app.getString(R.string.record_tasks_menu_permission_value)));
        // commit() rather than apply(), so the switch is written before the activity reads it.
        NektarApplication.getMainSharedPreferences().edit().putBoolean("recordTasksEnabled", false).commit();
        MessagesUnreadCount.Companion.getUnreadCountBoxInstance().put(new MessagesUnreadCount(5L));

        DrawerHost host = Robolectric.buildActivity(DrawerHost.class).setup().get();
        // Lets posted main-thread work, such as opening the first page, finish before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup menuList = host.findViewById(R.id.nav_menu_list);

        assertTrue(rowTitled(menuList, "Create Asset") != null);
        // Combined scanning needs both permissions, not the Record Tasks switch.
        assertTrue(rowTitled(menuList, "Combined Scanning") != null);
        // Offline Cache is listed even though no permission for it was inserted.
        assertTrue(rowTitled(menuList, "Offline Cache") != null);
        assertEquals(null, rowTitled(menuList, "Dashboard"));
        assertEquals(null, rowTitled(menuList, "Reports"));
        assertEquals(null, rowTitled(menuList, "Record Tasks"));
        assertEquals("5", ((TextView) host.findViewById(R.id.nav_unread_count)).getText().toString());

        // Without Dashboard, setUp opens Offline Cache; a tap reports the tapped choice's id.
        assertEquals(List.of(0), host.chosenIds);
        // Tapping Create Asset reports its id, 2, after the initial 0.
        rowTitled(menuList, "Create Asset").performClick();
        assertEquals(List.of(0, 2), host.chosenIds);
        // The selection highlight moves to the tapped row and leaves the first page's row.
        assertTrue(rowTitled(menuList, "Create Asset").isSelected());
        assertFalse(rowTitled(menuList, "Offline Cache").isSelected());
    }

    @Test
    public void retrofitClientSendsTheStoredBearerToken() throws Exception {
        // Robolectric has no Android Keystore, which getOAuthToken's credential store needs.
        AndroidKeyStoreStandIn.install();
        // The token is saved with a saved time of now and an expiry of 604800 seconds (7 × 24 ×
        // 3600), so it is current when it is read.
        NektarApplication.getMainSharedPreferences().edit()
                .putString("Auth_AccessToken", "token-7b")
                .putLong("Auth_TokenSavedTime", System.currentTimeMillis() / 1000L)
                .putLong("Auth_TokenExpiryTime", 604800L)
                .commit();

        List<String> received = new ArrayList<>();
        // Port 0 lets the system pick a free port; binding to loopback keeps the server local.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Records the Authorization header of each request and answers 200 with an empty JSON
        // object.
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = "{}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The request is built by hand rather than through a Retrofit service. The header can
            // only come from the interceptor on the client that HttpFunctions returns.
            Request request = new Request.Builder()
                    .url("http://localhost:" + server.getAddress().getPort() + "/api/test").build();
            // try-with-resources closes the response and releases its connection.
            try (Response response = HttpFunctions.Companion.getHttpClient(new HttpFunctions()).newCall(request).execute()) {
                assertEquals(200, response.code());
            }
            // Exactly one request arrived, and its header uses a lower-case "bearer " prefix
            // before the stored token.
            assertEquals(List.of("bearer token-7b"), received);
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges, even when an
            // assertion fails.
            server.stop(0);
        }
    }
}
