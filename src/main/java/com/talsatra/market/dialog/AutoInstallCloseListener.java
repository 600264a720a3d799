/*
 * Click handler for the auto-install notice's close icon that dismisses the dialog stored by
 * NoticeDialog.build().
 */
package com.talsatra.market.dialog;

import android.view.View;

final class AutoInstallCloseListener implements android.view.View.OnClickListener {
    
    final NoticeDialog notice;

    AutoInstallCloseListener(NoticeDialog notice) {
        this.notice = notice;
    }

    @Override
    public final void onClick(View v) {
        notice.dialog.dismiss();
    }
}
