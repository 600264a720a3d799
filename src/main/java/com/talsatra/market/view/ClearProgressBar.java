/*
 * Progress bar that is always built with the platform's horizontal progress bar style, from code
 * or from XML.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar of the APK delete dialog: max is the number of files to delete, progress the
 * number deleted so far.
 */
public class ClearProgressBar extends ProgressBar {
	public ClearProgressBar(Context context) {
		this(context, null);
	}

	public ClearProgressBar(Context context, AttributeSet attrs) {
		// The style is passed as the default style attribute, so a style given in the layout's
		// attributes still overrides it.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
