/*
 * Supplies the screenshot strip on the app detail screen: the app's small pictures, capped at six,
 * with its video thumbnail in front when the app has both a video path and a thumbnail. getView
 * shifts positions past the video slot to index pics, and it only starts Glide loads when the host
 * is an AppDetailActivity. onItemClick opens either the video page or the full-screen picture
 * viewer.
 */
package com.talsatra.market.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.activity.AppDetailPictureActivity;
import com.talsatra.market.activity.YoutubeWebViewActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.view.CustomImageView;
import com.talsatra.market.view.horizontallistview.widget.AbsHListView;
import com.talsatra.market.view.horizontallistview.widget.HListView;

import java.util.ArrayList;

public final class PicturesAdapter extends BaseAdapter {

	private Activity activity;
	private AppBean app;
	private String videoPic;
	public ArrayList<String> pics;
	boolean hasVideo = false;
	private int gridHeight = 0;
	private HListView listView;

	public PicturesAdapter(Context context, AppBean app) {
		activity = (Activity) context;
		this.app = app;
		if (this.app != null) {
			// The list is cast to ArrayList, so getPicsSmall must return one.
			pics = (ArrayList<String>) this.app.getPicsSmall();
			videoPic = this.app.getVideoPic();
			if (!TextUtils.isEmpty(app.getVideoPath())
					&& !TextUtils.isEmpty(videoPic)) {
				// A video slot is added only when both the video path and its thumbnail are
				// non-empty.
				hasVideo = true;
			}
		} else {
			pics = null;
			videoPic = null;
		}
		gridHeight = activity.getResources().getDimensionPixelSize(
				R.dimen.app_detail_girdview_height);
	}

	@Override
	public int getCount() {
		// at most six pictures, plus the video thumbnail in front
		int count = 0;
		if (pics != null) {
			// With 8 pictures and a video, the count is min(8, 6) + 1 = 7; when pics is null the
			// count is 0, so getView is never called on a null list.
			count = Math.min(pics.size(), 6);
			if (hasVideo) {
				count++;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; rows are looked up by position in getView and onItemClick.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(activity, R.layout.app_detail_img_item, null);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		AbsHListView.LayoutParams params = new AbsHListView.LayoutParams();

		CustomImageView picture = (CustomImageView) view
				.findViewById(R.id.imageView);
		// Every image is given the fixed detail grid height read in the constructor.
		picture.itemHeight = gridHeight;
		picture.setImageBitmap(null);
		view.setLayoutParams(params);
		if (hasVideo && position == 0) {
			view.findViewById(R.id.video_iv_detail).setVisibility(View.VISIBLE);
			picture.setTag(videoPic);
			if (activity instanceof AppDetailActivity) {
				picture.setTag(R.id.tag_data, videoPic);
				Glide.with(activity).load(videoPic).asBitmap().fitCenter()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.listener(new VideoThumbListener(this, picture)).into(picture);
			}
		} else {
			if (hasVideo) {
				// This turns the list position into an index into pics; with a video, position 3
				// maps to pics index 2.
				position--;
			}
			view.findViewById(R.id.video_iv_detail).setVisibility(View.GONE);
			if (position < pics.size()) {
				String image = pics.get(position);
				if (activity instanceof AppDetailActivity) {
					picture.setTag(R.id.tag_data, image);
					picture.setImageBitmap(null);
					Glide.with(activity).load(image).asBitmap().fitCenter()
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.listener(new PicThumbListener(this, picture)).into(picture);
				}
			} else {
				// A position without a matching picture shows the default background.
				picture.setImageResource(R.drawable.app_subject_default_background);
			}
		}
		return view;
	}

	public final void onItemClick(int position) {
		if (hasVideo && position == 0) {
			try {
				Intent intent = new Intent(activity,
						YoutubeWebViewActivity.class);
				intent.putExtra("intent_title", app.getName());
				intent.putExtra("intent_url", app.getVideoPath());
				activity.startActivity(intent);
			} catch (Exception e) {}
			return;
		} else {
			Intent intent = new Intent();
			intent.setClass(activity, AppDetailPictureActivity.class);
			intent.putExtra("intent_appbean", app);
			// The list position is sent as it is, without the shift that getView applies for the
			// video slot.
			intent.putExtra("intent_position", position);
			activity.startActivity(intent);
		}
	}

	public final void setListView(HListView listView) {
		this.listView = listView;
	}

}
