/*
 * Handler for the singer detail screen that updates the download count label. The obj passed to
 * onHandleMessage is cast to MusicSingerDetailActivity.
 */
package com.talsatra.market.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talsatra.market.interfaces.BaseHandler;

final class SingerDetailHandler extends BaseHandler {

    public SingerDetailHandler(MusicSingerDetailActivity singerDetailActivity) {
        super(singerDetailActivity);
    }

    @Override
    public final void onHandleMessage(Message msg, Object obj) {
        MusicSingerDetailActivity mActivity = (MusicSingerDetailActivity) obj;
        switch (msg.what) {
            case 0: {
                // Message code 0 carries the count as a String. A non-empty count is shown, an
                // empty string hides the label, and a null or non-String payload leaves the label
                // as it is. Other codes do nothing.
                if (msg.obj != null && msg.obj instanceof String) {
                    String downCount = (String) msg.obj;
                    if (!TextUtils.isEmpty(downCount)) {
                        mActivity.downloadNumText.setText(downCount);
                        mActivity.downloadNumText.setVisibility(View.VISIBLE);
                    } else {
                        mActivity.downloadNumText.setVisibility(View.GONE);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
