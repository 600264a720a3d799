/*
 * Backs the search screen's list, which mixes four row kinds chosen by element class: strings
 * (history or server suggestions), AppBean apps, MusicSinger singers and MusicBean songs. getView
 * inflates each kind once, keeps its views in a holder set as the view tag, and puts the bean
 * under R.id.tag_data on each clickable view. The adapter is itself the listener, and onClick
 * reads that tag back to open details, install, download or play music, rerun a search, or delete
 * a history entry. Deleting an entry also rewrites the saved JSON array of searches in shared
 * preferences.
 */
package com.talsatra.market.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.activity.MusicDetailActivity;
import com.talsatra.market.activity.MusicSingerDetailActivity;
import com.talsatra.market.activity.SearchActivity;
import com.talsatra.market.activity.YoutubeWebViewActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.MusicSinger;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description: 搜索结果列表Adapter
 */

public final class SearchResultAdapter2 extends BaseAppListAdapter implements View.OnClickListener {

	/**
	 * Set by setMode. A value of 0 shows string rows as history with a delete button; any other
	 * value shows them as server suggestions without one.
	 */
	private int mode = 0; // 0: 搜索历史, 其他: 服务器建议

	/**
	 * One rotation shared by all rows, loaded once here. It spins on music download icons while a
	 * download is pending, running or failed.
	 */
	protected Animation rotateAnimation;

	/**
	 * The list is kept by reference, not copied, so history removals in onClick also change the
	 * caller's list. The activity must really be a SearchActivity, because string row clicks cast
	 * it back to one.
	 */
	public SearchResultAdapter2(SearchActivity activity, List<Object> items) {
		this.activity = activity;
		this.items = items;
		rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.animation_rotate);
		this.handler = new AdapterHandler(activity.getMainLooper(), this);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are added or removed.
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		// Must stay above the largest value getItemViewType returns (3); otherwise ListView
		// recycling rejects the type.
		return 4;
	}

	@Override
	public final int getItemViewType(int position) {
		// For example, an AppBean gives 1 and a MusicSinger gives 2. Any class not listed keeps 0
		// and is later read as a String row.
		int viewType = 0;
		Object bean = getItem(position);
		if (bean instanceof AppBean) {
			viewType = 1;
		} else if (bean instanceof String) {
			viewType = 0;
		} else if (bean instanceof MusicSinger) {
			viewType = 2;
		} else if (bean instanceof MusicBean){
			viewType = 3;
		}
		return viewType;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// ListView only hands back a convertView made for the same type, so each case's tag cast
		// matches the holder that case created.
		switch (getItemViewType(position)) {
			case 0: {
				SearchRecordViewHolder holder;
				if (convertView == null) {
					holder = new SearchRecordViewHolder(this);
					convertView = LayoutInflater.from(activity).inflate(R.layout.search_record_item, null);
					holder.typeView = (ImageView) convertView.findViewById(R.id.search_type_iv);
					holder.textView = (TextView) convertView.findViewById(R.id.search_tv);
					holder.deleteView = (ImageView) convertView.findViewById(R.id.search_record_del_iv);
					holder.textView.setOnClickListener(this);
					holder.deleteView.setOnClickListener(this);
					convertView.setTag(holder);
				} else {
					holder = (SearchRecordViewHolder) convertView.getTag();
				}
				String text = (String) items.get(position);
				// The text goes on both the text view and the delete view, so onClick knows which
				// entry to search or remove without needing the position.
				holder.textView.setTag(R.id.tag_data, text);
				holder.deleteView.setTag(R.id.tag_data, text);

				// A recycled row may have been bound under either mode, so the icon and the delete
				// visibility are both set every time.
				if(mode == 0) {
					holder.typeView.setImageResource(R.drawable.suggest_ic_history);
					holder.deleteView.setVisibility(View.VISIBLE);
				} else {
					holder.typeView.setImageResource(R.drawable.search_suggest_server);
					holder.deleteView.setVisibility(View.GONE);
				}
				holder.textView.setText(text);
				break;
			}
			case 1: {
				AppViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(activity).inflate(
							R.layout.app_small_list_item, parent, false);
					holder = new AppViewHolder(this);
					holder.rootView = (RelativeLayout) convertView.findViewById(R.id.app_root);
					holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
					holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
					holder.sizeView = (TextView) convertView.findViewById(R.id.app_size);
					holder.downloadNumView = (TextView) convertView.findViewById(R.id.app_download_num);
					holder.downSpeedView = (TextView) convertView.findViewById(R.id.app_down_speed_tv);
					holder.downProgressView = (TextView) convertView.findViewById(R.id.app_down_progress_tv);
					holder.downProgressBar = (ProgressBar) convertView.findViewById(R.id.app_down_progress);
					holder.downloadButton = (TextView) convertView.findViewById(R.id.download_tv);
					holder.chargeView = (TextView) convertView.findViewById(R.id.google_charge_tv);
					convertView.setTag(holder);
				} else {
					holder = (AppViewHolder) convertView.getTag();
				}

				AppBean bean = (AppBean) items.get(position);
				holder.iconView.setTag(R.id.tag_data, bean.getIconpath());
				// 加载图片
				holder.iconView.setImageBitmap(null);
				Glide.with(activity).load(bean.getIconpath())
						.fitCenter()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(holder.iconView);
				holder.nameView.setText(bean.getName());
				holder.sizeView.setText(bean.getApksize());
				holder.downloadNumView.setText(String.valueOf(bean.getDownloadTotalNum()));
				// The row and the download button both carry the bean; onClick tells them apart by
				// view id.
				holder.rootView.setTag(R.id.tag_data, bean);
				holder.rootView.setOnClickListener(this);
				holder.downloadButton.setTag(R.id.tag_data, bean);
				holder.downloadButton.setOnClickListener(this);
				// The speed, progress and charge views are not filled above, so their content is
				// left to bindViewHolder.
				bindViewHolder(activity, bean, holder);
				break;
			}
			case 2: { // 歌手
				SingerViewHolder2 singerRowHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.list_singer_item, parent, false);
					singerRowHolder = new SingerViewHolder2(this);
					singerRowHolder.contentView = convertView.findViewById(R.id.singer_item_content);
					singerRowHolder.imageView = (ImageView) convertView.findViewById(R.id.singer_iv);
					singerRowHolder.nameView = (TextView) convertView.findViewById(R.id.singer_name_tv);
					singerRowHolder.dividerView = convertView.findViewById(R.id.line_v);
					// The divider is hidden once at inflation, and nothing here shows it again, so
					// recycled singer rows keep it hidden.
					singerRowHolder.dividerView.setVisibility(View.GONE);
					convertView.setTag(singerRowHolder);
				} else {
					singerRowHolder = (SingerViewHolder2) convertView.getTag();
				}

				MusicSinger singer = (MusicSinger) items.get(position);
				Glide.with(activity).load(singer.getImgPath())
						.fitCenter()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(singerRowHolder.imageView);
				singerRowHolder.nameView.setText(singer.getName());
				singerRowHolder.contentView.setTag(R.id.tag_data, singer);
				singerRowHolder.contentView.setOnClickListener(this);
				break;
			}
			case 3: { // 音乐
				MusicViewHolder2 holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.home_music_item, parent, false);
					holder = new MusicViewHolder2(this);
					holder.contentView = convertView.findViewById(R.id.music_item_content);
					holder.iconView = (ImageView) convertView.findViewById(R.id.music_iv);
					holder.mvView = (ImageView) convertView.findViewById(R.id.music_mv_iv);
					holder.nameView = (TextView) convertView.findViewById(R.id.music_name_tv);
					holder.playTimesView = (TextView) convertView.findViewById(R.id.play_times_tv);
					holder.sizeView = (TextView) convertView.findViewById(R.id.music_size_tv);
					holder.playView = (ImageView) convertView.findViewById(R.id.play_iv);
					holder.downloadView = (ImageView) convertView.findViewById(R.id.download_iv);
					View dividerView = convertView.findViewById(R.id.divide_tv);
					// Hidden once and not kept in the holder, because binding never changes it.
					dividerView.setVisibility(View.GONE);
					convertView.setTag(holder);
				} else {
					holder = (MusicViewHolder2) convertView.getTag();
				}

				MusicBean bean = (MusicBean) items.get(position);
				Glide.with(activity).load(bean.getIconPath())
						.fitCenter()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.music_icon_default)
						.into(holder.iconView);
				holder.nameView.setText(bean.getName());
				holder.playTimesView.setText(bean.getSingerName());
				// Rows without a video hide the MV icon and remove its listener, so a recycled row
				// cannot open the previous song's video.
				if (TextUtils.isEmpty(bean.getVideoPath())) {
					holder.mvView.setVisibility(View.GONE);
					holder.mvView.setOnClickListener(null);
				} else {
					holder.mvView.setVisibility(View.VISIBLE);
					holder.mvView.setTag(R.id.tag_data, bean);
					holder.mvView.setOnClickListener(this);
				}
				holder.contentView.setTag(R.id.tag_data, bean);
				holder.playView.setTag(R.id.tag_data, bean);
				holder.downloadView.setTag(R.id.tag_data, bean);
				holder.contentView.setOnClickListener(this);
				holder.playView.setOnClickListener(this);
				holder.downloadView.setOnClickListener(this);

				if(bean != null && holder != null){
					// Loading and playing both show the pause icon; the initial and paused states
					// show the play icon.
					switch(bean.getPlayState()){
						case INIT_STATE:
							holder.playView.setImageResource(R.drawable.musiclist_icon_play);
							break;
						case LOADING_STATE:
							holder.playView.setImageResource(R.drawable.musiclist_icon_pause);
							break;
						case PLAY_STATE:
							holder.playView.setImageResource(R.drawable.musiclist_icon_pause);
							break;
						case PAUSE_STATE:
							holder.playView.setImageResource(R.drawable.musiclist_icon_play);
							break;
					}
					// Pending, running and failed all show the spinner. It starts only when no
					// animation is attached, so rebinding a row does not restart the spin.
					// Finished and any other status clear the animation and show the done icon or
					// the download icon.
					switch(bean.getDownloadStatus()){
						case DownloadTask.STATUS_FINISHED:
							if(holder.downloadView.getAnimation()!=null)
								holder.downloadView.clearAnimation();
							holder.downloadView.setImageResource(R.drawable.music_listicon_downed);
							break;
						case DownloadTask.STATUS_PENDING:
						case DownloadTask.STATUS_RUNNING:
						case DownloadTask.STATUS_ERROR:
							if(holder.downloadView.getAnimation() == null){
								holder.downloadView.setImageResource(R.drawable.home_download_loading_music);
								holder.downloadView.startAnimation(rotateAnimation);
							}
							break;
						default:
							if(holder.downloadView.getAnimation()!=null)
								holder.downloadView.clearAnimation();
							holder.downloadView.setImageResource(R.drawable.music_listicon_down);
							break;
					}
				}
				break;
			}
		}
		return convertView;
	}

	/**
	 * Replaces the player's playlist with mData, then acts on the song's state. In the initial
	 * state it calls play; when paused it calls playMusic; while loading it does nothing. When
	 * playing, it pauses only if this is not an item click, so tapping the row of a playing song
	 * keeps it playing. A null bean or an empty list returns before touching the player.
	 */
	private static void playMusic(MusicBean bean, List<MusicBean> mData, boolean isItemClick){
		if(bean == null || mData.isEmpty()) return;
		MusicPlayer.getInstance().setPlayList(mData);
		switch(bean.getPlayState()){
			case INIT_STATE:
				MusicPlayer.getInstance().play(bean);
				break;
			case LOADING_STATE:

				break;
			case PLAY_STATE:
				if(!isItemClick)
					MusicPlayer.getInstance().pause();
				break;
			case PAUSE_STATE:
				MusicPlayer.getInstance().playMusic(bean);
				break;
		}
	}

	/**
	 * Takes effect when rows are next bound; call notifyDataSetChanged to redraw the visible rows.
	 */
	public final void setMode(int flag) {
		mode = flag;
	}

	@Override
	public final void onClick(View v) {
		// Every listener set in getView is this adapter, so the view id chooses the action and the
		// bean comes from that view's R.id.tag_data tag.
		switch (v.getId()) {
			case R.id.app_root: {
				Object tag = v.getTag(R.id.tag_data);
				if (tag != null && tag instanceof AppBean) {
					AppBean bean = (AppBean) tag;
					startDetailActivity(activity, bean);
				}
				break;
			}
			case R.id.download_tv: {
				Object tag = v.getTag(R.id.tag_data);
				if (tag != null && tag instanceof AppBean) {
					AppBean bean = (AppBean) tag;
					openOrInstall(activity, bean);
				}
				break;
			}
			case R.id.music_item_content: {//item歌曲被点击
				Object mTag = v.getTag(R.id.tag_data);
				if(mTag!=null&&mTag instanceof MusicBean){
					MusicBean bean = (MusicBean) mTag;
					// Builds a one-song playlist, so the player then holds only the tapped song.
					// The detail screen opens whatever state playMusic left.
					List<MusicBean> mData = new ArrayList<>();
					mData.add(bean);
					playMusic(bean,mData, true);
					Intent intent = new Intent(activity, MusicDetailActivity.class);
					activity.startActivity(intent);
				}
				break;
			}
			case R.id.music_mv_iv: {
				Object tag = v.getTag(R.id.tag_data);
				if(tag!=null&&tag instanceof MusicBean){
					MusicBean musicBean = (MusicBean) tag;
					if(musicBean!=null&&!TextUtils.isEmpty(musicBean.getVideoPath())){
						try{
							// Any exception from starting the activity is caught and ignored, so a
							// failure makes the tap do nothing.
							Intent intent = new Intent(activity, YoutubeWebViewActivity.class);
							intent.putExtra("intent_title",musicBean.getName());
							intent.putExtra("intent_url",musicBean.getVideoPath());
							activity.startActivity(intent);
						}catch (Exception e){}
					}
				}
				break;
			}
			case R.id.download_iv: {
				Object mTag = v.getTag(R.id.tag_data);
				if(mTag!=null&&v instanceof ImageView&&mTag instanceof MusicBean){
					MusicBean bean = (MusicBean) mTag;
					ImageView clickView = (ImageView) v;
					//开启下载并更新音乐item的界面显示
					if(bean.getDownloadStatus() != DownloadTask.STATUS_FINISHED){
						CommonUtils.startDownload(activity,bean);
						if(clickView.getAnimation() == null){
							clickView.setImageResource(R.drawable.home_download_loading_music);
							clickView.startAnimation(rotateAnimation);
						}
					}
				}
				break;
			}
			case R.id.play_iv: {
				Object Itag = v.getTag(R.id.tag_data);
				if(Itag != null && Itag instanceof MusicBean) {
					MusicBean bean = (MusicBean) Itag;
					// Unlike the row tap, this play button pauses a song that is already playing.
					List<MusicBean> mData = new ArrayList<>();
					mData.add(bean);
					playMusic(bean,mData, false);
				}
				break;
			}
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
			case R.id.search_tv: {
				// The history text is put into the search box and searched again.
				String tag = (String) v.getTag(R.id.tag_data);
				((SearchActivity)activity).searchEditText.setText(tag);
				((SearchActivity)activity).performSearch(tag);
				break;
			}
			case R.id.search_record_del_iv: {
				String tag = (String) v.getTag(R.id.tag_data);
				// Removes the first equal entry from the shown list first, then from storage.
				items.remove(tag);
				notifyDataSetChanged();

				// The saved history is a JSON array string under the SETTING_PRE preferences. If
				// it cannot be parsed, the method returns after the on-screen removal and leaves
				// storage as it was.
				String recordJsonStr = SharedPrefs.getString(activity, "SETTING_PRE", AppSettings.searchKeyArray.key, AppSettings.searchKeyArray.value);
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(recordJsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonArray == null) return;

				List<String> list = CommonUtils.jsonArrayToList(jsonArray);
				// List.remove(Object) drops only the first equal string, so a term stored twice
				// keeps one copy.
				if (list.contains(tag)) list.remove(tag);
				jsonArray = CommonUtils.listToJsonArray(list);
				recordJsonStr = jsonArray.toString();
				// Writes the shortened array back under the same key; for example, deleting b from
				// ["a","b"] stores ["a"].
				SharedPrefs.putString(activity, "SETTING_PRE", AppSettings.searchKeyArray.key, recordJsonStr);
				break;
			}
		}
	}
}
