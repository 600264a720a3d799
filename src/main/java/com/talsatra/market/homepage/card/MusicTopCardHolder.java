/*
 * Binds one top-music row from HomeDataMusicTopCard data. bindView caches the row's views. bind
 * creates the HomeAdapter2 on the first call and gives it new items after that. The list position
 * that refresh saves into card.extra is restored once, by the next bind. The header, the title and
 * the see-all view launch MusicFragmentActivity at position 0.
 */
package com.talsatra.market.homepage.card;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talsatra.market.activity.MusicFragmentActivity;
import com.talsatra.market.adapter.HomeAdapter2;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeCardHolder;
import com.talsatra.market.homepage.data.HomeDataMusicTopCard;
import com.talsatra.market.lite.R;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.view.horizontallistview.widget.HListView;

import java.util.List;

/**
 * Holds the views of one recycled top-music row. It reads the activity from owner.hostActivity,
 * which attach keeps on the current host.
 */
public final class MusicTopCardHolder extends HomeCardHolder implements View.OnClickListener {
    final MusicTopCard owner;

    View rootView;
    TextView titleView;
    HListView musicTopList;
    View seeAllView;

    HomeAdapter2 musicTopAdapter;
    List<Object> items;

    HomeDataMusicTopCard card;
    View topLayout;

    public MusicTopCardHolder(MusicTopCard musicTopCard) {
        this.owner = musicTopCard;
    }

    @Override
    public final void bindView(View converView) {
        this.rootView = converView;
        this.seeAllView = converView.findViewById(R.id.home_id_seeall);
        this.titleView = (TextView) converView.findViewById(R.id.title_left_text);
        this.topLayout = converView.findViewById(R.id.top_layout);
        this.musicTopList = (HListView) converView
                .findViewById(R.id.music_top_hlv);
        seeAllView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        topLayout.setOnClickListener(this);
    }

    /**
     * Data that is not a HomeDataMusicTopCard is ignored, and the previous binding stays in place.
     */
    @Override
    public final void bind(AbstractHomeData data) {
        HomeDataMusicTopCard card = null;
        if (data instanceof HomeDataMusicTopCard)
            card = (HomeDataMusicTopCard) data;
        if (card != null) {
            bindTitle(titleView, data);
            this.card = card;
            boolean rtl = DeviceInfo.getInstance(owner.hostActivity).isRtl();
            items = card.items;
            // The first bind creates the adapter and connects it to the list; later binds only
            // replace its data.
            if (musicTopAdapter == null) {
                musicTopAdapter = new HomeAdapter2(owner.hostActivity, items);
                musicTopList.setAdapter(musicTopAdapter);
                musicTopAdapter.setListView(musicTopList);
            } else {
                musicTopAdapter.setData(items);
            }
            // Setting moreClickListener means onClick is called for the adapter's clicks, and
            // onClick accepts the more_rl id as well.
            musicTopAdapter.moreClickListener = this;
            musicTopAdapter.notifyDataSetChanged();
            // Without a saved scroll state, start from the leading edge of the list
            if (this.card.extra == null) {
                // Right-to-left lists start at the last position (for example, 5 items select
                // position 4). Left-to-right lists start at item 0 with an offset of 100.
                if (rtl) {
                    musicTopList.setSelection(musicTopAdapter.getCount() - 1);
                } else {
                    musicTopList.setSelectionFromLeft(0, 100);
                }
            } else {
                musicTopList.onRestoreInstanceState(this.card.extra);
                // The saved state is used once and then dropped, so rebinding without a new
                // refresh resets to the leading edge.
                this.card.extra = null;
            }
        }
    }

    /**
     * Saves only when both a card and the list exist. The stored state is what the next bind of
     * this same data object restores.
     */
    @Override
    public final void refresh() {
        if (card != null && musicTopList != null) {
            card.extra = musicTopList.onSaveInstanceState();
        }
    }
    /**
     * Each DownloadTask whose id matches calls updateDownloadState, so duplicates cause repeated
     * calls. Items that are not DownloadTask instances are skipped.
     */
    public final void updateDownloadItem(String downloadId) {
        if (items != null && items.size() > 0 && musicTopAdapter != null) {
            for (int i = 0; i < items.size(); i++) {
                Object rowBean = items.get(i);
                if (rowBean != null) {
                    if (rowBean instanceof DownloadTask) {
                        DownloadTask downloadData = (DownloadTask) rowBean;
                        if (TextUtils.equals(downloadId,
                                downloadData.getDownloadId())) {
                            musicTopAdapter.updateDownloadState(downloadId);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.top_layout:
            case R.id.title_left_text:
            case R.id.more_rl:
            case R.id.home_id_seeall:
                // Unlike the other holders, this path has no card check and sends no title extra,
                // so it launches even before any bind.
                Intent i = new Intent(owner.hostActivity, MusicFragmentActivity.class);
                i.putExtra("intent_position", 0);
                owner.hostActivity.startActivity(i);
                break;
        }
    }

}
