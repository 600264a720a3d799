/*
 * Static helpers that the screen tests share for driving a Robolectric-built activity. startMain
 * registers a MusicService binder with the shadow application and then creates MainActivity. all
 * walks the view tree and feeds list, which finds a CustomeListView by the class of its unwrapped
 * adapter. await and settle turn the main looper so that network answers are delivered, and
 * scrollToEnd lays out the list so its end-of-list loading can run.
 */
package com.talsatra.market.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.activity.MainActivity;
import com.talsatra.market.service.MusicService;
import com.talsatra.market.view.CustomeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Looks into the list screens of a started activity. */
public final class Screens {

    /**
     * Only static helpers, so no instances are made.
     */
    private Screens() {
    }

    /** Starts the main screen, the host binding the manifest's music service when it is asked for. */
    public static MainActivity startMain() {
        // The binding is registered before setup(), so a bind requested while the activity is
        // created already finds a service.
        bindMusicService();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The host binds the manifest's music service as a phone would. */
    public static void bindMusicService() {
        // The shadow application answers bindService for this ComponentName with the IBinder of a
        // newly created MusicService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                Robolectric.buildService(MusicService.class).create().get().onBind(null));
    }

    /** Every view of the given type under root, depth first. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        // Pre-order: the root comes before its children, and each child's subtree is searched
        // before the next sibling.
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The list whose adapter (without the load-more footer) is of the given class. */
    public static CustomeListView list(Activity activity, Class<? extends ListAdapter> adapterType) {
        // Returns the first match in tree order, or null while no list has that adapter yet, so
        // callers poll it inside await.
        for (CustomeListView l : all(activity.getWindow().getDecorView(), CustomeListView.class)) {
            if (adapterType.isInstance(adapter(l))) {
                return l;
            }
        }
        return null;
    }

    public static ListAdapter adapter(CustomeListView list) {
        ListAdapter a = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when headers or footers such as
        // the load-more footer are present. Unwrapping lets instanceof checks and item reads see
        // the app's own adapter.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The texts of every TextView under root. */
    public static List<String> texts(View root) {
        List<String> t = new ArrayList<String>();
        for (TextView v : all(root, TextView.class)) {
            t.add(String.valueOf(v.getText()));
        }
        return t;
    }

    /** Runs the main looper (and lays out) until the condition holds, 10 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Delegates to MarketServerRule.await, so every screen test polls the same way.
        MarketServerRule.await(condition);
    }

    /** Lets answers already on their way arrive (half a second of looper turns). */
    public static void settle() throws InterruptedException {
        settle(500);
    }

    /** Turns the main looper for the given time, so that answers on their way arrive. */
    public static void settle(long millis) throws InterruptedException {
        // 500 ms gives 10 steps of a 50 ms sleep, each followed by running all queued main-looper
        // tasks.
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Scrolls the list to its end and lays it out, as a finger would. */
    public static void scrollToEnd(CustomeListView list) {
        // the last row goes to the top (the footer is not selectable out of touch mode)
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        // Exact 480x800 specs followed by layout make the list place its rows for the new
        // selection, so it reaches its end without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
