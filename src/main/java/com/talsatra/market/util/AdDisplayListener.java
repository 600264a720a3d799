/*
 * Once the video ad opened from a ShowAdClickListener is on screen, this marks the shared VideoAd
 * as shown and stores the current time in milliseconds under the lastVideoAdTime key of the
 * "SETTING_PRE" preferences. It then starts the owner's download task; hiding the ad does nothing.
 */
package com.talsatra.market.util;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.talsatra.market.account.VideoAd;

final class AdDisplayListener implements
        AppLovinAdDisplayListener {
    final ShowAdClickListener owner;

    AdDisplayListener(ShowAdClickListener owner) {
        this.owner = owner;
    }

    public final void adDisplayed(AppLovinAd ad) {
        VideoAd.getInstance(this.owner.context).shown = true;
        SharedPrefs.putLong(this.owner.context, "SETTING_PRE",
                AppSettings.lastVideoAdTime.key, System.currentTimeMillis());
        CommonUtils.startDownloadTask(this.owner.context, owner.task,
                this.owner.url);
    }

    public final void adHidden(AppLovinAd ad) {
    }
}
