/*
 * Dialog using the shared Dialog style that guards show and dismiss against a finishing Activity.
 * Exceptions thrown by either call are swallowed.
 */
package com.talsatra.market.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talsatra.market.lite.R;

/**
 * 
 * BaseDialog.
 * 
 */
public class BaseDialog extends Dialog {
    private Context context;
    
    public BaseDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }
    
    @Override
    public void show() {
        if (isContextValid()) {
            try {
                super.show();
            } catch(Exception e) {}       
        }
    }
    
    /**
     * Only an Activity context can be checked. Any other context, including null, counts as valid.
     */
    private boolean isContextValid() {
        if (context != null && context instanceof Activity) {
            return !((Activity)context).isFinishing();
        }
        
        return true;
    }

    @Override
    public void dismiss() {
        if (isContextValid()) {
            try {
                super.dismiss();
            } catch(Exception e) {}
        }
    }
}
