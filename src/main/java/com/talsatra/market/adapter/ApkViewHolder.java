/*
 * Caches the views of one local APK row, so getView can rebind a recycled row without calling
 * findViewById again.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.market.view.CheckableLinearLayout;

final class ApkViewHolder
{

	ImageView icon;
	TextView info;
	TextView name;
	TextView status;
	View selectLayout;
	TextView date;
	CheckableLinearLayout selectBox;

	private ApkViewHolder()
	{
	}

	ApkViewHolder(byte byte0)
	{
		this();
	}
}
