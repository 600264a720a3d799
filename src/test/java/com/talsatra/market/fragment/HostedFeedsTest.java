package com.talsatra.market.fragment;

import static com.talsatra.market.fragment.Screens.adapter;
import static com.talsatra.market.fragment.Screens.await;
import static com.talsatra.market.fragment.Screens.list;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.activity.BaseFragmentActivity;
import com.talsatra.market.adapter.HomeListAdapter2;
import com.talsatra.market.adapter.HomeMusicAdapter;
import com.talsatra.market.bean.MusicBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The music home feed, the wallpaper tab and the music search, which the lite shell does not add, work when hosted. */
@RunWith(RobolectricTestRunner.class)
public class HostedFeedsTest {

    @Rule
    public MarketServerRule server = new MarketServerRule();

    private static BaseFragmentActivity host(Fragment fragment) {
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    @Test
    public void musicFeedAndWallpapersLoadWhenHosted() throws Exception {
        final BaseFragmentActivity music = host(new HomeCardFragment());
        await(() -> list(music, HomeListAdapter2.class) != null && !adapter(list(music, HomeListAdapter2.class)).isEmpty());
        assertEquals("7", server.received("/common/cardList.htm").get(0).get("modulePlace"));

        final TopWallpaperFragment wallpapers = new TopWallpaperFragment();
        host(wallpapers);
        await(() -> !wallpapers.items.isEmpty());
        assertEquals(null, server.received("/wallpaper/top.htm").get(0).get("nextid"));
    }

    @Test
    public void musicSearchListsTheMatchingSongsWhenHosted() throws Exception {
        Screens.bindMusicService();
        final MusicSearchFragment search = new MusicSearchFragment();
        final BaseFragmentActivity host = host(search);
        search.search("Paper");
        await(() -> !adapter(list(host, HomeMusicAdapter.class)).isEmpty());
        assertEquals("Paper Boats", ((MusicBean) adapter(list(host, HomeMusicAdapter.class)).getItem(0)).getName());
        assertEquals("music", server.received("/api/search.htm").get(0).get("t"));
    }
}
