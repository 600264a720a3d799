/*
 * Holds the views of an installed-app row. LoadIconTask reads its icon to deliver a loaded
 * drawable.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class InstallItemHolder {
    RelativeLayout root;
    TextView nameText, sizeText, uninstallText;
    ImageView icon;

    final AppInstallAdapter adapter;

    InstallItemHolder(AppInstallAdapter adapter) {
        this.adapter = adapter;
    }
}
