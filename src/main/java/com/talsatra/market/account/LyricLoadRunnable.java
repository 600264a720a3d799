/*
 * Parses an already cached lyric file and hands the result to the callback, on whatever thread
 * runs it. LyricDownloader queues it when the bean's lyric file exists and is non-empty.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.util.CommonUtils;

final class LyricLoadRunnable implements Runnable {
    final LyricDownloader downloader;
    final MusicBean bean;
    final LyricCallback callback;

    LyricLoadRunnable(LyricDownloader downloader, MusicBean bean, LyricCallback callback) {
        this.downloader = downloader;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onResult(CommonUtils.parseLyric(bean.getLyricFilePath()));
    }
}
