/*
 * Opens the action dialog for a tapped APK row, but only when the scan task is not running.
 */
package com.talsatra.market.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.talsatra.market.bean.LocalApkBean;

final class ApkItemClickListener implements AdapterView.OnItemClickListener {
  final CleanApkFragment fragment;
  
  ApkItemClickListener(CleanApkFragment paramFragment) {
    this.fragment = paramFragment;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    // Taps are ignored while the scan runs or before the adapter and list view exist.
    if (this.fragment.adapter != null && this.fragment.listView != null && this.fragment.loadTask != null && this.fragment.loadTask.getStatus() != AsyncTask.Status.RUNNING) {
      // List positions include header views: with one header, position 3 maps to adapter item 2,
      // and a tap on that header gives -1, which is rejected below.
      paramInt -= this.fragment.listView.getHeaderViewsCount();
      if (paramInt < this.fragment.adapter.getCount() && paramInt >= 0) {
        LocalApkBean localApkBean = (LocalApkBean)this.fragment.adapter.getItem(paramInt);
        CleanApkFragment.showApkActionDialog(this.fragment, localApkBean);
        // Records the bean on the shared dialog listener, which serves both buttons of the dialog
        // just built.
        this.fragment.dialogListener.bean = localApkBean;
        this.fragment.infoDialog.show();
      } 
    } 
  }
}
