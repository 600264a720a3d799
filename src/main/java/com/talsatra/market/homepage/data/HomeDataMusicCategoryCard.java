/*
 * Music category card with a fixed layoutType of 5 and no JSON parsing.
 */
package com.talsatra.market.homepage.data;

public class HomeDataMusicCategoryCard extends AbstractHomeData {
	
	public HomeDataMusicCategoryCard() {
		super();
		layoutType = 5;
	}
}
