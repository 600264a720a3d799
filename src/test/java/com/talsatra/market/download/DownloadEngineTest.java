/*
 * Runs DownloadManager2 against an in-process HTTP server that serves a random 1 MiB file in slow
 * chunks and honours open-ended Range requests. A latch can stall the server at the file's
 * midpoint so a test can pause a download part-way. A flag makes the server ignore Range, to test
 * a resume that restarts from zero. Process restarts go through
 * DownloadTestSupport.restartProcess, which rebuilds the manager from download.db, and every
 * request's Range header is logged so a resume's start offset can be checked.
 */
package com.talsatra.market.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.sun.net.httpserver.HttpServer;
import com.talsatra.market.activity.LockScreenNotify;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.VideoBean;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The engine and download.db (pause, process restart, resume from the byte reached, delete), its notices and badge. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * 1 << 20 is 1048576 bytes. At 32768 bytes per 100 ms that is 32 chunks, about 3.2 seconds,
     * with the midpoint reached at chunk 16.
     */
    private final byte[] content = new byte[1 << 20];
    /**
     * Server threads write this list while the test reads it, hence a copy-on-write list. A
     * request without Range is recorded as the text "null".
     */
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    /** While set, the server holds the second half of the file until it is opened. */
    private volatile CountDownLatch gate;
    /** While set, the server answers every request with the whole file, Range or not. */
    private volatile boolean wholeFileOnly;
    private HttpServer server;
    private String url;
    private Context app;
    private DownloadManager2 manager;

    /** A file served slowly enough (32 KB every 100 ms) to watch it run and pause it halfway, with Range support. */
    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(content);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/clip.mp4", ex -> {
            String range = wholeFileOnly ? null : ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Expects the form "bytes=N-": substring drops the six-character "bytes=" prefix and
            // the trailing dash, so "bytes=524288-" gives 524288.
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            if (range != null) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
            }
            // A Range request gets 206 with only the remainder, for example 524288 bytes from
            // offset 524288; any other request gets 200 with the whole file.
            ex.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
            try (OutputStream os = ex.getResponseBody()) {
                for (int i = from; i < content.length; i += 32768) {
                    os.write(content, i, Math.min(32768, content.length - i));
                    os.flush();
                    Thread.sleep(100);
                    // The volatile field is read once per chunk into a local, so the null check
                    // and the await use the same latch.
                    CountDownLatch g = gate;
                    // The stall starts only after the chunk at offset 524288 has been written, so
                    // a paused client holds more than half of the file but not all of it. Once the
                    // latch is counted down, each await returns at once.
                    if (g != null && i >= content.length / 2) {
                        g.await(20, TimeUnit.SECONDS);
                    }
                }
            } catch (Exception e) {
                // the client went away
            }
            ex.close();
        });
        // A cached pool gives each request its own thread, so a resume can be served while an
        // earlier response is still stalled.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        url = base + "/files/clip.mp4";
        app = RuntimeEnvironment.getApplication();
        DownloadTestSupport.pointHostsAt(app, base);
        DownloadTestSupport.useDownloadDir(tmp.newFolder("STORE"));
        manager = DownloadTestSupport.restartProcess(app);
    }

    @After
    public void tearDown() throws Exception {
        // Releases a stalled server thread before the workers are drained; otherwise each
        // remaining chunk could wait up to 20 seconds.
        if (gate != null) {
            gate.countDown();
        }
        DownloadTestSupport.finish(RuntimeEnvironment.getApplication());
        server.stop(0);
    }

    /** Starts clip-1, pauses it halfway and waits until download.db holds it paused; returns the running task. */
    private DownloadTask pauseHalfway() throws Exception {
        // The latch is set before the download starts, so the server stalls at the midpoint and
        // the pause lands mid-file.
        gate = new CountDownLatch(1);
        manager.addDownload(new VideoBean("clip.mp4", url, "clip-1"));
        // Waits for status 2 so that the pause reaches a task that has started.
        DownloadTask running = DownloadTestSupport.awaitStatus(manager, "clip-1", 2);
        manager.pauseDownload(running);
        // Once the task is paused, the server is released so its thread ends instead of waiting.
        gate.countDown();
        DownloadTestSupport.awaitStatus(manager, "clip-1", 4);
        // The manager's status and the download.db row are updated separately, so the row is
        // polled for up to 10 seconds. Running out of time here raises no error by itself.
        long deadline = System.currentTimeMillis() + 10000;
        while (DownloadDatabase.getInstance(app).findById("clip-1").getDownloadStatus() != 4
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        return running;
    }

    @Test
    public void pausedTaskSurvivesRestartAndResumesFromTheByteReached() throws Exception {
        DownloadTask running = pauseHalfway();
        DownloadTask paused = DownloadTestSupport.awaitStatus(manager, "clip-1", 4);
        long reached = paused.getDownloadFinishedSize();
        assertTrue("reached " + reached, reached > 0 && reached < content.length);
        File temp = new File(paused.getDownloadSavePathTemp());
        // The temp file must hold exactly the bytes counted as finished, since the resume
        // continues from that count.
        assertEquals(reached, temp.length());

        // the process dies (its worker stops without a word) and starts again from download.db
        manager.restartDownload(running);
        DownloadManager2 restarted = DownloadTestSupport.restartProcess(app);
        DownloadTask restored = DownloadTestSupport.awaitStatus(restarted, "clip-1", 4);
        // The restored task must keep its VideoBean type, not only its id and size.
        assertTrue(restored instanceof VideoBean);
        assertEquals(reached, restored.getDownloadFinishedSize());

        restarted.resumeDownload(restored);
        DownloadTask done = DownloadTestSupport.awaitStatus(restarted, "clip-1", 16);
        // The last request must ask for the bytes from the reached offset onward; a resume that
        // started over would have sent no Range.
        assertEquals("bytes=" + reached + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(content, Files.readAllBytes(new File(done.getDownloadSavePath()).toPath()));
        // The temp file is gone once the finished file is in place.
        assertFalse(temp.exists());

        // delete removes the task, its row and its file
        restarted.cancelDownload(done);
        // Cancelling removes the download.db row asynchronously, so it is polled for up to 10
        // seconds before the asserts.
        long deadline = System.currentTimeMillis() + 10000;
        while (DownloadDatabase.getInstance(app).findById("clip-1") != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(null, DownloadDatabase.getInstance(app).findById("clip-1"));
        assertFalse(new File(done.getDownloadSavePath()).exists());
        assertTrue(restarted.getAllTasks().isEmpty());
    }

    @Test
    public void aResumeAnsweredWithTheWholeFileWritesItFromTheStart() throws Exception {
        manager.restartDownload(pauseHalfway());
        DownloadManager2 restarted = DownloadTestSupport.restartProcess(app);
        // Set only after the paused process is gone, so the first run still used a range. The
        // resume's request now gets 200 and the full file.
        wholeFileOnly = true;
        restarted.resumeDownload(DownloadTestSupport.awaitStatus(restarted, "clip-1", 4));
        DownloadTask done = DownloadTestSupport.awaitStatus(restarted, "clip-1", 16);
        // An exact match shows the whole body was written from offset 0, not appended after the
        // bytes kept from the paused run.
        assertArrayEquals(content, Files.readAllBytes(new File(done.getDownloadSavePath()).toPath()));
    }

    @Test
    public void runningTaskShowsProgressAndBadgeThenFinishedNoticeAndLockScreenNotice() throws Exception {
        List<String> badges = new CopyOnWriteArrayList<String>();
        // The manager's status listener receives the badge text as a string: "1" while one task
        // runs and empty at the end.
        manager.addStatusListener(badges::add);
        // With the screen reported as off, the finished download also opens LockScreenNotify,
        // which is checked at the end.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id 7 becomes the download id "7", which the notices below are keyed on.
        AppBean game = new AppBean(app, new JSONObject().put("id", 7).put("name", "Clip Game")
                .put("apkid", "com.example.clip"));
        game.setDownloadUrl(url);
        // The latch keeps the task running at the midpoint long enough for the progress notice to
        // be seen.
        gate = new CountDownLatch(1);
        manager.addDownload(game);

        DownloadTestSupport.awaitStatus(manager, "7", 2);
        Notification progress = null;
        // Idles the main looper each round so that work posted there runs. The notice id is
        // "7".hashCode(), which is 55.
        for (long deadline = System.currentTimeMillis() + 10000; progress == null && System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper();
            progress = shadowOf(nm).getNotification("7".hashCode());
        }
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals("Clip Game", progress.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(badges.contains("1"));

        gate.countDown();
        DownloadTestSupport.awaitStatus(manager, "7", 16);
        DownloadTestSupport.finish(app); // the worker has posted its completion notices
        List<String> started = new ArrayList<String>();
        for (long deadline = System.currentTimeMillis() + 10000; started.size() < 2 && System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper();
            for (Intent i; (i = shadowOf((Application) app).getNextStartedActivity()) != null; ) {
                // An intent without a component, such as the install offer, is recorded by its
                // MIME type instead.
                started.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getType());
            }
            Thread.sleep(20);
        }
        // The progress notice is cancelled at the end, and the finished notice uses id 216, that
        // is 209 plus the task id 7.
        assertEquals(null, shadowOf(nm).getNotification("7".hashCode()));
        assertEquals("Clip Game", shadowOf(nm).getNotification(209 + 7).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("", badges.get(badges.size() - 1));
        // the screen was off: the lock-screen notice opens, and the finished APK is offered for install
        assertTrue(started.toString(), started.contains(LockScreenNotify.class.getName()));
        assertTrue(started.toString(), started.contains("application/vnd.android.package-archive"));
    }
}
