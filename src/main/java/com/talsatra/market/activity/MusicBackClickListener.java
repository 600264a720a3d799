/*
 * Click listener that forwards a click on its view to the music fragment activity's onBackPressed,
 * so the view acts as a back button.
 */
package com.talsatra.market.activity;

import android.view.View;

final class MusicBackClickListener implements View.OnClickListener {

    final MusicFragmentActivity activity;

    MusicBackClickListener(MusicFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
