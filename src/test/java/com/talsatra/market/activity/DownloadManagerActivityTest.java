/*
 * Robolectric test of DownloadManagerActivity over download tasks written straight into
 * DownloadDatabase. setUp starts a MarketServer, points the hosts at it, signs the app, sends
 * downloads to a per-test temporary folder and restarts the download side. The test inserts a
 * paused and a finished task, then restarts again so DownloadManager2 loads them. It checks the
 * rows, the Continue button and deletion, reading rows by position after populateItems() and never
 * scrolling.
 */
package com.talsatra.market.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadDatabase;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTestSupport;
import com.talsatra.market.lite.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.MarketServer;

/** The download manager: rows for unfinished and finished tasks, Continue, and delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MarketServer server;
    private String base;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = MarketServer.start(0, null);
        base = "http://127.0.0.1:" + server.port();
        DownloadTestSupport.pointHostsAt(app, base);
        DownloadTestSupport.signApp(app);
        // Each test gets its own STORE folder from TemporaryFolder, which JUnit deletes
        // afterwards.
        DownloadTestSupport.useDownloadDir(tmp.newFolder("STORE"));
        // Restarts the download side with the new directory and hosts already in place.
        DownloadTestSupport.restartProcess(app);
    }

    @After
    public void tearDown() throws Exception {
        DownloadTestSupport.finish(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void continueFinishesThePausedRowAndDeleteRemovesTaskAndFile() throws Exception {
        // an earlier session left one half-done (paused) and one finished download in download.db
        byte[] half = getBytes(base + "/files/app/101.apk");
        byte[] full = getBytes(base + "/files/app/102.apk");
        // With status 4 the helper writes half the bytes to the temp path; with status 16 it
        // writes all of them to the final path.
        AppBean paused = stored("101", half, half.length / 2, 4);
        stored("102", full, full.length, 16);
        // The restart makes the manager pick up the two rows just written; the test then waits
        // until 102 is reported with status 16.
        DownloadManager2 manager = DownloadTestSupport.restartProcess(app);
        DownloadTestSupport.awaitStatus(manager, "102", 16);

        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.app_listview);
        // Three rows are expected: the paused task, a history header with a count of 1, and the
        // finished task.
        View row = awaitRows(list, 3).getChildAt(0);
        assertEquals("Pocket Torch", text(row, R.id.app_name));
        assertEquals(activity.getString(R.string.Continue), text(row, R.id.download_tv));
        assertEquals(activity.getString(R.string.appdownload_history, 1), text(list.getChildAt(1), R.id.downmanager_slogan_tv));
        assertEquals(activity.getString(R.string.install), text(list.getChildAt(2), R.id.download_tv));

        // Continue resumes from the half already on disk; the finished file must then equal the
        // server's full bytes for 101.
        row.findViewById(R.id.download_tv).performClick();
        DownloadTestSupport.awaitStatus(manager, "101", 16);
        assertArrayEquals(half, Files.readAllBytes(new File(paused.getDownloadSavePath()).toPath()));
        awaitRows(list, 3);
        // After the resume both tasks are finished, so the header moves to row 0 with a count of
        // 2.
        assertEquals(activity.getString(R.string.appdownload_history, 2), text(list.getChildAt(0), R.id.downmanager_slogan_tv));

        View first = list.getChildAt(1);
        // The bean is read before the click, so its download id and path are still known after the
        // row is gone.
        AppBean deleted = (AppBean) first.getTag(R.id.tag_data);
        first.findViewById(R.id.delete_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        awaitRows(list, 2);
        // The database row and the file may go after the list updates, so both are polled for up
        // to 10 s before the assertions.
        long deadline = System.currentTimeMillis() + 10000;
        while ((DownloadDatabase.getInstance(app).findById(deleted.getDownloadId()) != null
                || new File(deleted.getDownloadSavePath()).exists()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(null, DownloadDatabase.getInstance(app).findById(deleted.getDownloadId()));
        assertFalse(new File(deleted.getDownloadSavePath()).exists());
        assertEquals(1, manager.getAllTasks().size());
    }

    /** An app task as download.db keeps it, with the bytes it had reached on disk. */
    private AppBean stored(String id, byte[] content, int reached, int status) throws Exception {
        // The bean is built from the server's own detail answer, so its name and package match
        // what the list shows.
        AppBean bean = new AppBean(app, new JSONObject(new String(getBytes(base + "/app/detail.htm?appId=" + id), "UTF-8"))
                .getJSONObject("app"));
        bean.setDownloadUrl(base + "/files/app/" + id + ".apk");
        bean.setDownloadTotalSize(content.length);
        bean.setDownloadFinishedSize(reached);
        bean.setDownloadStatus(status);
        // Only status 16 gets a completion time; every other status keeps 0.
        bean.setCompletedTime(status == 16 ? System.currentTimeMillis() : 0);
        // Status 16 writes to the final save path and any other status to the temp path.
        File file = new File(status == 16 ? bean.getDownloadSavePath() : bean.getDownloadSavePathTemp());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the first reached bytes are written, so the paused file holds half the content.
            out.write(content, 0, reached);
        }
        DownloadDatabase.getInstance(app).insert(bean);
        return bean;
    }

    private static ListView awaitRows(ListView list, int rows) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            // The count must equal rows plus footers, because the adapter count includes footer
            // views; populateItems() then lays out the children so getChildAt works.
            if (list.getAdapter() != null && list.getAdapter().getCount() == rows + list.getFooterViewsCount()) {
                shadowOf(list).populateItems();
                return list;
            }
            Thread.sleep(20);
        }
        // Reached only on timeout; it throws NullPointerException instead if the adapter was never
        // set.
        throw new AssertionError("list has " + list.getAdapter().getCount() + " rows, not " + rows);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static byte[] getBytes(String url) throws Exception {
        // Fetches the bytes directly, outside the app, to compare with what the app downloads.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // Stops when read() returns -1; a blocking read into a non-empty buffer does not
            // return 0.
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }
}
