/*
 * Acts as the central greenDAO schema for the app: at schema version 110 it creates and drops the
 * tables of DAOs from the Assets, Auth, Cache, Contacts, Dashboard, Messages, Permissions, Tasks
 * and GeneralClasses packages. The constructor registers each DAO class so its configuration lands
 * in daoConfigMap, and newSession builds a DaoSession from that map over the same database.
 * OpenHelper creates every table the first time the database file is created, and DevOpenHelper
 * handles any version change by dropping all tables and creating them again, which deletes all
 * stored rows. A DAO is fully wired only when it appears in createAllTables, dropAllTables and the
 * constructor's registration list.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenbeno.nektarapps.Database.DaoClasses.Auth.AuthDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCacheDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompanyDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactProjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactTypeDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariableDao;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItemDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageFolderDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessagesUnreadCountDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionGroupsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.ProjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.ReportDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExtDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeaderDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSectionsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskReferencesDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContactDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementExtDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSectionDao;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetailsDao;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettingsDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 110): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; when a stored database has a lower
     * version, onUpgrade runs, and under DevOpenHelper that wipes every table.
     */
    public static final int SCHEMA_VERSION = 110;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call creates one table; a DAO added to the constructor list but not here has a
        // config but no table, so its first query fails with a missing-table error.
        AssetDefinition_TDao.createTable(db, ifNotExists);
        AssetElementAttribute_TDao.createTable(db, ifNotExists);
        AssetElementDefinition_TDao.createTable(db, ifNotExists);
        AssetElementsDao.createTable(db, ifNotExists);
        AssetSectionDefinition_TDao.createTable(db, ifNotExists);
        PreviousAssetsDao.createTable(db, ifNotExists);
        WorkingAssetDao.createTable(db, ifNotExists);
        WorkingAssetElementDao.createTable(db, ifNotExists);
        WorkingAssetElementExtDao.createTable(db, ifNotExists);
        WorkingAssetElementObjectDao.createTable(db, ifNotExists);
        WorkingAssetFilesDao.createTable(db, ifNotExists);
        WorkingAssetLinksDao.createTable(db, ifNotExists);
        WorkingAssetSectionDao.createTable(db, ifNotExists);
        // From here on the tables belong to DAOs in other packages that share this one database
        // and schema version.
        AuthDao.createTable(db, ifNotExists);
        WorkingCacheDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        ContactCompanyDao.createTable(db, ifNotExists);
        ContactProjectDao.createTable(db, ifNotExists);
        ContactTypeDao.createTable(db, ifNotExists);
        EnhancedDashboardVariableDao.createTable(db, ifNotExists);
        ListItemDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        MessageFolderDao.createTable(db, ifNotExists);
        MessagesUnreadCountDao.createTable(db, ifNotExists);
        PermissionDao.createTable(db, ifNotExists);
        PermissionGroupsDao.createTable(db, ifNotExists);
        ProjectDao.createTable(db, ifNotExists);
        ReportDao.createTable(db, ifNotExists);
        TaskDefElementsDao.createTable(db, ifNotExists);
        TaskDefElementsExtDao.createTable(db, ifNotExists);
        TaskDefHeaderDao.createTable(db, ifNotExists);
        TaskDefSectionsDao.createTable(db, ifNotExists);
        TaskReferencesDao.createTable(db, ifNotExists);
        WorkingContactDao.createTable(db, ifNotExists);
        WorkingTaskDao.createTable(db, ifNotExists);
        WorkingTaskElementDao.createTable(db, ifNotExists);
        WorkingTaskElementExtDao.createTable(db, ifNotExists);
        WorkingTaskElementObjectDao.createTable(db, ifNotExists);
        WorkingTaskSectionDao.createTable(db, ifNotExists);
        ClientDetailsDao.createTable(db, ifNotExists);
        ClientSettingsDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Drops the same tables that createAllTables creates; with ifExists true, a table missing
        // from an older schema is skipped instead of raising an error.
        AssetDefinition_TDao.dropTable(db, ifExists);
        AssetElementAttribute_TDao.dropTable(db, ifExists);
        AssetElementDefinition_TDao.dropTable(db, ifExists);
        AssetElementsDao.dropTable(db, ifExists);
        AssetSectionDefinition_TDao.dropTable(db, ifExists);
        PreviousAssetsDao.dropTable(db, ifExists);
        WorkingAssetDao.dropTable(db, ifExists);
        WorkingAssetElementDao.dropTable(db, ifExists);
        WorkingAssetElementExtDao.dropTable(db, ifExists);
        WorkingAssetElementObjectDao.dropTable(db, ifExists);
        WorkingAssetFilesDao.dropTable(db, ifExists);
        WorkingAssetLinksDao.dropTable(db, ifExists);
        WorkingAssetSectionDao.dropTable(db, ifExists);
        AuthDao.dropTable(db, ifExists);
        WorkingCacheDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        ContactCompanyDao.dropTable(db, ifExists);
        ContactProjectDao.dropTable(db, ifExists);
        ContactTypeDao.dropTable(db, ifExists);
        EnhancedDashboardVariableDao.dropTable(db, ifExists);
        ListItemDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        MessageFolderDao.dropTable(db, ifExists);
        MessagesUnreadCountDao.dropTable(db, ifExists);
        PermissionDao.dropTable(db, ifExists);
        PermissionGroupsDao.dropTable(db, ifExists);
        ProjectDao.dropTable(db, ifExists);
        ReportDao.dropTable(db, ifExists);
        TaskDefElementsDao.dropTable(db, ifExists);
        TaskDefElementsExtDao.dropTable(db, ifExists);
        TaskDefHeaderDao.dropTable(db, ifExists);
        TaskDefSectionsDao.dropTable(db, ifExists);
        TaskReferencesDao.dropTable(db, ifExists);
        WorkingContactDao.dropTable(db, ifExists);
        WorkingTaskDao.dropTable(db, ifExists);
        WorkingTaskElementDao.dropTable(db, ifExists);
        WorkingTaskElementExtDao.dropTable(db, ifExists);
        WorkingTaskElementObjectDao.dropTable(db, ifExists);
        WorkingTaskSectionDao.dropTable(db, ifExists);
        ClientDetailsDao.dropTable(db, ifExists);
        ClientSettingsDao.dropTable(db, ifExists);
    }
    
    /**
     * Binds the helper to SCHEMA_VERSION, so every database opened through it is versioned by this
     * class.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        /**
         * The factory lets callers supply their own cursors; otherwise this matches the
         * two-argument constructor.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means no IF NOT EXISTS clause.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drop and recreate happen in order: dropping first with ifExists true clears old
            // layouts, then onCreate builds the current ones from scratch.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Opens a writable database through DevOpenHelper, so a version change at this point wipes the
     * data; each call builds a new helper, master and session.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb is where onCreate or onUpgrade actually runs.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps the raw Android database in greenDAO's StandardDatabase, so both constructors end in
     * the same registration code.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Stores the database and version before registration, because each registerDaoClass
        // builds a DaoConfig against that database.
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig, keyed by the DAO class, to daoConfigMap; a DAO
        // missing here cannot be reached from a session.
        registerDaoClass(AssetDefinition_TDao.class);
        registerDaoClass(AssetElementAttribute_TDao.class);
        registerDaoClass(AssetElementDefinition_TDao.class);
        registerDaoClass(AssetElementsDao.class);
        registerDaoClass(AssetSectionDefinition_TDao.class);
        registerDaoClass(PreviousAssetsDao.class);
        registerDaoClass(WorkingAssetDao.class);
        registerDaoClass(WorkingAssetElementDao.class);
        registerDaoClass(WorkingAssetElementExtDao.class);
        registerDaoClass(WorkingAssetElementObjectDao.class);
        registerDaoClass(WorkingAssetFilesDao.class);
        registerDaoClass(WorkingAssetLinksDao.class);
        registerDaoClass(WorkingAssetSectionDao.class);
        registerDaoClass(AuthDao.class);
        registerDaoClass(WorkingCacheDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(ContactCompanyDao.class);
        registerDaoClass(ContactProjectDao.class);
        registerDaoClass(ContactTypeDao.class);
        registerDaoClass(EnhancedDashboardVariableDao.class);
        registerDaoClass(ListItemDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(MessageFolderDao.class);
        registerDaoClass(MessagesUnreadCountDao.class);
        registerDaoClass(PermissionDao.class);
        registerDaoClass(PermissionGroupsDao.class);
        registerDaoClass(ProjectDao.class);
        registerDaoClass(ReportDao.class);
        registerDaoClass(TaskDefElementsDao.class);
        registerDaoClass(TaskDefElementsExtDao.class);
        registerDaoClass(TaskDefHeaderDao.class);
        registerDaoClass(TaskDefSectionsDao.class);
        registerDaoClass(TaskReferencesDao.class);
        registerDaoClass(WorkingContactDao.class);
        registerDaoClass(WorkingTaskDao.class);
        registerDaoClass(WorkingTaskElementDao.class);
        registerDaoClass(WorkingTaskElementExtDao.class);
        registerDaoClass(WorkingTaskElementObjectDao.class);
        registerDaoClass(WorkingTaskSectionDao.class);
        registerDaoClass(ClientDetailsDao.class);
        registerDaoClass(ClientSettingsDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session identity scope makes a session cache loaded entities by key, so loading the same
        // key twice returns the same object until it is detached.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets a caller choose another identity scope; every session still shares this master's
        // database and config map.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
