/*
 * Binds one singer row. bindView caches the title, see-all, header and horizontal singer list
 * views. bind fills the list from HomeDataSingerCard items through a HomeHorizontalAdapter that is
 * created once and refilled with setItems after that. refresh keeps the scroll position in
 * card.extra, and the next bind applies it once. Download updates look for AppBean items rather
 * than DownloadTask.
 */
package com.talsatra.market.homepage.card;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talsatra.market.activity.MusicFragmentActivity;
import com.talsatra.market.adapter.HomeHorizontalAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeCardHolder;
import com.talsatra.market.homepage.data.HomeDataSingerCard;
import com.talsatra.market.lite.R;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.view.horizontallistview.widget.HListView;

import java.util.List;

public final class SingerCardHolder extends HomeCardHolder implements
        View.OnClickListener {
    final SingerCard owner;

    View rootView;
    TextView titleView;
    HListView singerList;
    View seeAllView;

    HomeHorizontalAdapter singerAdapter;
    List<Object> items;

    HomeDataSingerCard card;
    View topLayout;

    public SingerCardHolder(SingerCard card) {
        this.owner = card;
    }

    @Override
    public final void bindView(View converView) {
        this.rootView = converView;
        this.seeAllView = converView.findViewById(R.id.home_id_seeall);
        this.titleView = (TextView) converView.findViewById(R.id.title_left_text);
        this.topLayout = converView.findViewById(R.id.top_layout);
        this.singerList = (HListView) converView
                .findViewById(R.id.music_singer_hlv);
        titleView.setOnClickListener(this);
        seeAllView.setOnClickListener(this);
        topLayout.setOnClickListener(this);
    }

    /**
     * Data of any other type leaves the holder unchanged.
     */
    @Override
    public final void bind(AbstractHomeData data) {
        HomeDataSingerCard card = null;
        if (data instanceof HomeDataSingerCard)
            card = (HomeDataSingerCard) data;
        if (card != null) {
            bindTitle(titleView, data);
            this.card = card;
            boolean rtl = DeviceInfo.getInstance(owner.activity).isRtl();
            items = card.items;
            // Only the first bind creates and connects the adapter; later binds replace its items.
            if (singerAdapter == null) {
                singerAdapter = new HomeHorizontalAdapter(owner.activity, items);
                singerList.setAdapter(singerAdapter);
                singerAdapter.setListView(singerList);
            } else {
                singerAdapter.setItems(items);
            }
            // The holder is given to the adapter as moreClickListener, and onClick accepts the
            // more_rl id, which bindView does not wire.
            singerAdapter.moreClickListener = this;
            singerAdapter.notifyDataSetChanged();
            // Without a saved scroll state, start from the leading edge of the list
            if (this.card.extra == null) {
                // Right-to-left lists begin at the last item (for example, position 9 of 10).
                // Left-to-right lists begin at item 0 with an offset of 100.
                if (rtl) {
                    singerList.setSelection(singerAdapter.getCount() - 1);
                } else {
                    singerList.setSelectionFromLeft(0, 100);
                }
            } else {
                singerList.onRestoreInstanceState(this.card.extra);
                // Clearing extra keeps the restored position from applying again on a later bind
                // without a fresh refresh.
                this.card.extra = null;
            }
        }
    }

    /**
     * Saves only when both a card and the list exist, for the next bind of the same data object.
     */
    @Override
    public final void refresh() {
        if (card != null && singerList != null) {
            card.extra = singerList.onSaveInstanceState();
        }
    }

    /**
     * Each AppBean whose download id matches triggers refreshDownloadStates. The instanceof test
     * skips null entries and other item types.
     */
    public final void updateDownloadItem(String downloadId) {
        if (items != null && items.size() > 0 && singerAdapter != null) {
            for (int i = 0; i < items.size(); i++) {
                Object rowBean = items.get(i);
                if (rowBean instanceof AppBean) {
                    AppBean bean = (AppBean) rowBean;
                    if (TextUtils.equals(downloadId, bean.getDownloadId())) {
                        singerAdapter.refreshDownloadStates(downloadId);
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
                if (card != null) {
                    Intent i = new Intent(owner.activity, MusicFragmentActivity.class);
                    // Position 2 sets this entry point apart from the music holders, which pass 0;
                    // no title extra is sent.
                    i.putExtra("intent_position", 2);
                    owner.activity.startActivity(i);
                }
                break;
        }
    }

}
