/*
 * Runs through ThrottledRunnable from AppInstallAdapter.getView. It gets one package's icon from
 * PackageManager, stores it in the adapter's cache and posts it as message 3. The message carries
 * the target ImageView and the drawable, with the package hash in arg1. MessageHandler checks that
 * hash against the view's tag.
 */
package com.talsatra.market.adapter;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.util.TraceUtil;

import java.lang.ref.SoftReference;

final class LoadIconTask implements Runnable {
    final AppBean bean;
    final InstallItemHolder holder;
    final AppInstallAdapter adapter;

    LoadIconTask(AppInstallAdapter adapter, AppBean bean, InstallItemHolder holder) {
        this.adapter = adapter;
        this.bean = bean;
        this.holder = holder;
    }

    @Override
    public void run() {
        Drawable drawable = null;
        try {
            PackageManager pm = adapter.context.getPackageManager();
            drawable = pm.getApplicationIcon(bean.getApkid());
        } catch (Exception e) {
            // An unknown package or any other failure leaves drawable null. The null is still
            // cached and sent, and MessageHandler ignores it.
            TraceUtil.logFallback();
        }
        adapter.drawableCache.put(bean.getApkid(), new SoftReference<>(drawable));
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = new Object[] { holder.icon, drawable };
        msg.arg1 = bean.getApkid().hashCode();
        adapter.handler.sendMessage(msg);
    }
}
