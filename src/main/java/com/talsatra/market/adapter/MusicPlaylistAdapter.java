/*
 * Lists music tracks in a playlist dialog and marks the track the shared MusicPlayer is on with
 * blue text and a running wave animation. The adapter registers itself as a player listener at
 * construction; of the callbacks, only onResume2 acts, redrawing all rows. Tapping a row plays
 * that track and hands the adapter's whole list to the player as its playlist. Tracks that
 * MusicPlayer.canPlay rejects are shown with a grey name and a disabled row.
 */
package com.talsatra.market.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.account.PlayerListener;
import com.talsatra.market.view.MusicWavingView;

import java.util.ArrayList;
import java.util.List;

public final class MusicPlaylistAdapter extends BaseAdapter implements View.OnClickListener, PlayerListener {
    private List<MusicBean> musicList = new ArrayList<MusicBean>();
    private LayoutInflater inflater;
    private MusicPlayer player;
    private Resources resources;
    private Context context;

    /**
     * A null or empty list leaves the adapter empty; the adapter joins the singleton player's
     * listeners here.
     */
    public MusicPlaylistAdapter(Context context, List<MusicBean> list) {
        musicList.clear();
        if (list != null && list.size() > 0) {
            musicList.addAll(list);
        }

        inflater = LayoutInflater.from(context);

        player = MusicPlayer.getInstance();
        player.addListener(this);
        resources = context.getResources();
        this.context = context;
    }

    @Override
    public int getCount() {
        return musicList == null ? 0 : musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return getMusicAt(position);
    }

    private MusicBean getMusicAt(int position) {
        // Positions at or beyond the size give null, which getView treats as nothing to bind.
        return (musicList != null && position < musicList.size() ? musicList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setMusicList(List<MusicBean> list) {
        // Ignores null or empty input and the adapter's own list, so an empty list never clears
        // the rows; only an accepted list triggers notifyDataSetChanged.
        if (musicList != list && list != null && list.size() > 0) {
            musicList.clear();
            musicList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicPlaylistViewHolder holder = null;
        if (convertView == null) {
            holder = new MusicPlaylistViewHolder();
            convertView = inflater.inflate(R.layout.item_dialog_playlist, null);
            holder.indexText = (TextView) convertView.findViewById(R.id.index_num);
            holder.nameText = (TextView) convertView.findViewById(R.id.music_name);
            holder.singerText = (TextView) convertView.findViewById(R.id.singer);
            holder.wavingView = (MusicWavingView) convertView.findViewById(R.id.music_waving_iv);
            holder.itemView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (MusicPlaylistViewHolder) convertView.getTag();
        }

        MusicBean bean = getMusicAt(position);
        if (bean != null) {
            // A row counts as current only while the player is not idle and its current track
            // equals this row's track by MusicBean.equals.
            if (!player.isIdle() && player.getCurrentBean().equals(bean)) {
                holder.indexText.setTextColor(context.getResources().getColor(R.color.blue_nav));
                holder.nameText.setTextColor(context.getResources().getColor(R.color.blue_nav));
                holder.singerText.setTextColor(context.getResources().getColor(R.color.blue_nav));
                holder.wavingView.setVisibility(View.VISIBLE);
                holder.wavingView.startWave();
            } else {
                holder.indexText.setTextColor(context.getResources().getColor(R.color.tab_text_color));
                holder.nameText.setTextColor(context.getResources().getColor(R.color.title_color));
                holder.singerText.setTextColor(context.getResources().getColor(R.color.text_grey_color));
                holder.wavingView.setVisibility(View.GONE);
                MusicWavingView wavingView = holder.wavingView;
                wavingView.clearAnimation();
                wavingView.invalidate();
            }

            // The shown index is one-based: position 0 displays 1.
            holder.indexText.setText(String.valueOf(position + 1));
            holder.nameText.setText(bean.getName());
            holder.singerText.setText(bean.getSingerName());
            // onClick reads this tag to find the track, so it must be rewritten on every bind of a
            // recycled row.
            convertView.setTag(R.integer.tag_position, position);
            convertView.setOnClickListener(this);

            // Checked after the colour branch so an unplayable track's name ends up grey even when
            // it matches the current track.
            if (!MusicPlayer.canPlay(bean)) {
                holder.itemView.setEnabled(false);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.text_grey_color));
            } else {
                // recycled rows may have been disabled for an unplayable track
                holder.itemView.setEnabled(true);
            }
        }

        return convertView;
    }

    @Override
    public void onPlay(MusicBean bean) {

    }

    @Override
    public void onPause2(MusicBean bean) {

    }

    @Override
    public void onStop2(MusicBean bean) {

    }

    @Override
    public void onLoading(MusicBean bean) {

    }

    @Override
    public void onCompletion(MusicBean bean) {

    }

    /**
     * Resuming playback redraws every row so the highlight follows the player's current track.
     */
    @Override
    public void onResume2(MusicBean bean) {
        notifyDataSetChanged();
    }

    @Override
    public void onProgress(int percent, MusicBean bean) {

    }

    @Override
    public void onError(Context context, int errorCode, MusicBean bean) {

    }

    @Override
    public void onClick(View v) {
        // Looks up the tapped track from the position stored during getView.
        MusicBean bean = getMusicAt((Integer) v.getTag(R.integer.tag_position));
        MusicPlayer player = this.player;
        List<MusicBean> playList = musicList;
        // The track is started before the playlist is set; the final notify moves the highlight to
        // the tapped row.
        player.play(bean);

        if (playList != null) {
            player.setPlayList(playList);
        }
        notifyDataSetChanged();
    }
}
