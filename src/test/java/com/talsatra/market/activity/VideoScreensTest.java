package com.talsatra.market.activity;

import static com.talsatra.market.fragment.Screens.adapter;
import static com.talsatra.market.fragment.Screens.await;
import static com.talsatra.market.fragment.Screens.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.adapter.VideoListAdapter;
import com.talsatra.market.adapter.WallpaperGridAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.PictureBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.DownloadTestSupport;
import com.talsatra.market.fragment.Screens;
import com.talsatra.market.fragment.TopWallpaperFragment;
import com.talsatra.market.lite.R;
import com.talsatra.market.service.DownloadService;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.view.CustomeListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The video page, video download, game videos and wallpapers on the server replacement's catalog. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    @Rule
    public MarketServerRule server = new MarketServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    DownloadManager2 manager;
    String appDataDir = StoragePaths.appDataDir;

    @Before
    public void downloadFolders() throws Exception {
        File dir = DownloadTestSupport.useDownloadDir(tmp.newFolder("STORE"));
        ShadowStatFs.registerStats(dir, 100000, 50000, 50000);
        StoragePaths.appDataDir = tmp.newFolder("data").getAbsolutePath() + "/";
        DownloadTestSupport.signApp(RuntimeEnvironment.getApplication());
        manager = DownloadTestSupport.restartProcess(RuntimeEnvironment.getApplication());
    }

    @After
    public void finishDownloads() throws Exception {
        DownloadTestSupport.finish(RuntimeEnvironment.getApplication());
        StoragePaths.appDataDir = appDataDir;
    }

    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static YoutubeWebViewActivity videoPage(String url) {
        YoutubeWebViewActivity page = start(YoutubeWebViewActivity.class, new Intent().putExtra("intent_url", url));
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the page arrives (Robolectric's WebView loads nothing by itself)
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
        return page;
    }

    /** Waits until the download service is asked to start, then runs it as the system does. */
    private static void runDownloadService() throws Exception {
        final Intent[] start = new Intent[1];
        await(() -> (start[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && start[0].getComponent().getClassName().equals(DownloadService.class.getName()));
        Robolectric.buildService(DownloadService.class, start[0]).create().startCommand(0, 1);
    }

    private static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void videoPageOpensItsUrlWithNavigationNoNetworkViewAndFullScreen() throws Exception {
        YoutubeWebViewActivity page = videoPage(server.base + "/watch?v=paperboats1");
        WebView web = (WebView) page.findViewById(R.id.webview);
        page.findViewById(R.id.refresh_layout).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        shadowOf(web).pushEntryToHistory(server.base + "/watch?v=ninja1");
        page.findViewById(R.id.go_back_layout).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // a failed load shows the no-network view; its retry loads the page again
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "", server.base);
        assertTrue(page.findViewById(R.id.no_net_layout).isShown());
        assertFalse(web.isShown());
        page.findViewById(R.id.setting_or_refresh).performClick();
        assertEquals(2, shadowOf(web).getReloadInvocations());
        assertTrue(web.isShown());

        // full screen puts the video's view in place of the page, and back
        View video = new View(page);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onShowCustomView(video, () -> { });
        assertEquals(video.getParent(), page.findViewById(R.id.youtubealllayout));
        assertEquals(null, page.findViewById(R.id.webview));
        chrome.onHideCustomView();
        assertTrue(page.findViewById(R.id.youtubelayout).isShown());
    }

    @Test
    public void downloadFetchesThePluginOffersTheVideosFormatsAndDownloadsTheChosenOne() throws Exception {
        // the plug-in jar the server serves: the stand-in's classes (they run from the class path here)
        File jar = tmp.newFile("playerLib_8.jar");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(jar))) {
            for (String c : new String[]{"YoutubeMaker", "YoutubeMaker$1", "YoutubeMaker$1$1", "Version"}) {
                String name = "com/talsatra/market/youtubelib/" + c + ".class";
                z.putNextEntry(new ZipEntry(name));
                z.write(bytes(getClass().getClassLoader().getResourceAsStream(name)));
            }
        }
        server.server.setPluginJar(jar);
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "SETTING_PRE", "youtubelib_downloadurl",
                server.base + "/conf/android/release/playerLib/playerLib_8.jar");
        YoutubeWebViewActivity page = videoPage(server.base + "/watch?v=paperboats1");

        // the first tap goes on to the download (and starts the 12-hour ad clock)
        page.findViewById(R.id.youtube_download_relativeLayout).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.radio_group) != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SharedPrefs.getLong(page, "SETTING_PRE", "last_video_download_ad_time", 0L) > 0);
        assertTrue(new File(StoragePaths.appDataDir, "youtube.jar").isFile());
        assertEquals(8, SharedPrefs.getInt(page, "SETTING_PRE", "youtubelib_versioncode", 0));

        Dialog formats = ShadowDialog.getLatestDialog();
        RadioGroup choices = (RadioGroup) formats.findViewById(R.id.radio_group);
        assertEquals(2, choices.getChildCount());
        choices.check(1);
        formats.findViewById(R.id.positiveButton).performClick();
        runDownloadService();
        DownloadTask task = DownloadTestSupport.awaitStatus(manager, "paperboats1-22", 16);
        assertEquals(StoragePaths.videoDir + "Paper Boats (video)-720p.mp4", task.getDownloadSavePath());
        assertEquals(220000, new File(task.getDownloadSavePath()).length());
    }

    @Test
    public void gameVideoTabListsTheCatalogsVideosAndABannerOpensItsPage() throws Exception {
        GameFragmentActivity games = start(GameFragmentActivity.class, new Intent().putExtra("intent_position", 2));
        await(() -> list(games, VideoListAdapter.class) != null && !adapter(list(games, VideoListAdapter.class)).isEmpty());
        CustomeListView videos = list(games, VideoListAdapter.class);
        ListAdapter rows = adapter(videos);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((AppBean) rows.getItem(i)).getName());
        }
        assertEquals("[Block Drop, Ninja Run, Desert Rally]", names.toString());
        rows.getView(0, null, videos).findViewById(R.id.app_banner).performClick();
        Intent open = shadowOf(games).getNextStartedActivity();
        assertEquals(YoutubeWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("intent_url").endsWith("/watch?v=blockdrop1"));
    }

    /** The main screen's wallpaper tab; a tap on the given picture opens it in the viewer. */
    private static PictureDetailActivity openWallpaper(int row, int side) throws Exception {
        MainActivity host = Screens.startMain();
        ((LinearLayout) host.tabStrip.getChildAt(0)).getChildAt(4).performClick();
        await(() -> list(host, WallpaperGridAdapter.class) != null && !adapter(list(host, WallpaperGridAdapter.class)).isEmpty());
        CustomeListView grid = list(host, WallpaperGridAdapter.class);
        adapter(grid).getView(row, null, grid).findViewById(side).performClick();
        return Robolectric.buildActivity(PictureDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void wallpaperOpensInTheViewerWhichDownloadsIt() throws Exception {
        PictureDetailActivity viewer = openWallpaper(0, R.id.picture_right_iv);
        assertEquals("2/" + TopWallpaperFragment.instance.items.size(), ((TextView) viewer.findViewById(R.id.pic_num)).getText().toString());
        PictureBean shown = (PictureBean) TopWallpaperFragment.instance.items.get(1);
        assertEquals("City Night", shown.getName());
        viewer.findViewById(R.id.picture_download_iv).performClick();
        runDownloadService();
        DownloadTask done = DownloadTestSupport.awaitStatus(manager, shown.getDownloadId(), 16);
        assertTrue(new File(done.getDownloadSavePath()).length() > 0);
        await(() -> shadowOf(((ImageView) viewer.findViewById(R.id.picture_download_iv)).getDrawable())
                .getCreatedFromResId() == R.drawable.music_icon_downed);

        // opened without downloads, the viewer keeps the button hidden on the picture it turns to
        PictureDetailActivity noDownload = Robolectric.buildActivity(PictureDetailActivity.class,
                new Intent(viewer.getIntent()).putExtra("intent_image_download", false)).setup().get();
        assertEquals(View.GONE, noDownload.findViewById(R.id.picture_download_iv).getVisibility());
    }

    @Test
    public void aSignedInUserSharesTheShownPictureThroughTheShareStandIn() throws Exception {
        MarketServerRule.deviceUser();
        PictureDetailActivity viewer = openWallpaper(0, R.id.picture_left_iv);
        viewer.findViewById(R.id.picture_share_iv).performClick();
        final Intent[] share = new Intent[1];
        await(() -> (share[0] = shadowOf(viewer).getNextStartedActivity()) != null);
        assertEquals(3, share[0].getIntExtra("intent_share_type", 0));
        FacebookShareActivity screen = Robolectric.buildActivity(FacebookShareActivity.class, share[0]).setup().get();
        assertTrue(((ImageView) screen.findViewById(R.id.share_iv)).getDrawable() != null);
        screen.findViewById(R.id.facebook_share_tv).performClick();
        await(() -> ShadowToast.showedToast(screen.getString(R.string.share_success)));
    }
}
