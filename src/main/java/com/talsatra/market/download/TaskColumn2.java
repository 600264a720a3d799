/*
 * Names the twenty-one columns of a task table, whose names are mixed-case such as playTime and
 * MD5; each constant's index equals its position in the array from getColumnNames.
 */
package com.talsatra.market.download;

public enum TaskColumn2 {
    ID("_id", 0),
    PATH("path", 1),
    FORMAT("format", 2),
    NAME("name", 3),
    SIZE("size", 4),
    MTCODE("mtcode", 5),
    TCODE("tcode", 6),
    TAG("tag", 7),
    DESCRIPTION("description", 8),
    PLAYTIME("playTime", 9),
    ICONPATH("iconPath", 10),
    ICONPATHBIG("iconPathBig", 11),
    SOURCE("source", 12),
    WRITEWORDS("writeWords", 13),
    COPPOSER("copposer", 14),
    SINGERNAME("singerName", 15),
    MD5("MD5", 16),
    VIDEOPATH("videoPath", 17),
    LYRICPATH("lyricPath", 18),
    DOWNLOADTOTALNUM("downloadTotalNum", 19),
    ICONPATHO("iconPathO", 20);
    
    public final int index;
    public final String value;
    
    private TaskColumn2(final String value, final int index) {
        this.value = value;
        this.index = index;
    }
    
    /**
     * Returns one name per constant in declaration order with no rowid added, so index can be used
     * directly as a position in the result.
     */
    public static String[] getColumnNames() {
        final TaskColumn2[] values = values();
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
