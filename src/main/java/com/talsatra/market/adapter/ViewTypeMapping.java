/*
 * Maps each 1-based ViewType constant to the case number 1 to 4 that AppDetailAdapter.getView
 * switches on.
 */
package com.talsatra.market.adapter;

final class ViewTypeMapping {
	static final int[] viewTypeIndex = new int[ViewType.types().length];
	static {
		// Each entry has its own try, so a missing ViewType field leaves only its own slot at 0.
		try {
			viewTypeIndex[ViewType.BANNER - 1] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			viewTypeIndex[ViewType.INFO - 1] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			viewTypeIndex[ViewType.DESCRIPTION - 1] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			viewTypeIndex[ViewType.PICTURES - 1] = 4;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
