/*
 * Closes the dialog when its button is tapped; onClick does not use the stored fragment reference.
 */
package com.talsatra.market.fragment;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final YoutubeFragment fragment;

    DialogDismissListener(YoutubeFragment youtubefragment) {
        fragment = youtubefragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
