/*
 * Click handler that makes a tap on its view act like pressing Back in the held TopDetailActivity.
 */
package com.talsatra.market.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final TopDetailActivity activity;

    BackClickListener(TopDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
