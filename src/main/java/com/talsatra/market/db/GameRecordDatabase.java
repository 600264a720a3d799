/*
 * Process-wide SQLite helper for the bgame table, stored in the file named by DATABASE_NAME.
 * BaseDbHelper opens the file and compares its stored version with 35. It calls onCreate for a new
 * file, with version 0, and onUpgrade for an older one, both inside one transaction.
 */
package com.talsatra.market.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class GameRecordDatabase extends BaseDbHelper {
	public static final String TABLE_NAME = "bgame";
	public static final String DATABASE_NAME = "oppoossd.bin";
	private static final int DATABASE_VERSION = 35;

	/**
	 * Volatile so that a thread reading it outside the lock sees a fully built object once another
	 * thread has assigned it.
	 */
	private static volatile GameRecordDatabase instance = null;

	/**
	 * Double-checked locking on the class object builds at most one helper per process. Keeping
	 * the application context avoids holding on to whatever Activity first asked for the instance.
	 */
	public static GameRecordDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (GameRecordDatabase.class) {
				if (instance == null) {
					instance = new GameRecordDatabase(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private GameRecordDatabase(Context context) {
		super(context, DATABASE_NAME);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		StringBuilder createBuilder = new StringBuilder();
		// A new table gets all eight columns, apk_size included, so onUpgrade is never needed for
		// it. The primary key on file_uid is what lets replace() in GameRecordHelper overwrite an
		// existing record.
		createBuilder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("( ")
				.append(GameRecordColumn.FILE_UID.columnName).append(" TEXT PRIMARY KEY, ")
                .append(GameRecordColumn.MOBO_PACKAGE.columnName).append(" TEXT, ")
                .append(GameRecordColumn.PACKAGE.columnName).append(" TEXT, ")
				.append(GameRecordColumn.VERSION_CODE.columnName).append(" INTEGER, ")
				.append(GameRecordColumn.DATA_PATH.columnName).append(" TEXT, ")
                .append(GameRecordColumn.UPDATE_TIME.columnName).append(" INTEGER,")
				.append(GameRecordColumn.SIZE.columnName).append(" INTEGER,")
				.append(GameRecordColumn.APK_SIZE.columnName).append(" INTEGER);");
		
		db.execSQL(createBuilder.toString());
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion) {

		// BaseDbHelper calls this only for a nonzero stored version below 35, so the ALTER runs on
		// every upgrade. Any failure, such as apk_size already existing, is swallowed so the
		// transaction still commits and the version is set to 35.
		if (oldVersion < DATABASE_VERSION) {
			try {
				String sql = "alter table bgame add " + GameRecordColumn.APK_SIZE.columnName + " INTEGER;";
				db.execSQL(sql);
			} catch (Exception e) {
			}

		}
		
	}
}
