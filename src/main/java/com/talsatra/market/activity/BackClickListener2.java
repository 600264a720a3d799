/*
 * Click handler that makes a tap on its view act like pressing Back in the held VolunteerActivity.
 */
package com.talsatra.market.activity;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {
    final VolunteerActivity activity;

    BackClickListener2(VolunteerActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
