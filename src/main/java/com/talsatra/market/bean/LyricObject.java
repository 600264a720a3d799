package com.talsatra.market.bean;

/**
 * Plain holder for one lyric line; nothing here keeps the three times consistent.
 */
public class LyricObject {
	public int begintime; 		// 开始时间
	public int timeline; 		// 持续时间
	public String lrc; 			// 歌词内容
	public int endtime; 		// 结束时间
}
