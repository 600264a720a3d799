/*
 * Runs startup checks on MainActivity: the update and permission checks first, then at most one
 * dialog. A signed-in user who has not been shown the share invite for over five days gets it.
 * Otherwise, when the accessibility service is off, an auto-install tip appears once the current
 * interval since the last tip has passed, and each showing stretches the next interval.
 */
package com.talsatra.market.activity;

import com.talsatra.market.account.UserSession;
import com.talsatra.market.dialog.NoticeDialog;
import com.talsatra.market.dialog.ShareInviteDialog;
import com.talsatra.market.util.AccessibilityHelper;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;

final class StartupCheckTask implements Runnable {

	final MainActivity activity;

	StartupCheckTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.checkUpdate();
		activity.checkPermission();
		boolean showShareDialog = false;
		if (UserSession.getInstance().getUserInfo() != null) {
			long now = System.currentTimeMillis();
			long shareLastTime = SharedPrefs.getLong(activity, "SETTING_PRE",
					AppSettings.shareTalsatraLast.key,
					AppSettings.shareTalsatraLast.value);
			// Five days is 432,000,000 ms, which fits in int. The time is saved as soon as the
			// dialog is chosen, so dismissing it still restarts the five-day wait.
			if (now - shareLastTime > (5 * 24 * 60 * 60 * 1000)) {
				showShareDialog = true;
				SharedPrefs.putLong(activity, "SETTING_PRE",
						AppSettings.shareTalsatraLast.key, now);
			}
		}
		if (showShareDialog) {
			ShareInviteDialog dialog = new ShareInviteDialog(activity);
			dialog.setLoginListener(new ShareInviteClickListener(this));
			dialog.setCancelListener(new ShareDialogDismissListener(this));
			dialog.build().show();
		} else {
			boolean accessibilityEnabled = AccessibilityHelper
					.isAccessibilityServiceEnabled();
			boolean displayISTip = false;
			if (!accessibilityEnabled) {
				long lastAutoInstallTipTime = SharedPrefs.getLong(activity,
						"SETTING_PRE",
						AppSettings.lastUpdateAutoInstallTip.key,
						AppSettings.lastUpdateAutoInstallTip.value);
				long delayDelta = SharedPrefs.getLong(activity, "SETTING_PRE",
						AppSettings.autoInstallTime.key,
						AppSettings.autoInstallTime.value);
				long now = System.currentTimeMillis();
				// Seeding a zero timestamp with now makes the first tip wait a full interval
				// instead of appearing on this run.
				if (StoragePaths.enabled && (lastAutoInstallTipTime == 0)) {
					SharedPrefs.putLong(activity, "SETTING_PRE",
							AppSettings.lastUpdateAutoInstallTip.key, now);
					lastAutoInstallTipTime = now;
				}
				// E.g. with a one-day interval and the last tip 36 hours ago, the tip shows and
				// the next wait becomes three days. At Long.MAX_VALUE the difference can never
				// exceed the interval.
				if (now - lastAutoInstallTipTime > delayDelta) {
					displayISTip = true;
					SharedPrefs.putLong(activity, "SETTING_PRE",
							AppSettings.lastUpdateAutoInstallTip.key, now);
					// each shown tip lengthens the wait: 1, 3, 5, 7 days, then never
					if (delayDelta == 24 * 60 * 60 * 1000) {
						delayDelta = 3 * 24 * 60 * 60 * 1000;

					} else if (delayDelta == 3 * 24 * 60 * 60 * 1000) {
						delayDelta = 5 * 24 * 60 * 60 * 1000;

					} else if (delayDelta == 5 * 24 * 60 * 60 * 1000) {
						delayDelta = 7 * 24 * 60 * 60 * 1000;
					} else {
						delayDelta = Long.MAX_VALUE;
					}
					SharedPrefs.putLong(activity, "SETTING_PRE",
							AppSettings.autoInstallTime.key, delayDelta);
				}
			}
			if (displayISTip) {
				new NoticeDialog(activity).build().show();
			}
		}
	}

}
