/*
 * Tests that StatReporter's reports arrive at the local server's /data.gif endpoint, which
 * MarketServerRule records as maps of request parameters. The first test calls the report methods
 * directly. The second drives two real downloads through DownloadManager2 and gathers event and id
 * pairs from the recorded hits. Both tests wait with MarketServerRule.await because the reports
 * reach the server some time after the calls return.
 */
package com.talsatra.market.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTestSupport;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MarketApplication.class)
public class StatReporterTest {
    @Rule
    public MarketServerRule server = new MarketServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The statistics of a finished app download reach the analysis host. */
    @Test
    public void downloadStatisticsReachTheAnalysisHost() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppBean bean = new AppBean();
        bean.setId(7);
        bean.setDownloadId("app7");
        bean.setDownloadName("Gem Match & Co");
        bean.setApkid("com.example.gemmatch");
        // Two reports are sent, so the wait below looks for exactly two hits.
        StatReporter.reportDownload(app, bean);
        StatReporter.reportAppInstall(app, bean);
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return server.received("/data.gif").size() == 2;
            }
        });
        List<Map<String, String>> got = server.received("/data.gif");
        // The arrival order is not fixed, so the download report is chosen by its event field.
        Map<String, String> download = got.get(0).get("event").equals("download") ? got.get(0) : got.get(1);
        // The ampersand in the name checks that parameter encoding keeps it intact.
        assertEquals("Gem Match & Co", download.get("name"));
        assertEquals("app7", download.get("id"));
        // The bean sets no sid, so this value is supplied by the reporter itself.
        assertEquals("140021", download.get("sid"));
    }

    /** A plain app's download sends no ad report; an ad app's sends its ad click and ad download. */
    @Test
    public void onlyAnAdAppsDownloadSendsAdReports() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadTestSupport.useDownloadDir(tmp.newFolder("STORE"));
        DownloadManager2 manager = DownloadTestSupport.restartProcess(app);
        // Row 102 has no isAd field and row 104 has isAd 1, giving one plain app and one ad app.
        for (String row : new String[] { "{\"id\":102,\"name\":\"Quick Notes\"}", "{\"id\":104,\"name\":\"Photo Frame\",\"isAd\":1}" }) {
            AppBean bean = new AppBean(app, new JSONObject(row));
            bean.setDownloadUrl(server.base + "/files/app/" + bean.getId() + ".apk");
            manager.addDownload(bean);
            // Each download reaches status 16 before the next starts, so their reports do not
            // interleave.
            DownloadTestSupport.awaitStatus(manager, bean.getDownloadId(), 16);
        }
        // The set gathers event and id pairs across polls; duplicate hits collapse into one entry.
        Set<String> events = new HashSet<String>();
        MarketServerRule.await(() -> {
            for (Map<String, String> r : server.received("/data.gif")) events.add(r.get("event") + " " + r.get("id"));
            return events.contains("download 102") && events.contains("ad_click 104") && events.contains("ad_download 104");
        });
        // Cleanup runs before the final assertion, so a failing assertFalse still leaves the
        // download state cleared.
        DownloadTestSupport.finish(app);
        // The message shows every recorded event if a plain-app ad report appears.
        assertFalse(events.toString(), events.contains("ad_click 102") || events.contains("ad_download 102"));
    }
}
