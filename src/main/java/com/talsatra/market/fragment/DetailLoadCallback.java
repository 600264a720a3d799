/*
 * Passes the detail request outcome to AppDetailFragment. A failure calls onDetailLoadFailed, and
 * a non-null parse result calls onDetailLoaded.
 */
package com.talsatra.market.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talsatra.market.net.api.ApiCallback;

final class DetailLoadCallback implements ApiCallback {
    final AppDetailFragment owner;

    DetailLoadCallback(AppDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
        owner.onDetailLoadFailed();
    }

    @Override
    public final void onSuccess(Object result) {
        if (null != result) {
            owner.onDetailLoaded();
        } else {
            // A null result on a package lookup shows the no-data panel. For an ad opened by
            // package, it first starts an ACTION_VIEW details intent for that package. For an
            // id-based load, a null result changes nothing.
            if (owner.isAd && !TextUtils.isEmpty(owner.packageName)) {
                Uri uri = Uri.parse("market://details?id=" + owner.packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                owner.startActivity(intent);
            }
            if (!TextUtils.isEmpty(owner.packageName)) {
                owner.showState(5);
            }
        }
    }
}
