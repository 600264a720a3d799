/*
 * Installs two apps in the shadow package manager, opens AppUpdateActivity and finds its
 * LocalAppListFragment to test the uninstall list. A row's uninstall button must start
 * ACTION_DELETE for its package, and the row itself must open AppDetailActivity. A package-removed
 * broadcast must drop that app from the adapter, and reloading through onAction must not list any
 * app twice. Loading is asynchronous, so each check waits with waitFor before reading the adapter.
 */
package com.talsatra.market.fragment;

import static com.talsatra.market.activity.DetailTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.activity.AppUpdateActivity;
import com.talsatra.market.activity.DetailTestSupport;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The uninstall list: installed apps, uninstall, removal broadcast, detail. */
@RunWith(RobolectricTestRunner.class)
public class LocalAppListFragmentTest {

    @Test
    public void listsInstalledAppsAndDropsARemovedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both apps are installed before the activity is built, so the fragment's first load can
        // see them.
        DetailTestSupport.install(app, "com.example.torch", "Pocket Torch", 14);
        DetailTestSupport.install(app, "com.example.notes", "Quick Notes", 20);
        // setup() runs the activity through its lifecycle, so its fragments are added and their
        // views exist before they are looked up.
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class,
                new Intent(app, AppUpdateActivity.class)).setup().get();
        LocalAppListFragment page = null;
        // The last LocalAppListFragment among the manager's fragments is kept; page would stay
        // null if none were present.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalAppListFragment) {
                page = (LocalAppListFragment) f;
            }
        }
        ListView list = (ListView) page.getView().findViewById(R.id.app_listview);
        // At least 2 rows, because the adapter may hold more than the two apps installed here.
        waitFor("installed apps", () -> list.getAdapter().getCount() >= 2);
        android.view.View row = list.getAdapter().getView(0, null, list);
        String first = ((TextView) row.findViewById(R.id.app_name)).getText().toString();
        // The row order is not assumed; the first row's label decides which of the two packages
        // the clicks below act on.
        String pkg = first.equals("Pocket Torch") ? "com.example.torch" : "com.example.notes";

        // The uninstall click starts a delete Intent whose data is "package:" plus the row's
        // package name.
        row.findViewById(R.id.uninstall_tv).performClick();
        Intent uninstall = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + pkg, uninstall.getDataString());
        // A click on the row root opens the detail screen, passing the package under
        // intent_package.
        row.findViewById(R.id.app_root).performClick();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(pkg, detail.getStringExtra("intent_package"));

        // The count is saved before removal, so the expected count after the broadcast is exactly
        // one less.
        int before = list.getAdapter().getCount();
        // The package is removed from the package manager before the broadcast is sent, so a
        // reload triggered by the broadcast no longer finds it.
        Shadows.shadowOf(app.getPackageManager()).removePackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        // Idling delivers the broadcast on the main looper; waitFor then covers any load that
        // finishes later.
        ShadowLooper.idleMainLooper();
        waitFor("removal", () -> list.getAdapter().getCount() == before - 1);
        // Only AppBean items are checked, since the adapter may also hold items of other types.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof AppBean) {
                assertEquals(false, pkg.equals(((AppBean) item).getApkid()));
            }
        }

        // loading again (the list's refresh) lists each app once
        int listed = list.getAdapter().getCount();
        // onAction reloads the list, and the count must stay the same as before the reload.
        page.onAction();
        waitFor("reload", () -> list.getVisibility() == android.view.View.VISIBLE);
        // Waiting for the list to be visible marks the end of the reload before the count is
        // compared.
        assertEquals(listed, list.getAdapter().getCount());
    }
}
