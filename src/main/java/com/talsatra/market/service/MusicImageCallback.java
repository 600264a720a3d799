/*
 * Receives the icon loaded through BitmapLoader.loadBitmapsWithBlur for a single pushed music item
 * and shows notification 213 for the message object with the first bitmap. It then logs a
 * push_show event and a push-back report for the bean's pushId.
 */
package com.talsatra.market.service;

import android.graphics.Bitmap;

import com.talsatra.market.account.AppApi;
import com.talsatra.market.account.NotificationHelper;
import com.talsatra.market.account.ResultHolder;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.tracking.StatReporter;
import com.talsatra.market.util.BitmapListCallback;

import java.util.List;

final class MusicImageCallback implements BitmapListCallback {
	
	final PushService service;
	final Object obj;
	final MusicBean bean;
	final PushMessageHandler owner;

	MusicImageCallback(PushMessageHandler owner, PushService service, Object obj, MusicBean bean) {
		this.owner = owner;
		this.service = service;
		this.obj = obj;
		this.bean = bean;
	}

	@Override
	public final void onBitmapsLoaded(List<Bitmap> list) {
    	ResultHolder rh = new ResultHolder();
    	// When no bitmap was loaded, the notification still appears, with a null image.
    	rh.value = list.isEmpty()? null: list.get(0);
 		NotificationHelper.getInstance(service).showNotification(
 				213, obj, rh);
 		
		AppApi.logEvent(owner.service.getApplicationContext(), "1", "push_show", String.valueOf(bean.pushId));
		StatReporter.reportPushBack(owner.service.getApplicationContext(), String.valueOf(bean.pushId));
	}
}
