/*
 * Names the fourteen columns of the picture download table; each constant's index equals its
 * position in getColumnNames, and PictureSchema builds its CREATE TABLE columns in the same order.
 */
package com.talsatra.market.download;

public enum PictureColumn {
    ID("_id", 0),
    ICONPATH("iconpath", 1),
    ICONPATHS("iconpaths", 2),
    ICONPATHM("iconpathm", 3),
    ICONPATHL("iconpathl", 4),
    WPTYPE("wptype", 5),
    DEFAULTTAG("defaulttag", 6),
    DEFAULTNAME("defaultname", 7),
    NAME("name", 8),
    DLOADTOTNUM("dloadtotnum", 9),
    MD5("md5", 10),
    PATH("path", 11),
    WPNAME("wpname", 12),
    FORMAT("format", 13);
    
    public final int index;
    public final String value;
    
    private PictureColumn(final String value, final int index) {
        this.value = value;
        this.index = index;
    }
    
    /**
     * Unlike DownloadColumn, no rowid is added, so the array has exactly one entry per constant.
     */
    public static String[] getColumnNames() {
        final PictureColumn[] values = values();
        final String[] array = new String[values.length];
        for (int i = 0; i < array.length; ++i) {
            array[i] = values[i].value;
        }
        return array;
    }
    
    @Override
    public final String toString() {
        return this.value;
    }
}
