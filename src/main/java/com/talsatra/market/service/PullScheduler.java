/*
 * Registers the app's repeating alarms, each of which starts PushService with a pull_type extra in
 * its bundle; a distinct request code keeps each alarm's PendingIntent apart. scheduleAll must run
 * first: it stores the context and alarm manager in the singleton and reads the settings that
 * decide whether the hourly alarm and the certificate-carrying daily alarm are set. The remaining
 * alarms are registered on every call. computeDelay turns an hour of day into a delay from now,
 * and random jitter is added on top of it. isPullHour and isNewDay are static checks on the
 * current time that need no scheduling.
 */
package com.talsatra.market.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.talsatra.market.account.InstalledAppScanner;
import com.talsatra.market.bean.CertBean;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.TraceUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class PullScheduler {

	/**
	 * Hours of day accepted by isPullHour; a time counts when rounding it to the nearest hour
	 * lands on one of these.
	 */
	public static final int[] PULL_HOURS = new int[] { 9, 10, 11, 12, 13, 14, 15, 16, 17, 21 };
	
	/**
	 * Volatile so that another thread never sees a partly built instance through the first,
	 * unlocked check in getInstance.
	 */
	private static volatile PullScheduler instance = null;
	/**
	 * Stored by scheduleAll and used for its settings reads; it is null until then.
	 */
	private Context context = null;
    private Handler handler = null;
	
	private PullScheduler() {
		handler = new ScheduleHandler(this);
	}
	
	/**
	 * Double-checked: the class lock is taken only while no instance exists yet.
	 */
	public static PullScheduler getInstance() {
		if (instance == null) {
			synchronized (PullScheduler.class) {
				if (instance == null) {
					instance = new PullScheduler();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Calling this again reschedules each alarm, because setRepeating with an equal PendingIntent
	 * (same request code) first cancels the alarm already set for it.
	 */
	public final void scheduleAll(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        boolean syncFlag = SharedPrefs.getBoolean(this.context,
                                                  "SETTING_PRE",
                                                  AppSettings.HourlyPullFlag.key,
                                                  AppSettings.HourlyPullFlag.value);
        boolean pullFlag = SharedPrefs.getBoolean(this.context,
                                                  "SETTING_PRE",
                                                  AppSettings.DailyPullFlag.key,
                                                  AppSettings.DailyPullFlag.value);
        
        if(syncFlag) {
        	/* hourly alarm, first fired around the next full hour (plus or minus 15 minutes) */
        	Bundle bundle = new Bundle();
        	bundle.putInt("pull_type", 4);
        	PendingIntent pullSyncPendingIntent = createPendingIntent(context,
        			bundle, 193);
        	Calendar calendar = Calendar.getInstance();
        	// Gives the milliseconds to the next full hour; milliseconds within the current second
        	// are not counted.
        	long startTime = 60 * 60 * 1000 - (calendar.get(Calendar.MINUTE) * 60 * 1000
        			+ calendar.get(Calendar.SECOND) * 1000);
        	// Example: at 10:40:00 the delay is 20 minutes, and the jitter in [-15, +15) minutes
        	// places the first fire between 10:45 and 11:15. At 10:55 the start can fall up to ten
        	// minutes in the past, which AlarmManager treats as due at once.
        	startTime = startTime + new Random().nextInt(30*60*1000) - 15*60*1000;
        	cancelAlarm(context, 4);
        	getAlarmManager(context).setRepeating(AlarmManager.RTC, startTime
        	        + System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, pullSyncPendingIntent);
        }
        
        if(pullFlag) {
        	/* daily alarm at a random time between 8:00 and 13:00, carrying the installed app certificates */
	        Bundle bundle = new Bundle();
	        bundle.putInt("pull_type", 1);
	        // The extras are written into the PendingIntent when it is created, so every later
	        // fire delivers this certificate snapshot until scheduleAll runs again.
	        bundle.putParcelable("intent_cert_map",
	        		new CertBean(InstalledAppScanner.cache));
	        PendingIntent checkUpdatePendingIntent = createPendingIntent(context,
	                        bundle, 190);

	        Calendar calendar = Calendar.getInstance();
	        long startTime = System.currentTimeMillis();
			cancelAlarm(context, 1);
	    	getAlarmManager(context).setRepeating(AlarmManager.RTC,
	    			computeDelay(8,
	    					calendar.get(Calendar.HOUR_OF_DAY),
	    					calendar.get(Calendar.MINUTE)) + new Random().nextInt(5*60*60*1000)
	    					+ startTime, AlarmManager.INTERVAL_DAY, checkUpdatePendingIntent);
        }
        
        /* daily sync alarm; fires after ten seconds when the last sync is more than a day old */
        {
        	Bundle bundle = new Bundle();
        	bundle.putInt("pull_type", 2);
            PendingIntent syncPendingIntent = createPendingIntent(context,
                    bundle, 191);
            TraceUtil.logFlush();
        	long startTime = SharedPrefs.getLong(this.context,
        			"SETTING_PRE",
        			AppSettings.lastUpdateSelfNotifyTime.key,
        			AppSettings.lastUpdateSelfNotifyTime.value);
        	// Example: a last time 30 hours ago gives a first fire ten seconds from now; one 2
        	// hours ago gives a first fire a full day from now, not 22 hours.
        	if (System.currentTimeMillis() - startTime > 24 * 60 * 60 * 1000) {
        		startTime = 10 * 1000;
        	} else {
        		startTime = 24 * 60 * 60 * 1000;
        	}
			cancelAlarm(context, 2);
        	getAlarmManager(context).setRepeating(AlarmManager.RTC, 
        			startTime + System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, syncPendingIntent);
        }

        /* three daily alarms, each within four hours after 7:00, 13:00 and 18:00 */
        {
	        // One calendar reading, start time and Random serve all three alarms; request codes
	        // 194, 195 and 196 keep them from replacing one another.
	        Calendar calendar = Calendar.getInstance();
	        long startTime = System.currentTimeMillis();
	        Random random = new Random();

	        Bundle bundle = new Bundle();
	    	bundle.putInt("pull_type", 6);
	        PendingIntent systemCertPendingIntent = createPendingIntent(context,
	                        bundle, 194);
	        cancelAlarm(context, 6);
	    	getAlarmManager(context).setRepeating(AlarmManager.RTC,
	    			computeDelay(7, calendar.get(Calendar.HOUR_OF_DAY),
	    					calendar.get(Calendar.MINUTE)) + random.nextInt(4*60*60*1000)
	    					+ startTime, AlarmManager.INTERVAL_DAY, systemCertPendingIntent);
	        
    		bundle = new Bundle();
	    	bundle.putInt("pull_type", 7);
	        systemCertPendingIntent = createPendingIntent(context,
	                        bundle, 195);
	    	cancelAlarm(context, 7);
	    	getAlarmManager(context).setRepeating(AlarmManager.RTC,
	    			computeDelay(13, calendar.get(Calendar.HOUR_OF_DAY),
	    					calendar.get(Calendar.MINUTE)) + random.nextInt(4*60*60*1000)
	    					+ startTime, AlarmManager.INTERVAL_DAY, systemCertPendingIntent);
	        
	        bundle = new Bundle();
	    	bundle.putInt("pull_type", 8);
	        systemCertPendingIntent = createPendingIntent(context,
	                        bundle, 196);
	    	cancelAlarm(context, 8);
	    	getAlarmManager(context).setRepeating(AlarmManager.RTC,
	    			computeDelay(18, calendar.get(Calendar.HOUR_OF_DAY),
	    					calendar.get(Calendar.MINUTE)) + random.nextInt(4*60*60*1000)
	    					+ startTime, AlarmManager.INTERVAL_DAY, systemCertPendingIntent);
        }
        	
        /* daily alarm at a random time between 8:00 and 13:00 */
        {
	        Bundle bundle = new Bundle();
	        bundle.putInt("pull_type", 5);
	        PendingIntent checkInstalledPendingIntent = createPendingIntent(context,
	                        bundle, 197);
	
	        Calendar calendar = Calendar.getInstance();
	        long startTime = System.currentTimeMillis();
			cancelAlarm(context, 5);
	    	getAlarmManager(context).setRepeating(AlarmManager.RTC,
	    			computeDelay(8,
	    					calendar.get(Calendar.HOUR_OF_DAY),
	    					calendar.get(Calendar.MINUTE)) + new Random().nextInt(5*60*60*1000)
	    					+ startTime, AlarmManager.INTERVAL_DAY, checkInstalledPendingIntent);
        }
    }

	/* SET ALARM MANAGER COMPONENT */
    AlarmManager alarmManager;

    /**
     * Returns the manager stored by scheduleAll, fetching it from the context only if none is
     * stored yet.
     */
    private AlarmManager getAlarmManager(Context context) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }
    
    /* milliseconds from hour2:min2 until the next hour:00, zero when they are equal */
    private static long computeDelay(int hour, int hour2, int min2) {
    	long target = 0, current = 0;
    	target = (hour + 0) * 60 * 60 * 1000;
    	current = hour2 * 60 * 60 * 1000 + min2 * 60 * 1000;
    	
    	// Seconds are not counted. Example for hour 8: at 10:30 the target has passed, giving 8 h
    	// + 24 h − 10.5 h = 21.5 h; at 6:15 it gives 1.75 h.
    	if (target <= current && target != current) {
    		return target + 24 * 60 * 60 * 1000 - current;
    	} else {
        	return target - current;
    	}
    }

    public static boolean isPullHour() {
    	long startTime = System.currentTimeMillis();
    	// Adding half an hour rounds to the nearest hour: 8:45 reads as hour 9, a pull hour, while
    	// 8:20 reads as hour 8, which is not one. Date.getHours uses the default time zone.
    	startTime = startTime + AlarmManager.INTERVAL_HOUR / 2;
    	Date date = new Date(startTime);
    	int hour = date.getHours();
    	
    	for (int i = 0; i < PULL_HOURS.length; i++) {
    		if (hour == PULL_HOURS[i]) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * These intents differ only in extras, which PendingIntent matching ignores, so the request
     * code alone tells the alarms apart. FLAG_UPDATE_CURRENT makes a matching PendingIntent take
     * this bundle's extras.
     */
    private static PendingIntent createPendingIntent(Context context, Bundle bundle,
            int reqCode) {
		Intent intent = new Intent();
		intent.setClass(context, PushService.class);
		intent.putExtras(bundle);
		return PendingIntent.getService(context, reqCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

    /**
     * Cancels the alarm whose PendingIntent has request code reqCode; the empty bundle has no
     * effect on matching.
     */
    private void cancelAlarm(Context context, int reqCode) {
		Bundle bundle = new Bundle();
		PendingIntent pi = createPendingIntent(context, bundle, reqCode);
		getAlarmManager(context).cancel(pi);
	}
    
    /**
     * Compares only the day-of-year field of now and of the stored last notify time.
     */
    public static boolean isNewDay(Context context) {
    	long lastPullTime = SharedPrefs.getLong(context, "SETTING_PRE",
    			AppSettings.lastUpdateNotifyTime.key, AppSettings.lastUpdateNotifyTime.value);
    	int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    	int lastCheckDay = 0;
    	// With no stored time (zero or less), the last day stays 0, which no real day of year
    	// equals, so the method returns true.
    	if (lastPullTime > 0) {
    		Calendar calendar = Calendar.getInstance();
    		calendar.setTimeInMillis(lastPullTime);
    		lastCheckDay = calendar.get(Calendar.DAY_OF_YEAR);
    	}
    	return currentDay != lastCheckDay;
    }

}
