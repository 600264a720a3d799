/*
 * Builder for the share invite prompt, with the same flow as LoginDialog but no tip text. Chained
 * setters store the two listeners. build() inflates the share layout into a new non-cancelable
 * ShareInviteAlert and wires both buttons to handlers. The handlers read the listeners and the
 * dialog from this builder when clicked.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.talsatra.market.lite.R;

/**
 * 
 * ShareInviteDialog.
 * 
 */
public final class ShareInviteDialog {
    private Context context;
    /**
     * Package-private for the click handlers. Despite the name, it receives the positive button
     * click from the share layout.
     */
    DialogInterface.OnClickListener loginListener;
    DialogInterface.OnClickListener cancelListener;
    ShareInviteAlert dialog;
    
    public ShareInviteDialog(Context context) {
        this.context = context;
    }

    public final ShareInviteDialog setLoginListener(
            DialogInterface.OnClickListener loginListener) {
        this.loginListener = loginListener;
        return this;
    }
    
    public final ShareInviteDialog setCancelListener(
            DialogInterface.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * 创建分享对话框
     * 
     */
    public final ShareInviteAlert build() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new ShareInviteAlert(context);
        View layout = inflater.inflate(
                R.layout.dialog_facebook_share, null);
        // Not cancelable, so only the caller's listeners can close it.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        layout.findViewById(R.id.facebook_login_tv).setOnClickListener(
            new ShareInviteLoginListener(this));
        layout.findViewById(R.id.cancel_tv).setOnClickListener(
                new ShareInviteCancelListener(this));
        return dialog;
    }

}
