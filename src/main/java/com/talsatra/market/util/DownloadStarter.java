package com.talsatra.market.util;

import android.content.Context;
import android.os.Message;

import com.talsatra.market.bean.BGameBean;
import com.talsatra.market.db.GameRecordHelper;

import java.io.File;

/**
 * Records the game, parses its manifest and saves the parsed fields, then checks space before
 * extracting.
 */
final class DownloadStarter implements Runnable  {
    final GameDownloader owner;
    final BGameBean bean;
    final Context context;

    DownloadStarter(GameDownloader downloader, BGameBean bGameBean,
                                  Context context) {
        this.owner = downloader;
        this.bean = bGameBean;
        this.context = context;
    }

    @Override
    public final void run() {
        GameRecordHelper.queryRecord(context, bean);
        GameDownloader.parseManifest(bean);
        GameRecordHelper.saveRecord(context, bean);
        long mediaSpace = CommonUtils.getAvailableSpace(new File(StoragePaths.mediaDir));
        long cacheSpace = CommonUtils.getAvailableSpace(this.context.getCacheDir());
        Message message;
        // Media storage must exceed the total unpacked size, and cache must exceed 2.5 times the
        // APK size. Example: a 40 MB APK needs more than 100 MB of cache. Failing either check
        // sends a warning instead of extracting. A media space that can't be read (-1) passes.
        if (mediaSpace >= 0 && mediaSpace <= this.bean.getSize()) {
            message = Message.obtain();
            message.what = -1;
            message.obj = bean;
            this.owner.handler.sendMessage(message);
        } else if (cacheSpace <= this.bean.getApkSize() * 2.5F) {
            message = Message.obtain();
            message.what = -2;
            message.obj = bean;
            this.owner.handler.sendMessage(message);
        } else {
            GameDownloader.download(this.owner, this.bean, this.context, this.owner.handler);
        }
    }
}
