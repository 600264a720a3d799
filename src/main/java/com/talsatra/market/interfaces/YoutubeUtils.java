package com.talsatra.market.interfaces;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YoutubeUtils
{
	/** Marks a resolution as standard or high definition. */
	public enum ResolutionNote { SD, HD }

	private static final Pattern VIDEO_ID = Pattern.compile("[?&]v=([^&#]+)");

	/** The v parameter of a watch URL ("...watch?v=abc&t=1" gives "abc"), or null. */
	public static String extractVideoId(String url)
	{
		Matcher m = url == null ? null : VIDEO_ID.matcher(url);
		return m != null && m.find() ? m.group(1) : null;
	}
}
