/*
 * Tests MusicService through the MusicPlayer singleton. Songs come from the rule server's chart,
 * and ShadowMediaPlayer gives every data source a 20 s duration. bindNewPlayer registers a new
 * service's binder, clears MusicPlayer's static instance so the next getInstance builds a player
 * that binds it, and idles the looper to complete the bind; each test calls it first through
 * Before. The test then plays, pauses, steps with the notification's next action, and lets a song
 * run out to check what plays next.
 */
package com.talsatra.market.service;

import static com.talsatra.market.fragment.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.os.Looper;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.bean.MusicBean;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The music service as MusicPlayer binds it, playing the catalog's songs (each 20 s long here). */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    @Rule
    public MarketServerRule server = new MarketServerRule();

    /**
     * The service bound for this test, whose mediaPlayer and foreground notification are
     * inspected.
     */
    MusicService service;

    /** A fresh service bound to a fresh player, as in a new process; every song lasts 20 s. */
    public static MusicService bindNewPlayer() throws Exception {
        // Every data source reports 20000 ms, so 21 s of idling below runs past the end of a song.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // Binds to the ComponentName return this service's binder, so the player talks to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        // Clearing the static instance by reflection makes getInstance build a new player, which
        // binds the service registered above.
        Field f = MusicPlayer.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        MusicPlayer.getInstance();
        // Idling delivers the service connection to the new player before any test calls play.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The songs of a chart, as the server sends them. */
    public static List<MusicBean> chart(String base, String type) throws Exception {
        // The \A delimiter makes Scanner return the whole response body as one token, which is
        // then parsed as JSON.
        try (InputStream in = new URL(base + "/music/top.htm?topType=" + type).openStream()) {
            JSONArray data = new org.json.JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
            List<MusicBean> songs = new ArrayList<MusicBean>();
            for (int i = 0; i < data.length(); i++) {
                songs.add(new MusicBean(RuntimeEnvironment.getApplication(), data.getJSONObject(i)));
            }
            return songs;
        }
    }

    @Before
    public void bind() throws Exception {
        service = bindNewPlayer();
    }

    private void awaitPlaying(final MusicBean song) throws Exception {
        // The song is compared by identity, so it must be the same MusicBean object that was
        // handed to setPlayList.
        await(() -> MusicPlayer.getInstance().isPlaying() && MusicPlayer.getInstance().getCurrentBean() == song);
    }

    @Test
    public void playsTheDownloadPathThenPausesStepsAndMovesOnAtTheEnd() throws Exception {
        MusicPlayer player = MusicPlayer.getInstance();
        // Songs are taken from chart "2" of the rule server.
        List<MusicBean> songs = chart(server.base, "2");
        player.setPlayList(songs);
        player.play(songs.get(0));
        awaitPlaying(songs.get(0));
        // Playback first requests the download path, and the id of that first request is the
        // song's download id.
        assertEquals(songs.get(0).getDownloadId(), server.received("/resource/download.htm").get(0).get("id"));
        // The media player was given the song's download URL as its data source.
        assertEquals(DataSource.toDataSource(songs.get(0).getDownloadUrl()), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(songs.get(0).getDownloadUrl().endsWith("/files/music/308.wav"));
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Harbour Lights", shadowOf(shown).getContentTitle());

        // Three seconds of looper time let the position updates run, so the song's position
        // reaches at least 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(songs.get(0).getCurrentPosition() >= 2000);

        player.pause();
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(MusicBean.PLAYSTATE.PAUSE_STATE, songs.get(0).getPlayState());
        // After a pause, the notification's second action is "Play".
        assertEquals("Play", shadowOf(service).getLastForegroundNotification().actions[1].title);

        // The notification's next button comes back to the service, which asks the player for the next song.
        Notification.Action next = shadowOf(service).getLastForegroundNotification().actions[2];
        // The next action's PendingIntent is delivered to onStartCommand by hand, which is how the
        // service receives it.
        service.onStartCommand(shadowOf(next.actionIntent).getSavedIntent(), 0, 1);
        awaitPlaying(songs.get(1));

        // At the end of a song the list loop (mode 2) plays the one after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // Idling 21 s goes past the first song's 20 s, so its completion starts the song after it
        // in the list.
        awaitPlaying(songs.get(2));
    }
}
