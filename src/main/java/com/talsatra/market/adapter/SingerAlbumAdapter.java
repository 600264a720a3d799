/*
 * Lays albums out two per row. getCount reports rows, and getView maps row n to albums 2n and
 * 2n+1, hiding the right half when the last row has only one album. Both halves use square images
 * whose side is half the screen width after a fixed margin, computed once in the constructor.
 * Tapping a shown half opens MusicAlbumDetailActivity with that album as an extra.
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
import com.talsatra.market.activity.MusicAlbumDetailActivity;
import com.talsatra.market.bean.MusicAlbum;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class SingerAlbumAdapter extends BaseAdapter implements View.OnClickListener {

	protected Activity activity;
	protected List<MusicAlbum> albums = new ArrayList<MusicAlbum>();
	
	private int itemWidth;
	private int itemHeight;
	
	public SingerAlbumAdapter(List<MusicAlbum> data, Activity activity) {
		super();
		this.activity = activity;
		setData(data);
		// Each image takes half of the width left after a 20dp margin, and height equals width so
		// covers are square; on a 1080-pixel screen where 20dp is 60 pixels, the side is (1080 -
		// 60) / 2 = 510, with integer division dropping any half pixel.
		itemWidth = (CommonUtils.getScreenWidth(this.activity) - CommonUtils.dpToPx(20.0F)) / 2;
		itemHeight = itemWidth;
	}

	/**
	 * Copies entries into the adapter's own list and sends no change notification.
	 */
	public void setData(List<MusicAlbum> items) {
		albums.clear();
		albums.addAll(items);
	}
	
	// Each row shows two albums side by side.
	@Override
	public int getCount() {
		// Rounds up so an odd last album still gets a row: 5 albums give ceil(2.5) = 3 rows, 4
		// give 2, none give 0.
		return albums != null ? (int)Math.ceil((float)albums.size() / 2) : 0;
	}

	@Override
	public Object getItem(int position) {
		// Indexed by album, not by row; getView calls it with the album indexes it computes.
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingerAlbumHolder holder = null;
		if (convertView == null) {
			holder = new SingerAlbumHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_singer_album, null);
			
			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.singer_album_left);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.singer_album_iv_left);
			holder.leftTitle = (TextView) convertView.findViewById(R.id.singer_album_tv_left);
			// Sizes are fixed once at inflate, since every row uses the same width and height.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.leftImage.getLayoutParams();
			params.width = itemWidth;
			params.height = itemHeight;
			holder.leftImage.setLayoutParams(params);
			
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.singer_album_right);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.singer_album_iv_right);
			holder.rightTitle = (TextView) convertView.findViewById(R.id.singer_album_tv_right);
			params = (RelativeLayout.LayoutParams) holder.rightImage.getLayoutParams();
			params.width = itemWidth;
			params.height = itemHeight;
			holder.rightImage.setLayoutParams(params);
			
			convertView.setTag(holder);
		} else {
			holder = (SingerAlbumHolder) convertView.getTag();
		}
		
		MusicAlbum leftAlbum = null;
		MusicAlbum rightAlbum = null;
		
		// For row 2 with 5 albums, left index 4 exists and right index 5 does not, so only the
		// left half is filled.
		int left_index = 2 * position;
		int right_index = left_index + 1;
		int count = albums.size();
		if (left_index < count) {
			leftAlbum = (MusicAlbum) getItem(left_index);
		}
		
		if (right_index < count) {
			rightAlbum = (MusicAlbum) getItem(right_index);
		}
		
		if (leftAlbum != null) {
			holder.leftLayout.setVisibility(View.VISIBLE);
			holder.leftLayout.setTag(R.id.tag_data, leftAlbum);
			holder.leftLayout.setOnClickListener(this);
			holder.leftTitle.setText(leftAlbum.getName());
			Glide.with(activity).load(leftAlbum.getPicPath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.leftImage);
		} else {
			// INVISIBLE keeps the empty half's space so the other album keeps its place and width;
			// clearing the listener stops taps on the hidden half.
			holder.leftLayout.setVisibility(View.INVISIBLE);
			holder.leftLayout.setOnClickListener(null);
		}
		
		if (rightAlbum != null) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.rightLayout.setTag(R.id.tag_data, rightAlbum);
			holder.rightLayout.setOnClickListener(this);
			holder.rightTitle.setText(rightAlbum.getName());
			Glide.with(activity).load(rightAlbum.getPicPath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.rightImage);
		} else {
			holder.rightLayout.setVisibility(View.INVISIBLE);
			holder.rightLayout.setOnClickListener(null);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both halves share this branch; the album comes from the tag set in getView, so one path
		// serves either side.
		case R.id.singer_album_left:
		case R.id.singer_album_right:
			Object obj = v.getTag(R.id.tag_data);
			if(obj != null && obj instanceof MusicAlbum) {
				MusicAlbum album = (MusicAlbum) obj;
				Intent intent = new Intent(activity, MusicAlbumDetailActivity.class);
				// putExtra accepts the album only because MusicAlbum is Parcelable or
				// Serializable; it travels under the key intent_album_bean.
				intent.putExtra("intent_album_bean", album);
				activity.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
}
