/*
 * Runnable that shows text in the activity's download counter view, or hides the view when text is
 * null or empty; GONE also frees the view's space in the layout.
 */
package com.talsatra.market.activity;

import android.text.TextUtils;
import android.view.View;

final class TitleTextUpdater implements Runnable {
    final BaseCustomTitleDownloadFragmentActivity activity;
    final String text;

    TitleTextUpdater(BaseCustomTitleDownloadFragmentActivity act, String text) {
        this.activity = act;
        this.text = text;
    }

    @Override
    public final void run() {
        if (!TextUtils.isEmpty(this.text)) {
            this.activity.downloadNumView.setText(this.text);
            this.activity.downloadNumView.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.downloadNumView.setVisibility(View.GONE);
    }
}
