/*
 * Checks that a folder chosen in the download-folder screen receives new downloads and is read
 * back when the application starts again. setUp starts the stub server on a free port, points the
 * app's hosts at it and sets a temporary default storage folder. The test answers the screen's
 * folder-picker request with a chosen folder, restarts the download process and downloads an app.
 * It then reruns MarketApplication.onCreate to see the saved folder restored. tearDown finishes
 * the download machinery before stopping the server.
 */
package com.talsatra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTestSupport;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.StoragePaths;

import java.io.File;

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
import org.robolectric.shadows.ShadowActivity;

import stubserver.MarketServer;

/** The chosen download folder takes new downloads and is restored when the app starts again. */
@RunWith(RobolectricTestRunner.class)
public class SetDownloadDirActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MarketServer server;
    private String base;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port. port() reads it back to build the base URL
        // used for hosts and downloads.
        server = MarketServer.start(0, null);
        base = "http://127.0.0.1:" + server.port();
        DownloadTestSupport.pointHostsAt(app, base);
        DownloadTestSupport.useDownloadDir(tmp.newFolder("STORE"));
    }

    @After
    public void tearDown() throws Exception {
        DownloadTestSupport.finish(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void chosenFolderTakesNewDownloadsAndIsRestoredAtStart() throws Exception {
        File chosen = tmp.newFolder("MyDownloads");
        Activity activity = Robolectric.buildActivity(SetDownloadDirActivity.class).setup().get();
        // The button is expected to start FilePickerActivity for a result. The test answers that
        // request itself instead of running the picker.
        activity.findViewById(R.id.negativeButton).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // mediaDir holds the chosen path with a trailing slash. The app/ subfolder checked later
        // is built on that path.
        assertEquals(chosen.getPath() + "/", StoragePaths.mediaDir);

        // The download is queued on the manager returned after the simulated restart, once the
        // folder has changed.
        DownloadManager2 manager = DownloadTestSupport.restartProcess(app);
        AppBean bean = new AppBean(app, new JSONObject().put("id", 101).put("name", "Pocket Torch").put("apkid", "com.example.torch"));
        bean.setDownloadUrl(base + "/files/app/101.apk");
        manager.addDownload(bean);
        // Waits for item "101" to reach status 16 before the file on disk is checked.
        DownloadTestSupport.awaitStatus(manager, "101", 16);
        // The apk is stored under the chosen folder's app subfolder and named after the app id.
        assertTrue(new File(chosen, "app/101.apk").length() > 0);

        // the next start of the app reads the folder back
        DownloadTestSupport.useDownloadDir(tmp.newFolder("Default"));
        ((MarketApplication) app).onCreate();
        assertEquals(chosen.getPath() + "/", StoragePaths.mediaDir);
        assertEquals(chosen.getPath() + "/app/", StoragePaths.appDir);
    }
}
