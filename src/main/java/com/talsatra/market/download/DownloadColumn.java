/*
 * Names the ten columns of the download task table and gives each a position; getColumnNames
 * returns the names in that order with "rowid" added at the end, so each constant's index is also
 * its position in that array.
 */
package com.talsatra.market.download;

public enum DownloadColumn {
    ID("_id", 0),
    URL("url", 1),
    MIMETYPE("mimetype", 2),
    SAVEPATH("savepath", 3),
    NAME("name", 4),
    FINISHEDSIZE("finishedsize", 5),
    TOTALSIZE("totalsize", 6),
    STATUS("status", 7),
    FILETYPE("filetype", 8),
    COMPLETEDTIME("completedtime", 9);
    
    public final int index;
    public final String value;
    
    private DownloadColumn(final String value, final int index) {
        this.value = value;
        this.index = index;
    }
    
    public static String[] getColumnNames() {
        final DownloadColumn[] values = values();
        final String[] array = new String[values.length + 1];
        for (int i = 0; i < values.length; ++i) {
            array[i] = values[i].value;
        }
        // "rowid" goes at position 10, one past the last index.
        array[values.length] = "rowid";
        return array;
    }
    
    @Override
    public final String toString() {
        return this.value;
    }
}
