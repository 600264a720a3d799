/*
 * Restart button handler. It closes the dialog, schedules StartActivity through AlarmManager one
 * second ahead, then hands the main activity to DownloadWatcher.restartApp.
 */
package com.talsatra.market.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.talsatra.market.account.DownloadWatcher;
import com.talsatra.market.application.MarketApplication;

final class RestartClickListener implements DialogInterface.OnClickListener {

	final StartupController owner;

	RestartClickListener(StartupController owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(MarketApplication.a(), StartActivity.class);
		PendingIntent restartIntent = PendingIntent.getActivity(
				MarketApplication.a(), 0, intent,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		// schedule a relaunch one second from now
		AlarmManager mgr = (AlarmManager) MarketApplication.a()
				.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake the device. The alarm is registered before
		// restartApp, so the relaunch is already pending when that call runs.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000L,
				restartIntent);
		DownloadWatcher.restartApp(owner.dialogHost.owner.activity);
	}

}
