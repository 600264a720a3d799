/*
 * Builds Android status-bar notifications for app updates, a new version of this app, download and
 * install completion, music and video downloads, several push kinds and a clean-up reminder, then
 * posts them. Callers get the one shared instance from getInstance and call showNotification with
 * a message type, a payload object and an optional ResultHolder whose value carries bitmaps loaded
 * beforehand. buildNotification switches on the type and returns null when the type is unknown or
 * the payload has the wrong class, and in that case nothing is posted. Otherwise showNotification
 * works out the notification id and hands the result to the NotificationManager kept with the
 * context from the first call. Some update types also store the current time in SharedPrefs so
 * other code can see when that notification last went out.
 */
package com.talsatra.market.account;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.activity.AppUpdateActivity;
import com.talsatra.market.activity.DownloadManagerActivity;
import com.talsatra.market.activity.MainActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.AppSubject;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.MusicSubject;
import com.talsatra.market.bean.UpdateBean;
import com.talsatra.market.bean.VideoBean;
import com.talsatra.market.fragment.CleanApkFragment;
import com.talsatra.market.homepage.data.HomeDataAppCard;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.TraceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Singleton that builds and posts notifications; every case in buildNotification reads context and
 * notificationManager, which are set once in the constructor.
 */
public class NotificationHelper {

	/**
	 * The context from the first getInstance call; later calls with a different context still use
	 * this one.
	 */
	public Context context;

	/**
	 * Fetched once from the system service in the constructor and used to post and cancel every
	 * notification this class handles.
	 */
	public NotificationManager notificationManager = null;

	/**
	 * Private so that getInstance is the only way to create one and at most one exists.
	 */
	private NotificationHelper(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Volatile so that a thread reading a non-null value in the unsynchronized first check of
	 * getInstance sees a fully constructed object.
	 */
	private static volatile NotificationHelper instance;

	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both passed the outer test from building two instances.
	 * Only the first caller's context is kept.
	 */
	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (NotificationHelper.class) {
				if (instance == null) {
					instance = new NotificationHelper(context);
				}
			}

		}
		return instance;
	}

	/**
	 * Posts the notification for messageType, or does nothing when buildNotification returns null.
	 * The notify id starts as the message type and, for some types, is offset by a per-item value
	 * so that one notification per item can stay in the tray.
	 */
	public final void showNotification(int messageType, Object obj, ResultHolder resultHolder) {
		Notification notification = buildNotification(messageType, obj, resultHolder);
		if (notification != null) {
			// An app download or install gets id type plus app id: type 209 for app id 1000 posts
			// under 1209, so a second app's completed download gets its own entry and does not
			// replace the first.
			if ((messageType == 209 || messageType == 210) && null != obj && obj instanceof AppBean) {
				messageType += ((AppBean) obj).getId();
			} else if (messageType == 211 && null != obj && obj instanceof MusicBean) {
				messageType += (((MusicBean) obj).getId());
			} else if (messageType == 213 && null != obj && obj instanceof MusicBean) {
				// music pushes keep the plain notification id
			} else if (messageType == 212 && null != obj && obj instanceof VideoBean) {
				// Video downloads are keyed by the hash of their download id string; the int sum
				// wraps around on overflow as Java int arithmetic does, which still gives the same
				// id for the same download id.
				messageType += (((VideoBean) obj).getDownloadId().hashCode());
			}

			// If notify throws, the failure is logged and dropped, so callers never see an
			// exception from posting.
			try {
				notificationManager.notify(messageType, notification);
			} catch (Exception e) {
				TraceUtil.logFallback();
			}
		}
	}

	/**
	 * Returns a ready Notification for messageType, or null for an unknown type or a payload of
	 * the wrong class. Apart from 209 and 210, each case builds a legacy Notification around a
	 * custom RemoteViews layout with auto-cancel set and a PendingIntent that opens an activity or
	 * sends a broadcast when tapped.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private Notification buildNotification(int messageType, Object obj, ResultHolder resultHolder) {
		Notification notification = null;

		// A time-seeded random request code for each PendingIntent keeps pending intents from
		// separate notifications apart, so FLAG_UPDATE_CURRENT on a new one does not overwrite the
		// extras of an intent already shown in the tray.
		Random requestCode = new Random();
		requestCode.setSeed(System.currentTimeMillis());

		// Each case checks the payload class before casting; if the check fails, notification
		// stays null and nothing is posted.
		switch (messageType) {
			case 200: { // several app updates
				// The payload is taken as a list of AppBean without checking element types; the
				// first five entries supply the title and icons.
				if (obj instanceof List) {
					List<AppBean> appBeans = (List<AppBean>) obj;
					Intent clickIntent = new Intent();
					clickIntent.putExtra("intent_position", 0);
					clickIntent.putExtra("intent_is_pop_fbad", true);
					clickIntent.putExtra("intent_is_push", true);
					clickIntent.putExtra("intent_is_multi", true);
					clickIntent.setClass(context, AppUpdateActivity.class);
					clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Opens AppUpdateActivity in a new task, which is needed when starting an
					// activity from outside an activity context, with flags marking it as a push
					// for several apps.
					PendingIntent clickPendingIntent = PendingIntent.getActivity(context, requestCode.nextInt(), clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_app_update_notifycation);

					// At most five apps are shown; a list of eight fills five icon slots and
					// ignores the other three.
					int size = Math.min(appBeans.size(), 5);
					// An empty list hides the icon row and sets no text, but a notification is
					// still built and posted.
					if (size == 0) {
						view.setViewVisibility(R.id.appicon_ll, View.GONE);
					} else {

						// Names of 20 or more characters are cut to their first 19 and get "..."
						// added, so a 25-character name shows as 22 characters; a 19-character
						// name is shown whole. getName() must not return null here.
						String appName = "";
						if (appBeans.get(0).getName().length() >= 20) {
							appName = appBeans.get(0).getName().substring(0, 19) + "...";
						} else {
							appName = appBeans.get(0).getName();
						}

						view.setTextViewText(R.id.update_notify_tv, Html.fromHtml(context.getString(R.string.app_update_tx, "<font color='#ff7700'><b>"
								+ appName + "</b></font>")));
						// The first app's icon goes into the large icon view; its apk id is looked
						// up as an installed package, and an uninstalled package leaves the image
						// empty because getAppIconBitmap returns null.
						view.setImageViewBitmap(R.id.notification_iv, getAppIconBitmap(appBeans.get(0).getApkid()));

						view.setViewVisibility(R.id.appicon_ll, View.VISIBLE);
						// Slot 11 is always hidden because the first app is already shown in
						// notification_iv; apps two to five fill slots 12 to 15, and each unused
						// slot is hidden.
						view.setViewVisibility(R.id.appicon_11, View.GONE);
						if (size >= 2) {
							view.setImageViewBitmap(R.id.appicon_12, getAppIconBitmap(appBeans.get(1).getApkid()));
							view.setViewVisibility(R.id.appicon_12, View.VISIBLE);
						} else {
							view.setViewVisibility(R.id.appicon_12, View.GONE);
						}

						if (size >= 3) {
							view.setImageViewBitmap(R.id.appicon_13, getAppIconBitmap(appBeans.get(2).getApkid()));
							view.setViewVisibility(R.id.appicon_13, View.VISIBLE);
						} else {
							view.setViewVisibility(R.id.appicon_13, View.GONE);
						}

						if (size >= 4) {
							view.setImageViewBitmap(R.id.appicon_14, getAppIconBitmap(appBeans.get(3).getApkid()));
							view.setViewVisibility(R.id.appicon_14, View.VISIBLE);
						} else {
							view.setViewVisibility(R.id.appicon_14, View.GONE);
						}

						if (size >= 5) {
							view.setImageViewBitmap(R.id.appicon_15, getAppIconBitmap(appBeans.get(4).getApkid()));
							view.setViewVisibility(R.id.appicon_15, View.VISIBLE);
						} else {
							view.setViewVisibility(R.id.appicon_15, View.GONE);
						}
					}

					// The legacy Notification fields are set directly instead of through a
					// builder, because a custom contentView is used.
					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;
					notification.contentIntent = clickPendingIntent;
					notification.contentView = view;
					// The priority field only exists from Jelly Bean on, so older releases skip
					// it.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.priority = Integer.MAX_VALUE;
					}
					// Plain assignment rather than |= leaves auto-cancel as the only flag, so a
					// tap removes the notification.
					notification.flags = Notification.FLAG_AUTO_CANCEL;

					// Records when an app-update notification was last built; cases 200 and 202
					// write this key, but 203 does not.
					SharedPrefs.putLong(this.context, "SETTING_PRE",
							AppSettings.lastUpdateNotifyTime.key, System.currentTimeMillis());
				}

				break;
			}
			case 201: { // new version of this app
				if (obj instanceof UpdateBean) {
					UpdateBean update = (UpdateBean) obj;
					Intent clickIntent = new Intent();
					clickIntent.putExtra("intent_position", 0);
					clickIntent.setClass(context, MainActivity.class);
					clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					// The UpdateBean travels as a Parcelable under "update_bean", so MainActivity
					// has to read that key to act on the self update.
					bundle.putParcelable("update_bean", update);
					clickIntent.putExtras(bundle);
					PendingIntent clickPendingIntent = PendingIntent.getActivity(context, requestCode.nextInt(), clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_app_update_self_notifycation);
					view.setImageViewResource(R.id.notification_iv, R.drawable.ic_launcher);
					view.setTextViewText(R.id.update_notify_tv, context.getString(R.string.self_new_version));
					// The update log is added straight after the title string with no separator.
					view.setTextViewText(R.id.update_version_tv, context.getString(R.string.appudates_news_title) + update.updatelogs);

					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;
					notification.contentIntent = clickPendingIntent;
					notification.contentView = view;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.priority = Integer.MAX_VALUE;
					}
					notification.flags = Notification.FLAG_AUTO_CANCEL;

					// This type records lastUpdateSelfNotifyTime, unlike the app-update types, which record
					// lastUpdateNotifyTime.
					SharedPrefs.putLong(this.context, "SETTING_PRE",
							AppSettings.lastUpdateSelfNotifyTime.key, System.currentTimeMillis());
				}

				break;
			}
			case 202: { // single app update
				// Unlike case 200, this passes the single AppBean to AppUpdateActivity under
				// "intent_appbean" and marks the intent as a push.
				if (obj != null && obj instanceof AppBean) {
					AppBean appBean = (AppBean) obj;
					Intent clickIntent = new Intent();
					clickIntent.putExtra("intent_position", 0);
					clickIntent.putExtra("intent_is_pop_fbad", true);
					clickIntent.putExtra("intent_is_push", true);
					clickIntent.putExtra("intent_is_multi", false);
					clickIntent.putExtra("intent_appbean", appBean);
					clickIntent.setClass(context, AppUpdateActivity.class);
					clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent clickPendingIntent = PendingIntent.getActivity(context, requestCode.nextInt(), clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_app_update_single_notifycation);
					view.setImageViewBitmap(R.id.notification_iv, getAppIconBitmap(appBean.getApkid()));

					String appName = "";
					if (appBean.getName().length() >= 20) {
						appName = appBean.getName().substring(0, 19) + "...";
					} else {
						appName = appBean.getName();
					}

					// Uses the same 19-character truncation as case 200; the name is then wrapped
					// in bold orange HTML and passed as the argument to the localized format
					// string.
					view.setTextViewText(R.id.update_notify_tv, Html.fromHtml(context.getString(R.string.app_update_tx,
							"<font color='#ff7700'><b>" + appName + "</b></font>")));
					// The update detail is parsed as HTML, so markup in it shows as styling rather
					// than text.
					view.setTextViewText(R.id.user_notify_tv, Html.fromHtml(appBean.getUpdateDetail()));

					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;
					notification.contentIntent = clickPendingIntent;
					notification.contentView = view;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.priority = Integer.MAX_VALUE;
					}
					notification.flags = Notification.FLAG_AUTO_CANCEL;

					SharedPrefs.putLong(this.context, "SETTING_PRE",
							AppSettings.lastUpdateNotifyTime.key, System.currentTimeMillis());

				}

				break;
			}
			case 203: { // single app update, not from a push
				if (obj != null && obj instanceof AppBean) {
					AppBean appBean = (AppBean) obj;
					Intent clickIntent = new Intent();
					clickIntent.putExtra("intent_position", 0);
					clickIntent.putExtra("intent_is_pop_fbad", true);
					clickIntent.putExtra("intent_is_push", false);
					clickIntent.putExtra("intent_is_multi", false);
					// Same as case 202 except that the intent says it is not a push and carries no
					// AppBean, so the activity gets no app to preselect.
					clickIntent.setClass(context, AppUpdateActivity.class);
					clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent clickPendingIntent = PendingIntent.getActivity(context, requestCode.nextInt(), clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_app_update_single_notifycation);
					view.setImageViewBitmap(R.id.notification_iv, getAppIconBitmap(appBean.getApkid()));
					// This case uses a different format string and does not shorten the app name.
					view.setTextViewText(R.id.update_notify_tv, Html.fromHtml(context.getString(R.string.app_update_app_tx,
							"<font color='#ff7700'><b>" + appBean.getName() + "</b></font>")));
					view.setTextViewText(R.id.user_notify_tv, Html.fromHtml(appBean.getUpdateDetail()));

					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;
					notification.contentIntent = clickPendingIntent;
					notification.contentView = view;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.priority = Integer.MAX_VALUE;
					}
					notification.flags = Notification.FLAG_AUTO_CANCEL;
				}

				break;
			}
			case 205: { // app subject push
				// Needs both the subject and a List in resultHolder.value; without preloaded icons
				// nothing is built.
				if (obj instanceof AppSubject && resultHolder != null && resultHolder.value instanceof List) {
					AppSubject sub = (AppSubject) obj;
					List<AppBean> appBeans = sub.data;
					// The icon list has to line up with sub.data and hold at least min(size, 5)
					// bitmaps, or icons.get below throws IndexOutOfBoundsException.
					List<Bitmap> icons = (List<Bitmap>) resultHolder.value;

					Intent clickIntent = new Intent();
					clickIntent.putExtra("intent_app_subject", sub);
					clickIntent.putExtra("intent_push_type", 100);
					clickIntent.putExtra("intent_notice_id", sub.pushId);
					clickIntent.setAction("com.talsatra.market.push");
					// A tap sends a broadcast with the push action instead of starting an
					// activity, so whichever receiver handles that action decides where the user
					// lands, using the subject, push type and notice id extras.
					PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, requestCode.nextInt(), clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_app_subject_notifycation);

					// The same five-slot layout as case 200, except that icons come from the
					// preloaded list instead of the package manager.
					int size = Math.min(appBeans.size(), 5);
					if (size == 0) {
						view.setViewVisibility(R.id.appicon_ll, View.GONE);
					} else {

						Date date = new Date();
						// Formats the current date as two-digit month and day only, with no year,
						// for the time label; this runs only when the subject has apps.
						SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
						String time = sf.format(date);
						view.setTextViewText(R.id.time_tv, time);

						view.setTextViewText(R.id.update_notify_tv, Html.fromHtml("<font color='#ff7700'><b>" + sub.title + "</b></font>"));
						// The title is the subject's own title in bold orange, not a localized
						// format string.
						view.setImageViewBitmap(R.id.notification_iv, icons.get(0));

						view.setViewVisibility(R.id.appicon_ll, View.VISIBLE);
						view.setViewVisibility(R.id.appicon_11, View.GONE);
						if (size >= 2) {
							view.setImageViewBitmap(R.id.appicon_12, icons.get(1));
							view.setViewVisibility(R.id.appicon_12, View.VISIBLE);
						} else {
							view.setViewVisibility(R.id.appicon_12, View.GONE);
						}

						if (size >= 3) {
							view.setImageViewBitmap(R.id.appicon_13, icons.get(2));
							view.setViewVisibility(R.id.appicon_13, View.VISIBLE);
						} else {
							view.setViewVisibility(R.id.appicon_13, View.GONE);
						}

						if (size >= 4) {
							view.setImageViewBitmap(R.id.appicon_14, icons.get(3));
							view.setViewVisibility(R.id.appicon_14, View.VISIBLE);
						} else {
							view.setViewVisibility(R.id.appicon_14, View.GONE);
						}

						if (size >= 5) {
							view.setImageViewBitmap(R.id.appicon_15, icons.get(4));
							view.setViewVisibility(R.id.appicon_15, View.VISIBLE);
						} else {
							view.setViewVisibility(R.id.appicon_15, View.GONE);
						}
					}

					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;
					notification.contentIntent = clickPendingIntent;
					notification.contentView = view;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.priority = Integer.MAX_VALUE;
					}
					notification.flags = Notification.FLAG_AUTO_CANCEL;

				}

				break;
			}

			case 207: { // update shown when the screen turns on
				if (obj != null && obj instanceof AppBean) {
					AppBean appBean = (AppBean) obj;
					Intent clickIntent = new Intent();
					clickIntent.putExtra("intent_position", 0);
					clickIntent.putExtra("intent_is_pop_fbad", true);
					clickIntent.putExtra("intent_is_push", false);
					clickIntent.putExtra("intent_is_multi", false);
					clickIntent.setClass(context, AppUpdateActivity.class);
					clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent clickPendingIntent = PendingIntent.getActivity(context, requestCode.nextInt(), clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_app_screen_on_notifycation);
					view.setImageViewBitmap(R.id.notification_iv, getAppIconBitmap(appBean.getApkid()));

					String appName = "";
					if (appBean.getName().length() >= 20) {
						appName = appBean.getName().substring(0, 19) + "...";
					} else {
						appName = appBean.getName();
					}

					view.setTextViewText(R.id.update_notify_tv, Html.fromHtml(context.getString(R.string.app_update_tx,
							"<font color='#ff7700'><b>" + appName + "</b></font>")));
					view.setTextViewText(R.id.user_notify_tv, Html.fromHtml(appBean.getUpdateDetail()));

					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;
					notification.contentIntent = clickPendingIntent;
					notification.contentView = view;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.priority = Integer.MAX_VALUE;
					}
					notification.flags = Notification.FLAG_AUTO_CANCEL;

					// Screen-on updates record lastScreenOnUpdateTime, separate from the pull and sync
					// times.
					SharedPrefs.putLong(this.context, "SETTING_PRE",
							AppSettings.lastScreenOnUpdateTime.key, System.currentTimeMillis());

				}

				break;
			}

			case 208: { // music subject push
				if (obj instanceof MusicSubject && resultHolder != null && resultHolder.value instanceof List) {
					MusicSubject sub = (MusicSubject) obj;
					List<Bitmap> icons = (List<Bitmap>) resultHolder.value;
					Bitmap icon;
					// Only the first preloaded bitmap is used; a missing or empty list leaves icon
					// null, which selects the default music image below.
					if (icons != null && icons.size() > 0) {
						icon = icons.get(0);
					} else {
						icon = null;
					}

					Intent clickIntent = new Intent();
					clickIntent.putExtra("intent_music_subject", sub);
					clickIntent.putExtra("intent_push_type", 705);
					clickIntent.putExtra("intent_notice_id", sub.pushId);
					clickIntent.setAction("com.talsatra.market.push");
					PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, requestCode.nextInt(), clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_music_subject_notifycation);
					// A recycled bitmap can no longer be drawn, so it is replaced by the bundled
					// default just like a missing one.
					if (icon != null && !icon.isRecycled()) {
						view.setImageViewBitmap(R.id.notification_iv, icon);
					} else {
						view.setImageViewResource(R.id.notification_iv, R.drawable.music_icon_default);
					}

					view.setTextViewText(R.id.update_notify_tv, Html.fromHtml("<font color='#ff7700'><b>" + sub.title + "</b></font>"));
					view.setTextViewText(R.id.user_notify_tv, Html.fromHtml(sub.description));

					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;
					notification.contentIntent = clickPendingIntent;
					notification.contentView = view;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.priority = Integer.MAX_VALUE;
					}
					notification.flags = Notification.FLAG_AUTO_CANCEL;
				}

				break;
			}

			case 209: { // app download complete
				if (obj instanceof AppBean) {
					AppBean appBean = (AppBean) obj;
					// A blank apk id skips the notification entirely: notification stays null and
					// showNotification posts nothing.
					if (appBean != null && !TextUtils.isEmpty(appBean.getApkid())) {
						Intent downloadIntent = null;
						downloadIntent = new Intent();
						downloadIntent.setClass(context, DownloadManagerActivity.class);
						downloadIntent.putExtra("intent_is_from_notify", true);
						// Request codes are the app id plus the message type plus a small offset,
						// so the PendingIntents of one app stay distinct and also differ from
						// other apps'. For app id 50 the detail, install and download codes are
						// 261, 262 and 263.
						PendingIntent.getActivity(context, appBean.getId() + messageType + 4, downloadIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);

						Intent detailIntent = null;
						detailIntent = new Intent();
						detailIntent.putExtra("intent_appbean", appBean);
						detailIntent.setClass(context, AppDetailActivity.class);
						detailIntent.putExtra("intent_position", messageType);
						// Opens AppDetailActivity with the message type passed as intent_position.
						PendingIntent detailPendingIntent = PendingIntent.getActivity(context,
								appBean.getId() + messageType + 2, detailIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);

						Intent installIntent = null;
						installIntent = new Intent();
						installIntent.setAction("com.talsatra.market.notify.install");
						installIntent.putExtra("intent_appbean", appBean);
						// Install is sent as a service intent identified only by its action; the
						// same PendingIntent serves as both the tap action and the Install button.
						PendingIntent installPendingIntent = PendingIntent.getService(context,
								appBean.getId() + messageType + 3, installIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);

						// Big games read the icon with extractApkIcon from the saved file; other
						// apps load it as a Drawable. Any exception in either path leaves icon
						// null.
						Bitmap icon = null;
						if (appBean.isBiggame()) {
							try {
								icon = CommonUtils.extractApkIcon(appBean.getDownloadSavePath());
							} catch (Exception e) {
								icon = null;
							}
						} else {
							try {
								// The cast assumes the loader returns a BitmapDrawable; any other
								// drawable type throws ClassCastException, which the catch turns
								// into a null icon.
								Drawable drawable = CommonUtils.loadApkIcon(this.context, appBean.getDownloadSavePath());
								if (drawable != null) {
									icon = ((BitmapDrawable) drawable).getBitmap();
								} else {
									icon = null;
								}
							} catch (Exception e) {
								icon = null;
							}
						}

						// Falls back to decoding the launcher drawable from resources so the large
						// icon is never left empty.
						if (icon == null) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							// RGB_565 takes two bytes per pixel and has no alpha, half the memory
							// of ARGB_8888; the purgeable and input-shareable options let the
							// pixel data be reclaimed and decoded again on older releases.
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							options.inPurgeable = true;
							options.inInputShareable = true;
							icon = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.ic_launcher), null,
									options);
						}

						// From Jelly Bean on, the Builder adds Install and Detail action buttons;
						// earlier releases get a basic notification whose tap only installs and
						// whose text says the download completed instead of asking to install.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							notification = new Notification.Builder(context)//
							.setSmallIcon(R.drawable.detail_icon_install)//
							.setContentIntent(installPendingIntent)//
							.setLargeIcon(icon)//
							.addAction(R.drawable.detail_icon_install, context.getString(R.string.install), installPendingIntent)//
							.setAutoCancel(true)
							.addAction(R.drawable.notice_ic_detail, context.getString(R.string.notify_detail), detailPendingIntent)
							.setPriority(Integer.MAX_VALUE)//
							.setWhen(System.currentTimeMillis())
							.setContentText(context.getString(R.string.notify_click_to_install))
							.setContentTitle(appBean.getName()).build();
						} else {
							// The pre-Jelly Bean path uses |= so that high priority and
							// auto-cancel are both kept.
							notification = new Notification();
							notification.icon = R.drawable.ic_launcher;
							notification.flags |= Notification.FLAG_HIGH_PRIORITY;
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							notification.when = System.currentTimeMillis();
							notification.setLatestEventInfo(this.context, appBean.getName(), context.getString(R.string.notify_download_completed),
									installPendingIntent);
						}
					} else {
						notification = null;
					}
				}
				break;
			}
			case 210: { // app install complete
				if (obj instanceof AppBean) {
					AppBean appBean = (AppBean) obj;
					if (appBean != null && !TextUtils.isEmpty(appBean.getApkid())) {

						Intent openIntent = null;

						// Building is wrapped in try so that any failure while loading the icon or
						// building is logged and leaves notification null, in which case nothing
						// is posted.
						try {
							Bitmap icon = getAppIconBitmap(appBean.getApkid());
							openIntent = new Intent();
							openIntent.setAction("com.talsatra.market.notify.open");
							openIntent.putExtra("intent_appbean", appBean);
							// The open PendingIntent uses the plain app id as its request code,
							// unlike the offsets used in case 209.
							PendingIntent openPendingIntent = PendingIntent.getService(context, appBean.getId(),
									openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

							// The support-library builder is used here, while case 209 uses the
							// platform builder; on older releases the tap opens the app with no
							// action button.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								notification = new NotificationCompat.Builder(context)//
								.setContentIntent(openPendingIntent)//
								.addAction(R.drawable.detail_icon_openl, context.getString(R.string.open), openPendingIntent)
								.setSmallIcon(R.drawable.detail_icon_openl)//
								.setAutoCancel(true)//
								.setPriority(Integer.MAX_VALUE)//
								.setWhen(System.currentTimeMillis()).setLargeIcon(icon)
								.setContentText(context.getString(R.string.notify_install_complete)).setContentTitle(appBean.getName())
										.build();
							} else {
								notification = new Notification();
								notification.icon = R.drawable.ic_launcher;
								notification.flags |= Notification.FLAG_HIGH_PRIORITY;
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								notification.when = System.currentTimeMillis();
								notification.setLatestEventInfo(this.context, appBean.getName(),
										context.getString(R.string.notify_install_complete), openPendingIntent);
							}
						} catch (Exception e) {
							TraceUtil.logFallback();
						}
					} else {
						notification = null;
					}

				}

				break;
			}

			case 211: { // music download finished
				if (obj != null && obj instanceof MusicBean) {
					MusicBean musicBean = (MusicBean) obj;
					Intent clickIntent = new Intent();
					clickIntent.putExtra("intent_is_pop_fbad", true);
					clickIntent.putExtra("intent_is_push", true);
					clickIntent.setClass(context, DownloadManagerActivity.class);
					clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent clickPendingIntent = PendingIntent.getActivity(context, requestCode.nextInt(), clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_music_download_finish_notifycation);
					// Uses a bitmap preloaded by the caller when resultHolder holds one, and
					// otherwise the default music image.
					if(null != resultHolder && resultHolder.value instanceof Bitmap) {
						view.setImageViewBitmap(R.id.notification_iv, (Bitmap)resultHolder.value);
					} else {
						view.setImageViewResource(R.id.notification_iv, R.drawable.music_icon_default);
					}

					view.setTextViewText(R.id.update_notify_tv, Html.fromHtml("<font color='#ff7700'><b>" + musicBean.getName() + "</b></font>"+" - "+musicBean.getSingerName()));
					// Two spaces follow the play time before it is put into the localized format
					// string.
					view.setTextViewText(R.id.user_notify_tv, context.getString(R.string.music_download_finish_notifycation, musicBean.getPlayTime()+"  "));

					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;
					notification.contentIntent = clickPendingIntent;
					notification.contentView = view;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.priority = Integer.MAX_VALUE;
					}
					notification.flags = Notification.FLAG_AUTO_CANCEL;
				}

				break;
			}

			case 212: { // video download finished
				if (obj != null && obj instanceof VideoBean) {
					VideoBean videoBean = (VideoBean) obj;
					Intent clickIntent = new Intent();
					clickIntent.putExtra("intent_is_pop_fbad", true);
					clickIntent.putExtra("intent_is_push", true);
					clickIntent.setClass(context, DownloadManagerActivity.class);
					clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent clickPendingIntent = PendingIntent.getActivity(context, requestCode.nextInt(), clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_app_common_notifycation);
					// Video downloads always use the same bundled image; no per-video icon is
					// loaded.
					view.setImageViewResource(R.id.notification_iv, R.drawable.youtubevideo);
					view.setTextViewText(R.id.update_notify_tv, Html.fromHtml("<font color='#ff7700'><b>" + videoBean.getDownloadName() + "</b></font>"));
					view.setTextViewText(R.id.user_notify_tv, context.getString(R.string.video_download_finish_notifycation));

					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;
					notification.contentIntent = clickPendingIntent;
					notification.contentView = view;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.priority = Integer.MAX_VALUE;
					}
					notification.flags = Notification.FLAG_AUTO_CANCEL;
				}

				break;
			}

			case 213: { // single music push
				if (obj != null && obj instanceof MusicBean) {
					MusicBean musicBean = (MusicBean) obj;
					Intent clickIntent = new Intent();
					clickIntent.putExtra("intent_music_bean", musicBean);
					clickIntent.putExtra("intent_push_type", 701);
					clickIntent.putExtra("intent_notice_id", musicBean.pushId);
					clickIntent.setAction("com.talsatra.market.push");
					PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, requestCode.nextInt(), clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_music_push_single_notifycation);
					if(null != resultHolder && resultHolder.value instanceof Bitmap) {
						view.setImageViewBitmap(R.id.notification_iv, (Bitmap)resultHolder.value);
					} else {
						view.setImageViewResource(R.id.notification_iv, R.drawable.music_icon_default);
					}

					view.setTextViewText(R.id.update_notify_tv, Html.fromHtml("<font color='#ff7700'><b>" + musicBean.getName() + "</b></font>"+" - "+musicBean.getSingerName()));
					view.setTextViewText(R.id.user_notify_tv, context.getString(R.string.new_music));
					
					// A second broadcast with the same action as the tap intent, plus
					// intent_auto_download set to true, so the receiver can tell a download-button
					// press from a plain tap.
					Intent downIntent = new Intent();
					downIntent.putExtra("intent_music_bean", musicBean);
					downIntent.putExtra("intent_push_type", 701);
					downIntent.putExtra("intent_auto_download", true);
					downIntent.putExtra("intent_notice_id", musicBean.pushId);
					downIntent.setAction("com.talsatra.market.push");
					// Intent extras do not count when PendingIntents are matched, so the two
					// broadcasts, which share an action, stay separate only because each gets its
					// own request code from the random generator.
					PendingIntent downPendingIntent = PendingIntent.getBroadcast(context, requestCode.nextInt(), downIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					
					// Binds the download button inside the custom layout; a tap elsewhere on the
					// notification still uses clickPendingIntent.
					view.setOnClickPendingIntent(R.id.notify_download_iv, downPendingIntent);

					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;
					notification.contentIntent = clickPendingIntent;
					notification.contentView = view;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.priority = Integer.MAX_VALUE;
					}
					notification.flags = Notification.FLAG_AUTO_CANCEL;
				}

				break;
			}

			case 214: { // single app push
				if (obj != null && obj instanceof AppBean) {
					AppBean appBean = (AppBean) obj;
					Intent clickIntent = new Intent();
					clickIntent.putExtra("intent_appbean", appBean);
					clickIntent.putExtra("intent_push_type", 101);
					clickIntent.putExtra("intent_notice_id", appBean.pushId);
					clickIntent.setAction("com.talsatra.market.push");
					PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, requestCode.nextInt(), clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_app_push_single_notifycation);
					if(null != resultHolder && resultHolder.value instanceof Bitmap) {
						view.setImageViewBitmap(R.id.notification_iv, (Bitmap)resultHolder.value);
					} else {
						view.setImageViewResource(R.id.notification_iv, R.drawable.ic_launcher);
					}

					view.setTextViewText(R.id.update_notify_tv, Html.fromHtml("<font color='#ff7700'><b>" + appBean.getName() + "</b></font>"));
					view.setTextViewText(R.id.user_notify_tv,appBean.getApksize()+"  "+ context.getString(R.string.new_app));
					
					// Price text precedence: points deducted first, then points added, then a
					// currency price only if a currency is set. With deduction 30 and addition 10
					// it shows "-30 PTS"; with neither and price 2 in currency "$" it shows "$2".
					String price = null;
					if(appBean.getDeMerIntegral() > 0){
						price = "-" + appBean.getDeMerIntegral() + " PTS";
					} else if(appBean.getInMerIntegral() > 0){
						price = "+" + appBean.getInMerIntegral() + " PTS";
					} else if(appBean.getMerPrice() > 0 && !TextUtils.isEmpty(appBean.getCurrency())){
						price = appBean.getCurrency() + appBean.getMerPrice();
					}
					
					// With no price, download_free_tv keeps the text and color from the layout.
					if(!TextUtils.isEmpty(price)){
						view.setTextViewText(R.id.download_free_tv, price);
						view.setTextColor(R.id.download_free_tv, context.getResources().getColor(R.color.orange_color));
					}
					
					Intent downIntent = new Intent();
					downIntent.putExtra("intent_appbean", appBean);
					downIntent.putExtra("intent_push_type", 101);
					downIntent.putExtra("intent_auto_download", true);
					downIntent.putExtra("intent_notice_id", appBean.pushId);
					downIntent.setAction("com.talsatra.market.push");
					PendingIntent downPendingIntent = PendingIntent.getBroadcast(context, requestCode.nextInt(), downIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					
					view.setOnClickPendingIntent(R.id.notify_download_iv, downPendingIntent);

					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;
					notification.contentIntent = clickPendingIntent;
					notification.contentView = view;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.priority = Integer.MAX_VALUE;
					}
					notification.flags = Notification.FLAG_AUTO_CANCEL;

				}

				break;
			}

			case 215: { // sexy apps push
				// The payload is only an Integer notice id; everything else about this push is
				// fixed.
				if (obj != null && obj instanceof Integer) {
					Integer noticeId = (Integer) obj;
					Intent clickIntent = new Intent();
					clickIntent.putExtra("intent_push_type", 102);
					clickIntent.putExtra("intent_notice_id", noticeId.intValue());
					// The card sent with the broadcast is filled with constant values so the
					// receiver can open a fixed home section without data from the server.
					HomeDataAppCard appcard = new HomeDataAppCard();
					appcard.title = "Sexy Journey";
					appcard.resData = "3";
					appcard.mtCode = 1;
					appcard.extend = "0";
					clickIntent.putExtra("intent_appcard", appcard);
					clickIntent.setAction("com.talsatra.market.push");
					PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, requestCode.nextInt(), clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_app_sexy_notifycation);
					view.setImageViewResource(R.id.notification_iv, R.drawable.push_icon_sexy_new);
					view.setTextViewText(R.id.update_notify_tv, Html.fromHtml("<font color='#ff5e88'>"+context.getString(R.string.New)+"</font> " + context.getString(R.string.hot_sexy_app)));
					view.setTextViewText(R.id.user_notify_tv, context.getString(R.string.hot_sexy_desc));

					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;
					notification.contentIntent = clickPendingIntent;
					notification.contentView = view;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.priority = Integer.MAX_VALUE;
					}
					notification.flags = Notification.FLAG_AUTO_CANCEL;

				}

				break;
			}

			case 216: { // clean-up reminder
				// Ignores both obj and resultHolder, so this type always produces a notification;
				// the tap opens AppUpdateActivity at the position given by
				// CleanApkFragment.listMode.
				Intent clickIntent = new Intent();
				clickIntent.putExtra("intent_position", CleanApkFragment.listMode);
				clickIntent.setClass(context, AppUpdateActivity.class);
				clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent clickPendingIntent = PendingIntent.getActivity(context, requestCode.nextInt(), clickIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_app_clean_notifycation);

				notification = new Notification();
				notification.icon = R.drawable.push_clean;
				notification.contentIntent = clickPendingIntent;
				notification.contentView = view;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					notification.priority = Integer.MAX_VALUE;
				}
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				break;
			}

			// Any other type, including 204 and 206, returns null, so showNotification posts
			// nothing.
			default:
				break;
		}
		return notification;
	}

	/**
	 * Cancels by the raw id; to remove a notification that showNotification posted under an offset
	 * id (types 209 to 212 with a matching payload), the caller must pass that summed id.
	 */
	public final void cancelNotification(int messageType) {
		notificationManager.cancel(messageType);
	}

	/**
	 * Turns an installed package's icon into a Bitmap for RemoteViews and builders, or returns
	 * null when the package is missing or its icon is neither a LayerDrawable nor a
	 * BitmapDrawable.
	 */
	private Bitmap getAppIconBitmap(String packageName) {
		Bitmap bitmap = null;

		Drawable icon = getAppIcon(packageName);
		// A layered icon has no single backing bitmap, so it is drawn into a new ARGB_8888 bitmap
		// at its intrinsic size.
		if (icon instanceof LayerDrawable) {
			bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			icon.draw(new Canvas(bitmap));
		}
		// A BitmapDrawable's own bitmap is returned as it is rather than copied.
		if (icon instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) icon).getBitmap();
		}

		return bitmap;
	}

	/**
	 * Asks the package manager for the app's icon; an unknown package throws, which is logged here
	 * and returned as null.
	 */
	private Drawable getAppIcon(String packageName) {
		Drawable iconApk = null;
		try {
			iconApk = context.getPackageManager().getApplicationIcon(packageName);
		} catch (Exception e) {
			TraceUtil.logFallback();
		}

		return iconApk;
	}

}
