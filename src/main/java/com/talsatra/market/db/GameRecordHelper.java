/*
 * Reads and writes BGameBean records in the bgame table through the GameRecordDatabase singleton.
 * Both methods hold the lock on GameRecordDatabase.class, the same monitor used to create the
 * singleton. This stops one caller's close of the shared connection from cutting off another
 * caller mid-query. Each call opens the connection through BaseDbHelper and closes it before
 * returning, so the next call reopens the file.
 */
package com.talsatra.market.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talsatra.market.bean.BGameBean;
import com.talsatra.market.util.TraceUtil;

public final class GameRecordHelper {
	/**
	 * 根据Uid或包名查询数据库记录，存在则填充到bgame
	 * 
	 * @param context
	 * @param bgame
	 * @return bgame
	 */
	public static BGameBean queryRecord(Context context, BGameBean bgame) {
		GameRecordDatabase dbhelper = GameRecordDatabase.getInstance(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Both methods lock this monitor because each one closes the single shared SQLiteDatabase
		// when it finishes. A second thread must not be using it at that point.
		synchronized (GameRecordDatabase.class) {
			try {
				db = dbhelper.getReadableDatabase();
				// The lookup key is picked in priority order: file UID, then mobo package, then
				// package. Only the first non-empty value is used, even if the bean holds several.
				if (!TextUtils.isEmpty(bgame.getFileUID())) {
					String selectionsString = GameRecordColumn.FILE_UID.toString() + "=?";
					String uid = bgame.getFileUID();
					cursor = db.query(GameRecordDatabase.TABLE_NAME, GameRecordColumn.columnNames(), selectionsString,
							new String[] { uid }, null, null, null);
				} else if (!TextUtils.isEmpty(bgame.getMoboPackage())) {
					String selectionsString = GameRecordColumn.MOBO_PACKAGE.toString() + "=?";
					String uid = bgame.getMoboPackage();
					cursor = db.query(GameRecordDatabase.TABLE_NAME, GameRecordColumn.columnNames(), selectionsString,
							new String[] { uid }, null, null, null);
				} else if (!TextUtils.isEmpty(bgame.getPkg())) {
					String selectionsString = GameRecordColumn.PACKAGE.toString() + "=?";
					String uid = bgame.getPkg();
					cursor = db.query(GameRecordDatabase.TABLE_NAME, GameRecordColumn.columnNames(), selectionsString,
							new String[] { uid }, null, null, null);
				} else {
					// With no usable key the bean comes back unchanged. The finally block still
					// closes the database opened above, and cursor is still null at that point.
					return bgame;
				}
				// Only the first matching row is copied, which matters for the package lookups
				// because those columns are not unique. When nothing matches, the bean keeps its
				// own values.
				if (cursor.moveToFirst()) {
					bgame.setFileUID(cursor.getString(GameRecordColumn.FILE_UID.columnIndex));
					bgame.setMoboPackage(cursor.getString(GameRecordColumn.MOBO_PACKAGE.columnIndex));
					bgame.setPkg(cursor.getString(GameRecordColumn.PACKAGE.columnIndex));
					bgame.setUpdateTime(cursor.getLong(GameRecordColumn.UPDATE_TIME.columnIndex));
					bgame.setVersionCode(cursor.getInt(GameRecordColumn.VERSION_CODE.columnIndex));
				    bgame.setSize(cursor.getInt(GameRecordColumn.SIZE.columnIndex));
				    bgame.setSdDataPath(cursor.getString(GameRecordColumn.DATA_PATH.columnIndex));
				    // Each getter reads by columnIndex, which is valid only because the projection
				    // is columnNames() in enum order. For example, apk_size is the eighth
				    // projected column, at index 7.
				    bgame.setApkSize(cursor.getInt(GameRecordColumn.APK_SIZE.columnIndex));
				}
			} catch (Exception e) {
				// A failure part-way through the copy leaves the bean partly filled; it is still
				// returned below.
				TraceUtil.logFallback();
			} finally {
				// Closing the shared connection makes the next getReadableDatabase or
				// getWritableDatabase call find it closed and open the file again.
				if (db != null && db.isOpen()) {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
					try {
						db.close();
					} catch (Exception e2) {

					}
				}
			}
		}
		return bgame;
	}

	/**
	 * 保存游戏记录
	 */
	public static boolean saveRecord(Context context, BGameBean bean) {
		SQLiteDatabase db = null;
		GameRecordDatabase dbHelper = GameRecordDatabase.getInstance(context);
		synchronized (GameRecordDatabase.class) {
			try {
				db = dbHelper.getWritableDatabase();

				ContentValues values = new ContentValues();
				// An update time of 0 is taken as unset and replaced with the current time. The
				// new time is also written back into the caller's bean.
				if (bean.getUpdateTime() == 0) {
					bean.setUpdateTime(System.currentTimeMillis());
				}
				values.put(GameRecordColumn.FILE_UID.columnName, bean.getFileUID());
				values.put(GameRecordColumn.MOBO_PACKAGE.columnName, bean.getMoboPackage());
				values.put(GameRecordColumn.PACKAGE.columnName, bean.getPkg());
				values.put(GameRecordColumn.DATA_PATH.columnName, bean.getSdDataPath());
				values.put(GameRecordColumn.UPDATE_TIME.columnName, bean.getUpdateTime());
				values.put(GameRecordColumn.SIZE.columnName, bean.getSize());
				values.put(GameRecordColumn.APK_SIZE.columnName, bean.getApkSize());
				values.put(GameRecordColumn.VERSION_CODE.columnName, bean.getVersionCode());
				// replace() inserts a row or, when a row with the same file_uid primary key
				// exists, deletes that row and inserts this one. Saving a bean twice therefore
				// keeps a single record.
				db.replace(GameRecordDatabase.TABLE_NAME, null, values);
				return true;
			} catch (Exception e) {
				// false is returned only when an exception was thrown.
				return false;
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

}
