/*
 * Yes-button handler for the country restart prompt, with the same steps as the language one. It
 * sets an RTC_WAKEUP alarm, which can wake the device, to open StartActivity one second ahead,
 * then calls DownloadWatcher.restartApp.
 */
package com.talsatra.market.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.account.DownloadWatcher;

final class RestartConfirmListener2 implements DialogInterface.OnClickListener {
    final CountryConfirmListener parent;

    RestartConfirmListener2(CountryConfirmListener s) {
        this.parent = s;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        Intent startIntent = new Intent(MarketApplication.getInstance(), StartActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier matching pending intent, so that earlier one can
        // no longer be sent.
        PendingIntent pendingIntent = PendingIntent.getActivity(MarketApplication.getInstance(), 0, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) MarketApplication.getInstance().getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);
        // parent.parent goes from CountryConfirmListener to CountryListCallback, then to its
        // SettingActivity.
        DownloadWatcher.restartApp(this.parent.parent.activity);
    }
}
