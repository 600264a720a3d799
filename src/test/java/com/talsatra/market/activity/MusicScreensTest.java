/*
 * Tests the music screens on MarketServerRule's catalog, with a newly bound player and free space
 * registered for the store directory before each test. The helpers start activities, wait for a
 * list backed by a given adapter class to fill, and read song names. playFromHub() taps a chart
 * row and waits until MusicPlayer reports playing, which the now-playing, lyric and mini-bar tests
 * need first. Assertions read the MusicPlayer instance, the views each screen builds and the
 * requests the server received. The download test uses a temporary download folder and runs
 * DownloadService itself from the intent the tap started.
 */
package com.talsatra.market.activity;

import static com.talsatra.market.fragment.Screens.adapter;
import static com.talsatra.market.fragment.Screens.all;
import static com.talsatra.market.fragment.Screens.await;
import static com.talsatra.market.fragment.Screens.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.adapter.LyricAdapter;
import com.talsatra.market.adapter.MusicListAdapter;
import com.talsatra.market.adapter.MusicListAdapter2;
import com.talsatra.market.adapter.MusicPlaylistAdapter;
import com.talsatra.market.adapter.SingerAlbumAdapter;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTestSupport;
import com.talsatra.market.service.DownloadService;
import com.talsatra.market.adapter.SingerAdapter;
import com.talsatra.market.bean.LyricObject;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.MusicSubject;
import com.talsatra.market.receiver.PushClickReceiver;
import com.talsatra.market.fragment.Screens;
import com.talsatra.market.lite.R;
import com.talsatra.market.service.MusicServiceTest;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.view.CustomeListView;
import com.talsatra.market.view.PlaylistDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The music screens on the server replacement's catalog, with the music service bound as in the app. */
@RunWith(RobolectricTestRunner.class)
public class MusicScreensTest {

    @Rule
    public MarketServerRule server = new MarketServerRule();
    /**
     * This folder is new for each test and serves only as the download directory in the download
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void bind() throws Exception {
        // the songs and lyrics are saved under /sdcard/STORE, which needs free space
        ShadowStatFs.registerStats(new File(StoragePaths.rootDir), 100000, 50000, 50000);
        // Each test starts with a newly bound player, so play state from one test is not seen by
        // the next.
        MusicServiceTest.bindNewPlayer();
    }

    /**
     * setClass changes the passed Intent itself, and setup() takes the activity through create,
     * start and resume.
     */
    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * MusicBean rows give their names, and any other row gives String.valueOf.
     */
    private static List<String> songs(ListAdapter a) {
        List<String> n = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            n.add(a.getItem(i) instanceof MusicBean ? ((MusicBean) a.getItem(i)).getName() : String.valueOf(a.getItem(i)));
        }
        return n;
    }

    /**
     * The list may be created only after the server replies, so it is looked up again on each
     * check until it exists and has rows.
     */
    private static CustomeListView loaded(final Activity activity, final Class<? extends ListAdapter> type) throws Exception {
        await(() -> list(activity, type) != null && !adapter(list(activity, type)).isEmpty());
        return list(activity, type);
    }

    /** Plays the first song of a chart as a tap on its row in the hub does, and returns the hub. */
    private MusicFragmentActivity playFromHub(int row) throws Exception {
        MusicFragmentActivity hub = start(MusicFragmentActivity.class, new Intent());
        CustomeListView hot = loaded(hub, MusicListAdapter.class);
        adapter(hot).getView(row, null, hot).performClick();
        await(() -> MusicPlayer.getInstance().isPlaying());
        return hub;
    }

    @Test
    public void hubShowsTheChartsAsTabsAndEachTabItsChart() throws Exception {
        MusicFragmentActivity hub = start(MusicFragmentActivity.class, new Intent());
        CustomeListView hot = loaded(hub, MusicListAdapter.class);
        // Three chart tabs, whose titles joined by spaces read "Hot New Singers".
        assertEquals(3, hub.pagerAdapter.getCount());
        assertEquals("Hot New Singers", hub.pagerAdapter.getPageTitle(0) + " " + hub.pagerAdapter.getPageTitle(1) + " " + hub.pagerAdapter.getPageTitle(2));
        assertEquals("[Sunday Drive, Lighthouse, Harbour Lights, Morning Road, Northern Star, Paper Boats, Salt Wind, Clay Streets]",
                songs(adapter(hot)).toString());
        List<String> topTypes = new ArrayList<String>();
        // Only membership of topType 0, 1 and 2 is checked, not the order or the number of
        // requests.
        for (java.util.Map<String, String> r : server.received("/music/top.htm")) {
            topTypes.add(r.get("topType"));
        }
        assertTrue(topTypes.toString(), topTypes.contains("0") && topTypes.contains("1") && topTypes.contains("2"));

        // A tap on a row plays it with its chart as the playlist and opens the now-playing screen.
        adapter(hot).getView(1, null, hot).performClick();
        assertEquals(MusicDetailActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        await(() -> MusicPlayer.getInstance().isPlaying());
        assertEquals("Lighthouse", MusicPlayer.getInstance().getCurrentBean().getName());
        assertEquals(8, MusicPlayer.getInstance().getPlayListSize());
    }

    @Test
    public void singerAndAlbumScreensListTheirSongs() throws Exception {
        MusicFragmentActivity hub = start(MusicFragmentActivity.class, new Intent());
        loaded(hub, MusicListAdapter.class);
        // Page 2 is the singers tab, and its list is awaited after the switch.
        hub.viewPager.setCurrentItem(2);
        CustomeListView singers = loaded(hub, SingerAdapter.class);
        // Clicking the first singer's row only records a start intent, so that intent is built
        // into a real activity here.
        adapter(singers).getView(0, null, singers).findViewById(R.id.singer_item_content).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        MusicSingerDetailActivity singer = Robolectric.buildActivity(MusicSingerDetailActivity.class, open).setup().get();
        assertEquals("Rafa Sol", ((TextView) singer.findViewById(R.id.singer_name_tv)).getText().toString());
        assertEquals("[Sunday Drive, Clay Streets]", songs(adapter(loaded(singer, MusicListAdapter2.class))).toString());

        // Its album tab lists the singer's albums; an album opens the screen of its songs.
        singer.findViewById(R.id.album_tv).performClick();
        CustomeListView albums = loaded(singer, SingerAlbumAdapter.class);
        adapter(albums).getView(0, null, albums).findViewById(R.id.singer_album_left).performClick();
        // The album screen is likewise built from the intent the singer screen started.
        MusicAlbumDetailActivity album = Robolectric.buildActivity(MusicAlbumDetailActivity.class,
                shadowOf(singer).getNextStartedActivity()).setup().get();
        assertEquals("[Sunday Drive, Clay Streets]", songs(adapter(loaded(album, MusicListAdapter.class))).toString());
    }

    @Test
    public void musicSubjectPushOpensTheSubjectsSongs() throws Exception {
        String json;
        // Fetches the subject JSON from the server directly. The \\A delimiter makes Scanner
        // return the whole stream as one token.
        try (java.io.InputStream in = new java.net.URL(server.base + "/music/subResource.htm?subjectId=11").openStream()) {
            json = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        MusicSubject subject = new MusicSubject(RuntimeEnvironment.getApplication(), new org.json.JSONObject(json));
        // Given push type 705 and the subject, the receiver starts the subject screen from the
        // application context, and that intent builds the screen.
        new PushClickReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.talsatra.market.push").putExtra("intent_push_type", 705).putExtra("intent_music_subject", subject));
        MusicSubjectDetailActivity screen = Robolectric.buildActivity(MusicSubjectDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("[Lighthouse, Salt Wind, Harbour Lights, Paper Boats]", songs(adapter(loaded(screen, MusicListAdapter.class))).toString());
    }

    @Test
    public void nowPlayingShowsTheSongSeeksByPercentAndSteps() throws Exception {
        playFromHub(0);
        MusicDetailActivity detail = start(MusicDetailActivity.class, new Intent());
        assertEquals("Sunday Drive", ((TextView) detail.findViewById(R.id.music_name_tv)).getText().toString());
        assertEquals("Rafa Sol", ((TextView) detail.findViewById(R.id.singer_name_tv)).getText().toString());

        // Dragging the seek bar to the middle of a 20 s song seeks to 10 s.
        SeekBar seek = (SeekBar) detail.findViewById(R.id.seekbar_music_detail);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        // With the middle of the bar at progress 50, 50 / 100 of a 20000 ms song is 10000 ms.
        seek.setProgress(50);
        drag.onStopTrackingTouch(seek);
        assertEquals(10000, MusicPlayer.getInstance().getCurrentBean().getCurrentPosition());
        // Two seconds of playing move the position from 10 s to about 12 s, which is 60 % of the
        // song, so at least 55 leaves slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(seek.getProgress() >= 55);

        // The play button pauses here. Next then plays the following chart song, Lighthouse.
        detail.findViewById(R.id.music_detail_play_iv).performClick();
        assertFalse(MusicPlayer.getInstance().isPlaying());
        detail.findViewById(R.id.music_detail_next_iv).performClick();
        await(() -> MusicPlayer.getInstance().isPlaying());
        assertEquals("Lighthouse", ((TextView) detail.findViewById(R.id.music_name_tv)).getText().toString());
    }

    @Test
    public void lyricLineOfThePlayingTimeIsHighlighted() throws Exception {
        // Row 3 is Morning Road, whose lyrics the test reads.
        playFromHub(3);
        MusicDetailActivity detail = start(MusicDetailActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final ListView lines = (ListView) detail.findViewById(R.id.lyric_lv);
        // The lyrics arrive after play starts, so the test waits for at least three lines.
        await(() -> lines.getAdapter().getCount() >= 3);
        LyricAdapter a = (LyricAdapter) lines.getAdapter();
        // Half-way through (10 s) is the second line, [00:06.50] to [00:12.00].
        MusicPlayer.getInstance().seekTo(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // seekTo takes a percentage here: 50 of the 20 s song is 10 s, inside the second line.
        assertEquals("takes me home", ((LyricObject) a.getItem(a.selectedPosition)).lrc);
        // .50 is half a second: at 6.2 s the first line is still the current one.
        detail.lyricFragment.highlightLyric(6200);
        assertEquals("Morning road", ((LyricObject) a.getItem(a.selectedPosition)).lrc);
    }

    @Test
    public void miniBarAndPlaylistFollowThePlayer() throws Exception {
        MusicFragmentActivity hub = playFromHub(0);
        // The song name is in the bar's parent, not in play_layout itself.
        View bar = hub.findViewById(R.id.play_layout);
        final TextView barName = (TextView) ((View) bar.getParent()).findViewById(R.id.music_name);
        assertTrue(bar.isShown());
        assertEquals("Sunday Drive", barName.getText().toString());

        // The playlist panel is a view inside the window, found by type, and row 2 of its list is
        // Harbour Lights.
        hub.findViewById(R.id.playlist_layout).performClick();
        PlaylistDialog panel = all(hub.getWindow().getDecorView(), PlaylistDialog.class).get(0);
        assertTrue(panel.isShown());
        ListView rows = all(panel, ListView.class).get(0);
        rows.getAdapter().getView(2, null, rows).performClick();
        await(() -> MusicPlayer.getInstance().isPlaying() && "Harbour Lights".equals(MusicPlayer.getInstance().getCurrentName()));
        assertEquals("Harbour Lights", barName.getText().toString());

        // A tap on the bar pauses playback.
        bar.performClick();
        assertFalse(MusicPlayer.getInstance().isPlaying());

        // While paused, the playlist screen names the current song, Harbour Lights, and lists all
        // 8 songs. Row 4 starts Northern Star.
        MusicPlayListActivity screen = start(MusicPlayListActivity.class, new Intent());
        assertEquals("Harbour Lights", ((TextView) screen.findViewById(R.id.tv_music_list_name)).getText().toString());
        CustomeListView all = loaded(screen, MusicPlaylistAdapter.class);
        assertEquals(8, adapter(all).getCount());
        adapter(all).getView(4, null, all).performClick();
        await(() -> MusicPlayer.getInstance().isPlaying() && "Northern Star".equals(MusicPlayer.getInstance().getCurrentName()));
    }

    @Test
    public void aSongRowsDownloadButtonSavesTheSongAndNotifies() throws Exception {
        // The download directory is a fresh temporary folder with free space registered for it.
        File dir = DownloadTestSupport.useDownloadDir(tmp.newFolder("STORE"));
        ShadowStatFs.registerStats(dir, 100000, 50000, 50000);
        DownloadTestSupport.signApp(RuntimeEnvironment.getApplication());
        DownloadManager2 manager = DownloadTestSupport.restartProcess(RuntimeEnvironment.getApplication());
        MusicFragmentActivity hub = start(MusicFragmentActivity.class, new Intent());
        CustomeListView hot = loaded(hub, MusicListAdapter.class);
        MusicBean song = (MusicBean) adapter(hot).getItem(0);
        adapter(hot).getView(0, null, hot).findViewById(R.id.download_iv).performClick();
        // A one-slot array carries the started intent out of the lambda. Each check takes the next
        // started service, until one targets DownloadService.
        final Intent[] start = new Intent[1];
        await(() -> (start[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && start[0].getComponent().getClassName().equals(DownloadService.class.getName()));
        // The service is created and given that intent with flags 0 and start id 1, because the
        // test environment does not run it by itself.
        Robolectric.buildService(DownloadService.class, start[0]).create().startCommand(0, 1);
        // Waits until the song's download reaches status 16 before finishing and checking the
        // saved file.
        DownloadTestSupport.awaitStatus(manager, song.getDownloadId(), 16);
        DownloadTestSupport.finish(RuntimeEnvironment.getApplication());
        assertTrue(new File(song.getDownloadSavePath()).length() > 0);
        NotificationManager nm = (NotificationManager) hub.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 211 plus the song's id.
        await(() -> shadowOf(nm).getNotification(211 + song.getId()) != null);
    }
}
