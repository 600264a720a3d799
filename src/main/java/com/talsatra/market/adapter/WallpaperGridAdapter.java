/*
 * Lays out a mixed list of wallpaper pictures and native ads as a two-column grid made of list
 * rows, where row p shows the items at indices 2p and 2p+1. Pictures and ad cover images load
 * through Glide, and ads are also registered with the ad SDK on the image they fill. Tapping a
 * picture opens the picture detail screen with that item's index in the combined list, while a
 * click on an ad is recorded by the left or right ad listener.
 */
package com.talsatra.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAd;
import com.talsatra.market.activity.PictureDetailActivity;
import com.talsatra.market.bean.PictureBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class WallpaperGridAdapter extends BaseAdapter implements
		View.OnClickListener {

	private ArrayList<Object> items = new ArrayList<Object>();
	private Context context;
	private int itemHeight;
	private int columnWidth;

	public WallpaperGridAdapter(Context context, List<Object> items) {
		this.context = context;
		// Each column gets half the screen width left after 18dp of margins, and the height keeps
		// a 24:17 ratio; on a 1080px screen where 18dp is 54px, width is (1080-54)/2 = 513 and
		// height 513*17/24 = 363 after integer division.
		columnWidth = (CommonUtils.getScreenWidth(context) - CommonUtils
				.dpToPx(18.0F)) / 2;
		itemHeight = columnWidth * 17 / 24;
		replaceItems(items);
	}

	public final void replaceItems(List<Object> list) {
		items.clear();
		items.addAll(list);
	}

	@Override
	public final int getCount() {
		// Rows are the item count halved and rounded up: 5 items give ceil(2.5) = 3 rows, the last
		// with only a left image.
		return (items != null ? (int) Math.ceil(items.size() / 2f) : 0);
	}

	@Override
	public final Object getItem(int position) {
		return (items != null && position < items.size() ? items.get(position)
				: null);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		WallpaperGridViewHolder holder = null;
		if (convertView == null) {
			holder = new WallpaperGridViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wallpaper_gridview, parent, false);
			holder.leftImage = (ImageView) convertView
					.findViewById(R.id.picture_left_iv);
			// Heights are set once when a row is inflated, and recycled rows keep them.
			applyItemHeight(holder.leftImage);
			holder.rightImage = (ImageView) convertView
					.findViewById(R.id.picture_right_iv);
			applyItemHeight(holder.rightImage);
			convertView.setTag(holder);
		} else {
			holder = (WallpaperGridViewHolder) convertView.getTag();
		}

		if (holder != null) {
			// left image
			Object item = items.get(position * 2);
			if (item != null && item instanceof PictureBean) {
				PictureBean bean = (PictureBean) item;
				holder.leftImage.setOnClickListener(this);
				String picPath = bean.getIconpathM();
				Glide.with(context).load(picPath).fitCenter()
						.placeholder(R.drawable.default_icon_220x170)
						.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.leftImage);
			} else if (item != null && item instanceof NativeAd) {
				NativeAd ad = (NativeAd) item;
				ad.setAdListener(new WallpaperLeftAdListener(this));
				// The ad is detached from any view it was registered on before binding to this
				// image, because rows are recycled and an ad may have been shown elsewhere.
				ad.unregisterView();
				ad.registerViewForInteraction(holder.leftImage);
				String adPicPath = ad.getAdCoverImage().getUrl();
				Glide.with(context).load(adPicPath).fitCenter()
						.placeholder(R.drawable.default_icon_220x170)
						.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.leftImage);
			}

			// left position
			holder.leftImage.setTag(R.id.tag_data, position * 2);

			// A right cell exists only when index 2p+1 is in range; with 5 items, row 2 would need
			// index 5, so its right image is hidden.
			if (position * 2 + 1 < items.size()) {
				// right image
				item = items.get(position * 2 + 1);
				if (item != null && item instanceof PictureBean) {
					PictureBean bean = (PictureBean) item;
					String picPath = bean.getIconpathM();
					Glide.with(context).load(picPath).fitCenter()
							.placeholder(R.drawable.default_icon_220x170)
							.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.rightImage);
					holder.rightImage.setOnClickListener(this);
				} else if (item != null && item instanceof NativeAd) {
					NativeAd ad = (NativeAd) item;
					ad.setAdListener(new WallpaperRightAdListener(this));
					ad.unregisterView();
					ad.registerViewForInteraction(holder.rightImage);
					String adPicPath = ad.getAdCoverImage().getUrl();
					Glide.with(context).load(adPicPath).fitCenter()
							.placeholder(R.drawable.default_icon_220x170)
							.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.rightImage);
				}

				// Made visible again because a recycled row may last have been a short final row.
				holder.rightImage.setVisibility(View.VISIBLE);

				// right position
				holder.rightImage.setTag(R.id.tag_data, position * 2 + 1);
			} else {
				// INVISIBLE keeps the empty cell's space, and the tag and listener are cleared so
				// the hidden cell cannot open a picture.
				holder.rightImage.setVisibility(View.INVISIBLE);
				holder.rightImage.setTag(R.id.tag_data, null);
				holder.rightImage.setOnClickListener(null);
			}
		}

		return convertView;
	}

	/**
	 * Changes the image's existing LinearLayout params, so the image must sit directly inside a
	 * LinearLayout in the row layout.
	 */
	private void applyItemHeight(ImageView view) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.height = itemHeight;
		view.setLayoutParams(params);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture_left_iv:
		case R.id.picture_right_iv:

			// The tag is the index into the combined items list, ads counted, as set in getView.
			Integer position = ((Integer) v.getTag(R.id.tag_data));
			Intent intent = new Intent();
			intent.setClass(context, PictureDetailActivity.class);
			intent.putExtra("intent_image_download", true);
			intent.putExtra("intent_position", position);
			context.startActivity(intent);

			break;
		}
	}

}
