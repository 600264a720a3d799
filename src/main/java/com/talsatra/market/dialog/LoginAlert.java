/*
 * BaseDialog that LoginDialog.build() fills with the login layout.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.view.View;

public final class LoginAlert extends BaseDialog {
    public LoginAlert(Context context) {
        super(context);
    }

    @Override
    public final void setContentView(View contentView) {
        super.setContentView(contentView);
    }
}
