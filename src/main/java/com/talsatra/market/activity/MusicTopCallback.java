/*
 * Builds the tabbed chart screen of MusicFragmentActivity from the parsed chart list. On success
 * each chart becomes a MusicTopFragment tab and a singer tab is appended. The order is mirrored
 * for right-to-left layouts, and the tab whose title equals the activity's cardTitle opens first.
 * On failure only the singer tab is shown. Both paths wire a new adapter into the view pager and
 * tab strip, then set loading state 2.
 */
package com.talsatra.market.activity;

import android.text.TextUtils;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.adapter.MainPagerAdapter;
import com.talsatra.market.bean.MusicTopBeans;
import com.talsatra.market.fragment.MusicTopFragment;
import com.talsatra.market.fragment.SingerTopFragment;
import com.talsatra.market.homepage.data.HomeDataMusicCard;
import com.talsatra.market.homepage.data.HomeDataSingerCard;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MusicTopCallback implements ApiCallback {

    final MusicFragmentActivity activity;

    MusicTopCallback(MusicFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object o) {
        // A null, non-list or empty result leaves the screen untouched, and onFailure is not
        // called for it.
        if (o != null && o instanceof List) {
            List<MusicTopBeans> musicTopBeansList = (List<MusicTopBeans>) o;

            if (!musicTopBeansList.isEmpty()) {
                activity.fragments = new ArrayList<>();
                List<String> titles = new ArrayList<>();

                for (MusicTopBeans musicTopBeans : musicTopBeansList) {
                    HomeDataMusicCard dataMusicCard = new HomeDataMusicCard();
                    dataMusicCard.title = musicTopBeans.name;
                    // The chart's type value travels in resData, and the fragment receives the
                    // whole card.
                    dataMusicCard.resData = musicTopBeans.type;
                    activity.fragments.add(new MusicTopFragment(dataMusicCard));
                    titles.add(musicTopBeans.name);
                }

                HomeDataSingerCard singerCard = new HomeDataSingerCard();
                singerCard.resData = "1";
                activity.fragments.add(new SingerTopFragment(singerCard));
                // In this path the singer tab always comes last before any right-to-left reversal;
                // with three charts the titles are chart1, chart2, chart3, player.
                titles.add(activity.getResources().getString(R.string.player));

                if (DeviceInfo.getInstance(activity.getApplicationContext()).isRtl()) {
                    // Titles are reversed here and fragments further down, the same way. Index i
                    // in titleArray therefore still names the fragment at index i.
                    Collections.reverse(titles);
                }

                // The array is copied after the reversal, so the adapter receives the titles in
                // display order.
                String[] titleArray = new String[titles.size()];
                titles.toArray(titleArray);

                for (int i = 0; i < titles.size(); i++) {
                    String title = titles.get(i);

                    // If several titles match, the last index wins; if none match, startPosition
                    // keeps whatever value it had.
                    if (TextUtils.equals(activity.cardTitle, title)) {
                        activity.startPosition = i;
                    }
                }

                // A match at index 2 moves to the last tab: with five tabs, startPosition becomes
                // 4.
                if (activity.startPosition == 2) {
                    activity.startPosition = titleArray.length - 1;
                }

                if (DeviceInfo.getInstance(activity.getApplicationContext()).isRtl()) {
                    Collections.reverse(activity.fragments);
                }

                activity.pagerAdapter = new MainPagerAdapter(activity.getSupportFragmentManager(),
                        activity.getApplicationContext(), activity.fragments, titleArray);
                activity.tabStrip.pageChangeListener = activity;

                activity.viewPager.setAdapter(activity.pagerAdapter);
                activity.viewPager.setOnPageChangeListener(activity);

                activity.tabStrip.setViewPager(activity.viewPager);
                // The start page is selected after the adapter and tab strip are attached, so the
                // selection applies to the new pages.
                activity.viewPager.setCurrentItem(activity.startPosition);
                activity.tabStrip.notifyDataSetChanged();
                activity.tabStrip.refreshTabText();

                activity.pagerAdapter.notifyDataSetChanged();
                activity.setLoadingState(2);
            }
        }
    }

    @Override
    public final void onFailure() {
        // The fallback replaces any earlier fragment list with the singer tab alone and opens it
        // at index 0. A single tab needs no right-to-left handling.
        activity.fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        HomeDataSingerCard singerCard = new HomeDataSingerCard();
        singerCard.resData = "1";
        activity.fragments.add(new SingerTopFragment(singerCard));
        titles.add(activity.getResources().getString(R.string.player));

        String[] titleArray = new String[titles.size()];
        titles.toArray(titleArray);
        activity.pagerAdapter = new MainPagerAdapter(activity.getSupportFragmentManager(),
                activity.getApplicationContext(), activity.fragments, titleArray);
        activity.tabStrip.pageChangeListener = activity;

        activity.viewPager.setAdapter(activity.pagerAdapter);
        activity.viewPager.setOnPageChangeListener(activity);
        activity.tabStrip.setViewPager(activity.viewPager);
        activity.viewPager.setCurrentItem(0);
        activity.tabStrip.notifyDataSetChanged();
        activity.tabStrip.refreshTabText();
        activity.pagerAdapter.notifyDataSetChanged();
        activity.setLoadingState(2);
    }
}
