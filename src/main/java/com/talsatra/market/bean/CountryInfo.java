/*
 * Pairs a country name and code with a list of CountryBean entries that starts empty rather than
 * null.
 */
package com.talsatra.market.bean;

import java.util.ArrayList;
import java.util.List;

public class CountryInfo {

	public String countryName;
	public String countryCode;
	public List<CountryBean> countryBeanList = new ArrayList<CountryBean>();
	
}
