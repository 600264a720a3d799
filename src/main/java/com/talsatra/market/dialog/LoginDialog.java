/*
 * Builder for the login prompt. Listeners and the download-tip flag are set by chained calls.
 * build() then inflates the layout into a new non-cancelable LoginAlert and wires both buttons to
 * click handlers. The handlers hold this builder and read the listener fields and the dialog at
 * click time, so listeners set after build() still take effect.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talsatra.market.lite.R;

/**
 * 
 * LoginDialog.
 * 
 */
public final class LoginDialog {
    private Context context;
    /**
     * Package-private so LoginPositiveListener and LoginCancelListener can read these fields when
     * a button is clicked.
     */
    DialogInterface.OnClickListener loginListener;
    DialogInterface.OnClickListener cancelListener;
    LoginAlert dialog;
    /**
     * Read only by build(), so it must be set before build() to change the dialog.
     */
    private boolean showTip = false;
    
    public LoginDialog(Context context) {
        this.context = context;
    }

    public final LoginDialog setLoginListener(
            DialogInterface.OnClickListener loginListener) {
        this.loginListener = loginListener;
        return this;
    }
    
    public final LoginDialog setCancelListener(
            DialogInterface.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }
    
    public final LoginDialog withDownloadTip() {
        this.showTip = true;
        return this;
    }
    
    /**
     * 获取登陆对话框显示：
     * AlertDialog
     * 
     */
    public final LoginAlert build() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each build() replaces the stored dialog, and the button handlers report whichever dialog
        // was built last.
        dialog = new LoginAlert(context);
        View layout = inflater.inflate(
                R.layout.dialog_facebook_login, null);
        TextView tipView = (TextView) layout.findViewById(R.id.download_tip_tv);
        TextView tipLogin = (TextView) layout.findViewById(R.id.login_tip_tv);
        // The number 50 is wrapped in orange bold HTML and substituted into the login_tips string.
        // Html.fromHtml then renders that markup as styled text.
        String tip = context.getString(R.string.login_tips, 
              "<font color='#ff8800'><b>" + 50 + "</b></font>");
        tipLogin.setText(Html.fromHtml(tip));
        if (showTip) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        // Not cancelable, so back and outside touches do not close it. The caller's listeners have
        // to dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        layout.findViewById(R.id.facebook_login_tv).setOnClickListener(
            new LoginPositiveListener(this));
        layout.findViewById(R.id.cancel_tv).setOnClickListener(
                new LoginCancelListener(this));
        return dialog;
    }

}
