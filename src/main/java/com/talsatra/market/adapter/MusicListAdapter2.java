/*
 * Shows a list of songs and turns taps on parts of a row into playback, video or download actions
 * handled by BaseMusicAdapter. setData fills two lists from the same input: items backs the rows,
 * and musicBeans is passed as the play queue. getView binds the text fields, tags each clickable
 * view with its MusicBean under R.id.tag_data, and leaves drawing that depends on state to
 * updateItemView. onClick reads the bean back from the tag, so a recycled view always acts on the
 * song it currently shows.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.market.activity.MusicDetailActivity;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.view.MusicProgressBar;

import java.util.List;

public final class MusicListAdapter2 extends BaseMusicAdapter implements View.OnClickListener {

	public MusicListAdapter2(List<MusicBean> musics, Activity context) {
		this.activity = context;
		setData(musics);
		handler = new MusicHandler(context.getMainLooper(), this);
		animation = AnimationUtils.loadAnimation(context, R.anim.animation_rotate);
	}
	
	/**
	 * Both lists are cleared before refilling, so repeated calls replace the contents rather than
	 * append to them.
	 */
	public final void setData(List<MusicBean> musics) {
		items.clear();
		musicBeans.clear();
		items.addAll(musics);
		musicBeans.addAll(musics);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * A position at or past the end gives null instead of throwing.
	 */
	@Override
	public Object getItem(int position) {
		if (items != null && position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicViewHolder holder = null;
		if(convertView == null) {
			// Inflated against the parent without attaching, so the row's layout parameters take
			// effect.
			convertView = LayoutInflater.from(activity).inflate(R.layout.home_singer_music_item, parent, false);
			holder = new MusicViewHolder(this);
			holder.root = convertView.findViewById(R.id.music_item_content);
			holder.actionIcon = (ImageView) convertView.findViewById(R.id.music_mv_iv);
			holder.nameView = (TextView) convertView.findViewById(R.id.music_name_tv);
			holder.durationView = (TextView) convertView.findViewById(R.id.play_times_tv);
			holder.sizeView = (TextView) convertView.findViewById(R.id.music_size_tv);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.play_iv);
			holder.progressBar = (MusicProgressBar) convertView.findViewById(R.id.download_iv);
			convertView.setTag(holder);
		} else {
			holder = (MusicViewHolder) convertView.getTag();
		}
		MusicBean musicBean = (MusicBean) items.get(position);
		holder.nameView.setText(musicBean.getName());
		holder.durationView.setText(musicBean.getSingerName());
		holder.sizeView.setText(musicBean.getSize());
		// Rows are recycled, so when a song has no video path the video icon's listener is removed
		// as well as the icon being hidden.
		if(TextUtils.isEmpty(musicBean.getVideoPath())) {
			holder.actionIcon.setVisibility(View.GONE);
			holder.actionIcon.setOnClickListener(null);
		} else {
			holder.actionIcon.setVisibility(View.VISIBLE);
			holder.actionIcon.setTag(R.id.tag_data, musicBean);
			holder.actionIcon.setOnClickListener(this);
		}
		// The tags are set again on every bind, so a clicked view always carries the bean of the
		// row it shows now.
		holder.root.setTag(R.id.tag_data, musicBean);
		holder.playIcon.setTag(R.id.tag_data, musicBean);
		holder.progressBar.setTag(R.id.tag_data, musicBean);
		holder.root.setOnClickListener(this);
		holder.playIcon.setOnClickListener(this);
		holder.progressBar.setOnClickListener(this);
		updateItemView(musicBean, holder);
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the row body plays from this song with the flag true and then opens
		// MusicDetailActivity; the play icon passes false and stays on the list.
		case R.id.music_item_content:
			Object tag = v.getTag(R.id.tag_data);
			if(tag != null && tag instanceof MusicBean) {
				MusicBean item = (MusicBean) tag;
				playMusic(item, musicBeans, true);
				Intent intent = new Intent(activity, MusicDetailActivity.class);
				activity.startActivity(intent);
			}
			break;
		case R.id.music_mv_iv:
			tag = v.getTag(R.id.tag_data);
			if(tag != null && tag instanceof MusicBean) {
				MusicBean item = (MusicBean) tag;
				openVideo(item);
			}
			break;
		case R.id.download_iv:
			tag = v.getTag(R.id.tag_data);
			// The bean goes to handleDownloadAction only when the clicked view is an ImageView and
			// its tag is a MusicBean.
			if (tag != null && v instanceof ImageView) {
				if (tag instanceof MusicBean) {
					MusicBean musicBean = (MusicBean) tag;
					handleDownloadAction(musicBean);
				}
			}
			break;
		case R.id.play_iv:
			tag = v.getTag(R.id.tag_data);
			if (tag != null && tag instanceof MusicBean) {
				MusicBean musicBean = (MusicBean) tag;
				playMusic(musicBean, musicBeans, false);
			}
			break;
		default:
			break;
		}
	}


}
