/*
 * Dialog using the shared Dialog style but without BaseDialog's Activity checks, used by
 * UnzipProgressDialog.
 */
package com.talsatra.market.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.talsatra.market.lite.R;

/**
 * 
 * StyledDialog.
 * 
 */
public final class StyledDialog extends Dialog {

    public StyledDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    public final void setContentView(View contentView) {
        super.setContentView(contentView);
    }

}
