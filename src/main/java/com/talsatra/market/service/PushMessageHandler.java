/*
 * Dispatches PushService messages by their what code, each carrying a pushed payload in obj, and
 * turns them into notifications through NotificationHelper. Payloads that need icons first go to
 * BitmapLoader with one of the four image callbacks, which show the notification and record
 * statistics once the bitmaps arrive. The other cases show their notification straight away.
 * Notice lists are filtered against ids kept in settings, and each new notice is recorded and then
 * dispatched by its type. A message whose obj has the wrong type is ignored.
 */
package com.talsatra.market.service;

import android.os.Message;

import com.talsatra.market.account.AppApi;
import com.talsatra.market.account.NotificationHelper;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.AppSubject;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.MusicSubject;
import com.talsatra.market.bean.Notice;
import com.talsatra.market.bean.UpdateBean;
import com.talsatra.market.interfaces.BaseHandler;
import com.talsatra.market.tracking.StatReporter;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.BitmapLoader;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

final class PushMessageHandler extends BaseHandler<PushService> {
		
	/**
	 * The service given at construction. The callbacks read it through owner.service for their
	 * context, while onHandleMessage's own service parameter shadows it.
	 */
	final PushService service;

	/**
	 * The two arguments may differ: service is kept here, and obj is handed to BaseHandler.
	 */
	public PushMessageHandler(PushService service, PushService obj) {
		super(obj);
		this.service = service;
	}

	@Override
	public final void onHandleMessage(Message msg, PushService service) {
		switch(msg.what) {
		case 10: { // single app
			if (msg.obj != null && msg.obj instanceof AppBean) {
				final Object obj = msg.obj;
				final AppBean appBean = (AppBean) obj;
				if (appBean != null) {
					List<String> list = new ArrayList<String>();
		    		list.add(appBean.getIconpath());
		    		// Requests the icon at 48 dp square; AppImageCallback shows the notification
		    		// when the bitmap arrives.
		    		BitmapLoader.loadBitmaps(service, list,
		    				CommonUtils.dpToPx(48.0F), CommonUtils.dpToPx(48.0F),
		    				new AppImageCallback(this, service, obj, appBean));
				}
			}
			break;
		} case 1: // pushed items
			if (msg.obj != null && msg.obj instanceof List<?>) {
				 List<?> list = (List<?>) msg.obj;
			     if (!list.isEmpty()) {
					// The stored switch is read and immediately stored negated, so it flips on
					// every non-empty list, including single-item ones. The rest of this case uses
					// the old value.
					boolean pushSwitch = SharedPrefs.getBoolean(this.service.getApplicationContext(),
				    		"SETTING_PRE", AppSettings.PushSwitch.key,
				    		AppSettings.PushSwitch.value);
					SharedPrefs.putBoolean(this.service.getApplicationContext(), "SETTING_PRE",
				    		AppSettings.PushSwitch.key, !pushSwitch);
					
			    	// A single item always goes out as notification 202, after cancelling any 200.
			    	if (list.size() == 1) {
			    		 NotificationHelper.getInstance(service).cancelNotification(200);
			    		 NotificationHelper.getInstance(service).showNotification(
			    				 202, list.get(0), null);
			    	} else {
			    		Random rand = new Random();
						// With the old flag false, the whole list is shown as 200; with it true,
						// one item is shown as 202. Successive multi-item pushes therefore
						// alternate unless a single-item push flips the flag in between.
						if (!pushSwitch) {
			    	 		NotificationHelper.getInstance(service).cancelNotification(202);
			    	 		NotificationHelper.getInstance(service).showNotification(
			    	 				200, list, null);
			    		} else {
			    			int No = list.size();
			    			if (No > 0) {
			    				// Picks from the first five items and never index 0. Example with
			    				// 3 items: nextInt(3) gives 0, 1 or 2, and 0 is bumped to 1, so
			    				// item 1 has a 2/3 chance and item 2 a 1/3 chance.
			    				int selected = rand.nextInt(Math.min(No, 5));
		    					if (selected == 0 && No > 1) {
		    						selected++;
		    					}
			    		 		NotificationHelper.getInstance(service).cancelNotification(200);
			    		 		NotificationHelper.getInstance(service).showNotification(
			    		 				202, list.get(selected), null);
			    			}
			    		}
			    	}
			    	// Reports the value that was just stored.
			    	StatReporter.reportBackState(this.service.getApplicationContext(), !pushSwitch);
				}
			}
			break;

		case 2: // update info
			if (msg.obj != null && msg.obj instanceof UpdateBean) {
				UpdateBean updateBean = (UpdateBean) msg.obj;
		 		NotificationHelper.getInstance(service).showNotification(
		 				201, updateBean, null);
			}
			break;

		case 4: // topic
			if (msg.obj != null && msg.obj instanceof List<?>) {
				 List<?> list = (List<?>) msg.obj;
			     if (!list.isEmpty()) {
			    	 // Only the first topic in the list is shown.
			    	 NotificationHelper.getInstance(service).showNotification(
			    			 203, list.get(0), null);
				}
			}
			break;

		case 5: // notices; ids already handled are kept in a list of the last ten
			if (msg.obj != null && msg.obj instanceof List<?>) {
				 List<Notice> list = (List<Notice>) msg.obj;
			     if (!list.isEmpty()) {
			    	 // The stored ids are a JSON array string. If it fails to parse, the catch
			    	 // below skips every notice and nothing is saved.
			    	 String ids = SharedPrefs.getString(this.service.getApplicationContext(),
			    			 "SETTING_PRE", AppSettings.noticeIdArray.key, AppSettings.noticeIdArray.value);
			    	 try {
				    	 JSONArray idArray = new JSONArray(ids);
				    	 
				    	 for (int i = 0; i < list.size(); i++) {
				    		Notice notice = list.get(i);
				    		boolean f = false;
				    		for (int j = 0; j < idArray.length(); j++) {
				    			// getInt throws for a non-numeric stored entry, which also ends
				    			// the whole case in the catch.
				    			if (notice.id == idArray.getInt(j)) {
				    				f = true;
				    				break;
				    			}
				    		}
				    		// The id is recorded before dispatch, so a repeated id later in the
				    		// same list is skipped too. Type 701 is only recorded.
				    		if (!f) {
				    			idArray.put(notice.id);
					    		if (notice.noticeType == 100) {
					    			// The loaders for types 100 and 101 are given the notice's id,
					    			// noticeId and service.handler.
					    			AppApi.loadSubjectResources(service, notice.id, notice.noticeId, service.handler);
					    		} else if (notice.noticeType == 705) {
					    			service.loadMusicSubject(notice.id, notice.noticeId);
					    		} else if (notice.noticeType == 701) {
					    			// no action for this type
					    		} else if (notice.noticeType == 101) {
					    			AppApi.loadAppDetail(service, notice.id, notice.noticeId, service.handler);
					    		} else if (notice.noticeType == 102) {
									StatReporter.reportPushBack(this.service.getApplicationContext(),
											String.valueOf(notice.id));
									NotificationHelper.getInstance(service).showNotification(
				    						215, notice.id, null);
								}
				    		}
				    	 }
				    	 
				    	 // Keeps the ten most recent ids: with 8 stored and 4 new, 12 entries
				    	 // exist and indices 2 to 11 are saved. An exception earlier in the case
				    	 // skips this save, so ids recorded during this call are not kept.
				    	 if (idArray.length() <= 10) {
				    		 SharedPrefs.putString(this.service.getApplicationContext(), "SETTING_PRE",
				    				 AppSettings.noticeIdArray.key, idArray.toString());
				    	 } else {
				    		 JSONArray lastIds = new JSONArray();
				    		 for (int i = idArray.length() - 10; i < idArray.length(); i++) {
				    			 lastIds.put(idArray.get(i));
				    		 }
				    		 SharedPrefs.putString(this.service.getApplicationContext(), "SETTING_PRE",
				    				 AppSettings.noticeIdArray.key, lastIds.toString());
				    	 }
			    	 } catch (Exception e) {
			    		 e.printStackTrace();
			    	 }
			 	}
			}
			break;

		case 6: // app subject
			if (msg.obj != null && msg.obj instanceof AppSubject) {
				final Object obj = msg.obj;
				final AppSubject bean = (AppSubject) obj;
				// Up to five app icons are requested; a subject with no data shows nothing.
				if (bean.data != null && bean.data.size() > 0) {
					List<String> list = new ArrayList<String>();
		    		for (int i = 0; i < Math.min(5, bean.data.size()); i++) {
		    			list.add(bean.data.get(i).getIconpath());
		    		}
		    		BitmapLoader.loadBitmaps(service, list,
		    				CommonUtils.dpToPx(48.0F), CommonUtils.dpToPx(48.0F),
		    				new AppSubjectImageCallback(this, service, obj, bean));
				}
			}
			break;

		case 7: // one random item; an empty list only records the time
			if (msg.obj != null && msg.obj instanceof List<?>) {
				List<?> list = (List<?>) msg.obj;
				if (list.isEmpty()) {
					SharedPrefs.putLong(this.service.getApplicationContext(), "SETTING_PRE",
							AppSettings.lastScreenOnUpdateTime.key, System.currentTimeMillis());
					// This break leaves the whole switch, so no notification is shown for an empty
					// list.
					break;
				}
				int No = list.size();
				if (No > 0) {
					// Each item in the list is equally likely to be picked.
					int selected = new Random().nextInt(No);
					NotificationHelper.getInstance(service).showNotification(
							207, list.get(selected), null);
				}
			}
			break;

		case 8: // music subject
			if (msg.obj != null && msg.obj instanceof MusicSubject) {
				final Object obj = msg.obj;
				final MusicSubject bean = (MusicSubject) obj;
				if (bean.data != null && bean.data.size() > 0) {
					List<String> list = new ArrayList<String>();
		    		// Only the first item's icon is requested, through loadBitmapsWithBlur.
		    		for (int i = 0; i < Math.min(1, bean.data.size()); i++) {
		    			list.add(bean.data.get(i).getIconPath());
		    		}
		    		BitmapLoader.loadBitmapsWithBlur(service, list,
		    				CommonUtils.dpToPx(48.0F), CommonUtils.dpToPx(48.0F),
		    				new MusicSubjectImageCallback(this, service, obj, bean));
				}
			}
			break;

		case 9: // single music
			if (msg.obj != null && msg.obj instanceof MusicBean) {
				final Object obj = msg.obj;
				final MusicBean bean = (MusicBean) obj;
				if (bean != null) {
					List<String> list = new ArrayList<String>();
		    		list.add(bean.getIconPath());
		    		// Follows the same flow as the single app case, but uses loadBitmapsWithBlur
		    		// and MusicImageCallback.
		    		BitmapLoader.loadBitmapsWithBlur(service, list,
		    				CommonUtils.dpToPx(48.0F), CommonUtils.dpToPx(48.0F),
		    				new MusicImageCallback(this, service, obj, bean));
				}
			}
			break;
		}
	}
}
