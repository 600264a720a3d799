/*
 * Runs the app from start to main screen inside Robolectric as a manual entry point. It asserts
 * nothing and only prints what the main screen shows. It starts the stub server on port 80 and
 * registers a MusicService binder, then builds StartActivity and idles the main looper until it
 * starts the next activity. MainActivity is built from that started intent, and the looper is
 * idled repeatedly with short sleeps so replies from background work get posted before the views
 * are read. The finally block stops the server even if a step throws, which frees port 80.
 */
package com.talsatra.market.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsatra.market.lite.R;
import com.talsatra.market.service.MusicService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.MarketServer;

/**
 * The start command (not a test; run it by name: mvn -B test -Dtest=StartApp): starts the server
 * replacement on 127.0.0.1:80 (the hosts file maps the app's host names to it), starts the program
 * from StartActivity as the launcher would, follows it into MainActivity and prints what the main
 * screen and its drawer show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MarketServer server = MarketServer.start(80, null);
        try {
            // the host binds the manifest's music service when the main screen asks for it
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                    Robolectric.buildService(MusicService.class).create().get().onBind(null));
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            // Runs main-looper tasks due within the next 500 ms, so work that StartActivity posted
            // for that period can start the next activity. getNextStartedActivity below reads that
            // intent.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
            // 40 rounds of 50 ms give background requests about two seconds. Each idle runs the
            // callbacks they posted to the main looper in the meantime.
            for (int i = 0; i < 40; i++) { // the site switch, the sign-in and the home feed answer
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            System.out.println("StartActivity finished: " + start.isFinishing() + "; MainActivity shows:");
            System.out.println("  tabs:   " + texts((ViewGroup) main.tabStrip.getChildAt(0)));
            System.out.println("  header: " + texts((ViewGroup) main.findViewById(R.id.search_ll)) + " (search), download count "
                    + (main.downloadNumView.getVisibility() == View.VISIBLE ? main.downloadNumView.getText() : "none"));
            // Prints the page the pager currently shows, taken from the adapter's item at the
            // current index.
            System.out.println("  home:   " + texts((ViewGroup) main.adapter.getItem(main.pager.getCurrentItem()).getView()));
            System.out.println("  drawer: " + texts((ViewGroup) main.drawerController.contentView));
        } finally {
            server.stop();
        }
    }

    /**
     * Collects visible, non-blank texts depth first, skipping hidden views together with their
     * children. The 20 limit is checked before each child, so a nested group's texts are added in
     * full and the result can exceed 20.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount() && out.size() < 20; i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof TextView && ((TextView) child).getText().toString().trim().length() > 0) {
                out.add(((TextView) child).getText().toString().trim());
            } else if (child instanceof ViewGroup) {
                out.addAll(texts((ViewGroup) child));
            }
        }
        return out;
    }
}
