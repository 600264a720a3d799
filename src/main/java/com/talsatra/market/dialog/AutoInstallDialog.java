/*
 * BaseDialog that NoticeDialog.build() fills with the auto-install layout.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.view.View;

public final class AutoInstallDialog extends BaseDialog {
    public AutoInstallDialog(Context context) {
        super(context);
    }

    @Override
    public final void setContentView(View contentView) {
        super.setContentView(contentView);
    }

}
