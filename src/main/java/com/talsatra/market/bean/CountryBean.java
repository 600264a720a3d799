/*
 * Reads a country's name, icon path and code from JSON, with optString turning any absent key into
 * an empty string.
 */
package com.talsatra.market.bean;

import org.json.JSONObject;

public class CountryBean {
	public String name;              // 国家名称

	public String iconpath;         // 图标路径
	
	public String countryCode;
	
	public CountryBean(JSONObject jsonObject){
		name = jsonObject.optString("name");
		iconpath = jsonObject.optString("iconpath");
		countryCode = jsonObject.optString("countryCode");
	}

}
