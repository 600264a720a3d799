/*
 * Builds the SQLite DDL for the music download table. Column names come from TaskColumn2.
 */
package com.talsatra.market.download;

/**
 * <p>
 * Music任务表
 * </p>
 */
public final class MusicDownloadSchema {

    /**
     * Produces one statement that starts "CREATE TABLE IF NOT EXISTS tb_music_download( " with the
     * ID column as TEXT PRIMARY KEY. Running it again on an existing table does nothing, so it
     * never changes columns that are already there. SIZE is stored as TEXT, while MTCODE, TCODE
     * and DOWNLOADTOTALNUM are INTEGER. Every column but the last is followed by ", ". The
     * statement closes with " );", so a new column added anywhere but the end needs its own
     * trailing comma.
     */
    public static String createTableSql() {
        StringBuilder createTableSql = new StringBuilder();
        createTableSql.append("CREATE TABLE IF NOT EXISTS").append(" ")
                .append("tb_music_download").append("( ")
                .append(TaskColumn2.ID.value).append(" TEXT").append(" PRIMARY KEY, ")
                .append(TaskColumn2.PATH.value).append(" TEXT, ")
                .append(TaskColumn2.FORMAT.value).append(" TEXT, ")
                .append(TaskColumn2.NAME.value).append(" TEXT, ")
                .append(TaskColumn2.SIZE.value).append(" TEXT, ")
                .append(TaskColumn2.MTCODE.value).append(" INTEGER, ")
                .append(TaskColumn2.TCODE.value).append(" INTEGER, ")
                .append(TaskColumn2.TAG.value).append(" TEXT, ")
                .append(TaskColumn2.DESCRIPTION.value).append(" TEXT, ")
                .append(TaskColumn2.PLAYTIME.value).append(" TEXT, ")
                .append(TaskColumn2.ICONPATH.value).append(" TEXT, ")
                .append(TaskColumn2.ICONPATHBIG.value).append(" TEXT, ")
                .append(TaskColumn2.SOURCE.value).append(" TEXT, ")
                .append(TaskColumn2.WRITEWORDS.value).append(" TEXT, ")
                .append(TaskColumn2.COPPOSER.value).append(" TEXT, ")
                .append(TaskColumn2.SINGERNAME.value).append(" TEXT, ")
                .append(TaskColumn2.MD5.value).append(" TEXT, ")
                .append(TaskColumn2.VIDEOPATH.value).append(" TEXT, ")
                .append(TaskColumn2.LYRICPATH.value).append(" TEXT, ")
                .append(TaskColumn2.DOWNLOADTOTALNUM.value).append(" INTEGER, ")
                .append(TaskColumn2.ICONPATHO.value).append(" TEXT").append(" );");
        return createTableSql.toString();
    }
}
