/*
 * Feeds a list view with app categories, one row per category showing an icon loaded through Glide
 * and the category name. The adapter keeps its own list, filled by copying whatever list the
 * constructor or setCategories is given, and getView binds each recycled row from that list. A tap
 * on a row reads the position stored on the row, looks up the same category and opens the category
 * detail screen with it as an intent extra.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.activity.AppGameCategoryDetailActivity;
import com.talsatra.market.bean.AppCategoryBean;
import com.talsatra.market.lite.R;

import java.util.ArrayList;
import java.util.List;

public final class AppCategoryAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Private list that callers' lists are copied into, so later changes to a caller's list only
	 * reach the adapter through setCategories.
	 */
	private List<AppCategoryBean> categories = new ArrayList<AppCategoryBean>();
	private Activity activity;

	public AppCategoryAdapter(List<AppCategoryBean> list, Activity activity) {
		this.activity = activity;
		setCategories(list);
	}

	/**
	 * Replaces the contents with the elements of list, which must not be null; no
	 * notifyDataSetChanged follows, so a caller updating an attached list view must notify it.
	 */
	public final void setCategories(List<AppCategoryBean> list) {
		categories.clear();
		categories.addAll(list);
	}

	@Override
	public final int getCount() {
		return categories != null ? categories.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return categories != null ? categories.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder = null;
		if (convertView == null) {
			// The holder is built once per inflated row and kept as the view's tag, so recycled
			// rows skip the findViewById lookups.
			holder = new RowHolder(this, (byte) 0);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.app_category_list_item, null);
			holder.itemRoot = (RelativeLayout) convertView
					.findViewById(R.id.app_category);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.app_category_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.app_category_name);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}

		// Rebound on every call because a recycled row moves to a new position, and onClick reads
		// this tag to find the category.
		holder.itemRoot.setTag(R.id.tag_position, position);
		AppCategoryBean bean = categories.get(position);
		holder.icon.setTag(R.id.tag_data, bean.picPath);
		// Clearing the bitmap first stops a recycled row from showing the previous category's icon
		// until Glide delivers the new one.
		holder.icon.setImageBitmap(null);
		Glide.with(activity).load(bean.picPath).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.icon);
		holder.title.setText(bean.tname);
		holder.itemRoot.setOnClickListener(this);

		return convertView;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.app_category:
			// This is the position written by getView for the row's current binding.
			int position = (Integer) view.getTag(R.id.tag_position);
			AppCategoryBean bean = categories.get(position);
			Intent intent = new Intent(activity,
					AppGameCategoryDetailActivity.class);
			intent.putExtra("intent_appcategory_bean", bean);
			activity.startActivity(intent);
			break;
		}
	}

}
