/*
 * Opens the greenDAO database and handles schema upgrades in its own onUpgrade, which does not
 * call the development helper's default upgrade that drops the tables. An upgrade changes anything
 * only when its target is version 110. That upgrade adds WasUserEdited to the working asset and
 * task element tables where it is missing, then runs MigrationHelper for those two DAOs and the
 * auth DAO.
 */
package com.zenbeno.nektarapps.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoMaster;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.AuthDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementDao;

import org.greenrobot.greendao.database.StandardDatabase;

public class NektarOpenHelper extends DaoMaster.DevOpenHelper
{
	private static final String TAG = NektarOpenHelper.class.getCanonicalName();

	public NektarOpenHelper(Context context, String name)
	{
		super(context, name);
	}

	public NektarOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
	{
		super(context, name, factory);
	}

	@Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.d(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion);

		// Migrate to version 110
		if (newVersion == 110)
		{
			// Checking the existing columns first keeps this step repeatable, since SQLite rejects
			// adding a column that already exists.
			if (!MigrationHelper.getColumns(new StandardDatabase(db), "WORKING_ASSET_ELEMENTS").contains(WorkingAssetElementDao.Properties.WasUserEdited.columnName))
			{
				// SQLite needs a default before it can add a NOT NULL column, and every existing
				// row receives 0.
				db.execSQL("ALTER TABLE WORKING_ASSET_ELEMENTS ADD COLUMN WasUserEdited INTEGER DEFAULT 0 NOT NULL");
			}

			if (!MigrationHelper.getColumns(new StandardDatabase(db), "WORKING_TASK_ELEMENTS").contains(WorkingTaskElementDao.Properties.WasUserEdited.columnName))
			{
				db.execSQL("ALTER TABLE WORKING_TASK_ELEMENTS ADD COLUMN WasUserEdited INTEGER DEFAULT 0 NOT NULL");
			}

			MigrationHelper.migrate(db, WorkingAssetElementDao.class);
			MigrationHelper.migrate(db, WorkingTaskElementDao.class);
			MigrationHelper.migrate(db, AuthDao.class);
		}
	}
}
