/*
 * Click handler for the auto-install notice's positive button. It opens the system accessibility
 * settings screen, then dismisses the notice.
 */
package com.talsatra.market.dialog;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class AutoInstallSettingsListener implements android.view.View.OnClickListener {

    final NoticeDialog notice;

    AutoInstallSettingsListener(NoticeDialog notice) {
        this.notice = notice;
    }

    @Override
    public final void onClick(View v) {
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);                                          
            notice.context.startActivity(intent);
        } catch(Exception e) {}
        notice.dialog.dismiss();
    }
}
