/*
 * Covers the APK cleaner tab using a temporary Download folder on mounted external storage. The
 * folder holds two copied APK resources and one file that is not a zip, and two packages are
 * installed at chosen versions. openCleanTab opens AppUpdateActivity on the clean tab and waits
 * until the scan has listed all three files. The tests then read each file's status, the
 * preselection, the size labels and the effect of a confirmed delete.
 */
package com.talsatra.market.fragment;

import static com.talsatra.market.activity.DetailTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.talsatra.market.activity.AppUpdateActivity;
import com.talsatra.market.activity.DetailTestSupport;
import com.talsatra.market.bean.LocalApkBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.view.CheckableLinearLayout;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The APK cleaner: scan, statuses, preselection, delete. */
@RunWith(RobolectricTestRunner.class)
public class CleanApkFragmentTest {
    private Application app;
    private File oldApk;
    private File newApk;
    private File brokenApk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before any file is written, so Environment reports storage as mounted for both the
        // copies and the scan.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
        // Installed versions 14 and 20 are set below; against them the tests expect torch.apk to
        // be classed OLD and notes.apk NEW.
        oldApk = copy("torch-10.apk", new File(downloads, "torch.apk"));
        newApk = copy("notes-25.apk", new File(downloads, "notes.apk"));
        brokenApk = new File(downloads, "broken.apk");
        // Plain text rather than a zip archive, so the scan should mark it broken.
        Files.write(brokenApk.toPath(), "not a zip archive".getBytes("UTF-8"));
        DetailTestSupport.install(app, "com.example.torch", "Pocket Torch", 14);
        DetailTestSupport.install(app, "com.example.notes", "Quick Notes", 20);
    }

    private File copy(String resource, File to) throws Exception {
        // getResourceAsStream with a relative name resolves against this class's package, so the
        // APK resources sit beside the test class.
        try (InputStream in = getClass().getResourceAsStream(resource)) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return to;
    }

    private CleanApkFragment openCleanTab() throws Exception {
        // as the drawer's clean row opens it
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class,
                new Intent(app, AppUpdateActivity.class).putExtra("intent_position", 1)).setup().get();
        CleanApkFragment fragment = null;
        // Picks the CleanApkFragment out of the activity's fragments; if several matched, the last
        // one would win.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CleanApkFragment) {
                fragment = (CleanApkFragment) f;
            }
        }
        // Copied into a final local so the lambda below can use it.
        CleanApkFragment clean = fragment;
        // Waits for all three files and for the load task to finish, so statuses and preselection
        // are complete before any assert.
        waitFor("scan", () -> clean.adapter.getCount() == 3 && clean.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        return clean;
    }

    private static LocalApkBean bean(CleanApkFragment f, String name) {
        for (int i = 0; i < f.adapter.getCount(); i++) {
            LocalApkBean b = (LocalApkBean) f.adapter.getItem(i);
            if (b.fileName.equals(name)) {
                return b;
            }
        }
        // Fails the test rather than returning null, so a missing file shows up by name.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void scansPreselectsAndDeletesTheSelectedFiles() throws Exception {
        CleanApkFragment clean = openCleanTab();
        assertEquals(LocalApkBean.ApkStatus.OLD, bean(clean, "torch.apk").apkStatus);
        assertEquals(LocalApkBean.ApkStatus.NEW, bean(clean, "notes.apk").apkStatus);
        assertTrue(bean(clean, "broken.apk").isBorken);
        List<String> selected = new ArrayList<String>();
        for (LocalApkBean b : clean.selectedApks) {
            selected.add(b.fileName);
        }
        // Only the OLD file and the broken one are preselected; the NEW file is left unselected.
        assertEquals(2, selected.size());
        assertTrue(selected.contains("torch.apk") && selected.contains("broken.apk"));
        // The label shows the sum of the two selected files, formatted by
        // CommonUtils.formatFileSize and wrapped in parentheses.
        long freed = oldApk.length() + brokenApk.length();
        assertEquals("(" + CommonUtils.formatFileSize(freed) + ")",
                ((TextView) clean.getView().findViewById(R.id.clean_apk_sizes)).getText().toString());

        clean.getView().findViewById(R.id.clean_apk_button).performClick();
        // The clean button only opens a confirmation; the files are deleted after its positive
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Deletion finishes asynchronously, and one row, notes.apk, remains.
        waitFor("delete", () -> clean.adapter.getCount() == 1);
        assertFalse(oldApk.exists());
        assertFalse(brokenApk.exists());
        assertTrue(newApk.exists());
        // The success label shows the same freed total, without parentheses.
        assertEquals(CommonUtils.formatFileSize(freed),
                ((TextView) clean.getView().findViewById(R.id.clean_success_size)).getText().toString());
    }

    @Test
    public void installedFilesComeFirstAndTheInstalledVersionIsPreselected() throws Exception {
        // Reinstalling notes at version 25 overrides the version 20 from setUp, so notes.apk is
        // now classed INSTALL.
        DetailTestSupport.install(app, "com.example.notes", "Quick Notes", 25);
        CleanApkFragment clean = openCleanTab();
        // Installed files sort first and the broken one last.
        assertTrue(((LocalApkBean) clean.adapter.getItem(0)).isInstalled);
        assertTrue(((LocalApkBean) clean.adapter.getItem(1)).isInstalled);
        assertEquals("broken.apk", ((LocalApkBean) clean.adapter.getItem(2)).fileName);
        assertEquals(LocalApkBean.ApkStatus.INSTALL, bean(clean, "notes.apk").apkStatus);
        // With all three files preselected, the check-all box turns checked.
        assertEquals(3, clean.selectedApks.size());
        assertTrue(((CheckableLinearLayout) clean.getView().findViewById(R.id.clean_check_all_box)).isChecked());
    }
}
