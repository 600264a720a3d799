package com.talsatra.market.tracking;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.AppBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MarketApplication.class)
public class StatReporterTest {
    @Rule
    public MarketServerRule server = new MarketServerRule();

    /** The statistics of a finished app download reach the analysis host. */
    @Test
    public void downloadStatisticsReachTheAnalysisHost() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppBean bean = new AppBean();
        bean.setId(7);
        bean.setDownloadId("app7");
        bean.setDownloadName("Gem Match & Co");
        bean.setApkid("com.example.gemmatch");
        StatReporter.reportDownload(app, bean);
        StatReporter.reportAppInstall(app, bean);
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return server.received("/data.gif").size() == 2;
            }
        });
        List<Map<String, String>> got = server.received("/data.gif");
        Map<String, String> download = got.get(0).get("event").equals("download") ? got.get(0) : got.get(1);
        assertEquals("Gem Match & Co", download.get("name"));
        assertEquals("app7", download.get("id"));
        assertEquals("140021", download.get("sid"));
    }
}
