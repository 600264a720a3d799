/*
 * Runs the app's download start end to end in Robolectric against a local MarketServer. setUp
 * points the app's hosts at the server, signs the app, sends downloads into a temporary folder
 * with faked disk space, and takes its DownloadManager2 from DownloadTestSupport.restartProcess.
 * The test reads a suggested app and a top song from the server and starts each through
 * CommonUtils.startDownload. It then runs DownloadService by hand from the intent that start
 * requested, waits for status 16, and checks where the file landed and what it holds. Last, it
 * counts the server's signed-URL requests; tearDown calls DownloadTestSupport.finish before
 * stopping the server.
 */
package com.talsatra.market.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.DownloadTestSupport;
import com.talsatra.market.service.DownloadService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.MarketServer;

/** Starting a download the way the download buttons do, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MarketServer server;
    private String base;
    private DownloadManager2 manager;

    @Before
    public void setUp() throws Exception {
        server = MarketServer.start(0, null);
        // The URL is built from the port the running server reports, not from the 0 passed to
        // start, so the test does not depend on a fixed port.
        base = "http://127.0.0.1:" + server.port();
        DownloadTestSupport.pointHostsAt(RuntimeEnvironment.getApplication(), base);
        DownloadTestSupport.signApp(RuntimeEnvironment.getApplication());
        File dir = DownloadTestSupport.useDownloadDir(tmp.newFolder("STORE"));
        // Robolectric's StatFs then reports 100000 blocks for the download folder, 50000 of them
        // free and available, so space checks on that folder find room.
        ShadowStatFs.registerStats(dir, 100000, 50000, 50000);
        manager = DownloadTestSupport.restartProcess(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        DownloadTestSupport.finish(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void suggestedAppAndSongAskForTheirUrlOnceAndDownloadToTheFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppBean app = new AppBean(activity, new JSONObject(get("/api/suggest.htm?q=torch"))
                .getJSONObject("data").getJSONObject("app"));
        MusicBean song = new MusicBean(activity, new JSONObject(get("/music/top.htm?topType=0"))
                .getJSONArray("data").getJSONObject(0).getJSONArray("list").getJSONObject(0));

        for (DownloadTask task : new DownloadTask[]{app, song}) {
            CommonUtils.startDownload(activity, task);
            // Robolectric only records startService calls, so the test builds the service from the
            // recorded intent and drives onCreate and onStartCommand (flags 0, start id 1) itself.
            Robolectric.buildService(DownloadService.class, awaitStartedService()).create().startCommand(0, 1);
            DownloadTask done = DownloadTestSupport.awaitStatus(manager, task.getDownloadId(), 16);
            assertTrue(done.getDownloadSavePath(), done.getDownloadSavePath().startsWith(StoragePaths.mediaDir));
            // The saved file must match, byte for byte, a fresh fetch of the task's download URL.
            assertArrayEquals(getBytes(done.getDownloadUrl()), Files.readAllBytes(new File(done.getDownloadSavePath()).toPath()));
        }
        // one signed URL request per download: the answer starts the download, it does not ask again
        assertEquals(2, server.received("/resource/download.htm").size());
        // Request 0 belongs to the app, because the loop runs the app first and waits for it to
        // finish before the song starts.
        Map<String, String> ask = server.received("/resource/download.htm").get(0);
        assertEquals(String.valueOf(app.getId()), ask.get("id"));
        assertNotNull(ask.get("sign"));
        // getNextStartedService consumes each intent it returns, so null here means no download
        // asked for the service a second time.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private Intent awaitStartedService() throws Exception {
        // Polls for up to 10 seconds. Each round idles the main looper so posted work can run,
        // then sleeps 20 ms before trying again.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no service started");
    }

    private String get(String path) throws Exception {
        return new String(getBytes(base + path), "UTF-8");
    }

    private static byte[] getBytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // Reads 8192-byte chunks until read returns -1 at the end of the stream;
            // try-with-resources closes the stream on every path.
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }
}
