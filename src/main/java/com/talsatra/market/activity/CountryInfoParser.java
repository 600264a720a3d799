/*
 * Turns a JSON response into a CountryInfo holding the country code, the country name and one
 * CountryBean per element of the data array. It returns null when the text is not JSON or
 * returnCode is not 100.
 */
package com.talsatra.market.activity;

import com.talsatra.market.bean.CountryBean;
import com.talsatra.market.bean.CountryInfo;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.TraceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class CountryInfoParser implements ResponseTransformer {

	final SlideMenu owner;

	CountryInfoParser(SlideMenu owner) {
		this.owner = owner;
	}

	@Override
	public final Object parse(String responseStr) {
		CountryInfo countryInfo = null;
		try {
			JSONObject jObject = new JSONObject(responseStr);
			int code = jObject.optInt("returnCode");
			if (100 == code) {
				countryInfo = new CountryInfo();
				countryInfo.countryCode = jObject.optString("countryCode");
				countryInfo.countryName = jObject.optString("countryName");
				// getJSONArray throws when data is absent, and the catch then returns the
				// CountryInfo already created, with code and name but a partial or empty list.
				JSONArray array = jObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					countryInfo.countryBeanList.add(new CountryBean(array
							.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			TraceUtil.logFallback();
		}
		return countryInfo;
	}
}
