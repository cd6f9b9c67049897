package nektar.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import nektar.stub.AndroidKeyStoreStandIn;
import nektar.stub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way its users do: the stand-in server, then the manifest's application and launcher
 * under Robolectric. It logs in with the user in start/login.properties (-Dstart.login=FILE), opens the drawer
 * entries named in -Dstart.open (ids, default: all), and prints each screen's visible texts and writes a PNG
 * of it to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @Test
    public void start() throws Exception {
        Properties login = new Properties();
        try (FileInputStream in = new FileInputStream(System.getProperty("start.login", "start/login.properties"))) {
            login.load(in);
        }
        ApiServer.trustStubCertificate();
        ApiServer server = ApiServer.start(Integer.getInteger("nektar.stub.port", 443));
        AndroidKeyStoreStandIn.install();
        try {
            Activity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
            show("login", loginScreen);
            ((EditText) loginScreen.findViewById(R.id.login_username)).setText(login.getProperty("user"));
            ((EditText) loginScreen.findViewById(R.id.login_password)).setText(login.getProperty("password"));
            ((LoginActivity) loginScreen).loginClicked(null);
            Intent next = waitForStart(loginScreen);
            if (next == null && !login.getProperty("code", "").isEmpty()) {
                ((LoginActivity) loginScreen).processLogin(login.getProperty("code"));
                next = waitForStart(loginScreen);
            }
            if (next == null) {
                show("login-failed", loginScreen);
                throw new AssertionError("The login did not open the menu");
            }
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
            idle();
            show("menu", menu);
            String open = System.getProperty("start.open", "0,1,2,3,4,5,6,7,8,9,10,11");
            for (String id : open.split(",")) {
                if (id.trim().isEmpty()) continue;
                menu.onNavigationDrawerItemSelected(0, Integer.parseInt(id.trim()), "entry " + id.trim());
                idle();
                show("entry-" + id.trim(), menu);
            }
        } finally {
            server.stop();
        }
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ")" + texts);
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.append("\n  ").append(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
