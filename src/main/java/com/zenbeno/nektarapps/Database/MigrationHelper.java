/*
 * Rebuilds greenDAO tables after a schema change while carrying over their rows, one DAO class at
 * a time in the given order. For each table, migrate copies the rows into a temporary table and
 * calls the DAO's own dropTable and createTable through reflection. It then reads the old column
 * list from the copy with getColumns and inserts back only what the new schema can take.
 */
package com.zenbeno.nektarapps.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenbeno.nektarapps.CustomUtils.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades the tables of the given DAOs to their current schema while keeping their rows: each
 * table is copied to a temporary table, dropped, created again from its DAO, and the columns that
 * both versions have are copied back. A new NOT NULL column of a primitive field gets 0 (false).
 */
public class MigrationHelper
{
	private static final String TAG = MigrationHelper.class.getCanonicalName();

	@SafeVarargs
	public static void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses)
	{
		Database database = new StandardDatabase(db);

		for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses)
		{
			DaoConfig daoConfig = new DaoConfig(database, daoClass);
			String tableName = daoConfig.tablename;
			String tempTableName = tableName + "_TEMP";
			// Checked before anything is dropped: a table that did not exist yet is simply
			// created, with no copy and no insert.
			boolean hadTable = tableExists(database, tableName);

			if (hadTable)
			{
				// Drops a temporary table of the same name first, since CREATE TABLE ... AS would
				// fail if one were still there.
				database.execSQL("DROP TABLE IF EXISTS \"" + tempTableName + "\"");
				database.execSQL("CREATE TEMPORARY TABLE \"" + tempTableName + "\" AS SELECT * FROM \"" + tableName + "\"");
			}

			invokeTableMethod(daoClass, "dropTable", database, true);
			invokeTableMethod(daoClass, "createTable", database, false);

			if (hadTable)
			{
				List<String> oldColumns = getColumns(database, tempTableName);
				List<String> columns = new ArrayList<>();
				List<String> values = new ArrayList<>();

				// A column in both versions is copied as is, a new primitive column gets 0, and
				// any other new column is left out so it takes NULL; columns absent from the new
				// schema are dropped. Example: old _id and Name, new adds boolean IsSelected and
				// String City; the insert lists _id, Name, IsSelected with values _id, Name, 0,
				// and City stays NULL.
				for (Property property : daoConfig.properties)
				{
					if (oldColumns.contains(property.columnName))
					{
						columns.add("\"" + property.columnName + "\"");
						values.add("\"" + property.columnName + "\"");
					}
					else if (property.type.isPrimitive())
					{
						columns.add("\"" + property.columnName + "\"");
						values.add("0");
					}
				}

				// When no column survives, no row is copied and the new table stays empty.
				if (!columns.isEmpty())
				{
					database.execSQL("INSERT INTO \"" + tableName + "\" (" + TextUtils.join(",", columns) + ") SELECT "
							+ TextUtils.join(",", values) + " FROM \"" + tempTableName + "\"");
				}

				database.execSQL("DROP TABLE \"" + tempTableName + "\"");
			}

			Log.d(TAG, "Migrated table " + tableName);
		}
	}

	/**
	 * The column names of a table, or an empty list when the table does not exist.
	 */
	public static List<String> getColumns(Database db, String tableName)
	{
		Cursor cursor = null;

		try
		{
			// LIMIT 0 returns no rows but still carries the column names, which is all this needs.
			cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
			return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
		}
		catch (Exception e)
		{
			Log.e(TAG, "Could not read the columns of " + tableName + ": " + e, e);
			return new ArrayList<>();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	private static boolean tableExists(Database db, String tableName)
	{
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});

		try
		{
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * Calls the generated static createTable or dropTable of a DAO class.
	 */
	private static void invokeTableMethod(Class<? extends AbstractDao<?, ?>> daoClass, String methodName, Database db, boolean flag)
	{
		try
		{
			// The methods must be public static with a (Database, boolean) signature, hence the
			// null receiver. Any lookup failure, or an exception thrown inside, becomes an
			// IllegalStateException that stops the whole migration.
			daoClass.getMethod(methodName, Database.class, boolean.class).invoke(null, db, flag);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot call " + daoClass.getSimpleName() + "." + methodName, e);
		}
	}
}
