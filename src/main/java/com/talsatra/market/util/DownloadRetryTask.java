/*
 * Reruns extraction with the game, context and handler stored on its GameDownloader, for the
 * low-space dialog's negative button.
 */
package com.talsatra.market.util;

final class DownloadRetryTask implements Runnable {
    final GameDownloader owner;

    DownloadRetryTask(GameDownloader downloader) {
        this.owner = downloader;
    }

    @Override
    public final void run() {
        GameDownloader.download(this.owner, this.owner.game, this.owner.context, this.owner.handler);
    }
}
