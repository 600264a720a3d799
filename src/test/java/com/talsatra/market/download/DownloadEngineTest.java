package com.talsatra.market.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.VideoBean;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The engine and download.db: pause, process restart, resume from the byte reached, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MarketApplication.class)
public class DownloadEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] content = new byte[1 << 20];
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    private String url;
    private Context app;

    /** A file served slowly enough (32 KB every 50 ms) to pause it halfway, with Range support. */
    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/clip.mp4", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            if (range != null) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
            }
            ex.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
            try (OutputStream os = ex.getResponseBody()) {
                for (int i = from; i < content.length; i += 32768) {
                    os.write(content, i, Math.min(32768, content.length - i));
                    os.flush();
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                // the client went away
            }
            ex.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        url = base + "/files/clip.mp4";
        app = RuntimeEnvironment.getApplication();
        DownloadTestSupport.pointHostsAt(app, base);
        DownloadTestSupport.useDownloadDir(tmp.newFolder("STORE"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void pausedTaskSurvivesRestartAndResumesFromTheByteReached() throws Exception {
        DownloadManager2 manager = DownloadTestSupport.restartProcess(app);
        manager.addDownload(new VideoBean("clip.mp4", url, "clip-1"));
        DownloadTask running = DownloadTestSupport.awaitStatus(manager, "clip-1", 2);
        manager.pauseDownload(running);
        DownloadTask paused = DownloadTestSupport.awaitStatus(manager, "clip-1", 4);
        long reached = paused.getDownloadFinishedSize();
        assertTrue("reached " + reached, reached > 0 && reached < content.length);
        File temp = new File(paused.getDownloadSavePathTemp());
        assertEquals(reached, temp.length());
        long deadline = System.currentTimeMillis() + 10000;
        while (DownloadDatabase.getInstance(app).findById("clip-1").getDownloadStatus() != 4
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        // the process dies (its worker stops without a word) and starts again from download.db
        manager.restartDownload(running);
        DownloadManager2 restarted = DownloadTestSupport.restartProcess(app);
        DownloadTask restored = DownloadTestSupport.awaitStatus(restarted, "clip-1", 4);
        assertTrue(restored instanceof VideoBean);
        assertEquals(reached, restored.getDownloadFinishedSize());

        restarted.resumeDownload(restored);
        DownloadTask done = DownloadTestSupport.awaitStatus(restarted, "clip-1", 16);
        assertEquals("bytes=" + reached + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(content, Files.readAllBytes(new File(done.getDownloadSavePath()).toPath()));
        assertFalse(temp.exists());

        // delete removes the task, its row and its file
        restarted.cancelDownload(done);
        deadline = System.currentTimeMillis() + 10000;
        while (DownloadDatabase.getInstance(app).findById("clip-1") != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(null, DownloadDatabase.getInstance(app).findById("clip-1"));
        assertFalse(new File(done.getDownloadSavePath()).exists());
        assertTrue(restarted.getAllTasks().isEmpty());
    }
}
