/*
 * Searches external storage for APK files and feeds each one to the owner's list as it is found.
 * onPreExecute records the top-level storage directories in seenPaths to size the progress bar.
 * doInBackground runs scanRoots, which recurses through walk to a depth limit. Each file listed
 * through a LogExtensionFilter built from apk, gpk and mpk becomes a LocalApkBean, is marked for
 * selection, and is published to onProgressUpdate on the UI thread. walk also posts the current
 * path and directory count through the owner's ProgressUpdater. onPostExecute hides the scan view
 * and sorts and refreshes the list.
 */
package com.talsatra.market.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talsatra.market.account.LogExtensionFilter;
import com.talsatra.market.bean.LocalApkBean;
import com.talsatra.market.bean.LocalApkBean.ApkStatus;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.util.TraceUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

final class DirectoryScanTask<T> extends AsyncTask {

    private Context context;
    /**
     * Number of visited directories that are in seenPaths; it becomes the progress bar value.
     */
    private int dirCount;
    private final FilenameFilter filter;
    /**
     * Limits listing depth in walk; a negative value would remove the limit.
     */
    private final int maxDepth;
    /**
     * Counts beans published from the background thread; onProgressUpdate compares it with the
     * adapter count.
     */
    private int processedCount;

    public DirectoryScanTask(CleanApkFragment cleanapkfragment) {
        dirCount = 0;
        owner = cleanapkfragment;
        maxDepth = 5;
        filter = new LogExtensionFilter(
                new String[]{
                        "apk", "gpk", "mpk"
                });
    }
    private synchronized void incrementProcessed() {
        processedCount++;
    }
    /**
     * When the task has been cancelled, throws OperationCancelledException with the file and
     * depth, which unwinds the recursion.
     */
    private void throwIfCancelled(File file, int i) throws IOException {
        if (isCancelled()) {
            throw new OperationCancelledException(file, i);
        } else {
            return;
        }
    }
    @Override
    protected final Object doInBackground(Object aobj[]) {
        return scanRoots();
    }
    /**
     * AsyncTask calls this only when the task was not cancelled; a cancelled scan goes to
     * onCancelled, which does no UI work here.
     */
    @Override
    protected final void onPostExecute(Object obj) {
        // scanRoots always returns TRUE.
        super.onPostExecute((Boolean) obj);
        Log.d("DirectoryWalker", "end scan");
        owner.scanLayout.setVisibility(View.GONE);
        owner.adapter.sortApks();
        owner.adapter.updateList();
        owner.adapter.notifyDataSetChanged();
        owner.updateSelectedSize();
        CleanApkFragment.refreshSelectionViews(owner);
    }
    @Override
    protected final void onProgressUpdate(Object aobj[]) {
        LocalApkBean alocalapkbean[] = (LocalApkBean[]) aobj;
        super.onProgressUpdate(alocalapkbean);
        LocalApkBean localapkbean = alocalapkbean[0];
        // Beans that walk marked Selected join the owner's selection as they arrive.
        if (localapkbean.Selected)
            owner.selectedApks.add(localapkbean);
        if (owner.adapter != null) {
            owner.adapter.addApk(localapkbean);
            // Sorts and refreshes only when the adapter holds every bean counted so far and the
            // task status is FINISHED.
            if (owner.adapter.getCount() == processedCount && getStatus() == AsyncTask.Status.FINISHED) {
                if (owner.adapter.getCount() > 0) {
                    owner.adapter.sortApks();
                    owner.adapter.updateList();
                    owner.adapter.notifyDataSetChanged();
                }
                CleanApkFragment.refreshSelectionViews(owner);
            }
        }
    }
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Each top-level directory becomes a seenPaths entry, so 12 top-level folders give a
        // progress max of 12, and walk advances the bar on entering one.
        File file = Environment.getExternalStorageDirectory();
        if (file != null) {
            File afile[] = file.listFiles();
            if (afile != null) {
                for (int i = 0; i < afile.length; i++) {
                    File file1 = afile[i];
                    if (file1.isDirectory())
                        owner.seenPaths.add(file1.getAbsolutePath());
                }

            }
        }
        owner.scanLayout.setVisibility(View.VISIBLE);
        owner.scanProgress.setMax(owner.seenPaths.size());
        owner.cleanButton.setEnabled(false);
    }
    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }
    private Boolean scanRoots() {
        try {
            File file = Environment.getExternalStorageDirectory();
            ArrayList arraylist = new ArrayList();
            if (file == null)
                throw new NullPointerException("Start Directory is null");
            try {
                walk(file, 0, arraylist);
            } catch (OperationCancelledException operationcancelledexception) {
                throw operationcancelledexception;
            }
        } catch (IOException exception) {
            TraceUtil.logFallback();
        }
        return Boolean.valueOf(true);
    }
    private void walk(File file, int i, Collection collection) throws IOException {
        throwIfCancelled(file, i);
        // The posted runnable reads these shared fields when it runs, so it shows whichever path
        // and count were set last.
        owner.selectionListener.text = (file.getAbsolutePath());
        if (owner.seenPaths.contains(file.getAbsolutePath())) {
            ProgressUpdater progressupdater = owner.selectionListener;
            dirCount = 1 + dirCount;
            progressupdater.progress = (dirCount);
        }
        if (owner.getActivity() != null)
            owner.getActivity().runOnUiThread(owner.selectionListener);
        // j is the child depth. The root (i 0) lists at j 1 and a directory at i 4 lists at j 5,
        // but one at i 5 gives j 6 and is not listed, so files come from the root and four nested
        // levels.
        int j = 1 + i;
        if (maxDepth < 0 || j <= maxDepth) {
            throwIfCancelled(file, i);
            File afile[];
            if (filter == null)
                afile = file.listFiles();
            else
                afile = file.listFiles(filter);
            if (afile != null && afile != null) {
                for (int k = 0; k < afile.length; k++) {
                    File file1 = afile[k];
                    if (file1.isFile()) {
                        throwIfCancelled(file1, j);
                        if (file1 != null && owner.getActivity() != null) {
                            // The application context is fetched once and reused for every bean.
                            if (context == null)
                                context = owner.getActivity().getApplicationContext();
                            LocalApkBean localapkbean = new LocalApkBean(context, file1);
                            try {
                                PackageInfo packageinfo = owner.packageManager.getPackageInfo(localapkbean.packageName, 0);
                                if (packageinfo != null) {
                                    // Compares with the installed versionCode: equal gives
                                    // INSTALL, installed higher gives OLD, installed lower gives
                                    // NEW. For example, installed 20 and file 15 give OLD, which
                                    // is preselected.
                                    if (packageinfo.versionCode == localapkbean.versionCode)
                                        localapkbean.apkStatus = ApkStatus.INSTALL;
                                    else if (packageinfo.versionCode > localapkbean.versionCode)
                                        localapkbean.apkStatus = ApkStatus.OLD;
                                    else
                                        localapkbean.apkStatus = ApkStatus.NEW;
                                    if (localapkbean.apkStatus == ApkStatus.OLD || localapkbean.apkStatus == ApkStatus.INSTALL)
                                        localapkbean.Selected = true;
                                    else
                                        localapkbean.Selected = false;
                                }
                            } catch (PackageManager.NameNotFoundException namenotfoundexception) {
                                // Not installed: the status is UNINSTALL and Selected keeps the
                                // value the bean was created with.
                                localapkbean.apkStatus = ApkStatus.UNINSTALL;
                            }
                            // Broken archives are preselected too, on top of OLD and INSTALL ones.
                            if (localapkbean.isBorken || localapkbean.Selected)
                                localapkbean.Selected = true;
                            else
                                localapkbean.Selected = false;
                            // Counted before publishing, so processedCount is never behind the
                            // beans sent to onProgressUpdate.
                            incrementProcessed();
                            LocalApkBean alocalapkbean[] = new LocalApkBean[1];
                            alocalapkbean[0] = localapkbean;
                            publishProgress(alocalapkbean);
                        }
                        throwIfCancelled(file1, j);
                    }
                }

                int l = afile.length;
                int i1 = 0;
                // Recurse into subdirectories, skipping the excluded storage directory
                for (; i1 < l; i1++) {
                    File file2 = afile[i1];
                    // A trailing slash is appended to the path before the compare, so mediaDir
                    // only matches when it is stored with a trailing slash.
                    if (file2.isDirectory() && !TextUtils.equals(StoragePaths.mediaDir, (new StringBuilder()).append(file2.getAbsolutePath()).append("/").toString()))
                        walk(file2, j, collection);
                }
            }

        }
        throwIfCancelled(file, i);
    }

    final CleanApkFragment owner;
}
