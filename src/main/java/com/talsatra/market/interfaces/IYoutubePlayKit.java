/*
 * Declares starting a parse for a video id and page URL, and cancelling it.
 */
package com.talsatra.market.interfaces;

public abstract interface IYoutubePlayKit
{
	public abstract void startParse(String videoId, String pageUrl, boolean isPlay, String title, String source);
  
  public abstract void cancleTask();
}
