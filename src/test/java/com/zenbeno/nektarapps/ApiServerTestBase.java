/*
 * Sets up shared state for tests that call a local HTTPS API server. Once per class it trusts the
 * server's certificate, starts the server on port 443 and installs an AndroidKeyStore provider,
 * and it undoes the last two afterwards. Before each test it puts the Robolectric application and
 * a new greenDAO session into NektarApplication's static fields by reflection, because
 * NektarApplication.onCreate never runs under a plain Application.
 */
package com.zenbeno.nektarapps;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoMaster;
import com.zenbeno.nektarapps.Database.NektarOpenHelper;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.security.Security;

import nektar.stub.AndroidKeyStoreStandIn;
import nektar.stub.ApiServer;

/**
 * The server-job tests' stand-in API server (stubs/server) and Android Keystore, for each class, and the app's
 * context and database, set up before each test (a plain Application runs, not NektarApplication).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class ApiServerTestBase {
    /**
     * This field is static because JUnit's class-level hooks are static, so a single server serves
     * every test in a subclass.
     */
    private static ApiServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // The certificate is trusted before the server starts, so the first HTTPS request already
        // passes the TLS check.
        ApiServer.trustStubCertificate();
        server = ApiServer.start(443);
        AndroidKeyStoreStandIn.install();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // The provider is removed by the name install registers, so it does not carry over into
        // other test classes.
        Security.removeProvider("AndroidKeyStore");
    }

    @Before
    public void openNektar() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric's device has no ANDROID_ID, which the login sends (upper-cased) as device_udid.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // mContext is static, so it is set with a null target and the app's static helpers see the
        // test application.
        Field context = NektarApplication.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        // The database is opened through NektarOpenHelper, so it gets the same schema as the app's
        // database before the session is built on it.
        SQLiteDatabase db = new NektarOpenHelper(app, "nektar-db").getWritableDatabase();
        Field session = NektarApplication.class.getDeclaredField("daoSession");
        session.setAccessible(true);
        session.set(null, new DaoMaster(db).newSession());
    }
}
