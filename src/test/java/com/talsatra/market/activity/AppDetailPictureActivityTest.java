/*
 * Robolectric test of the screenshot viewer reached from the app detail page. It loads the detail
 * of app 101 from the server and clicks the second picture in the strip. It then builds
 * AppDetailPictureActivity by hand from the intent the detail page started, because Robolectric
 * records that intent but does not launch it. Finally it checks the pager, the n/N counter and the
 * photo tap that finishes the viewer.
 */
package com.talsatra.market.activity;

import static com.talsatra.market.activity.DetailTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.view.horizontallistview.widget.HListView;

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
import uk.co.senab.photoview.PhotoView;

/** A tapped screenshot opens full screen, swipes with "n/N" and a tap closes it */
@RunWith(RobolectricTestRunner.class)
public class AppDetailPictureActivityTest {
    private Application app;
    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // startServer serves the catalog in which app 101 has three screenshots.
        server = DetailTestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tappedScreenshotOpensFullScreenAndTapCloses() throws Exception {
        AppBean row = new AppBean(app, new JSONObject("{\"id\":101}")); // a list row's bean, before the detail
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class,
                new Intent(app, AppDetailActivity.class).putExtra("intent_appbean", row)).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.title_tv);
        waitFor("detail", () -> "Pocket Torch".equals(title.getText().toString()));
        ListView list = (ListView) detail.findViewById(R.id.appdetail_rv);
        HListView strip = (HListView) list.getAdapter().getView(3, null, list).findViewById(R.id.app_detail_hlv);
        // Clicks position 1 with id 1, so the viewer must open on the second of three pictures.
        strip.performItemClick(strip.getAdapter().getView(1, null, strip), 1, 1);

        Intent opened = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(AppDetailPictureActivity.class.getName(), opened.getComponent().getClassName());
        AppDetailPictureActivity viewer = Robolectric.buildActivity(AppDetailPictureActivity.class, opened).setup().get();
        TextView counter = (TextView) viewer.findViewById(R.id.pic_num);
        // The counter is 1-based: pager item 1 shows 2/3, and item 2 shows 3/3.
        assertEquals("2/3", counter.getText().toString());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.app_detail_picviewpager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());

        // Child 0 need not be the current page; the test only needs some page's PhotoView with its
        // tap listener.
        View page = pager.getChildAt(0);
        PhotoView photo = (PhotoView) page.findViewById(R.id.imageView);
        // Calls the tap listener directly with the centre point, as a real tap on the photo would.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertTrue(viewer.isFinishing());
    }
}
