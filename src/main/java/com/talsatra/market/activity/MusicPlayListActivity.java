/*
 * Lists the player's current playlist under a header with the playing song's name and singer. The
 * activity registers itself with MusicPlayer and forwards each playback callback to
 * MusicPlaylistAdapter. onLoading also refreshes the header. When the window is attached it
 * scrolls so that the playing row sits near the middle of the screen, and it finishes at once if
 * the player has no playlist.
 */
package com.talsatra.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.account.PlayerListener;
import com.talsatra.market.adapter.MusicPlaylistAdapter;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.view.CustomeListView;

import java.util.List;

public class MusicPlayListActivity extends BaseActivity implements View.OnClickListener, PlayerListener {

    private TextView titleText;
    private TextView singerText;
    private ImageView backButton;
    private CustomeListView listView;
    private MusicPlaylistAdapter adapter;
    /**
     * Holds the MusicPlayer singleton for the header, the list data and listener registration.
     */
    private MusicPlayer playerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_music_list_activity);
        playerManager = MusicPlayer.getInstance();

        titleText = (TextView) findViewById(R.id.tv_music_list_name);
        singerText = (TextView) findViewById(R.id.tv_music_list_singer);
        updateHeader(playerManager.getCurrentBean());

        backButton = (ImageView) findViewById(R.id.iv_music_list_back);
        listView = (CustomeListView) findViewById(R.id.lv_music_list);
        // The adapter gets the player's own playlist object.
        adapter = new MusicPlaylistAdapter(this, playerManager.getPlayList());
        listView.setAdapter(adapter);
        // Initial position; onAttachedToWindow moves the list to the playing song afterwards.
        listView.setSelection(5);

        backButton.setOnClickListener(this);
        // Registered once here and removed in onDestroy.
        playerManager.addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Puts the playing row near the vertical middle of the screen, or finishes when the player has
     * no playlist.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        int centeralPoint = getResources().getDisplayMetrics().heightPixels / 2;
        int itemHeight = CommonUtils.dpToPx(72);
        List<MusicBean> playList = playerManager.getPlayList();
        if (playList == null) {
            finish();
            return;
        }
        // center the playing item vertically in the list
        int index = playList.indexOf(playerManager.getCurrentBean());
        // Offset is half the screen minus half a 72 dp row minus 50 dp. For example, 1920 px
        // height at density 3.0 gives 960 - 108 - 150 = 702 px. indexOf yields -1 when the current
        // bean is not found.
        listView.setSelectionFromTop(index, centeralPoint - itemHeight / 2 - CommonUtils.dpToPx(50));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both this activity and the adapter from the player's listeners.
        playerManager.removeListener(this);
        playerManager.removeListener(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null bean leaves the header text as it was.
     */
    private void updateHeader(MusicBean musicBean) {
        if (null != musicBean) {
            titleText.setText(musicBean.getName());
            singerText.setText(musicBean.getSingerName());
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.iv_music_list_back:
            finish();
            break;
        }
    }

    /**
     * Only onLoading also updates the header, since it announces a new song; the other callbacks
     * only forward to the adapter.
     */
    @Override
    public final void onLoading(MusicBean musicBean) {
        updateHeader(musicBean);
        adapter.onLoading(musicBean);
    }

    @Override
    public final void onCompletion(MusicBean musicBean) {
        adapter.onCompletion(musicBean);
    }

    @Override
    public final void onResume2(MusicBean musicBean) {
        adapter.onResume2(musicBean);
    }

    @Override
    public final void onError(Context context, int errorCode, MusicBean musicBean) {
        adapter.onError(context, errorCode, musicBean);
    }

    @Override
    public final void onStop2(MusicBean musicBean) {
        adapter.onStop2(musicBean);
    }

    @Override
    public final void onProgress(int progress, MusicBean musicBean) {
        adapter.onProgress(progress, musicBean);
    }

    @Override
    public final void onPause2(MusicBean musicBean) {
        adapter.onPause2(musicBean);
    }

    @Override
    public final void onPlay(MusicBean musicBean) {
        adapter.onPlay(musicBean);
    }
}
