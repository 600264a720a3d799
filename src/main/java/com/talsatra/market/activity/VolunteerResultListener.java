package com.talsatra.market.activity;

import android.os.Message;

import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.net.api.ApiCallback;

/**
 * Success hands the data, which may be null, to volunteerController. Failure closes the progress dialog and shows a message.
 */
final class VolunteerResultListener implements ApiCallback {
    final VolunteerActivity activity;

    VolunteerResultListener(VolunteerActivity act) {
        this.activity = act;
    }

    @Override
    public final void onSuccess(Object data) {
        Message msg = this.activity.volunteerController.obtainMessage();
        msg.obj = data;
        this.activity.volunteerController.sendMessage(msg);
    }

    @Override
    public final void onFailure() {
        CommonUtils.dismissDialog(this.activity, this.activity.progressDialog);
        this.activity.showMsg(R.string.failed);
    }
}
