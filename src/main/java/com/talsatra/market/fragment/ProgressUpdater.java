/*
 * Runnable posted from DirectoryScanTask's walk; it copies the current path and directory count
 * set there onto the owner's scan label and progress bar.
 */
package com.talsatra.market.fragment;

final class ProgressUpdater implements Runnable {
    public int progress;
    public String text;
    private ProgressUpdater(CleanApkFragment cleanapkfragment) {
        owner = cleanapkfragment;
    }
    ProgressUpdater(CleanApkFragment cleanapkfragment, byte byte0) {
        this(cleanapkfragment);
    }

    @Override
    public final void run() {
        owner.scanDirText.setText(text);
        owner.scanProgress.setProgress(progress);
    }

    final CleanApkFragment owner;
}
