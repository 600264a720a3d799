/*
 * Declares two operations: one takes nine strings describing a single download, the other takes a
 * VideoPlayBean plus an untyped extra.
 */
package com.talsatra.market.interfaces;

public abstract interface IDownloadProxy
{
  public abstract void downloadYoutube(String videoId, String title, String downloadUrl, String pageUrl, String source, String format, String resolution, String thumbnail, String size);
  
  public abstract void showVideoTypeDialog(VideoPlayBean bean, Object extra);
}
