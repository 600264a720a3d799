/*
 * Binds one music row. bindView caches the title, see-all, header and horizontal list views from
 * the row view. bind then fills the list from a HomeDataMusicCard through a HomeAdapter2, which it
 * reuses across binds. The list position travels with the data object: refresh stores it in
 * card.extra, and the next bind restores it and clears it. The header, the title and the see-all
 * view open MusicFragmentActivity.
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
import com.talsatra.market.homepage.data.HomeDataMusicCard;
import com.talsatra.market.lite.R;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.view.horizontallistview.widget.HListView;

import java.util.List;

public final class MusicCardHolder extends HomeCardHolder implements View.OnClickListener {
    final MusicCard owner;

    View rootView;
    TextView titleView;
    HListView musicList;
    View seeAllView;

    HomeAdapter2 musicAdapter;
    List<Object> items;

    HomeDataMusicCard card;
    View topLayout;

    public MusicCardHolder(MusicCard musicCard) {
        this.owner = musicCard;
    }

    @Override
    public final void bindView(View converView) {
        this.rootView = converView;
        this.seeAllView = converView.findViewById(R.id.home_id_seeall);
        this.titleView = (TextView) converView.findViewById(R.id.title_left_text);
        this.topLayout = converView.findViewById(R.id.top_layout);
        this.musicList = (HListView) converView
                .findViewById(R.id.music_top_hlv);
        seeAllView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        topLayout.setOnClickListener(this);
    }

    /**
     * Data of any other type is ignored, so the holder and its views keep their earlier contents.
     */
    @Override
    public final void bind(AbstractHomeData data) {
        HomeDataMusicCard card = null;
        if (data instanceof HomeDataMusicCard)
            card = (HomeDataMusicCard) data;
        if (card != null) {
            bindTitle(titleView, data);
            this.card = card;
            boolean rtl = DeviceInfo.getInstance(owner.activity).isRtl();
            items = card.items;
            // The adapter is built once per holder, and later binds pass in the new item list
            // instead of creating another adapter.
            if (musicAdapter == null) {
                musicAdapter = new HomeAdapter2(owner.activity, items);
                musicList.setAdapter(musicAdapter);
                musicAdapter.setListView(musicList);
            } else {
                musicAdapter.setData(items);
            }
            // The holder is given to the adapter as moreClickListener, and onClick also accepts
            // the more_rl id, which bindView does not wire itself.
            musicAdapter.moreClickListener = this;
            musicAdapter.notifyDataSetChanged();
            // Without a saved scroll state, start from the leading edge of the list
            if (this.card.extra == null) {
                // In right-to-left layouts the leading edge is the last item, so a list of 8 items
                // selects position 7. Otherwise item 0 is selected with an offset of 100.
                if (rtl) {
                    musicList.setSelection(musicAdapter.getCount() - 1);
                } else {
                    musicList.setSelectionFromLeft(0, 100);
                }
            } else {
                musicList.onRestoreInstanceState(this.card.extra);
                // Clearing extra makes the saved position apply only once; a later bind with no
                // new refresh starts at the leading edge again.
                this.card.extra = null;
            }
        }
    }

    @Override
    public final void refresh() {
        if (card != null && musicList != null) {
            card.extra = musicList.onSaveInstanceState();
        }
    }

    /**
     * Every DownloadTask with a matching id asks the adapter to update, so duplicate tasks cause
     * repeated updates. Other item types are skipped, and TextUtils.equals treats two nulls as
     * equal.
     */
    public final void updateDownloadItem(String downloadId) {
        if (items != null && items.size() > 0 && musicAdapter != null) {
            for (int i = 0; i < items.size(); i++) {
                Object rowBean = items.get(i);
                if (rowBean != null) {
                    if (rowBean instanceof DownloadTask) {
                        DownloadTask downloadData = (DownloadTask) rowBean;
                        if (TextUtils.equals(downloadId,
                                downloadData.getDownloadId())) {
                            musicAdapter.updateDownloadState(downloadId);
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
                // Before any bind there is no card title to pass, so the click does nothing.
                if (card != null) {
                    Intent i = new Intent(owner.activity, MusicFragmentActivity.class);
                    i.putExtra("intent_position", 0);
                    i.putExtra("intent_card_title", card.title);
                    owner.activity.startActivity(i);
                }
                break;
        }
    }

}
