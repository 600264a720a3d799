/*
 * Download categories. Each has a numeric code (111 to 114) and two file extensions with leading
 * dots.
 */
package com.talsatra.market.download;

/**
 * Download types
 */
public enum MediaType {
    APP(111, new String[]{".apk", ".mpk"}),
    MUSIC(112, new String[]{".mp3", ".wma"}),
    VIDEO(113, new String[]{".3gp", ".mp4"}),
    PICTURE(114, new String[]{".jpg", ".png"});

    public final int code;
    public final String[] extensions;

    private MediaType(int code, String[] extensions) {
        this.code = code;
        this.extensions = extensions;
    }

}
