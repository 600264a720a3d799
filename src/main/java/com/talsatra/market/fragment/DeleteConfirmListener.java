/*
 * Handles the delete dialog's Yes button: it swaps the confirmation text for the progress bar,
 * then starts the fragment's delete task through startDeleteTask.
 */
package com.talsatra.market.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
  final CleanApkFragment fragment;
  
  final TextView messageView;
  
  DeleteConfirmListener(CleanApkFragment paramFragment, TextView paramTextView) {
    this.fragment = paramFragment;
    this.messageView = paramTextView;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    if (this.fragment.clearProgressBar != null)
      this.fragment.clearProgressBar.setVisibility(View.VISIBLE); 
    if (this.messageView != null)
      this.messageView.setVisibility(View.GONE); 
    CleanApkFragment.startDeleteTask(this.fragment);
  }
}
