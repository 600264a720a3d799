/*
 * Result holder for VideoFormats.findMatch: the matcher and whether its first find() succeeded.
 */
package com.talsatra.market.account;

import java.util.regex.Matcher;

final class RegexMatch {

	public Matcher matcher;
	public boolean found;

	
	RegexMatch(VideoFormats formats) {
		owner = formats;
	}

	final VideoFormats owner;
}
