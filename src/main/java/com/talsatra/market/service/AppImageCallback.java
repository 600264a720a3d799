/*
 * Receives the icon bitmaps loaded for a single pushed app and shows notification 214 for the
 * message object with the first bitmap. It then logs a push_show event and a push-back report
 * under the bean's pushId, both using the handler's service as context.
 */
package com.talsatra.market.service;

import android.graphics.Bitmap;

import com.talsatra.market.account.AppApi;
import com.talsatra.market.account.NotificationHelper;
import com.talsatra.market.account.ResultHolder;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.tracking.StatReporter;
import com.talsatra.market.util.BitmapListCallback;

import java.util.List;

final class AppImageCallback implements BitmapListCallback {
	
	final PushService service;
	final Object obj;
	final AppBean bean;
	final PushMessageHandler owner;

	AppImageCallback(PushMessageHandler owner, PushService service, Object obj, AppBean bean) {
		this.owner = owner;
		this.service = service;
		this.obj = obj;
		this.bean = bean;
	}

	@Override
	public final void onBitmapsLoaded(List<Bitmap> list) {
    	ResultHolder rh = new ResultHolder();
    	// An empty result list still shows the notification, only with a null image.
    	rh.value = list.isEmpty()? null: list.get(0);
 		NotificationHelper.getInstance(service).showNotification(
 				214, obj, rh);
 		
		AppApi.logEvent(owner.service.getApplicationContext(), "1", "push_show", String.valueOf(bean.pushId));
		StatReporter.reportPushBack(owner.service.getApplicationContext(), String.valueOf(bean.pushId));
	}
}
