/*
 * Handler that reacts only to message code 2 by showing an OK-only dialog with the default title
 * and the auto-install warning text; every other code is ignored.
 */
package com.talsatra.market.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;

import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.interfaces.BaseHandler;
import com.talsatra.market.lite.R;

final class WarningDialogHandler extends BaseHandler {
    /**
     * The byte argument is ignored; this constructor simply delegates to the one-argument form.
     */
    WarningDialogHandler(SettingActivity activity, byte ignored) {
        this(activity);
    }

    @Override
    public final void onHandleMessage(Message msg, Object activity) {
        SettingActivity activity1 = (SettingActivity) activity;
        switch (msg.what) {
            case 2:
                ComponentName cn = ((ActivityManager) activity1.getSystemService("activity")).getRunningTasks(1).get(0).topActivity;
                CustomDialogBuilder builder = new CustomDialogBuilder(activity1);
                builder.setDefaultTitle();
                builder.setMessage(R.string.setting_autoinstallabovesdk18_dialog);
                // OK only closes the dialog, through DialogDismissListener3; no setting is
                // changed.
                builder.setPositiveButton(R.string.Ok, new DialogDismissListener3(activity1));
                Dialog dialog = builder.create();
                // TYPE_SYSTEM_ALERT makes the dialog a system-level window rather than one tied to
                // the activity. Android allows this only to apps holding the system alert window
                // permission.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                // Gravity is set on the window attributes before show, so the dialog appears
                // centred on screen.
                dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                dialog.show();
                return;
            default:
                return;
        }
    }

    WarningDialogHandler(SettingActivity activity) {
        super(activity);
    }
}
