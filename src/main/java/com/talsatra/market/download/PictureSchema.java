/*
 * Builds the CREATE TABLE IF NOT EXISTS statement for tb_picture_download from the PictureColumn
 * names, so running it against an existing table changes nothing.
 */
package com.talsatra.market.download;

public final class PictureSchema {
    public static String createTableSql() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS tb_picture_download( ");
        // _id is a TEXT primary key; wptype is the only INTEGER column, and all the others are
        // TEXT, in the enum's order.
        sb.append(PictureColumn.ID.value).append(" TEXT PRIMARY KEY, ");
        sb.append(PictureColumn.ICONPATH.value).append(" TEXT, ");
        sb.append(PictureColumn.ICONPATHS.value).append(" TEXT, ");
        sb.append(PictureColumn.ICONPATHM.value).append(" TEXT, ");
        sb.append(PictureColumn.ICONPATHL.value).append(" TEXT, ");
        sb.append(PictureColumn.WPTYPE.value).append(" INTEGER, ");
        sb.append(PictureColumn.DEFAULTTAG.value).append(" TEXT, ");
        sb.append(PictureColumn.DEFAULTNAME.value).append(" TEXT, ");
        sb.append(PictureColumn.NAME.value).append(" TEXT, ");
        sb.append(PictureColumn.DLOADTOTNUM.value).append(" TEXT, ");
        sb.append(PictureColumn.MD5.value).append(" TEXT, ");
        sb.append(PictureColumn.PATH.value).append(" TEXT, ");
        sb.append(PictureColumn.WPNAME.value).append(" TEXT, ");
        // The last column closes the statement with ");" and has no trailing comma.
        sb.append(PictureColumn.FORMAT.value).append(" TEXT );");
        return sb.toString();
    }
}
