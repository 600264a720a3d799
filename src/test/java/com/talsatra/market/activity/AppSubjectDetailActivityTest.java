/*
 * Robolectric test that AppSubjectDetailActivity, opened with a subject and the push flag,
 * requests page 1 from /app/subResource.htm, lists the apps it gets back and shows the subject
 * title.
 */
package com.talsatra.market.activity;

import static com.talsatra.market.activity.DetailTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.AppSubject;
import com.talsatra.market.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MarketServer;

/** An app subject opened as from a push lists its apps, paged by /app/subResource.htm */
@RunWith(RobolectricTestRunner.class)
public class AppSubjectDetailActivityTest {
    private Application app;
    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = DetailTestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void subjectListsItsApps() throws Exception {
        AppSubject subject = new AppSubject();
        subject.id = 1;
        subject.title = "Travel kit";
        // Only id and title are set on the subject, so the title shown in back_title must come
        // from this bean.
        AppSubjectDetailActivity activity = Robolectric.buildActivity(AppSubjectDetailActivity.class,
                new Intent(app, AppSubjectDetailActivity.class).putExtra("intent_app_subject", subject)
                        .putExtra("intent_is_push", true)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.app_listview);
        // The adapter may be null until the first answer arrives, so it is checked before its
        // count; at least 4 rows are awaited.
        waitFor("subject apps", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 4);
        ListAdapter adapter = list.getAdapter();
        // The first row must be Friend Map, the first app the server returns for this subject.
        assertEquals("Friend Map", ((AppBean) adapter.getItem(0)).getName());
        // pnum is the page number sent, and the first request must ask for page 1.
        assertEquals("1", server.received("/app/subResource.htm").get(0).get("pnum"));
        assertEquals("Travel kit", ((TextView) activity.findViewById(R.id.back_title)).getText().toString());
    }
}
