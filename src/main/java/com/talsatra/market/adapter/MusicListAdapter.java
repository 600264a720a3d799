/*
 * Shows a list of music entries, each row with cover art, name, singer, size, an optional video
 * button, a play button and a download progress bar. getView reuses rows through a view holder,
 * binds the bean's text and image, and tags every clickable view with the same MusicBean under
 * R.id.tag_data. onClick reads the bean back from that tag and dispatches on the view's id to open
 * the video, run the download action or play the track. A row tap plays the track and also opens
 * the music detail screen.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.activity.MusicDetailActivity;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.view.MusicProgressBar;

import java.util.List;

public final class MusicListAdapter extends BaseMusicAdapter implements View.OnClickListener {
		
		public MusicListAdapter(List<MusicBean> data, Activity activity) {
			super();
			this.activity = activity;
			setData(data);
			// The handler runs on the activity's main looper and receives this adapter.
			handler = new MusicHandler(activity.getMainLooper(), this);
			animation = AnimationUtils.loadAnimation(activity, R.anim.animation_rotate);
		}
		
		/**
		 * Fills both items and musicBeans with the same entries; musicBeans is the list later
		 * passed to playMusic with the tapped bean.
		 */
		public void setData(List<MusicBean> beans) {
			items.clear();
			musicBeans.clear();
			items.addAll(beans);
			musicBeans.addAll(beans);
		}
		

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (items != null && position < items.size()) ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			MusicViewHolder holder = null;
			// A new row is inflated and its views looked up once, then the holder rides on the
			// row's tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.home_music_item, 
						parent, false);
				holder = new MusicViewHolder(this);
				holder.root = convertView.findViewById(R.id.music_item_content);
				holder.iconView = (ImageView) convertView.findViewById(R.id.music_iv);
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

			MusicBean bean = (MusicBean) items.get(position);

			Glide.with(activity).load(bean.getIconPath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.music_icon_default).into(holder.iconView);
			holder.nameView.setText(bean.getName());
			holder.durationView.setText(bean.getSingerName());
			holder.sizeView.setText(bean.getSize());

			// With no video path the button is hidden and its listener removed, so a recycled row
			// does not keep acting on a previous bean.
			if (TextUtils.isEmpty(bean.getVideoPath())) {
				holder.actionIcon.setVisibility(View.GONE);
				holder.actionIcon.setOnClickListener(null);
			} else {
				holder.actionIcon.setVisibility(View.VISIBLE);
				holder.actionIcon.setTag(R.id.tag_data, bean);
				holder.actionIcon.setOnClickListener(this);
			}
			
			// Tags and listeners are reset on every bind, not only at inflate, so a recycled row
			// always points at the bean for its current position.
			holder.root.setTag(R.id.tag_data, bean);
			holder.playIcon.setTag(R.id.tag_data, bean);
			holder.progressBar.setTag(R.id.tag_data, bean);
			holder.root.setOnClickListener(this);
			holder.playIcon.setOnClickListener(this);
			holder.progressBar.setOnClickListener(this);
			updateItemView(bean, holder);
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.music_mv_iv:
				Object obj = v.getTag(R.id.tag_data);
				if (obj != null && obj instanceof MusicBean) {
					MusicBean bean = (MusicBean) obj;
					openVideo(bean);
				}
				break;
			case R.id.download_iv:
				obj = v.getTag(R.id.tag_data);
				if (obj != null && v instanceof ImageView && obj instanceof MusicBean) {
					MusicBean bean = (MusicBean) obj;
					handleDownloadAction(bean);
				}
				break;
			case R.id.play_iv:
				obj = v.getTag(R.id.tag_data);
				if (obj != null && obj instanceof MusicBean) {
					MusicBean bean = (MusicBean) obj;
					// Both play paths pass the full musicBeans list; the play button passes false
					// and a row tap passes true before opening MusicDetailActivity.
					playMusic(bean, musicBeans, false);
				}
				break;
			case R.id.music_item_content:
				obj = v.getTag(R.id.tag_data);
				if(obj != null && obj instanceof MusicBean) {
					MusicBean bean = (MusicBean) obj;
					playMusic(bean, musicBeans, true);
					Intent intent = new Intent(activity, MusicDetailActivity.class);
					activity.startActivity(intent);
				}
				break;
			default:
				break;
			}
			
		}
		
	}
