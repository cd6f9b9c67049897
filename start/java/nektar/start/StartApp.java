package nektar.start;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zenbeno.nektarapps.LocationServicesController.LocationService;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.ComposeMessage;
import com.zenbeno.nektarapps.MessageCenterController.MessageCenterMainActivity;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.UserDetailsController.UserDetailsFragment;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncWorker;
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import nektar.stub.AndroidKeyStoreStandIn;
import nektar.stub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way its users do: the stand-in server, then the manifest's application and launcher
 * under Robolectric. It logs in with the user in start/login.properties (-Dstart.login=FILE), opens what
 * -Dstart.open names (see {@link #open}; default: every drawer entry, the message center, the profile, compose
 * message and two nektar:// links, then logout), and prints each screen's visible texts and writes a PNG of it
 * to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = StartApp.PHONE, shadows = StartApp.DownloadService.class)
public class StartApp {
    /** A phone's screen; Robolectric's default (320x470 dp) leaves some lists no room below their bars. */
    static final String PHONE = "w411dp-h891dp";


    @Test
    public void start() throws Exception {
        Properties login = new Properties();
        try (FileInputStream in = new FileInputStream(System.getProperty("start.login", "start/login.properties"))) {
            login.load(in);
        }
        ApiServer.trustStubCertificate();
        ApiServer server = ApiServer.start(Integer.getInteger("nektar.stub.port", 443));
        try {
            prepareDevice();
            Intent next = signIn(login.getProperty("user"), login.getProperty("password"), login.getProperty("code", ""));
            show("login", loginScreen);
            if (next == null) {
                show("login-failed", loginScreen);
                throw new AssertionError("The login did not open the menu");
            }
            MenuActivity menu = openMenu(next);
            DrawerLayout drawer = menu.findViewById(R.id.drawer_layout);
            drawer.openDrawer(GravityCompat.START, false);
            settle();
            show("menu", menu);
            drawer.closeDrawer(GravityCompat.START, false);
            String open = System.getProperty("start.open", "0,1,2,3,4,5,6,7,8,9,10,11,customize,synchronize,diagnostics,about,"
                    + "12,13,14,15,messages,profile,compose,"
                    + "nektar://assetNumber=10000000001,nektar://workOrderID=801,16");
            for (String entry : open.split(",")) {
                if (entry.trim().isEmpty()) continue;
                show("entry-" + entry.trim().replaceAll("[^A-Za-z0-9=]+", "_"), open(menu, entry.trim()));
            }
        } finally {
            server.stop();
        }
    }

    static LoginActivity loginScreen;

    /** Makes Robolectric's device behave like a phone where the app's start needs it. */
    public static void prepareDevice() throws Exception {
        AndroidKeyStoreStandIn.install();
        // A new process starts with no menu choice remembered.
        MenuActivity.selectedMenuChoiceId = -1;
        Application app = RuntimeEnvironment.getApplication();
        // A device always has an ANDROID_ID (the app sends it with each request); Robolectric's has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e1f0b7d2468");
        // A device's app runs in the process named after its package (WorkManager runs work only there); Robolectric leaves the name unset.
        app.getApplicationInfo().processName = app.getPackageName();
        // A device's network with internet access is validated (WorkManager's CONNECTED constraint needs that).
        ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), online);
        // On Android, Retrofit calls back on the main thread; it decides so by the VM's name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, StartApp.class.getClassLoader());
        System.setProperty("java.vm.name", vm);
        // The user grants the permissions the login screen asks for.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The platform creates the manifest's content providers at process start (WorkManager's among them); Robolectric only on first use.
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
    }

    /**
     * Types the user and password on the launcher and signs in (with the two-factor code when one is given and
     * asked for); returns the intent that opens the menu, or null when the login stays on its screen.
     */
    public static Intent signIn(String user, String password, String code) throws Exception {
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) loginScreen.findViewById(R.id.login_username)).setText(user);
        ((EditText) loginScreen.findViewById(R.id.login_password)).setText(password);
        loginScreen.loginClicked(null);
        Intent next = waitForStart(loginScreen);
        if (next == null && code != null && !code.isEmpty()) {
            // The login asks for the code in its two-factor dialog; the user types it and confirms.
            AlertDialog ask = (AlertDialog) ((DialogFragment) loginScreen.getSupportFragmentManager().findFragmentByTag("TwoFactorAuth")).getDialog();
            ((EditText) ask.findViewById(R.id.edit_text)).setText(code);
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            next = waitForStart(loginScreen);
        }
        return next;
    }

    /** Opens the menu as the login does and, online, waits for its first sync (at most 60 s). */
    public static MenuActivity openMenu(Intent next) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The menu starts and binds the location service; Robolectric runs no services, so it is run here.
        LocationService location = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), location.onBind(null));
        closeMenu();
        menuController = Robolectric.buildActivity(MenuActivity.class, next).setup();
        MenuActivity menu = menuController.get();
        WorkInfo sync = null;
        // Offline, the sync waits for the network.
        boolean online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo() != null;
        for (int i = 0; online && i < 600 && (sync == null || !sync.getState().isFinished()); i++) {
            idle();
            Thread.sleep(100);
            sync = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncWorker.Companion.getTAG()).get().get(0);
        }
        idle();
        System.out.println("=== first sync: " + (sync == null ? "waits for the network" : sync.getState()));
        return menu;
    }

    /**
     * Opens what the user reaches from the menu: a drawer entry by its id, a settings page ("customize",
     * "synchronize", "diagnostics", "about": its row on the settings screen), "messages" (the drawer's message button,
     * then the inbox), "profile" (the drawer's user header), "compose" (the message button of the user's profile)
     * or a nektar:// link tapped on the dashboard's page; returns the activity that shows it.
     */
    public static Activity open(MenuActivity menu, String entry) throws Exception {
        Activity shown = menu;
        if (entry.equals("messages")) {
            menu.findViewById(R.id.nav_message_center).performClick();
            shown = Robolectric.buildActivity(MessageCenterMainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            settle();
            ((RecyclerView) shown.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        } else if (entry.equals("profile") || entry.equals("compose")) {
            menu.findViewById(R.id.nav_user_layout).performClick();
            settle();
            if (entry.equals("compose")) {
                ((UserDetailsFragment) menu.getSupportFragmentManager().findFragmentByTag("userDetails")).sendMessageToUser();
                shown = Robolectric.buildActivity(ComposeMessage.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            }
        } else if (SETTINGS.containsKey(entry)) {
            open(menu, "11");
            tapRow(find(menu.findViewById(R.id.container), RecyclerView.class), menu.getString(SETTINGS.get(entry)));
        } else if (entry.startsWith("nektar://")) {
            menu.onNavigationDrawerItemSelected(0, 1, menu.getString(R.string.menu_title_dashboard));
            settle();
            WebView page = find(menu.getWindow().getDecorView(), WebView.class);
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request(entry, true));
            settle();
            // The platform's TabHost selects its first tab when the tab is added (the asset summary shows its
            // page then); Robolectric's leaves it unselected until a tab is chosen.
            TabHost tabs = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TabHost.class);
            if (tabs != null) tabs.setCurrentTab(0);
        } else {
            menu.onNavigationDrawerItemSelected(0, Integer.parseInt(entry), "entry " + entry);
        }
        settle();
        // A data-collection page first syncs the definitions in a dialog (at most 60 s).
        for (int i = 0; i < 20 && find(menu.getSupportFragmentManager().getFragments(), SynchronizeDialog.class) != null; i++) settle();
        return shown;
    }

    /** The settings rows that open a page of their own. */
    private static final Map<String, Integer> SETTINGS = Map.of("customize", R.string.customize_menu_title_text,
            "synchronize", R.string.synchronize_title_text, "diagnostics", R.string.diagnostics_text, "about", R.string.about_title);

    /** A GET of the URL as the WebView hands it to its client: for the page itself (main frame) or for one of its parts. */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return mainFrame; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** Taps the row of a list that shows the given text, scrolling the list to it as the user does. */
    static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            StringBuilder texts = new StringBuilder();
            if (row != null) collect(row.itemView, texts);
            if ((texts + "\n").contains("\n  " + text + "\n")) {
                row.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager().getFragments(), type);
            if (found != null) return found;
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static ActivityController<MenuActivity> menuController;

    /** Closes the menu that openMenu opened, as leaving it does (a menu observes the sync while it lives). */
    public static void closeMenu() {
        if (menuController != null) menuController.pause().stop().destroy();
        menuController = null;
    }

    /** Recreates the open menu, as a rotation does, and returns the new one with its restored screens. */
    static MenuActivity recreateMenu() throws InterruptedException {
        menuController.recreate();
        settle();
        return menuController.get();
    }

    /** Lets the app's threads and main looper run until an activity is started, for at most 30 s. */
    private static Intent waitForStart(Activity from) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(MenuActivity.class.getName())) {
                return started;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Lets a screen's background loads finish: runs the main looper for 3 s. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Toast lastToast;

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("\n  [dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) texts.append("\n  [toast] ").append(ShadowToast.getTextOfLatestToast());
        lastToast = ShadowToast.getLatestToast();
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) texts.append("\n  [starts] ").append(started.getComponent() != null ? started.getComponent().getShortClassName() : started.getData());
        System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ")" + texts);
        png(name, root);
        if (dialog != null && dialog.isShowing()) png(name + "-dialog", dialog.getWindow().getDecorView());
    }

    private static void png(String name, View root) throws Exception {
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) texts.append("\n  [web page] ").append(((WebView) view).getUrl());
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.append("\n  ").append(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /**
     * The platform's download service, which Robolectric's DownloadManager lacks: it fetches a requested download
     * into the request's destination and reports it finished, with the type the server sent unless one was asked for.
     */
    @Implements(DownloadManager.class)
    public static class DownloadService extends ShadowDownloadManager {
        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            long id = super.enqueue(request);
            ShadowRequest download = Shadow.extract(request);
            try {
                URLConnection server = new URL(download.getUri().toString()).openConnection();
                try (InputStream in = server.getInputStream()) {
                    download.setBytesSoFar(Files.copy(in, Paths.get(download.getDestination().getPath()), StandardCopyOption.REPLACE_EXISTING));
                }
                download.setTotalSize(download.getBytesSoFar());
                if (download.getMimeType() == null) request.setMimeType(Intent.normalizeMimeType(server.getContentType()));
                download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                download.setStatus(DownloadManager.STATUS_FAILED);
            }
            return id;
        }

        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            CharSequence type = ((ShadowRequest) Shadow.extract(getRequest(id))).getMimeType();
            return type == null ? null : type.toString();
        }
    }
}
