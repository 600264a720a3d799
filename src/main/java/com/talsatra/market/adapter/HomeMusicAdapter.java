/*
 * Adapts a mixed list of songs, singers and native ads into rows for a vertical list, on top of
 * state and helpers inherited from BaseMusicAdapter. setItems keeps the full list for display and
 * a songs-only list in the same order, which is handed to playMusic along with the tapped song.
 * Each row caches its views in a holder, tags its clickable views with the row's item under
 * tag_data, and routes clicks to onClick. onClick then dispatches by view id to download,
 * playback, video, or singer detail.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAd;
import com.talsatra.market.activity.MusicDetailActivity;
import com.talsatra.market.activity.MusicSingerDetailActivity;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.MusicSinger;
import com.talsatra.market.lite.R;
import com.talsatra.market.view.MusicProgressBar;

import java.util.Iterator;
import java.util.List;

public final class HomeMusicAdapter
        extends BaseMusicAdapter
        implements View.OnClickListener {

    /**
     * setItems only fills the lists, so it can run before the handler and animation exist.
     */
    public HomeMusicAdapter(List<Object> items, Activity activity) {
        this.activity = activity;
        setItems(items);
        // The handler is built on the main looper, so its messages are handled on the UI thread.
        handler = new MusicHandler(activity.getMainLooper(), this);
        this.animation = AnimationUtils.loadAnimation(activity, R.anim.animation_rotate);
    }

    /**
     * Clears and rebuilds both lists. For example, [song A, singer, ad, song B] gives items of
     * four entries and musicBeans [A, B]. Nulls are kept in items but skipped in musicBeans.
     * notifyDataSetChanged is not called here.
     */
    public final void setItems(List<Object> items) {
        this.items.clear();
        this.musicBeans.clear();
        this.items.addAll(items);
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if(item != null) {
                if (item instanceof MusicBean) {
                    this.musicBeans.add((MusicBean) item);
                }
            }
        }

    }

    /**
     * Songs are type 0, singers 1 and ads 2. Any other item, including null, gets
     * BaseMusicAdapter's type, and getView's default branch returns convertView unchanged for it.
     */
    public final int getItemViewType(int position) {
        Object item = this.getItem(position);
        return item instanceof MusicBean?0:(item instanceof MusicSinger?1:(item instanceof NativeAd?2:super.getItemViewType(position)));
    }

    @Override
    public final int getViewTypeCount() {
        // Three types, matching the three branches of getView.
        return 3;
    }

    @Override
    public final int getCount() {
        return this.items != null?this.items.size():0;
    }

    @Override
    public final Object getItem(int position) {
        return this.items != null && position < this.items.size()? this.items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return (long)position;
    }

    /**
     * Holders are built only for new views; every bind resets the item, tags and listeners,
     * because rows are recycled.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch(this.getItemViewType(position)) {
            case 0:
                MusicViewHolder musicHolder;
                if(convertView == null) {
                    convertView = LayoutInflater.from(this.activity).inflate(R.layout.home_music_item, parent, false);
                    (musicHolder = new MusicViewHolder(this)).root = convertView.findViewById(R.id.music_item_content);
                    musicHolder.iconView = (ImageView)convertView.findViewById(R.id.music_iv);
                    musicHolder.actionIcon = (ImageView)convertView.findViewById(R.id.music_mv_iv);
                    musicHolder.nameView = (TextView)convertView.findViewById(R.id.music_name_tv);
                    musicHolder.durationView = (TextView)convertView.findViewById(R.id.play_times_tv);
                    musicHolder.sizeView = (TextView)convertView.findViewById(R.id.music_size_tv);
                    musicHolder.playIcon = (ImageView)convertView.findViewById(R.id.play_iv);
                    musicHolder.progressBar = (MusicProgressBar)convertView.findViewById(R.id.download_iv);
                    convertView.setTag(musicHolder);
                } else {
                    musicHolder = (MusicViewHolder)convertView.getTag();
                }

                MusicBean item = (MusicBean)this.items.get(position);
                // Glide is bound to the activity, and the placeholder covers the recycled image
                // while loading, so no explicit clear is needed.
                Glide.with(activity).load(item.getIconPath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.music_icon_default).into(musicHolder.iconView);
                musicHolder.nameView.setText(item.getName());
                musicHolder.durationView.setText(item.getSingerName());
                musicHolder.sizeView.setText(item.getSize());

                // The video icon is shown and clickable only when the song has a video path.
                // Otherwise its listener is removed, so a recycled row can't open the previous
                // song's video.
                if(TextUtils.isEmpty(item.getVideoPath())){
                    musicHolder.actionIcon.setVisibility(View.GONE);
                    musicHolder.actionIcon.setOnClickListener(null);
                }else{
                    musicHolder.actionIcon.setVisibility(View.VISIBLE);
                    musicHolder.actionIcon.setTag(R.id.tag_data, item);
                    musicHolder.actionIcon.setOnClickListener(this);
                }

                // The same song is tagged on the row, the play icon and the download bar, so
                // onClick finds it whichever view is tapped.
                musicHolder.root.setTag(R.id.tag_data, item);

                musicHolder.playIcon.setTag(R.id.tag_data, item);
                musicHolder.progressBar.setTag(R.id.tag_data, item);
                musicHolder.root.setOnClickListener(this);
                musicHolder.playIcon.setOnClickListener(this);
                musicHolder.progressBar.setOnClickListener(this);
                // The rest of the row's state is left to updateItemView with this song and holder.
                this.updateItemView(item, musicHolder);
                break;
            case 1:
                SingerHolder singerHolder;
                if(convertView == null) {
                    convertView = LayoutInflater.from(this.activity).inflate(R.layout.list_singer_item, parent, false);
                    // The byte argument is ignored; it only selects the non-private constructor.
                    singerHolder = new SingerHolder(this, (byte)0);
                    singerHolder.itemContent = convertView.findViewById(R.id.singer_item_content);
                    singerHolder.icon = (ImageView)convertView.findViewById(R.id.singer_iv);
                    singerHolder.nameText = (TextView)convertView.findViewById(R.id.singer_name_tv);
                    convertView.setTag(singerHolder);
                } else {
                    singerHolder = (SingerHolder)convertView.getTag();
                }

                MusicSinger singer = (MusicSinger)this.items.get(position);
                Glide.with(this.activity).load(singer.getImgPath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(singerHolder.icon);
                singerHolder.nameText.setText(singer.getName());
                singerHolder.itemContent.setTag(R.id.tag_data, singer);
                singerHolder.itemContent.setOnClickListener(this);
                break;
            case 2:
                AppFeatureHolder adHolder;
                if(convertView == null) {
                    convertView = LayoutInflater.from(this.activity).inflate(R.layout.app_feature_list_item, parent, false);
                    adHolder = new AppFeatureHolder(this);
                    adHolder.root = (RelativeLayout)convertView.findViewById(R.id.app_root);
                    adHolder.icon = (ImageView)convertView.findViewById(R.id.app_icon);
                    adHolder.nameText = (TextView)convertView.findViewById(R.id.app_name);
                    adHolder.sizeText = (TextView)convertView.findViewById(R.id.app_size);
                    adHolder.downloadNumText = (TextView)convertView.findViewById(R.id.app_download_num);
                    adHolder.downSpeedText = (TextView)convertView.findViewById(R.id.app_down_speed_tv);
                    adHolder.downProgressText = (TextView)convertView.findViewById(R.id.app_down_progress_tv);
                    adHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.app_down_progress);
                    adHolder.downloadText = (TextView)convertView.findViewById(R.id.download_tv);
                    adHolder.chargeText = (TextView)convertView.findViewById(R.id.google_charge_tv);
                    adHolder.descText = (TextView)convertView.findViewById(R.id.app_desc);
                    convertView.setTag(adHolder);
                } else {
                    adHolder = (AppFeatureHolder)convertView.getTag();
                }

                NativeAd ad = (NativeAd)this.items.get(position);
                adHolder.icon.setImageBitmap(null);
                if(ad.getAdIcon() != null && !TextUtils.isEmpty(ad.getAdIcon().getUrl())) {
                    Glide.with(this.activity).load(ad.getAdIcon().getUrl()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(adHolder.icon);
                }

                adHolder.nameText.setText(ad.getAdTitle());
                // INVISIBLE hides the size and download count for ads but keeps their space in the
                // row.
                adHolder.sizeText.setVisibility(View.INVISIBLE);
                adHolder.downloadNumText.setVisibility(View.INVISIBLE);
                adHolder.descText.setText(ad.getAdBody());
                // onClick has no case for this root's id, so the adapter listener does nothing
                // here and taps are left to the ad's registered view.
                adHolder.root.setTag(R.id.tag_data, ad);
                adHolder.root.setOnClickListener(this);
                // A fresh MusicAdListener is set on every bind; it records the ad when it is
                // clicked.
                ad.setAdListener(new MusicAdListener(this));
                adHolder.downloadText.setBackgroundResource(R.drawable.orange_selector);
                adHolder.downloadText.setText("+100 PTS");
                // Registers the row with the ad. A recycled row is registered again for the ad now
                // at this position.
                ad.registerViewForInteraction(adHolder.root);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Each case reads the item from tag_data and acts only when it has the expected type.
     */
    public final void onClick(View v) {
        Object tag;
        switch(v.getId()) {
            case R.id.download_iv:
                tag = v.getTag(R.id.tag_data);
                // The download action runs only if the tapped view is also an ImageView.
                if(tag != null && v instanceof ImageView && tag instanceof MusicBean) {
                    this.handleDownloadAction((MusicBean)tag);
                }
                break;
            case R.id.music_item_content:
                tag = v.getTag(R.id.tag_data);
                if(tag != null && tag instanceof MusicBean) {
                    // A tap on the row plays the song with true and then opens
                    // MusicDetailActivity.
                    this.playMusic((MusicBean)tag, this.musicBeans, true);
                    Intent intent = new Intent(this.activity, MusicDetailActivity.class);
                    this.activity.startActivity(intent);
                }
                break;
            case R.id.music_mv_iv:
                tag = v.getTag(R.id.tag_data);
                if(tag != null && tag instanceof MusicBean){
                    this.openVideo((MusicBean)tag);
                }
                break;
            // The play icon passes false to playMusic and stays on this screen.
            case R.id.play_iv:
                tag = v.getTag(R.id.tag_data);
                if(tag != null && tag instanceof MusicBean) {
                    this.playMusic((MusicBean)tag, this.musicBeans, false);
                }
                break;
            case R.id.singer_item_content:
                tag = v.getTag(R.id.tag_data);
                if(tag != null && tag instanceof MusicSinger) {
                    MusicSinger singer = (MusicSinger)tag;
                    Intent intent;
                    (intent = new Intent(this.activity, MusicSingerDetailActivity.class)).putExtra("intent_singer_bean", singer);
                    this.activity.startActivity(intent);
                }
        }
    }
}
