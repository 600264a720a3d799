/*
 * Tracks the highlighted row of the country picker in the activity's languageIndex; it neither
 * dismisses the picker nor saves anything.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class SelectIndexListener2 implements DialogInterface.OnClickListener {
    final CountryListCallback parent;

    SelectIndexListener2(CountryListCallback s) {
        this.parent = s;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.parent.activity.languageIndex = which;
    }
}
