/*
 * A plain record of one stream; getStreamString is its only logic.
 */
package com.talsatra.market.interfaces;

/**
 * One downloadable stream of a video: its itag, file URL and resolution.
 */
public class FmtStreamMap
{
	public String itag;
	public String url;
	public Resolution resolution;

	/** The line the format list shows, e.g. "mp4 360p". */
	public String getStreamString()
	{
		// Without a resolution, the itag itself is the label.
		return resolution == null ? itag : resolution.format + " " + resolution.resolution;
	}
}
