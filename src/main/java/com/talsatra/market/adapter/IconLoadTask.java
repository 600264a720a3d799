/*
 * Loads an APK file's icon and caches it as a soft reference keyed by file path. It then posts
 * message 2, carrying the target ImageView and the drawable, to the adapter's handler.
 */
package com.talsatra.market.adapter;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.talsatra.market.bean.LocalApkBean;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.TraceUtil;

import java.lang.ref.SoftReference;

final class IconLoadTask
	implements Runnable
{

	final LocalApkBean apk;
	final ApkViewHolder holder;
	final LocalApkAdapter adapter;

	IconLoadTask(LocalApkAdapter localapkadapter, LocalApkBean localapkbean, ApkViewHolder apkviewholder)
	{
		adapter = localapkadapter;
		apk = localapkbean;
		holder = apkviewholder;
	}

	public void run()
	{
		Drawable drawable = null;
		try
		{
			drawable = CommonUtils.loadApkIcon(adapter.getContext(), apk.filePath);
		}
		catch(Exception exception)
		{
			TraceUtil.logFallback();
		}
		// A failed load still caches a null drawable; getView treats that as a miss and starts
		// another load.
		adapter.iconCache.put(apk.filePath, new SoftReference<Drawable>(drawable));
		Message message = Message.obtain();
		message.what = 2;
		message.obj = (new Object[] {
			holder.icon, drawable
		});
		// arg1 carries the same path hash that getView put on the icon tag, so the handler can
		// drop results that arrive for a reused row.
		message.arg1 = apk.filePath.hashCode();
		adapter.handler.sendMessage(message);
	}
}
