package com.talsatra.market.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.text.TextUtils;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.PictureBean;
import com.talsatra.market.bean.VideoBean;
import com.talsatra.market.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens "download.db". tb_download holds one row per download. App, music and picture details live
 * in their own tables under the same id, and video has no detail table.
 */
public class DownloadDatabase extends SQLiteOpenHelper implements
        DownloadTaskDao {

    /**
     * There is one helper per process, so every caller locks on the same monitor in the data
     * methods.
     */
    private static volatile DownloadDatabase instance;

    /**
     * Raising this requires a new "oldVersion < N" block in onUpgrade and the same schema change
     * in onCreate.
     */
    private static final int VERSION = 5;

    /**
     * 下载列表
     */
    private final static String TABLE_DOWNLOAD = "tb_download";

    /**
     * 应用
     */
    private final static String TABLE_APP_DOWNLOAD = "tb_app_download";

    /**
     * 音乐
     */
    private final static String TABLE_MUSIC_DOWNLOAD = "tb_music_download";

    /**
     * 壁纸
     */
    private final static String TABLE_PICTURE_DOWNLOAD = "tb_picture_download";


    /**
     * A fresh install runs only this method and never onUpgrade, so every column added by an
     * upgrade must also appear here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder appSql;
        // 下载列表
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(TABLE_DOWNLOAD);
        sql.append("( ");
        // With a TEXT primary key, a second insert with the same id returns -1 instead of
        // replacing the row. insert still goes on to add the detail row.
        sql.append(DownloadColumn.ID.getValue()).append(" TEXT PRIMARY KEY, ");
        sql.append(DownloadColumn.URL.getValue()).append(" TEXT, ");
        sql.append(DownloadColumn.MIMETYPE.getValue()).append(" TEXT, ");
        sql.append(DownloadColumn.SAVEPATH.getValue()).append(" TEXT, ");
        sql.append(DownloadColumn.NAME.getValue()).append(" TEXT, ");
        sql.append(DownloadColumn.FINISHEDSIZE.getValue()).append(" INTEGER, ");
        sql.append(DownloadColumn.TOTALSIZE.getValue()).append(" INTEGER, ");
        sql.append(DownloadColumn.STATUS.getValue()).append(" INTEGER, ");
        sql.append(DownloadColumn.FILETYPE.getValue()).append(" INTEGER, ");
        // COMPLETEDTIME comes last here and is also appended last by the version 2 upgrade, so
        // fresh and upgraded tables keep the same column positions for index-based reads.
        sql.append(DownloadColumn.COMPLETEDTIME.getValue()).append(" INTEGER );");
        db.execSQL(sql.toString());

        appSql = new StringBuilder();
        appSql.append("CREATE TABLE IF NOT EXISTS ");
        appSql.append(TABLE_APP_DOWNLOAD);
        appSql.append("( ");
        // Detail rows share the base table's key. A detail row is found only when the task's
        // download id equals the bean id written as text.
        appSql.append(TaskColumn.ID.getColumnName()).append(" TEXT PRIMARY KEY, ");
        appSql.append(TaskColumn.PICS.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.PICSSMALL.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.VERS.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.UPDATETIME.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.WEBFROM.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.MTCODE.getColumnName()).append(" INTEGER, ");
        appSql.append(TaskColumn.TCODE.getColumnName()).append(" INTEGER, ");
        appSql.append(TaskColumn.TNAME.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.APKID.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.APKSIZE.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.APKPATH.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.ICONPATH.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.VIDEOPATH.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.VIDEOPIC.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.VERSCODE.getColumnName()).append(" INTEGER, ");
        appSql.append(TaskColumn.MD5CERT.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.ISBIGGAME.getColumnName()).append(" INTEGER, ");
        appSql.append(TaskColumn.TAG.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.NAME.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.DOWNLOADTOTALNUM.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.ICONPATHBIG.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.ICONPATHBANNER.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.UPDATEDETAIL.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.CAMPID.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.TGURL.getColumnName()).append(" TEXT, ");
        appSql.append(TaskColumn.ORDERID.getColumnName()).append(" TEXT, ");
        // PRICE is stored as REAL and read back with getDouble.
        appSql.append(TaskColumn.PRICE.getColumnName()).append(" REAL, ");
        appSql.append(TaskColumn.ADPROTOL.getColumnName()).append(" INTEGER, ");
        appSql.append(TaskColumn.INMERINTEGRAL.getColumnName()).append(" INTEGER, ");
        appSql.append(TaskColumn.ISACTIVATE.getColumnName()).append(" INTEGER, ");
        appSql.append(TaskColumn.ISAD.getColumnName()).append(" INTEGER, ");
        appSql.append(TaskColumn.RECMDSPANSTR.getColumnName()).append(" TEXT );");

        db.execSQL(appSql.toString());
        db.execSQL(MusicDownloadSchema.createTableSql());
        db.execSQL(PictureSchema.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are independent, not else-if, so a database at version 1 runs every block in
        // turn up to version 5.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE "
                    + TABLE_DOWNLOAD
                    + " ADD COLUMN "
                    + DownloadColumn.COMPLETEDTIME);
        }
        if (oldVersion < 3) {
            db.execSQL(MusicDownloadSchema.createTableSql());

            // ADD COLUMN on a column that already exists throws and would abort the upgrade. The
            // check lets this step run whether or not the table already has the column.
            if (!hasColumn(db, TABLE_MUSIC_DOWNLOAD, MusicColumn.ICONPATHO.getValue())) {
                db.execSQL("ALTER TABLE "
                        + TABLE_MUSIC_DOWNLOAD
                        + " ADD COLUMN "
                        + MusicColumn.ICONPATHO);
            }
        }
        // These columns are appended in the order onCreate lists them last. SQLite adds one column
        // per ALTER, so each needs its own statement.
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE "
                    + TABLE_APP_DOWNLOAD
                    + " ADD COLUMN "
                    + TaskColumn.INMERINTEGRAL);
            db.execSQL("ALTER TABLE "
                    + TABLE_APP_DOWNLOAD
                    + " ADD COLUMN "
                    + TaskColumn.ISACTIVATE);
            db.execSQL("ALTER TABLE "
                    + TABLE_APP_DOWNLOAD
                    + " ADD COLUMN "
                    + TaskColumn.ISAD);
            db.execSQL("ALTER TABLE "
                    + TABLE_APP_DOWNLOAD
                    + " ADD COLUMN "
                    + TaskColumn.RECMDSPANSTR);
        }
        // The picture table first exists at version 5.
        if (oldVersion < 5) {
            db.execSQL(PictureSchema.createTableSql());
        }
    }

    private DownloadDatabase(Context context) {
        super(context, "download.db", null, VERSION);
    }

    /**
     * Only the first call's context is kept. Later calls return the existing helper and ignore
     * their argument.
     */
    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    instance = new DownloadDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final void insert(DownloadTask task) {
        if (task != null) {
            // Task fields are read before taking the lock.
            ContentValues values = taskToContentValues(task);
            // All public methods lock on this one instance because each ends by closing the shared
            // database; unsynchronized, one call could close it while another is still reading or
            // writing.
            synchronized (this) {
                SQLiteDatabase db = null;
                try {
                    db = getWritableDatabase();
                    // A failed base insert returns -1 without throwing, so the detail insert below
                    // runs either way.
                    db.insert(TABLE_DOWNLOAD, null, values);

                    if (task != null && db != null) {
                        if (task.getFileType() == MediaType.APP.getCode() && task instanceof AppBean) {
                            AppBean bean = (AppBean) task;
                            ContentValues cv = appToContentValues(bean);
                            try {
                                db.insert(TABLE_APP_DOWNLOAD, null, cv);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        } else if (task.getFileType() == MediaType.MUSIC.getCode() && task instanceof MusicBean) {
                            MusicBean bean = (MusicBean) task;
                            ContentValues cv = musicToContentValues(bean);
                            try {
                                db.insert(TABLE_MUSIC_DOWNLOAD, null, cv);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        } else if (task.getFileType() == MediaType.VIDEO.getCode()) {

                        } else if (task.getFileType() == MediaType.PICTURE.getCode()) {
                            // This branch has no instanceof check. A task of another class throws
                            // ClassCastException, the outer catch logs it, and the base row stays.
                            ContentValues cv = pictureToContentValues((PictureBean) task);
                            try {
                                db.insert(TABLE_PICTURE_DOWNLOAD, null, cv);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing after every call means the next getWritableDatabase or
                    // getReadableDatabase reopens the file.
                    if (db != null && db.isOpen()) {
                        try {
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the base row changes. Detail fields are written by save. An id with no row updates
     * nothing and inserts nothing.
     */
    @Override
    public final void update(DownloadTask task) {
        if (task != null) {
            ContentValues values = taskToContentValues(task);
            synchronized (this) {
                SQLiteDatabase db = null;
                try {
                    // 下载列表
                    db = getWritableDatabase();
                    db.update(TABLE_DOWNLOAD, values, DownloadColumn.ID.getValue() + "=?",
                            new String[]{task.getDownloadId()});
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.isOpen()) {
                        try {
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the app detail table is cleared here. findAll reaches detail rows only through a base
     * row, so removing the base row hides a task of any type.
     */
    @Override
    public final void delete(DownloadTask task) {
        if (task != null) {
            synchronized (this) {
                SQLiteDatabase db = null;
                try {
                    db = getWritableDatabase();
                    db.delete(TABLE_DOWNLOAD, DownloadColumn.ID.getValue() + "=?",
                            new String[]{task.getDownloadId()});

                    if (task != null && db != null) {
                        if (task.getFileType() == MediaType.APP.getCode()) {
                            try {
                                db.delete(TABLE_APP_DOWNLOAD, TaskColumn.ID.getColumnName() + "=?", new String[]{task.getDownloadId()});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (task.getFileType() == MediaType.MUSIC.getCode()) {

                        } else if (task.getFileType() == MediaType.VIDEO.getCode()) {

                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.isOpen()) {
                        try {
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a plain DownloadTask built from the base row only, with no detail fields. A null or
     * empty id returns null without opening the database.
     */
    @Override
    public final DownloadTask findById(String id) {
        DownloadTask task = null;
        if (TextUtils.isEmpty(id)) {
            return task;
        }
        Cursor cursor = null;
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = getReadableDatabase();
                // A null projection returns every column in table order, so the index reads in
                // taskFromCursor rely on the table's column order matching DownloadColumn's
                // indexes.
                cursor = db.query(TABLE_DOWNLOAD, null, DownloadColumn.ID.getValue()
                        + "=?", new String[]{id}, null, null, null);
                // The id is the primary key, so at most one row matches and the loop stops after
                // the first.
                while (cursor.moveToNext()) {
                    task = taskFromCursor(cursor);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (db != null && db.isOpen()) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return task;
    }

    /**
     * Only the detail row for the task's type is rewritten, keyed by the bean id as text. The base
     * row is untouched, and a missing detail row means nothing is written.
     */
    @Override
    public final <T extends DownloadTask> void save(T task) {
        if (task != null) {
            synchronized (this) {
                SQLiteDatabase db = null;
                try {
                    db = getWritableDatabase();
                    if (task.getFileType() == MediaType.APP.getCode() && task instanceof AppBean) {
                        AppBean bean = (AppBean) task;
                        ContentValues values = appToContentValues(bean);
                        db.update(TABLE_APP_DOWNLOAD, values, TaskColumn.ID.getColumnName() + "=?", new String[]{String.valueOf(bean.getId())});
                    } else if (task.getFileType() == MediaType.MUSIC.getCode() && task instanceof MusicBean) {
                        MusicBean bean = (MusicBean) task;
                        ContentValues values = musicToContentValues(bean);
                        db.update(TABLE_MUSIC_DOWNLOAD, values, MusicColumn.ID.getValue() + "=?", new String[]{String.valueOf(bean.getId())});
                    } else if (task.getFileType() == MediaType.VIDEO.getCode()) {

                    } else if (task.getFileType() == MediaType.PICTURE.getCode()) {
                        PictureBean bean = (PictureBean) task;
                        ContentValues values = pictureToContentValues(bean);
                        db.update(TABLE_PICTURE_DOWNLOAD, values, PictureColumn.ID.getValue() + "=?", new String[]{String.valueOf(bean.getId())});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.isOpen()) {
                        try {
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * Each base row is joined to its detail row for its type. If the detail row is missing, the
     * app, music and picture lookups return null and the task is left out. Video tasks are built
     * from the base row alone. An exception ends the scan and returns the tasks collected so far.
     */
    @Override
    public final List<DownloadTask> findAll() {
        SQLiteDatabase db = null;
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        Cursor cursor = null;
        synchronized (this) {
            try {
                db = getReadableDatabase();
                cursor = db.query(TABLE_DOWNLOAD, DownloadColumn.getColumnNames(),
                        null, null, null, null, null);
                while (cursor.moveToNext()) {
                    DownloadTask task = taskFromCursor(cursor);
                    if (task.getFileType() == MediaType.APP.getCode()) {
                        // The detail lookup reuses the open database inside the lock, before the
                        // finally block closes it.
                        AppBean bean = queryAppBean(db, task);
                        if (bean != null) {
                            tasks.add(bean);
                        }
                    } else if (task.getFileType() == MediaType.MUSIC.getCode()) {
                        MusicBean bean = queryMusicBean(db, task);
                        if (bean != null) {
                            tasks.add(bean);
                        }
                    } else if (task.getFileType() == MediaType.VIDEO.getCode()) {
                        VideoBean bean = null;
                        if (db != null) {
                            bean = new VideoBean();
                            task.copyTo(bean);
                        }
                        if (bean != null) {
                            tasks.add(bean);
                        }
                    } else if (task.getFileType() == MediaType.PICTURE.getCode()) {
                        PictureBean bean = queryPictureBean(db, task);
                        if (bean != null) {
                            tasks.add(bean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
                if (db != null && db.isOpen()) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return tasks;
    }

    /**
     * Returns null when no detail row matches or the row fails to read. copyTo runs after the
     * detail fields are set, so whatever it writes takes precedence over them. If copyTo throws,
     * the bean is still returned.
     */
    private static AppBean queryAppBean(SQLiteDatabase db, DownloadTask task) {
        Cursor childCursor = null;
        AppBean bean = null;
        if (db != null && task != null) {
            try {
                childCursor = db.query(TABLE_APP_DOWNLOAD, TaskColumn.getColumnNames(), TaskColumn.ID.getColumnName() + "=?",
                        new String[]{task.getDownloadId()}, null, null, null);
                while (childCursor.moveToNext()) {
                    // Columns are read by position, so the projection from getColumnNames must
                    // list them in getPosition order.
                    bean = appBeanFromCursor(childCursor);
                    task.copyTo(bean);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (childCursor != null && !childCursor.isClosed()) {
                    try {
                        childCursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bean;
    }

    /**
     * Reads by MusicColumn index, so the getColumnNames projection must keep the getIndex order.
     */
    private static MusicBean queryMusicBean(SQLiteDatabase db, DownloadTask task) {
        Cursor childCursor = null;
        MusicBean bean = null;
        if (db != null && task != null) {
            try {
                childCursor = db.query(TABLE_MUSIC_DOWNLOAD, MusicColumn.getColumnNames(), MusicColumn.ID.getValue() + "=?",
                        new String[]{task.getDownloadId()}, null, null, null);
                while (childCursor.moveToNext()) {
                    MusicBean music = new MusicBean();

                    music.setId(childCursor.getInt(MusicColumn.ID.getIndex()));
                    music.setPath(childCursor.getString(MusicColumn.PATH.getIndex()));
                    music.setFormat(childCursor.getString(MusicColumn.FORMAT.getIndex()));
                    music.setName(childCursor.getString(MusicColumn.NAME.getIndex()));
                    music.setSize(childCursor.getString(MusicColumn.SIZE.getIndex()));
                    music.setMtcode(childCursor.getInt(MusicColumn.MTCODE.getIndex()));
                    music.setTcode(childCursor.getInt(MusicColumn.TCODE.getIndex()));
                    music.setTag(childCursor.getString(MusicColumn.TAG.getIndex()));
                    music.setDescription(childCursor.getString(MusicColumn.DESCRIPTION.getIndex()));
                    music.setPlayTime(childCursor.getString(MusicColumn.PLAYTIME.getIndex()));
                    music.setIconPath(childCursor.getString(MusicColumn.ICONPATH.getIndex()));
                    music.setIconPathBig(childCursor.getString(MusicColumn.ICONPATHBIG.getIndex()));
                    music.setSource(childCursor.getString(MusicColumn.SOURCE.getIndex()));
                    music.setWriteWords(childCursor.getString(MusicColumn.WRITEWORDS.getIndex()));
                    music.setCopposer(childCursor.getString(MusicColumn.COPPOSER.getIndex()));
                    music.setSingerName(childCursor.getString(MusicColumn.SINGERNAME.getIndex()));
                    music.setMD5(childCursor.getString(MusicColumn.MD5.getIndex()));
                    music.setVideoPath(childCursor.getString(MusicColumn.VIDEOPATH.getIndex()));
                    music.setLyricPath(childCursor.getString(MusicColumn.LYRICPATH.getIndex()));
                    // The value is read as an int and turned into text, so a stored 0 becomes "0".
                    music.setDownloadTotalNum(String.valueOf(childCursor.getInt(MusicColumn.DOWNLOADTOTALNUM.getIndex())));
                    music.setIconPathO(childCursor.getString(MusicColumn.ICONPATHO.getIndex()));

                    // a row that fails to read yields null; a failed copy keeps the bean
                    bean = music;
                    task.copyTo(bean);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (childCursor != null && !childCursor.isClosed()) {
                    try {
                        childCursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bean;
    }

    /**
     * Reads by PictureColumn index, which must follow the getColumnNames projection order.
     */
    private static PictureBean queryPictureBean(SQLiteDatabase db, DownloadTask task) {
        Cursor childCursor = null;
        PictureBean bean = null;
        if (db != null && task != null) {
            try {
                childCursor = db.query(TABLE_PICTURE_DOWNLOAD, PictureColumn.getColumnNames(), PictureColumn.ID.getValue() + "=?",
                        new String[]{task.getDownloadId()}, null, null, null);
                while (childCursor.moveToNext()) {
                    PictureBean picture = new PictureBean();
                    picture.setId(childCursor.getInt(PictureColumn.ID.getIndex()));
                    picture.setIconpath(childCursor.getString(PictureColumn.ICONPATH.getIndex()));
                    picture.setIconpathS(childCursor.getString(PictureColumn.ICONPATHS.getIndex()));
                    picture.setIconpathM(childCursor.getString(PictureColumn.ICONPATHM.getIndex()));
                    picture.setIconpathL(childCursor.getString(PictureColumn.ICONPATHL.getIndex()));
                    picture.setWptype(childCursor.getInt(PictureColumn.WPTYPE.getIndex()));
                    picture.setDefaulttag(childCursor.getString(PictureColumn.DEFAULTTAG.getIndex()));
                    picture.setDefaultname(childCursor.getString(PictureColumn.DEFAULTNAME.getIndex()));
                    picture.setName(childCursor.getString(PictureColumn.NAME.getIndex()));
                    picture.setDloadtotnum(childCursor.getString(PictureColumn.DLOADTOTNUM.getIndex()));
                    picture.setMd5(childCursor.getString(PictureColumn.MD5.getIndex()));
                    picture.setPath(childCursor.getString(PictureColumn.PATH.getIndex()));
                    picture.setWpname(childCursor.getString(PictureColumn.WPNAME.getIndex()));
                    picture.setFormat(childCursor.getString(PictureColumn.FORMAT.getIndex()));

                    // a row that fails to read yields null; a failed copy keeps the bean
                    bean = picture;
                    task.copyTo(bean);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (childCursor != null && !childCursor.isClosed()) {
                    try {
                        childCursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bean;
    }

    /**
     * LIMIT 0 returns no rows but still carries the column names, so the schema can be checked
     * without reading data. A missing table throws, which is logged and reported as false.
     */
    private static boolean hasColumn(SQLiteDatabase db, String tableName,
                                     String columnName) {
        Cursor cursor = null;
        boolean hasColumn = false;
        try {
            // The table name is concatenated into the SQL, so pass only the table constants.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                hasColumn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hasColumn;
    }

    // 转换为ContentValues
    private static ContentValues taskToContentValues(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put(DownloadColumn.ID.getValue(), task.getDownloadId());
        values.put(DownloadColumn.URL.getValue(), task.getDownloadUrl());
        values.put(DownloadColumn.MIMETYPE.getValue(), task.getMimeType());
        values.put(DownloadColumn.SAVEPATH.getValue(), task.getDownloadSavePath());
        values.put(DownloadColumn.FINISHEDSIZE.getValue(),
                task.getDownloadFinishedSize());
        values.put(DownloadColumn.TOTALSIZE.getValue(), task.getDownloadTotalSize());
        values.put(DownloadColumn.NAME.getValue(), task.getDownloadName());
        values.put(DownloadColumn.STATUS.getValue(), task.getDownloadStatus());
        values.put(DownloadColumn.FILETYPE.getValue(), task.getFileType());
        values.put(DownloadColumn.COMPLETEDTIME.getValue(),
                task.getCompletedTime());
        return values;
    }

    // cursor 转换为DownloadTask
    private static DownloadTask taskFromCursor(Cursor cursor) {
        DownloadTask task = new DownloadTask();
        task.setDownloadId(cursor.getString(DownloadColumn.ID.getIndex()));
        task.setDownloadName(cursor.getString(DownloadColumn.NAME.getIndex()));
        task.setDownloadUrl(cursor.getString(DownloadColumn.URL.getIndex()));
        task.setMimeType(cursor.getString(DownloadColumn.MIMETYPE.getIndex()));
        task.setDownloadSavePath(cursor
                .getString(DownloadColumn.SAVEPATH.getIndex()));
        task.setDownloadFinishedSize(cursor.getLong(DownloadColumn.FINISHEDSIZE
                .getIndex()));
        task.setDownloadTotalSize(cursor.getLong(DownloadColumn.TOTALSIZE.getIndex()));
        task.setDownloadStatus(cursor.getInt(DownloadColumn.STATUS.getIndex()));
        task.setFileType(cursor.getInt(DownloadColumn.FILETYPE.getIndex()));
        // SELECT * and a null projection do not return the hidden rowid, so this lookup gives -1
        // unless the projection asks for rowid, and then lineId is left unset.
        int rowidColumnIndex = cursor.getColumnIndex("rowid");
        if (rowidColumnIndex != -1) {
            task.setLineId(cursor.getLong(rowidColumnIndex));
        }
        task.setCompletedTime(cursor
                .getLong(DownloadColumn.COMPLETEDTIME.getIndex()));
        return task;
    }

    private static ContentValues appToContentValues(AppBean bean) {
        ContentValues values = new ContentValues();
        // The int id lands in a TEXT primary key as its decimal string, for example 123 is stored
        // as "123". save matches it with String.valueOf(123), and queryAppBean matches it with the
        // download id, so the two must be the same string.
        values.put(TaskColumn.ID.getColumnName(), bean.getId());
        // Lists are stored as JSON text. appBeanFromCursor turns them back with jsonStringToList.
        values.put(TaskColumn.PICS.getColumnName(), CommonUtils.listToJsonString(bean.getPics()));
        values.put(TaskColumn.PICSSMALL.getColumnName(), CommonUtils.listToJsonString(bean.getPicsSmall()));
        values.put(TaskColumn.VERS.getColumnName(), bean.getVers());
        values.put(TaskColumn.UPDATETIME.getColumnName(), bean.getUpdateTime());
        values.put(TaskColumn.WEBFROM.getColumnName(), bean.getWebfrom());
        values.put(TaskColumn.MTCODE.getColumnName(), bean.getMtcode());
        values.put(TaskColumn.TCODE.getColumnName(), bean.getTcode());
        values.put(TaskColumn.TNAME.getColumnName(), bean.getTname());
        values.put(TaskColumn.APKID.getColumnName(), bean.getApkid());
        values.put(TaskColumn.APKSIZE.getColumnName(), bean.getApksize());
        values.put(TaskColumn.APKPATH.getColumnName(), bean.getApkpath());
        values.put(TaskColumn.ICONPATH.getColumnName(), bean.getIconpath());
        values.put(TaskColumn.VIDEOPATH.getColumnName(), bean.getVideoPath());
        values.put(TaskColumn.VIDEOPIC.getColumnName(), bean.getVideoPic());
        values.put(TaskColumn.VERSCODE.getColumnName(), bean.getVersCode());
        values.put(TaskColumn.MD5CERT.getColumnName(), bean.getMd5Cert());
        values.put(TaskColumn.ISBIGGAME.getColumnName(), bean.getIsbiggame());
        values.put(TaskColumn.TAG.getColumnName(), bean.getTag());
        values.put(TaskColumn.NAME.getColumnName(), bean.getName());
        values.put(TaskColumn.DOWNLOADTOTALNUM.getColumnName(), bean.getDownloadTotalNum());
        values.put(TaskColumn.ICONPATHBIG.getColumnName(), bean.getIconpathBig());
        values.put(TaskColumn.ICONPATHBANNER.getColumnName(), bean.getIconpathBanner());
        values.put(TaskColumn.UPDATEDETAIL.getColumnName(), bean.getUpdateDetail());
        values.put(TaskColumn.CAMPID.getColumnName(), bean.getCampid());
        values.put(TaskColumn.TGURL.getColumnName(), bean.getTgurl());
        values.put(TaskColumn.ORDERID.getColumnName(), bean.getOrderId());
        values.put(TaskColumn.PRICE.getColumnName(), bean.getPrice());
        values.put(TaskColumn.ADPROTOL.getColumnName(), bean.getAdprotol());
        values.put(TaskColumn.INMERINTEGRAL.getColumnName(), bean.getInMerIntegral());
        values.put(TaskColumn.ISACTIVATE.getColumnName(), bean.getIsActivate());
        values.put(TaskColumn.ISAD.getColumnName(), bean.getIsAd());
        values.put(TaskColumn.RECMDSPANSTR.getColumnName(), bean.getRecmdSpanStr());

        return values;
    }

    private static AppBean appBeanFromCursor(Cursor cursor) {
        AppBean bean = new AppBean();
        // getInt on the stored text "123" yields 123.
        bean.setId(cursor.getInt(TaskColumn.ID.getPosition()));
        bean.setPics(CommonUtils.jsonStringToList(cursor.getString(TaskColumn.PICS.getPosition())));
        bean.setPicsSmall(CommonUtils.jsonStringToList(cursor.getString(TaskColumn.PICSSMALL.getPosition())));
        bean.setVers(cursor.getString(TaskColumn.VERS.getPosition()));
        bean.setUpdateTime(cursor.getString(TaskColumn.UPDATETIME.getPosition()));
        bean.setWebfrom(cursor.getString(TaskColumn.WEBFROM.getPosition()));
        bean.setMtcode(cursor.getInt(TaskColumn.MTCODE.getPosition()));
        bean.setTcode(cursor.getInt(TaskColumn.TCODE.getPosition()));
        bean.setTname(cursor.getString(TaskColumn.TNAME.getPosition()));
        bean.setApkid(cursor.getString(TaskColumn.APKID.getPosition()));
        bean.setApksize(cursor.getString(TaskColumn.APKSIZE.getPosition()));
        bean.setApkpath(cursor.getString(TaskColumn.APKPATH.getPosition()));
        bean.setIconpath(cursor.getString(TaskColumn.ICONPATH.getPosition()));
        bean.setVideoPath(cursor.getString(TaskColumn.VIDEOPATH.getPosition()));
        bean.setVideoPic(cursor.getString(TaskColumn.VIDEOPIC.getPosition()));
        bean.setVersCode(cursor.getInt(TaskColumn.VERSCODE.getPosition()));
        bean.setMd5Cert(cursor.getString(TaskColumn.MD5CERT.getPosition()));
        bean.setIsbiggame(cursor.getInt(TaskColumn.ISBIGGAME.getPosition()));
        bean.setTag(cursor.getString(TaskColumn.TAG.getPosition()));
        bean.setName(cursor.getString(TaskColumn.NAME.getPosition()));
        bean.setDownloadTotalNum(cursor.getString(TaskColumn.DOWNLOADTOTALNUM.getPosition()));
        bean.setIconpathBig(cursor.getString(TaskColumn.ICONPATHBIG.getPosition()));
        bean.setIconpathBanner(cursor.getString(TaskColumn.ICONPATHBANNER.getPosition()));
        bean.setUpdateDetail(cursor.getString(TaskColumn.UPDATEDETAIL.getPosition()));
        bean.setCampid(cursor.getString(TaskColumn.CAMPID.getPosition()));
        bean.setTgurl(cursor.getString(TaskColumn.TGURL.getPosition()));
        bean.setOrderId(cursor.getString(TaskColumn.ORDERID.getPosition()));
        bean.setPrice(cursor.getDouble(TaskColumn.PRICE.getPosition()));
        bean.setAdprotol(cursor.getInt(TaskColumn.ADPROTOL.getPosition()));
        bean.setInMerIntegral(cursor.getInt(TaskColumn.INMERINTEGRAL.getPosition()));
        bean.setIsActivate(cursor.getInt(TaskColumn.ISACTIVATE.getPosition()));
        bean.setIsAd(cursor.getInt(TaskColumn.ISAD.getPosition()));
        bean.setRecmdSpanStr(cursor.getString(TaskColumn.RECMDSPANSTR.getPosition()));
        // A null or empty string skips parsing. A parse failure leaves the span unset and still
        // returns the bean.
        if (!TextUtils.isEmpty(bean.getRecmdSpanStr())) {
            try {
                bean.setRecmdSpan(Html.fromHtml(bean.getRecmdSpanStr()));
            } catch (Exception e) {
            }
        }

        return bean;
    }

    private static ContentValues musicToContentValues(MusicBean bean) {
        ContentValues values = new ContentValues();
        values.put(MusicColumn.ID.getValue(), bean.getId());
        values.put(MusicColumn.PATH.getValue(), bean.getPath());
        values.put(MusicColumn.FORMAT.getValue(), bean.getFormat());
        values.put(MusicColumn.NAME.getValue(), bean.getName());
        values.put(MusicColumn.SIZE.getValue(), bean.getSize());
        values.put(MusicColumn.MTCODE.getValue(), bean.getMtcode());
        values.put(MusicColumn.TCODE.getValue(), bean.getTcode());
        values.put(MusicColumn.TAG.getValue(), bean.getTag());
        values.put(MusicColumn.DESCRIPTION.getValue(), bean.getDescription());
        values.put(MusicColumn.PLAYTIME.getValue(), bean.getPlayTime());
        values.put(MusicColumn.ICONPATH.getValue(), bean.getIconPath());
        values.put(MusicColumn.ICONPATHBIG.getValue(), bean.getIconPathBig());
        values.put(MusicColumn.SOURCE.getValue(), bean.getSource());
        values.put(MusicColumn.WRITEWORDS.getValue(), bean.getWriteWords());
        values.put(MusicColumn.COPPOSER.getValue(), bean.getCopposer());
        values.put(MusicColumn.SINGERNAME.getValue(), bean.getSingerName());
        values.put(MusicColumn.MD5.getValue(), bean.getMD5());
        values.put(MusicColumn.VIDEOPATH.getValue(), bean.getVideoPath());
        values.put(MusicColumn.LYRICPATH.getValue(), bean.getLyricPath());
        // This value is written as 0 whatever the bean holds, so both insert and save store 0.
        // queryMusicBean then reads it back as the string "0".
        values.put(MusicColumn.DOWNLOADTOTALNUM.getValue(), 0);
        values.put(MusicColumn.ICONPATHO.getValue(), bean.getIconPathO());


        return values;
    }

    private static ContentValues pictureToContentValues(PictureBean bean) {
        ContentValues values = new ContentValues();
        values.put(PictureColumn.ID.getValue(), bean.getId());
        values.put(PictureColumn.ICONPATH.getValue(), bean.getIconpath());
        values.put(PictureColumn.ICONPATHS.getValue(), bean.getIconpathS());
        values.put(PictureColumn.ICONPATHM.getValue(), bean.getIconpathM());
        values.put(PictureColumn.ICONPATHL.getValue(), bean.getIconpathL());
        values.put(PictureColumn.WPTYPE.getValue(), bean.getWptype());
        values.put(PictureColumn.DEFAULTTAG.getValue(), bean.getDefaulttag());
        values.put(PictureColumn.DEFAULTNAME.getValue(), bean.getDefaultname());
        values.put(PictureColumn.NAME.getValue(), bean.getName());
        values.put(PictureColumn.DLOADTOTNUM.getValue(), bean.getDloadtotnum());
        values.put(PictureColumn.MD5.getValue(), bean.getMd5());
        values.put(PictureColumn.PATH.getValue(), bean.getPath());
        values.put(PictureColumn.WPNAME.getValue(), bean.getWpname());
        values.put(PictureColumn.FORMAT.getValue(), bean.getFormat());


        return values;
    }
}
