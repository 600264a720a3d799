/*
 * BaseDialog that ShareInviteDialog.build() fills with the share layout.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.view.View;

public final class ShareInviteAlert extends BaseDialog {
    public ShareInviteAlert(Context context) {
        super(context);
    }

    @Override
    public final void setContentView(View contentView) {
        super.setContentView(contentView);
    }
}
