/*
 * Fixed row-type constants for the app detail page, with their display order.
 */
package com.talsatra.market.adapter;

/**
 * Rows of the app detail page (AppDetailAdapter), one view type each; the constants start at 1
 * (ViewTypeMapping indexes by constant minus one).
 */
public final class ViewType {
	public static final int BANNER = 1;
	public static final int INFO = 2;
	public static final int DESCRIPTION = 3;
	public static final int PICTURES = 4;

	/** The rows in display order, top to bottom. */
	public static int[] types() {
		// A new array is built on each call, so a caller may change it without affecting others.
		return new int[] { BANNER, INFO, DESCRIPTION, PICTURES };
	}
}
