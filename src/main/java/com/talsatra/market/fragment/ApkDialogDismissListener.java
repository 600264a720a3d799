/*
 * Cancels the fragment's delete task whenever the delete confirmation dialog is dismissed.
 */
package com.talsatra.market.fragment;

import android.content.DialogInterface;

final class ApkDialogDismissListener implements DialogInterface.OnDismissListener {
  final CleanApkFragment fragment;
  
  ApkDialogDismissListener(CleanApkFragment paramFragment) {
    this.fragment = paramFragment;
  }
  
  @Override
  public final void onDismiss(DialogInterface paramDialogInterface) {
    // A null task means no delete was started yet; cancel(true) may interrupt the task's worker
    // thread.
    if (this.fragment.fetchTask != null)
      this.fragment.fetchTask.cancel(true); 
  }
}
