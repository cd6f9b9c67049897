/*
 * Tests the Permission, Auth, MigrationHelper and ClientDetails helpers on a greenDAO session
 * opened before each test. The session is put into NektarApplication's static daoSession field,
 * and the database is closed after each test.
 */
package com.zenbeno.nektarapps.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoMaster;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.Auth;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.AuthDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetails;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetailsDao;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The greenDAO helpers on a database opened as NektarApplication opens it (NektarOpenHelper and
 * DaoMaster), on Robolectric's SQLite. A plain Application keeps NektarApplication.onCreate (and
 * its SDKs) out; the session is handed to NektarApplication as onCreate would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTest {

    private SQLiteDatabase db;
    private DaoSession session;

    @Before
    public void openDatabase() throws Exception {
        db = new NektarOpenHelper(RuntimeEnvironment.getApplication(), "nektar-db").getWritableDatabase();
        session = new DaoMaster(db).newSession();
        // daoSession is static, so it is set with a null target before any helper runs.
        Field field = NektarApplication.class.getDeclaredField("daoSession");
        field.setAccessible(true);
        field.set(null, session);
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    @Test
    public void permissionChecksReadTheStoredRows() {
        // Login is refused while no permission is stored.
        assertFalse(Permission.hasMenuPermissions("1", "2"));

        // Menu permission (1) for entry 3, edit task data (12), edit task definition (7) 42.
        List<Permission> permissions = new Gson().fromJson(
                "[{\"PermissionDefID\":1,\"Value\":\"3\"},{\"PermissionDefID\":12},{\"PermissionDefID\":7,\"Value\":42}]",
                new TypeToken<List<Permission>>() {}.getType());
        Permission.getPermissionDaoInstance().insertInTx(permissions);

        // Only rows were added, so this result now reads from what was stored.
        assertTrue(Permission.hasMenuPermissions("1", "2"));
        assertTrue(Permission.hasPermissionsForDefId("12"));
        assertFalse(Permission.hasPermissionsForDefId("9"));
        assertTrue(Permission.hasPermissionsForValue("42", "7"));
        assertFalse(Permission.hasPermissionsForValue("43", "7"));
        // Entry 3 matches the stored value of definition 1, while entry 4 does not until the row
        // below exists.
        assertTrue(Permission.hasPermissionsForValue("3", "2", "1"));
        assertFalse(Permission.hasPermissionsForValue("4", "2", "1"));

        // The view-all permission (2) opens every menu entry.
        Permission.getPermissionDaoInstance().insert(new Permission(null, 2, null));
        assertTrue(Permission.hasPermissionsForValue("4", "2", "1"));
    }

    @Test
    public void tokenResponsesAreStoredAndReadBack() {
        Gson gson = new Gson();
        Auth token = gson.fromJson("{\"access_token\":\"abc\",\"token_type\":\"bearer\",\"expires_in\":604800,"
                + "\"userName\":\"jdoe\",\"databaseID\":\"4\",\"isNektarAdmin\":\"True\"}", Auth.class);
        // insertAuth returns the new row id, and UserConstants remembers it so getAuth reads that
        // row.
        UserConstants.setAuthId(Auth.insertAuth(token));
        // Clearing the session drops its cached entities, so getAuth must load the row from the
        // database.
        session.clear();

        Auth stored = Auth.getAuth();
        assertFalse(stored.hasError());
        assertEquals("abc", stored.getAccessToken());
        assertEquals(604800L, stored.getExpiry());
        // databaseID arrives as the string "4" and is read back as the int 4; the string "True"
        // reads as admin.
        assertEquals(4, stored.databaseId);
        assertTrue(stored.isNektarAdmin());

        Auth refused = gson.fromJson("{\"error\":\"2fa_phone\",\"error_description\":\"No phone number\"}", Auth.class);
        // A phone error also counts as a general two-factor error.
        assertTrue(refused.hasError() && refused.wasTwoFactorAuthPhoneError() && refused.wasTwoFactorAuthError());
        Auth.insertAuth(refused);

        // Without a remembered row id, the latest response is returned.
        UserConstants.setAuthId(-1);
        assertEquals("No phone number", Auth.getAuth().getErrorDescription());
        // An Auth holding nothing counts as an error.
        assertTrue(new Auth().hasError());
    }

    @Test
    public void migrationKeepsTheRowsOfAnOlderTable() {
        // The AUTH table is rebuilt in an older layout, with no IsNektarAdmin column and an extra
        // Obsolete column, and row 5 is filled in.
        db.execSQL("DROP TABLE AUTH");
        db.execSQL("CREATE TABLE AUTH (_id INTEGER PRIMARY KEY AUTOINCREMENT, AccessToken TEXT, UserName TEXT, Obsolete TEXT)");
        db.execSQL("INSERT INTO AUTH (_id, AccessToken, UserName, Obsolete) VALUES (5, 'abc', 'jdoe', 'x')");

        // After migration, columns shared with the current schema keep their data, Obsolete is
        // gone, and IsNektarAdmin exists.
        MigrationHelper.migrate(db, AuthDao.class);
        // The session is cleared so load reads the migrated row, not a cached entity.
        session.clear();

        Auth kept = session.getAuthDao().load(5L);
        assertEquals("abc", kept.getAccessToken());
        assertEquals("jdoe", kept.getUserName());
        // The newly added column reads as false for a row that had no value for it.
        assertFalse(kept.getIsNektarAdmin());
        List<String> columns = MigrationHelper.getColumns(new StandardDatabase(db), "AUTH");
        assertTrue(columns.contains("IsNektarAdmin"));
        assertFalse(columns.contains("Obsolete"));
    }

    @Test
    public void onlyOneClientIsSelectedForEmulation() {
        assertNull(ClientDetails.getSelectedClient());

        ClientDetails first = new ClientDetails();
        first.clientShortName = "ACME";
        ClientDetails second = new ClientDetails();
        second.clientShortName = "GLOBEX";
        // insertInTx fills in each object's id, which updateClientIsSelected uses below.
        ClientDetails.getClientDetailsDao().insertInTx(first, second);

        ClientDetails.updateClientIsSelected(first.id, true);
        // Selecting the second client leaves exactly one selected row, so the first is deselected.
        ClientDetails.updateClientIsSelected(second.id, true);

        assertEquals("GLOBEX", ClientDetails.getSelectedClientShortName());
        assertEquals(1, ClientDetails.getClientDetailsDao().queryBuilder()
                .where(ClientDetailsDao.Properties.IsSelected.eq(true)).count());
    }
}
