/*
 * Closes the delete dialog on No; the dismissal then reaches the dialog's dismiss listener, which
 * cancels any delete task.
 */
package com.talsatra.market.fragment;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
  final CleanApkFragment fragment;
  
  DialogCancelListener(CleanApkFragment paramFragment) {
    this.fragment = paramFragment;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
  }
}
