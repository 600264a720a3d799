/*
 * Builds the auto-install notice dialog and wires its two buttons. The settings button opens
 * accessibility settings and the close icon only dismisses. Both handlers read this object's
 * context and dialog fields when clicked.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talsatra.market.lite.R;

/**
 * 
 * NoticeDialog.
 * 
 */
public final class NoticeDialog {
    /**
     * Package-private so AutoInstallSettingsListener and AutoInstallCloseListener can reach them.
     * dialog is null until build() runs.
     */
    Context context;
    AutoInstallDialog dialog;

    public NoticeDialog(Context context) {
        this.context = context;
    }
    
    /**
     * 获取对话框显示：
     * AlertDialog
     * 
     */
    public final AutoInstallDialog build() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new AutoInstallDialog(context);
        View layout = inflater.inflate(R.layout.dialog_autoinstall, null);

        // Unlike the login and share dialogs this one stays cancelable, so back can close it too.
        dialog.setContentView(layout);
        layout.findViewById(R.id.positiveButton).setOnClickListener(
            new AutoInstallSettingsListener(this));
        layout.findViewById(R.id.close_iv).setOnClickListener(
            new AutoInstallCloseListener(this));
        return dialog;
    }
    
}
