package com.talsatra.market.interfaces;

import java.util.List;

/**
 * A parsed video: its id, title and the formats it can be downloaded in. resulotion is set by the
 * host to the chosen format (format + resolution) before videoItemParse.
 */
public class VideoPlayBean
{
	public String videoId;
	public String title;
	public List<FmtStreamMap> currentMaps;
	public String resulotion;
}
