/*
 * Click listener for a custom title bar's back control; a click calls onBackPressed on the owning
 * activity.
 */
package com.talsatra.market.activity;

import android.view.View;

final class TitleBackClickListener implements View.OnClickListener {

    final BaseCustomTitleActivity activity;

    TitleBackClickListener(BaseCustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
