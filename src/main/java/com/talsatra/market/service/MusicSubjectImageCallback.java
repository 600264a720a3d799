/*
 * Receives the bitmaps loaded for a music subject push and shows notification 208 for the message
 * object with the whole list. It then logs a push_show event and a push-back report for the
 * subject's pushId.
 */
package com.talsatra.market.service;

import android.graphics.Bitmap;

import com.talsatra.market.account.AppApi;
import com.talsatra.market.account.NotificationHelper;
import com.talsatra.market.account.ResultHolder;
import com.talsatra.market.bean.MusicSubject;
import com.talsatra.market.tracking.StatReporter;
import com.talsatra.market.util.BitmapListCallback;

import java.util.List;

final class MusicSubjectImageCallback implements BitmapListCallback {
	
	final PushService service;
	final Object obj;
	final MusicSubject bean;
	final PushMessageHandler owner;

	MusicSubjectImageCallback(PushMessageHandler owner, PushService service, Object obj, MusicSubject bean) {
		this.owner = owner;
		this.service = service;
		this.obj = obj;
		this.bean = bean;
	}

	@Override
	public final void onBitmapsLoaded(List<Bitmap> list) {
    	ResultHolder rh = new ResultHolder();
    	// The list is passed through unchanged; the handler requests only the first item's icon
    	// for this case.
    	rh.value = list;
 		NotificationHelper.getInstance(service).showNotification(
 				208, obj, rh);
 		
		AppApi.logEvent(owner.service.getApplicationContext(), "1", "push_show", String.valueOf(bean.pushId));
		StatReporter.reportPushBack(owner.service.getApplicationContext(), String.valueOf(bean.pushId));
	}
}
