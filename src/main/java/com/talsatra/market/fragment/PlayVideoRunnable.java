/*
 * Wraps the download start for one video bean as a Runnable so it can be posted and run later;
 * activity2 is read when it runs, not when it is built.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.bean.VideoBean;
import com.talsatra.market.util.CommonUtils;

final class PlayVideoRunnable implements Runnable {
  final YoutubeFragment fragment;
  
  final VideoBean bean;
  
  PlayVideoRunnable(YoutubeFragment paramYoutubeFragment, VideoBean paramVideoBean) {
    this.fragment = paramYoutubeFragment;
    this.bean = paramVideoBean;
  }
  
  @Override
  public final void run() {
    CommonUtils.startDownload(this.fragment.activity2, this.bean);
  }
}
