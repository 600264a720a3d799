/*
 * A mutable holder of five public fields describing one format option. The constructor stores its
 * arguments as given, with no checks.
 */
package com.talsatra.market.interfaces;

public class Resolution {
	public String id;
	public String resolution;
	public String format;
	public String type;
	public YoutubeUtils.ResolutionNote notes;
	
	public Resolution(String id, String resolution, String format, String type, YoutubeUtils.ResolutionNote notes){
		this.id = id;
		this.resolution = resolution;
		this.format = format;
		this.type = type;
		this.notes = notes;
	}
}
