/*
 * Runnable that reads an app's icon from its downloaded package file, caches it by download URL
 * under a soft reference, and posts it to the adapter's handler as message 4, aimed at holder's
 * icon view.
 */
package com.talsatra.market.adapter;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.util.CommonUtils;

import java.lang.ref.SoftReference;

final class ImageLoadTask implements Runnable {

	final DownloadListAdapter adapter;

	final AppBean app;

	final AppGridHolder holder;

	ImageLoadTask(DownloadListAdapter adapter, AppBean app, AppGridHolder holder) {
		this.adapter = adapter;
		this.app = app;
		this.holder = holder;
	}

	@Override
	public final void run() {
		// 从已下载的安装包中读取图标
		Drawable iconDrawable = CommonUtils.loadApkIcon(adapter.activity, app.getDownloadSavePath());

		// 将图标放入缓存
		adapter.drawableCache.put(app.getDownloadUrl(), new SoftReference<Drawable>(iconDrawable));

		// 发送图标加载完成消息
		Message msg = Message.obtain();
		msg.what = 4;
		msg.obj = new Object[] { holder.iconView, iconDrawable };
		// 设置icon的唯一标识
		msg.arg1 = app.getDownloadUrl().hashCode();
		adapter.handler.sendMessage(msg);
	}

}
