/*
 * Posted by AppDetailFragment.onPathChanged to run on the UI thread. It shows non-empty notice
 * text in downloadNumView and hides that view for null or empty text.
 */
package com.talsatra.market.fragment;

import android.text.TextUtils;
import android.view.View;

final class NoticeTextRunnable implements Runnable {
    final AppDetailFragment owner;
    final String text;

    NoticeTextRunnable(AppDetailFragment appDetailFragment, String text) {
        owner = appDetailFragment;
        this.text = text;
    }

    @Override
    public final void run() {
        if (!TextUtils.isEmpty(text)) {
            owner.downloadNumView.setText(text);
            owner.downloadNumView.setVisibility(View.VISIBLE);
        } else {
            owner.downloadNumView.setVisibility(View.GONE);
        }
    }
}
