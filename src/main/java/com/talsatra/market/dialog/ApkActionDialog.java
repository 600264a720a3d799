/*
 * Plain BaseDialog subclass that adds no behavior of its own.
 */
package com.talsatra.market.dialog;

import android.content.Context;

public final class ApkActionDialog extends BaseDialog {
    public ApkActionDialog(Context context) {
        super(context);
    }
}
