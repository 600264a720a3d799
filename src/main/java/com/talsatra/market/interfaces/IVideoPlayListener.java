/*
 * Callbacks for a parse job: start and error are keyed by page URL, with success delivering a bean
 * or a stream list.
 */
package com.talsatra.market.interfaces;

import java.util.List;

public interface IVideoPlayListener{
	
	public abstract void startParse(String pageUrl);
	
	public abstract void parseSuccess(VideoPlayBean mBean);

	public abstract void parseStreamSuccess(List<FmtStreamMap> list);
	
	public abstract void parseError(String pageUrl);
	
}
