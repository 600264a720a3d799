package com.talsatra.market.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.util.TraceUtil;

import java.io.File;
import java.io.IOException;

/**
 * Open, create and upgrade logic in the style of SQLiteOpenHelper. The file location comes from
 * getDatabaseFile. One connection is cached in mDatabase and reused while it stays open.
 */
abstract class BaseDbHelper {

    /**
     * Create a helper object to create, open, and/or manage a database.
     * The database is not actually created or opened until one of
     * {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
     *
     * @param context to use to open or create the database
     * @param name of the database file, or null for an in-memory database
     */
    public BaseDbHelper(Context context, String name) {
        this.context = context;
        mName = name;
        mFactory = null;
        // The target schema version is fixed at 35 for every subclass.
        mNewVersion = 35;
    }

    /**
     * Return a writable database. If its version differs from the current
     * version, onCreate or onUpgrade is called within a transaction.
     * <p>
     * Calling this method when there is already an open, writable database returns the database
     * immediately.
     *
     * @return a writable database object
     * @throws SQLiteException if the database cannot be opened for writing
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
            return mDatabase;
        }

        // Stops onCreate or onUpgrade from re-entering this helper.
        if (mInitializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            mInitializing = true;
            if (mName == null) {
                db = SQLiteDatabase.create(null);
            }
            else {
                File databaseFile = getDatabaseFile(mName);
                String dbPath=databaseFile.getPath();
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, mFactory);
            }
            int version = db.getVersion();
            // Schema work runs in one transaction. Version 0 means a fresh file and gets onCreate;
            // a lower version gets onUpgrade. A higher version is left as it is and never lowered.
            if (version != mNewVersion) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        if(version < mNewVersion){
                        	onUpgrade(db, version);
                        }
                    }
                    // The version is set inside the same transaction, so a failed upgrade rolls
                    // back and runs again on the next open.
                    if(version < mNewVersion){
                    	db.setVersion(mNewVersion);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            success = true;
            return db;
        } finally {
            mInitializing = false;
            // On success the new connection replaces the cached one, and the old one is closed. On
            // failure the partly opened connection is closed.
            if (success) {
                if (mDatabase != null) {
                    try {
                        mDatabase.close();
                    } catch (Exception e) {
                    }
                }
                mDatabase = db;
            } else {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Create and/or open a database. This will be the same object returned by
     * {@link #getWritableDatabase} unless some problem, such as a full disk,
     * makes that call fail. In that case the existing database file is opened
     * directly, without creating or upgrading it.
     *
     * @return a database object
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }

        if (mInitializing) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }

        // The writable path is tried first. Only a SQLiteException falls through to opening the
        // existing file directly. An in-memory database cannot be reopened, so there the error is
        // rethrown.
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            if (mName == null) {
                throw e; // Can't reopen a temp database!
            }
        }

        SQLiteDatabase db = null;
        try {
            mInitializing = true;
            File databaseFile = getDatabaseFile(mName);
            String dbPath=databaseFile.getPath();
            // Opens without creating or upgrading, so the file must already be at mNewVersion.
            db = SQLiteDatabase.openDatabase(dbPath, mFactory, SQLiteDatabase.OPEN_READWRITE);
            if (db.getVersion() != mNewVersion) {
                throw new SQLiteException("Can't upgrade read-only database from version " +
                        db.getVersion() + " to " + mNewVersion + ": " + dbPath);
            }
            mDatabase = db;
            return mDatabase;
        } finally {
            mInitializing = false;
            // Closes the connection only when it was not cached, that is, when the version check
            // threw.
            if (db != null && db != mDatabase) db.close();
        }
    }

    /**
     * Get database file, creating the root directory and the file if missing.
     *
     * @return The database file.
     */
    public File getDatabaseFile(String databaseName){
    	File databaseFile = null;
    	String rootDirString = null;
    	// When external storage is mounted, the path is StoragePaths.rootDir with the name
    	// appended directly and no separator added.
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		rootDirString = StoragePaths.rootDir;
    		File rootDir = new File(rootDirString);
    		if(!rootDir.exists()){
    			try{
    				rootDir.mkdirs();
    			}catch(Exception e){
    			    TraceUtil.logFallback();
    			}
    		}
    	}
    	// Without external storage the file goes where SQLiteOpenHelper keeps its databases.
    	databaseFile = rootDirString == null ? context.getDatabasePath(databaseName) : new File(rootDirString + databaseName);
    	// An empty file is created in advance; SQLite opens a zero-length file as a new database.
    	// Creation failures are only logged.
    	if(!databaseFile.exists()){
    		try {
				databaseFile.createNewFile();
			} catch (IOException e) {
			    TraceUtil.logFallback();
			}
    	}
    	return databaseFile;
    }
    
    /**
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should happen.
     *
     * @param db The database.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Called when the database needs to be upgraded. The implementation
     * should use this method to drop tables, add tables, or do anything else it
     * needs to upgrade to the new schema version.
     * <p>
     * This method executes within a transaction.  If an exception is thrown, all changes
     * will automatically be rolled back.
     * </p>
     *
     * @param db The database.
     * @param oldVersion The old database version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion);

    private final Context context;
    private final String mName;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final int mNewVersion;

    private SQLiteDatabase mDatabase = null;
    private boolean mInitializing = false;
}
