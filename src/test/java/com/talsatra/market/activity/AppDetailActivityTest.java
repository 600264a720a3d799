/*
 * Robolectric tests of AppDetailActivity fed by the MarketServer that
 * DetailTestSupport.startServer runs on the catalog. Each test opens the activity with a bean or
 * package extra and runs the main looper until the server's answer fills the title. Rows are then
 * read straight from the ListView adapter by position (1 app info, 2 description, 3 screenshot
 * strip), without scrolling. The first test also runs a small separate HttpServer for translation,
 * reached through the search_host setting.
 */
package com.talsatra.market.activity;

import static com.talsatra.market.activity.DetailTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.view.horizontallistview.widget.HListView;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.MarketServer;

/** The app detail page against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {
    private Application app;
    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // startServer also rewrites the host settings, so each test talks to a new server on a new
        // port.
        server = DetailTestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the server's port is released.
        server.stop();
    }

    private AppDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if the row has no such view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowOpensDetailWithCatalogDataTranslateAndToggle() throws Exception {
        // translation service on the search host (the stand-in has no /api/translate.htm)
        HttpServer translator = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler answers every request with the same fixed text, so the test only checks that
        // the shown description switches to it.
        translator.createContext("/api/translate.htm", exchange -> {
            byte[] b = "{\"data\":{\"code\":\"100\",\"text\":\"<p>Allume la lampe.</p>\"}}".getBytes("UTF-8");
            // Passing the exact byte length makes the server send a Content-Length header rather
            // than chunked output.
            exchange.sendResponseHeaders(200, b.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(b);
            }
        });
        translator.start();
        // Written after startServer has set the hosts, so this value wins for search_host only.
        SharedPrefs.putString(app, "SETTING_PRE", "search_host", "http://127.0.0.1:" + translator.getAddress().getPort());
        try {
            // The bean carries only the id, so the name and other details must come from
            // /app/detail.htm.
            AppBean row = new AppBean(app, new JSONObject("{\"id\":101}")); // a list row's bean, before the detail
            AppDetailActivity activity = open(new Intent(app, AppDetailActivity.class).putExtra("intent_appbean", row));
            TextView title = (TextView) activity.findViewById(R.id.title_tv);
            waitFor("detail", () -> "Pocket Torch".equals(title.getText().toString()));
            // The first recorded detail request must carry appId 101, taken from the row bean.
            assertEquals("appId=101", "101", server.received("/app/detail.htm").get(0).get("appId"));

            ListView list = (ListView) activity.findViewById(R.id.appdetail_rv);
            // A null convertView makes the adapter inflate a fresh row for position 1, the app
            // info row.
            View info = list.getAdapter().getView(1, null, list);
            assertEquals("Pocket Torch", text(info, R.id.app_name));
            assertFalse(text(info, R.id.app_size).isEmpty());
            View pictures = list.getAdapter().getView(3, null, list);
            // Three pictures are expected in the strip for app 101.
            assertEquals(3, ((HListView) pictures.findViewById(R.id.app_detail_hlv)).getAdapter().getCount());

            View description = list.getAdapter().getView(2, null, list);
            TextView desc = (TextView) description.findViewById(R.id.app_detail_description_text);
            assertEquals("Turns the camera flash into a torch.", desc.getText().toString().trim());
            // The description starts collapsed at 6 lines; each tap switches between 6 and
            // Integer.MAX_VALUE.
            assertEquals(6, desc.getMaxLines());
            desc.performClick();
            assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
            desc.performClick();
            assertEquals(6, desc.getMaxLines());

            // The translator answers on the looper, so the new text is polled for.
            description.findViewById(R.id.app_detail_translate_btn).performClick();
            waitFor("translation", () -> desc.getText().toString().trim().equals("Allume la lampe."));
            // a second tap shows the original again
            description.findViewById(R.id.app_detail_translate_btn).performClick();
            assertEquals("Turns the camera flash into a torch.", desc.getText().toString().trim());
        } finally {
            // Stopped in finally so a failed assertion still frees the translator's port; 0 means
            // no wait for open exchanges.
            translator.stop(0);
        }
    }

    @Test
    public void installedAppsButtonOpensIt() throws Exception {
        // Registers com.example.torch as installed at version 14, so the info row's button is
        // expected to start that package.
        DetailTestSupport.install(app, "com.example.torch", "Pocket Torch", 14);
        AppBean row = new AppBean(app, new JSONObject("{\"id\":101}")); // a list row's bean, before the detail
        AppDetailActivity activity = open(new Intent(app, AppDetailActivity.class).putExtra("intent_appbean", row));
        TextView title = (TextView) activity.findViewById(R.id.title_tv);
        waitFor("detail", () -> "Pocket Torch".equals(title.getText().toString()));
        ListView list = (ListView) activity.findViewById(R.id.appdetail_rv);
        list.getAdapter().getView(1, null, list).findViewById(R.id.download_tv).performClick();
        // The started intent must name the installed package, which is found through the launcher
        // ResolveInfo that install() registered.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.torch", started.getComponent().getPackageName());
    }

    @Test
    public void appWithVideoShowsItsVideoPicture() throws Exception {
        AppBean row = new AppBean(app, new JSONObject("{\"id\":105}")); // Radio Box has a video
        AppDetailActivity activity = open(new Intent(app, AppDetailActivity.class).putExtra("intent_appbean", row));
        TextView title = (TextView) activity.findViewById(R.id.title_tv);
        waitFor("detail", () -> "Radio Box".equals(title.getText().toString()));
        ListView list = (ListView) activity.findViewById(R.id.appdetail_rv);
        // Position 0 of the strip is expected to be the video item, and its video icon must be
        // visible.
        HListView pictures = (HListView) list.getAdapter().getView(3, null, list).findViewById(R.id.app_detail_hlv);
        View video = pictures.getAdapter().getView(0, null, pictures);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_iv_detail).getVisibility());
    }

    @Test
    public void unknownPackageShowsTheEmptyState() throws Exception {
        // Only a package name unknown to the catalog is passed; the page must show no_data_view
        // and hide the loading layout.
        AppDetailActivity activity = open(new Intent(app, AppDetailActivity.class).putExtra("intent_package", "com.example.none"));
        View noData = activity.findViewById(R.id.no_data_view);
        // isShown() also needs every parent to be visible, which getVisibility() alone does not
        // check.
        waitFor("empty state", () -> noData.isShown());
        assertTrue(activity.findViewById(R.id.search_loading_layout).getVisibility() != View.VISIBLE);
    }
}
