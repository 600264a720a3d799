/*
 * The host calls the plug-in only through this interface, so its signatures must match the
 * plug-in's implementation exactly.
 */
package com.talsatra.market.interfaces;

/**
 * What the host asks of the video plug-in (class com.talsatra.market.youtubelib.YoutubeMaker in
 * the downloaded jar). startParse looks up the formats of a video and answers through
 * IDownloadProxy.showVideoTypeDialog; videoItemParse turns the chosen format into a download
 * through IDownloadProxy.downloadYoutube. The other arguments are the caller's page and module
 * names for the plug-in's statistics.
 */
public interface IYoutubeMaker
{
	void startParse(String videoId, int start, int count, String page, String module, String key, Object extra,
			String type, String from, String pageName, String source, String moduleName);

	/**
	 * stream is one of the formats offered after startParse; extra is handed through untyped.
	 */
	void videoItemParse(VideoPlayBean video, FmtStreamMap stream, Object extra);
}
