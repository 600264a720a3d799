/*
 * Acts on the result code of a points payment. Codes 100 and 200 both dispatch the download with
 * the stored URL, then show the payment-success or already-paid toast. Code 201 shows the
 * not-enough-points toast without downloading, and any other code does nothing.
 */
package com.talsatra.market.util;

import android.content.Context;

import com.talsatra.market.account.PointCallback;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.lite.R;

final class PaymentResultCallback implements PointCallback {
    final Context context;
    final DownloadTask task;
    final String url;

    PaymentResultCallback(Context context, DownloadTask downloadTask, String url)
    {
      this.context = context;
      task = downloadTask;
      this.url = url;
    }

    public final void onPointResult(int result) {
      if (result == 100)
      {
        CommonUtils.dispatchDownload(context, task, url);
        CommonUtils.showToast(context, R.string.pay_success);
      } else if (result == 200)
      {
        CommonUtils.dispatchDownload(context, task, url);
        CommonUtils.showToast(context, R.string.has_payment);
      } else if (result == 201) {
        CommonUtils.showToast(context, R.string.point_not_enough);
      }
    }
  }
