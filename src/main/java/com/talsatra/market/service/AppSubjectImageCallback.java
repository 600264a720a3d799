/*
 * Receives the icons loaded for an app subject push and shows notification 205 for the message
 * object with the whole bitmap list. It then logs a push_show event and a push-back report for the
 * subject's pushId.
 */
package com.talsatra.market.service;

import android.graphics.Bitmap;

import com.talsatra.market.account.AppApi;
import com.talsatra.market.account.NotificationHelper;
import com.talsatra.market.account.ResultHolder;
import com.talsatra.market.bean.AppSubject;
import com.talsatra.market.tracking.StatReporter;
import com.talsatra.market.util.BitmapListCallback;

import java.util.List;

final class AppSubjectImageCallback implements BitmapListCallback {
	
	final PushService service;
	final Object obj;
	final AppSubject bean;
	final PushMessageHandler owner;

	AppSubjectImageCallback(PushMessageHandler owner, PushService service, Object obj, AppSubject bean) {
		this.owner = owner;
		this.service = service;
		this.obj = obj;
		this.bean = bean;
	}

	@Override
	public final void onBitmapsLoaded(List<Bitmap> list) {
    	ResultHolder rh = new ResultHolder();
    	// The single-item callbacks keep only the first bitmap, but here every loaded bitmap is
    	// passed on, and an empty list is passed as it is. The handler requests up to five icons.
    	rh.value = list;
 		NotificationHelper.getInstance(service).showNotification(
 				205, obj, rh);
 		
		AppApi.logEvent(owner.service.getApplicationContext(), "1", "push_show", String.valueOf(bean.pushId));
		StatReporter.reportPushBack(owner.service.getApplicationContext(), String.valueOf(bean.pushId));
	}
}
