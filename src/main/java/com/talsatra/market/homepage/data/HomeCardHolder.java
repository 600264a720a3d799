/*
 * Base for home card view holders: subclasses bind data, attach a view and refresh, and bindTitle
 * fills a title view.
 */
package com.talsatra.market.homepage.data;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public abstract class HomeCardHolder {

	public int viewType;
	
	public static void bindTitle(TextView title, AbstractHomeData data) {
		// title
		if (data == null || data.title == null)
			return;
		title.setText(data.title);
		// The literal text "null" is cleared to empty; null data or a null title leaves the view
		// untouched.
		if (!TextUtils.isEmpty(data.title)
				&& "null".equals(data.title)) {
			title.setText("");
		}
	}
	
	public abstract void bind(AbstractHomeData data);
	
	public abstract void bindView(View view);
	
	public abstract void refresh();
}
