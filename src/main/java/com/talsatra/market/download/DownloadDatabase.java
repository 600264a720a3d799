/*
 * Keeps a device-local SQLite record of downloads in one base table keyed by download id, with a
 * detail table each for apps, music and pictures. The writer methods (insert, update, save,
 * delete) and the readers (findById, findAll) each take the helper's monitor, open the database,
 * do their work and close it again in a finally block. Only insert writes both the base row and a
 * detail row. update touches only the base row, and save touches only the detail row. findAll
 * reads each base row first, then looks up the matching detail row by download id to build a typed
 * bean.
 */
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
 * One process-wide helper both creates and upgrades the schema and implements the task DAO. Every
 * DAO method synchronizes on the instance, so calls run one at a time and one call's close cannot
 * pull the handle from under another.
 */
public class DownloadDatabase extends SQLiteOpenHelper implements
        DownloadTaskDao {

    /**
     * Volatile so the double-checked read in getInstance never sees a half-built helper from
     * another thread.
     */
    private static volatile DownloadDatabase instance;

    /**
     * Must be raised whenever a new onUpgrade step is added. Otherwise existing installs never run
     * that step, while fresh installs get the new schema from onCreate.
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
     * Builds the complete current schema, so a fresh install at version 5 never passes through
     * onUpgrade. Any column added in an upgrade step must also appear here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder appSql;
        // 下载列表
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(TABLE_DOWNLOAD);
        sql.append("( ");
        // The download id is a TEXT primary key, so the base table holds at most one row per
        // download id.
        sql.append(DownloadColumn.ID.value).append(" TEXT PRIMARY KEY, ");
        sql.append(DownloadColumn.URL.value).append(" TEXT, ");
        sql.append(DownloadColumn.MIMETYPE.value).append(" TEXT, ");
        sql.append(DownloadColumn.SAVEPATH.value).append(" TEXT, ");
        sql.append(DownloadColumn.NAME.value).append(" TEXT, ");
        sql.append(DownloadColumn.FINISHEDSIZE.value).append(" INTEGER, ");
        sql.append(DownloadColumn.TOTALSIZE.value).append(" INTEGER, ");
        sql.append(DownloadColumn.STATUS.value).append(" INTEGER, ");
        sql.append(DownloadColumn.FILETYPE.value).append(" INTEGER, ");
        // The last column matches the column that the version-2 upgrade appends. Readers pick
        // columns by index, so the table's physical column order must match the DownloadColumn
        // indexes.
        sql.append(DownloadColumn.COMPLETEDTIME.value).append(" INTEGER );");
        db.execSQL(sql.toString());

        appSql = new StringBuilder();
        appSql.append("CREATE TABLE IF NOT EXISTS ");
        appSql.append(TABLE_APP_DOWNLOAD);
        appSql.append("( ");
        // Bean ids are written into this TEXT key column as integers, and SQLite stores them as
        // text (42 becomes '42'). That is why findAll can find the row by matching against the
        // download id string.
        appSql.append(TaskColumn.ID.columnName).append(" TEXT PRIMARY KEY, ");
        appSql.append(TaskColumn.PICS.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.PICSSMALL.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.VERS.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.UPDATETIME.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.WEBFROM.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.MTCODE.columnName).append(" INTEGER, ");
        appSql.append(TaskColumn.TCODE.columnName).append(" INTEGER, ");
        appSql.append(TaskColumn.TNAME.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.APKID.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.APKSIZE.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.APKPATH.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.ICONPATH.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.VIDEOPATH.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.VIDEOPIC.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.VERSCODE.columnName).append(" INTEGER, ");
        appSql.append(TaskColumn.MD5CERT.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.ISBIGGAME.columnName).append(" INTEGER, ");
        appSql.append(TaskColumn.TAG.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.NAME.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.DOWNLOADTOTALNUM.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.ICONPATHBIG.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.ICONPATHBANNER.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.UPDATEDETAIL.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.CAMPID.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.TGURL.columnName).append(" TEXT, ");
        appSql.append(TaskColumn.ORDERID.columnName).append(" TEXT, ");
        // REAL storage matches the getDouble read in appBeanFromCursor.
        appSql.append(TaskColumn.PRICE.columnName).append(" REAL, ");
        appSql.append(TaskColumn.ADPROTOL.columnName).append(" INTEGER, ");
        // These four trailing columns are the same ones the version-4 upgrade adds, so fresh and
        // upgraded tables end in the same column order.
        appSql.append(TaskColumn.INMERINTEGRAL.columnName).append(" INTEGER, ");
        appSql.append(TaskColumn.ISACTIVATE.columnName).append(" INTEGER, ");
        appSql.append(TaskColumn.ISAD.columnName).append(" INTEGER, ");
        appSql.append(TaskColumn.RECMDSPANSTR.columnName).append(" TEXT );");

        // The music and picture tables come from their schema helpers. Video downloads have no
        // detail table and live only in the base table.
        db.execSQL(appSql.toString());
        db.execSQL(MusicDownloadSchema.createTableSql());
        db.execSQL(PictureSchema.createTableSql());
    }

    /**
     * The steps are cumulative rather than exclusive. A version-1 database runs all four blocks in
     * order, and a version-3 database runs only the version-4 and version-5 blocks.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Appends the completion-time column to base tables created before version 2.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE "
                    + TABLE_DOWNLOAD
                    + " ADD COLUMN "
                    + DownloadColumn.COMPLETEDTIME);
        }
        // Creates the music table for databases older than version 3.
        if (oldVersion < 3) {
            db.execSQL(MusicDownloadSchema.createTableSql());

            // The music table may already exist with or without this column. SQLite rejects adding
            // a column that is already there, so the column is added only when hasColumn reports
            // it missing.
            if (!hasColumn(db, TABLE_MUSIC_DOWNLOAD, TaskColumn2.ICONPATHO.value)) {
                db.execSQL("ALTER TABLE "
                        + TABLE_MUSIC_DOWNLOAD
                        + " ADD COLUMN "
                        + TaskColumn2.ICONPATHO);
            }
        }
        // Adds four app-table columns with no existence check. This relies on any version-3 table
        // lacking all four.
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
        // Adds the picture table that first appears in version 5.
        if (oldVersion < 5) {
            db.execSQL(PictureSchema.createTableSql());
        }
    }

    /**
     * Private so instances come only from getInstance. Every caller shares the one "download.db"
     * file at VERSION.
     */
    private DownloadDatabase(Context context) {
        super(context, "download.db", null, VERSION);
    }

    /**
     * The first caller's context creates the single helper, and context arguments passed by later
     * callers are ignored. The method is already synchronized, so the inner check-and-lock only
     * repeats that guarantee.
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

    /**
     * Writes the base row and then, depending on the file type, a detail row. A null task is
     * ignored.
     */
    @Override
    public final void insert(DownloadTask task) {
        if (task != null) {
            // The ContentValues are built before taking the lock, because building them needs only
            // the task.
            ContentValues values = taskToContentValues(task);
            synchronized (this) {
                SQLiteDatabase db = null;
                try {
                    db = getWritableDatabase();
                    // The base row goes in first. Each detail insert sits in its own try, so a
                    // failure there leaves the base row written.
                    db.insert(TABLE_DOWNLOAD, null, values);

                    if (task != null && db != null) {
                        // The type code selects the detail table. The instanceof check sends an
                        // APP-coded task that is not an AppBean to no detail table.
                        if (task.getFileType() == MediaType.APP.code && task instanceof AppBean) {
                            AppBean bean = (AppBean) task;
                            // The detail row is keyed by the bean's own id. Later lookups use the
                            // download id, so the two must render as the same text for findAll to
                            // pair them.
                            ContentValues cv = appToContentValues(bean);
                            // Catching Throwable here keeps a detail-row failure from reaching the
                            // outer handler and skipping the close.
                            try {
                                db.insert(TABLE_APP_DOWNLOAD, null, cv);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        } else if (task.getFileType() == MediaType.MUSIC.code && task instanceof MusicBean) {
                            MusicBean bean = (MusicBean) task;
                            ContentValues cv = musicToContentValues(bean);
                            try {
                                db.insert(TABLE_MUSIC_DOWNLOAD, null, cv);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        } else if (task.getFileType() == MediaType.VIDEO.code) {

                        } else if (task.getFileType() == MediaType.PICTURE.code) {
                            // The PICTURE-coded task is stored as a PictureBean in the picture
                            // table, keyed by the bean's id like the other detail rows.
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
                    // The handle is closed after every call. The helper reopens it on the next
                    // getWritableDatabase or getReadableDatabase.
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
     * Rewrites only the base row for the task's download id, such as progress, status or
     * completion time. If no row has that id, nothing changes and nothing is inserted.
     * Detail-table fields must go through save.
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
                    // The values include the id itself, so the key is rewritten to the same value
                    // it already has.
                    db.update(TABLE_DOWNLOAD, values, DownloadColumn.ID.value + "=?",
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
     * Removes the base row by download id, then the app detail row when the type code is APP. A
     * null task is ignored.
     */
    @Override
    public final void delete(DownloadTask task) {
        if (task != null) {
            synchronized (this) {
                SQLiteDatabase db = null;
                try {
                    db = getWritableDatabase();
                    db.delete(TABLE_DOWNLOAD, DownloadColumn.ID.value + "=?",
                            new String[]{task.getDownloadId()});

                    if (task != null && db != null) {
                        if (task.getFileType() == MediaType.APP.code) {
                            try {
                                // The app detail row is matched on the download id, the same key
                                // findAll uses to read it.
                                db.delete(TABLE_APP_DOWNLOAD, TaskColumn.ID.columnName + "=?", new String[]{task.getDownloadId()});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (task.getFileType() == MediaType.MUSIC.code) {

                        } else if (task.getFileType() == MediaType.VIDEO.code) {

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
     * Returns a plain DownloadTask built from the base row, never a typed bean, so detail fields
     * are not loaded. Returns null when the id is empty or no row matches.
     */
    @Override
    public final DownloadTask findById(String id) {
        DownloadTask task = null;
        // A null or empty id returns null straight away without opening the database.
        if (TextUtils.isEmpty(id)) {
            return task;
        }
        Cursor cursor = null;
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = getReadableDatabase();
                // A null projection returns the table's columns in their physical order.
                // taskFromCursor reads them by DownloadColumn index, so that order must match.
                cursor = db.query(TABLE_DOWNLOAD, null, DownloadColumn.ID.value
                        + "=?", new String[]{id}, null, null, null);
                // The primary key allows at most one match. The loop with a break just takes the
                // first row if there is one.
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
     * Updates only the detail row of an app, music or picture bean, keyed by the bean's id. The
     * base row is left alone, and a bean with no existing detail row is not inserted. Null is
     * ignored.
     */
    @Override
    public final <T extends DownloadTask> void save(T task) {
        if (task != null) {
            synchronized (this) {
                SQLiteDatabase db = null;
                try {
                    db = getWritableDatabase();
                    if (task.getFileType() == MediaType.APP.code && task instanceof AppBean) {
                        AppBean bean = (AppBean) task;
                        ContentValues values = appToContentValues(bean);
                        // The key is the bean id turned into text, so bean id 42 updates the row
                        // whose key is '42'.
                        db.update(TABLE_APP_DOWNLOAD, values, TaskColumn.ID.columnName + "=?", new String[]{String.valueOf(bean.getId())});
                    } else if (task.getFileType() == MediaType.MUSIC.code && task instanceof MusicBean) {
                        MusicBean bean = (MusicBean) task;
                        ContentValues values = musicToContentValues(bean);
                        db.update(TABLE_MUSIC_DOWNLOAD, values, TaskColumn2.ID.value + "=?", new String[]{String.valueOf(bean.getId())});
                    } else if (task.getFileType() == MediaType.VIDEO.code) {

                    } else if (task.getFileType() == MediaType.PICTURE.code) {
                        PictureBean bean = (PictureBean) task;
                        ContentValues values = pictureToContentValues(bean);
                        db.update(TABLE_PICTURE_DOWNLOAD, values, PictureColumn.ID.value + "=?", new String[]{String.valueOf(bean.getId())});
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
     * Returns every download as its typed bean, in query order. A base row whose detail lookup
     * yields null, or whose type code matches no branch, is skipped. An exception midway returns
     * the beans collected up to that point.
     */
    @Override
    public final List<DownloadTask> findAll() {
        SQLiteDatabase db = null;
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        Cursor cursor = null;
        synchronized (this) {
            try {
                db = getReadableDatabase();
                // The projection is DownloadColumn.getColumnNames(), and taskFromCursor reads by
                // index. The array order must therefore follow the DownloadColumn indexes.
                cursor = db.query(TABLE_DOWNLOAD, DownloadColumn.getColumnNames(),
                        null, null, null, null, null);
                while (cursor.moveToNext()) {
                    DownloadTask task = taskFromCursor(cursor);
                    // The detail helpers share this open handle and only close their own cursors.
                    // That is why the database is closed only after the loop.
                    if (task.getFileType() == MediaType.APP.code) {
                        AppBean bean = queryAppBean(db, task);
                        if (bean != null) {
                            tasks.add(bean);
                        }
                    } else if (task.getFileType() == MediaType.MUSIC.code) {
                        MusicBean bean = queryMusicBean(db, task);
                        if (bean != null) {
                            tasks.add(bean);
                        }
                    } else if (task.getFileType() == MediaType.VIDEO.code) {
                        // A video download is rebuilt from the base row alone. Its fields are
                        // copied into an empty VideoBean because there is no video detail table.
                        VideoBean bean = null;
                        if (db != null) {
                            bean = new VideoBean();
                            task.copyTo(bean);
                        }
                        if (bean != null) {
                            tasks.add(bean);
                        }
                    } else if (task.getFileType() == MediaType.PICTURE.code) {
                        PictureBean bean = queryPictureBean(db, task);
                        if (bean != null) {
                            tasks.add(bean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A failure while closing the cursor is ignored so the database close below still
                // runs.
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
     * Loads the app detail row whose key equals the task's download id, then overlays the base-row
     * fields onto it. Returns null when there is no row or an exception occurs. The caller keeps
     * ownership of db, and only the child cursor is closed here.
     */
    private static AppBean queryAppBean(SQLiteDatabase db, DownloadTask task) {
        Cursor childCursor = null;
        AppBean bean = null;
        if (db != null && task != null) {
            try {
                // The TaskColumn projection fixes the column order that appBeanFromCursor reads by
                // position.
                childCursor = db.query(TABLE_APP_DOWNLOAD, TaskColumn.getColumnNames(), TaskColumn.ID.columnName + "=?",
                        new String[]{task.getDownloadId()}, null, null, null);
                while (childCursor.moveToNext()) {
                    bean = appBeanFromCursor(childCursor);
                    // copyTo runs after the detail fields are read, so the download state from the
                    // base table is layered over the new bean.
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
     * Reads by TaskColumn2 index, so the getColumnNames projection must keep the getIndex order.
     */
    private static MusicBean queryMusicBean(SQLiteDatabase db, DownloadTask task) {
        // Works like queryAppBean for the music table, but fills the MusicBean inline instead of
        // through a converter.
        Cursor childCursor = null;
        MusicBean bean = null;
        if (db != null && task != null) {
            try {
                // The download id is matched against the music table's id column, which insert
                // filled from the bean's id.
                childCursor = db.query(TABLE_MUSIC_DOWNLOAD, TaskColumn2.getColumnNames(), TaskColumn2.ID.value + "=?",
                        new String[]{task.getDownloadId()}, null, null, null);
                while (childCursor.moveToNext()) {
                    MusicBean music = new MusicBean();

                    music.setId(childCursor.getInt(TaskColumn2.ID.index));
                    music.setPath(childCursor.getString(TaskColumn2.PATH.index));
                    music.setFormat(childCursor.getString(TaskColumn2.FORMAT.index));
                    music.setName(childCursor.getString(TaskColumn2.NAME.index));
                    music.setSize(childCursor.getString(TaskColumn2.SIZE.index));
                    music.setMtcode(childCursor.getInt(TaskColumn2.MTCODE.index));
                    music.setTcode(childCursor.getInt(TaskColumn2.TCODE.index));
                    music.setTag(childCursor.getString(TaskColumn2.TAG.index));
                    music.setDescription(childCursor.getString(TaskColumn2.DESCRIPTION.index));
                    music.setPlayTime(childCursor.getString(TaskColumn2.PLAYTIME.index));
                    music.setIconPath(childCursor.getString(TaskColumn2.ICONPATH.index));
                    music.setIconPathBig(childCursor.getString(TaskColumn2.ICONPATHBIG.index));
                    music.setSource(childCursor.getString(TaskColumn2.SOURCE.index));
                    music.setWriteWords(childCursor.getString(TaskColumn2.WRITEWORDS.index));
                    music.setCopposer(childCursor.getString(TaskColumn2.COPPOSER.index));
                    music.setSingerName(childCursor.getString(TaskColumn2.SINGERNAME.index));
                    music.setMD5(childCursor.getString(TaskColumn2.MD5.index));
                    music.setVideoPath(childCursor.getString(TaskColumn2.VIDEOPATH.index));
                    music.setLyricPath(childCursor.getString(TaskColumn2.LYRICPATH.index));
                    // The count is read as an integer and turned back into text.
                    // musicToContentValues always stores 0, so a reloaded music bean carries "0".
                    music.setDownloadTotalNum(String.valueOf(childCursor.getInt(TaskColumn2.DOWNLOADTOTALNUM.index)));
                    music.setIconPathO(childCursor.getString(TaskColumn2.ICONPATHO.index));

                    // a row that fails to read yields null; a failed copy keeps the bean
                    bean = music;
                    // Base-table download fields are copied onto the music bean after its own
                    // fields are read.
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
     * Works like queryMusicBean for the picture table, and likewise returns null when no detail
     * row matches the download id.
     */
    private static PictureBean queryPictureBean(SQLiteDatabase db, DownloadTask task) {
        Cursor childCursor = null;
        PictureBean bean = null;
        if (db != null && task != null) {
            try {
                // The PictureColumn projection must follow PictureColumn index order, because
                // every read below is by index.
                childCursor = db.query(TABLE_PICTURE_DOWNLOAD, PictureColumn.getColumnNames(), PictureColumn.ID.value + "=?",
                        new String[]{task.getDownloadId()}, null, null, null);
                while (childCursor.moveToNext()) {
                    PictureBean picture = new PictureBean();
                    picture.setId(childCursor.getInt(PictureColumn.ID.index));
                    picture.setIconpath(childCursor.getString(PictureColumn.ICONPATH.index));
                    picture.setIconpathS(childCursor.getString(PictureColumn.ICONPATHS.index));
                    picture.setIconpathM(childCursor.getString(PictureColumn.ICONPATHM.index));
                    picture.setIconpathL(childCursor.getString(PictureColumn.ICONPATHL.index));
                    picture.setWptype(childCursor.getInt(PictureColumn.WPTYPE.index));
                    picture.setDefaulttag(childCursor.getString(PictureColumn.DEFAULTTAG.index));
                    picture.setDefaultname(childCursor.getString(PictureColumn.DEFAULTNAME.index));
                    picture.setName(childCursor.getString(PictureColumn.NAME.index));
                    picture.setDloadtotnum(childCursor.getString(PictureColumn.DLOADTOTNUM.index));
                    picture.setMd5(childCursor.getString(PictureColumn.MD5.index));
                    picture.setPath(childCursor.getString(PictureColumn.PATH.index));
                    picture.setWpname(childCursor.getString(PictureColumn.WPNAME.index));
                    picture.setFormat(childCursor.getString(PictureColumn.FORMAT.index));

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
     * Reports whether a table has a column without reading any rows. Any error, such as a missing
     * table, yields false.
     */
    private static boolean hasColumn(SQLiteDatabase db, String tableName,
                                     String columnName) {
        Cursor cursor = null;
        boolean hasColumn = false;
        try {
            // LIMIT 0 returns no rows but still gives column metadata. getColumnIndex then returns
            // -1 for an absent column.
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
        // Maps every base-table column except the row id, which SQLite assigns on its own.
        ContentValues values = new ContentValues();
        values.put(DownloadColumn.ID.value, task.getDownloadId());
        values.put(DownloadColumn.URL.value, task.getDownloadUrl());
        values.put(DownloadColumn.MIMETYPE.value, task.getMimeType());
        values.put(DownloadColumn.SAVEPATH.value, task.getDownloadSavePath());
        values.put(DownloadColumn.FINISHEDSIZE.value,
                task.getDownloadFinishedSize());
        values.put(DownloadColumn.TOTALSIZE.value, task.getDownloadTotalSize());
        values.put(DownloadColumn.NAME.value, task.getDownloadName());
        values.put(DownloadColumn.STATUS.value, task.getDownloadStatus());
        values.put(DownloadColumn.FILETYPE.value, task.getFileType());
        values.put(DownloadColumn.COMPLETEDTIME.value,
                task.getCompletedTime());
        return values;
    }

    // cursor 转换为DownloadTask
    private static DownloadTask taskFromCursor(Cursor cursor) {
        // Builds a plain DownloadTask from a base-table row. It must be called on a cursor whose
        // column order matches the DownloadColumn indexes.
        DownloadTask task = new DownloadTask();
        task.setDownloadId(cursor.getString(DownloadColumn.ID.index));
        task.setDownloadName(cursor.getString(DownloadColumn.NAME.index));
        task.setDownloadUrl(cursor.getString(DownloadColumn.URL.index));
        task.setMimeType(cursor.getString(DownloadColumn.MIMETYPE.index));
        task.setDownloadSavePath(cursor
                .getString(DownloadColumn.SAVEPATH.index));
        task.setDownloadFinishedSize(cursor.getLong(DownloadColumn.FINISHEDSIZE.index));
        task.setDownloadTotalSize(cursor.getLong(DownloadColumn.TOTALSIZE.index));
        task.setDownloadStatus(cursor.getInt(DownloadColumn.STATUS.index));
        task.setFileType(cursor.getInt(DownloadColumn.FILETYPE.index));
        // SELECT * does not include the implicit rowid, so lineId is set only when the projection
        // asks for a column named rowid.
        int rowidColumnIndex = cursor.getColumnIndex("rowid");
        if (rowidColumnIndex != -1) {
            task.setLineId(cursor.getLong(rowidColumnIndex));
        }
        task.setCompletedTime(cursor
                .getLong(DownloadColumn.COMPLETEDTIME.index));
        return task;
    }

    /**
     * Converts an AppBean into an app-table row. The keys are column names, so the order does not
     * matter here, unlike the position-based read back.
     */
    private static ContentValues appToContentValues(AppBean bean) {
        ContentValues values = new ContentValues();
        values.put(TaskColumn.ID.columnName, bean.getId());
        // Picture lists are stored as JSON text, and appBeanFromCursor turns them back into lists
        // with the matching CommonUtils call.
        values.put(TaskColumn.PICS.columnName, CommonUtils.listToJsonString(bean.getPics()));
        values.put(TaskColumn.PICSSMALL.columnName, CommonUtils.listToJsonString(bean.getPicsSmall()));
        values.put(TaskColumn.VERS.columnName, bean.getVers());
        values.put(TaskColumn.UPDATETIME.columnName, bean.getUpdateTime());
        values.put(TaskColumn.WEBFROM.columnName, bean.getWebfrom());
        values.put(TaskColumn.MTCODE.columnName, bean.getMtcode());
        values.put(TaskColumn.TCODE.columnName, bean.getTcode());
        values.put(TaskColumn.TNAME.columnName, bean.getTname());
        values.put(TaskColumn.APKID.columnName, bean.getApkid());
        values.put(TaskColumn.APKSIZE.columnName, bean.getApksize());
        values.put(TaskColumn.APKPATH.columnName, bean.getApkpath());
        values.put(TaskColumn.ICONPATH.columnName, bean.getIconpath());
        values.put(TaskColumn.VIDEOPATH.columnName, bean.getVideoPath());
        values.put(TaskColumn.VIDEOPIC.columnName, bean.getVideoPic());
        values.put(TaskColumn.VERSCODE.columnName, bean.getVersCode());
        values.put(TaskColumn.MD5CERT.columnName, bean.getMd5Cert());
        values.put(TaskColumn.ISBIGGAME.columnName, bean.getIsbiggame());
        values.put(TaskColumn.TAG.columnName, bean.getTag());
        values.put(TaskColumn.NAME.columnName, bean.getName());
        values.put(TaskColumn.DOWNLOADTOTALNUM.columnName, bean.getDownloadTotalNum());
        values.put(TaskColumn.ICONPATHBIG.columnName, bean.getIconpathBig());
        values.put(TaskColumn.ICONPATHBANNER.columnName, bean.getIconpathBanner());
        values.put(TaskColumn.UPDATEDETAIL.columnName, bean.getUpdateDetail());
        values.put(TaskColumn.CAMPID.columnName, bean.getCampid());
        values.put(TaskColumn.TGURL.columnName, bean.getTgurl());
        values.put(TaskColumn.ORDERID.columnName, bean.getOrderId());
        values.put(TaskColumn.PRICE.columnName, bean.getPrice());
        values.put(TaskColumn.ADPROTOL.columnName, bean.getAdprotol());
        values.put(TaskColumn.INMERINTEGRAL.columnName, bean.getInMerIntegral());
        values.put(TaskColumn.ISACTIVATE.columnName, bean.getIsActivate());
        values.put(TaskColumn.ISAD.columnName, bean.getIsAd());
        values.put(TaskColumn.RECMDSPANSTR.columnName, bean.getRecmdSpanStr());

        return values;
    }

    /**
     * Reads by TaskColumn position, so the cursor must come from the TaskColumn.getColumnNames()
     * projection.
     */
    private static AppBean appBeanFromCursor(Cursor cursor) {
        AppBean bean = new AppBean();
        bean.setId(cursor.getInt(TaskColumn.ID.position));
        bean.setPics(CommonUtils.jsonStringToList(cursor.getString(TaskColumn.PICS.position)));
        bean.setPicsSmall(CommonUtils.jsonStringToList(cursor.getString(TaskColumn.PICSSMALL.position)));
        bean.setVers(cursor.getString(TaskColumn.VERS.position));
        bean.setUpdateTime(cursor.getString(TaskColumn.UPDATETIME.position));
        bean.setWebfrom(cursor.getString(TaskColumn.WEBFROM.position));
        bean.setMtcode(cursor.getInt(TaskColumn.MTCODE.position));
        bean.setTcode(cursor.getInt(TaskColumn.TCODE.position));
        bean.setTname(cursor.getString(TaskColumn.TNAME.position));
        bean.setApkid(cursor.getString(TaskColumn.APKID.position));
        bean.setApksize(cursor.getString(TaskColumn.APKSIZE.position));
        bean.setApkpath(cursor.getString(TaskColumn.APKPATH.position));
        bean.setIconpath(cursor.getString(TaskColumn.ICONPATH.position));
        bean.setVideoPath(cursor.getString(TaskColumn.VIDEOPATH.position));
        bean.setVideoPic(cursor.getString(TaskColumn.VIDEOPIC.position));
        bean.setVersCode(cursor.getInt(TaskColumn.VERSCODE.position));
        bean.setMd5Cert(cursor.getString(TaskColumn.MD5CERT.position));
        bean.setIsbiggame(cursor.getInt(TaskColumn.ISBIGGAME.position));
        bean.setTag(cursor.getString(TaskColumn.TAG.position));
        bean.setName(cursor.getString(TaskColumn.NAME.position));
        bean.setDownloadTotalNum(cursor.getString(TaskColumn.DOWNLOADTOTALNUM.position));
        bean.setIconpathBig(cursor.getString(TaskColumn.ICONPATHBIG.position));
        bean.setIconpathBanner(cursor.getString(TaskColumn.ICONPATHBANNER.position));
        bean.setUpdateDetail(cursor.getString(TaskColumn.UPDATEDETAIL.position));
        bean.setCampid(cursor.getString(TaskColumn.CAMPID.position));
        bean.setTgurl(cursor.getString(TaskColumn.TGURL.position));
        bean.setOrderId(cursor.getString(TaskColumn.ORDERID.position));
        bean.setPrice(cursor.getDouble(TaskColumn.PRICE.position));
        bean.setAdprotol(cursor.getInt(TaskColumn.ADPROTOL.position));
        bean.setInMerIntegral(cursor.getInt(TaskColumn.INMERINTEGRAL.position));
        bean.setIsActivate(cursor.getInt(TaskColumn.ISACTIVATE.position));
        bean.setIsAd(cursor.getInt(TaskColumn.ISAD.position));
        bean.setRecmdSpanStr(cursor.getString(TaskColumn.RECMDSPANSTR.position));
        // Only a non-empty stored string is parsed as HTML into a span. A parse failure leaves the
        // span unset but keeps the raw string.
        if (!TextUtils.isEmpty(bean.getRecmdSpanStr())) {
            try {
                bean.setRecmdSpan(Html.fromHtml(bean.getRecmdSpanStr()));
            } catch (Exception e) {
            }
        }

        return bean;
    }

    /**
     * Converts a MusicBean into a music-table row keyed by the bean's id.
     */
    private static ContentValues musicToContentValues(MusicBean bean) {
        ContentValues values = new ContentValues();
        values.put(TaskColumn2.ID.value, bean.getId());
        values.put(TaskColumn2.PATH.value, bean.getPath());
        values.put(TaskColumn2.FORMAT.value, bean.getFormat());
        values.put(TaskColumn2.NAME.value, bean.getName());
        values.put(TaskColumn2.SIZE.value, bean.getSize());
        values.put(TaskColumn2.MTCODE.value, bean.getMtcode());
        values.put(TaskColumn2.TCODE.value, bean.getTcode());
        values.put(TaskColumn2.TAG.value, bean.getTag());
        values.put(TaskColumn2.DESCRIPTION.value, bean.getDescription());
        values.put(TaskColumn2.PLAYTIME.value, bean.getPlayTime());
        values.put(TaskColumn2.ICONPATH.value, bean.getIconPath());
        values.put(TaskColumn2.ICONPATHBIG.value, bean.getIconPathBig());
        values.put(TaskColumn2.SOURCE.value, bean.getSource());
        values.put(TaskColumn2.WRITEWORDS.value, bean.getWriteWords());
        values.put(TaskColumn2.COPPOSER.value, bean.getCopposer());
        values.put(TaskColumn2.SINGERNAME.value, bean.getSingerName());
        values.put(TaskColumn2.MD5.value, bean.getMD5());
        values.put(TaskColumn2.VIDEOPATH.value, bean.getVideoPath());
        values.put(TaskColumn2.LYRICPATH.value, bean.getLyricPath());
        // The download count is always stored as 0 rather than the bean's value, which is why a
        // reloaded music bean reads back "0".
        values.put(TaskColumn2.DOWNLOADTOTALNUM.value, 0);
        values.put(TaskColumn2.ICONPATHO.value, bean.getIconPathO());


        return values;
    }

    /**
     * Converts a PictureBean into a picture-table row keyed by the bean's id, one column for each
     * field read in queryPictureBean.
     */
    private static ContentValues pictureToContentValues(PictureBean bean) {
        ContentValues values = new ContentValues();
        values.put(PictureColumn.ID.value, bean.getId());
        values.put(PictureColumn.ICONPATH.value, bean.getIconpath());
        values.put(PictureColumn.ICONPATHS.value, bean.getIconpathS());
        values.put(PictureColumn.ICONPATHM.value, bean.getIconpathM());
        values.put(PictureColumn.ICONPATHL.value, bean.getIconpathL());
        values.put(PictureColumn.WPTYPE.value, bean.getWptype());
        values.put(PictureColumn.DEFAULTTAG.value, bean.getDefaulttag());
        values.put(PictureColumn.DEFAULTNAME.value, bean.getDefaultname());
        values.put(PictureColumn.NAME.value, bean.getName());
        values.put(PictureColumn.DLOADTOTNUM.value, bean.getDloadtotnum());
        values.put(PictureColumn.MD5.value, bean.getMd5());
        values.put(PictureColumn.PATH.value, bean.getPath());
        values.put(PictureColumn.WPNAME.value, bean.getWpname());
        values.put(PictureColumn.FORMAT.value, bean.getFormat());


        return values;
    }
}
