/*
 * Shows a list of singers, each row with a picture loaded by Glide and a name; tapping a row opens
 * MusicSingerDetailActivity for that singer. The adapter keeps its own list, which setSingers
 * refills from the caller's list. The adapter is the click listener for every row and reads the
 * singer back from the row's R.id.tag_data tag. Row views are found once and kept in a
 * SingerRowHolder set as the view tag.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.activity.MusicSingerDetailActivity;
import com.talsatra.market.bean.MusicSinger;
import com.talsatra.market.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:歌手列表Adapter
 */

public final class SingerAdapter extends BaseAdapter implements View.OnClickListener {

	protected ListView listView;

	/**
	 * The adapter's own list: setSingers copies elements into it, so later changes to the caller's
	 * list appear only after another setSingers call.
	 */
	private List<MusicSinger> singers = new ArrayList<MusicSinger>();

	private Activity activity;

	public SingerAdapter(List<MusicSinger> singers, Activity activity) {
		this.activity = activity;
		setSingers(singers);
	}

	/**
	 * Replaces the contents, not the list object. The argument must not be null. setSingers does
	 * not redraw, so a list on screen also needs notifyDataSetChanged.
	 */
	public final void setSingers(List<MusicSinger> singers) {
		this.singers.clear();
		this.singers.addAll(singers);
	}

	@Override
	public final int getCount() {
		return singers != null ? singers.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// A position past the end gives null instead of throwing; a negative position still
		// throws.
		return singers != null && position < singers.size() ? singers.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SingerRowHolder singerRowHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_singer_item, parent, false);
			singerRowHolder = new SingerRowHolder(this);
			singerRowHolder.contentView = convertView.findViewById(R.id.singer_item_content);
			singerRowHolder.imageView = (ImageView) convertView.findViewById(R.id.singer_iv);
			singerRowHolder.nameView = (TextView) convertView.findViewById(R.id.singer_name_tv);
			convertView.setTag(singerRowHolder);
		} else {
			singerRowHolder = (SingerRowHolder) convertView.getTag();
		}

		// No bounds check here, unlike getItem; ListView asks only for positions below getCount.
		MusicSinger singer = singers.get(position);
		Glide.with(activity).load(singer.getImgPath())
				.fitCenter()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(singerRowHolder.imageView);
		singerRowHolder.nameView.setText(singer.getName());
		singerRowHolder.contentView.setTag(R.id.tag_data, singer);
		singerRowHolder.contentView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.singer_item_content: {
				Object tag = v.getTag(R.id.tag_data);
				if (tag != null && tag instanceof MusicSinger) {
					MusicSinger singer = (MusicSinger) tag;
					Intent intent = new Intent(activity, MusicSingerDetailActivity.class);
					intent.putExtra("intent_singer_bean", singer);
					activity.startActivity(intent);
				}
				break;
			}
		}
	}

	public final void setListView(ListView listView) {
		this.listView = listView;
	}
}
