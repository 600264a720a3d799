/*
 * Remembers the most recently set activity through a weak reference, so the tracker never keeps a
 * destroyed activity alive. It also registers each set activity as a key in a weak map whose
 * values are always null.
 */
package com.talsatra.market.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ActivityTracker {

	private static WeakHashMap<Activity, Object> activities = null;

	static {
		activities = new WeakHashMap<Activity, Object>();
	}

	private static WeakReference<Activity> currentActivity;

	public static void setCurrentActivity(Activity activity) {
		currentActivity = new WeakReference<Activity>(activity);
		activities.put(activity, null);
	}

	public static Activity getCurrentActivity() {

		// Null before the first set call, or after the activity has been collected.
		if (currentActivity != null)
			return currentActivity.get();

		return null;

	}

	public static void removeActivity(Activity currentActivity) {
		activities.remove(currentActivity);
	}
}
