/*
 * Turns the numeric messages sent during game extraction into UI on the looper it is given, which
 * GameDownloader.start sets to the main looper: a progress dialog, low-space dialogs, toasts and
 * the final APK install. Each dialog is first built on the activity ActivityTracker reports as
 * current. If that throws and a Service was supplied, the dialog is rebuilt on the service context
 * as a system-alert window. Dialog buttons call back into the owning GameDownloader, and the
 * low-space cases store the game on it so a later retry can find it.
 */
package com.talsatra.market.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.talsatra.market.bean.BGameBean;
import com.talsatra.market.dialog.AppDialog;
import com.talsatra.market.dialog.StyledDialog;
import com.talsatra.market.dialog.SdFullDialogBuilder;
import com.talsatra.market.dialog.UnzipProgressDialog;
import com.talsatra.market.lite.R;

import java.io.File;

final class DownloadHandler extends Handler {
    final GameDownloader owner;
    final Service service;
    final Context context;
    final BGameBean bean;
    /**
     * Created when extraction starts (what 1), then updated by progress (what 2) and dismissed on
     * finish (what 3); those later cases do nothing while it is null or not showing.
     */
    private UnzipProgressDialog progressDialog;
    private SdFullDialogBuilder dialogBuilder;

    DownloadHandler(GameDownloader downloader, Looper looper, Service service,
                                  Context context, BGameBean bean) {
        super(looper);
        this.owner = downloader;
        this.service = service;
        this.context = context;
        this.bean = bean;
    }

    /**
     * Handles the message before calling super, so handleMessage and any message callback still
     * run afterwards.
     */
    @Override
    public final void dispatchMessage(Message message) {
        switch (message.what) {
            case 1: // extraction started
                try {
                    this.progressDialog = new UnzipProgressDialog(ActivityTracker.getCurrentActivity());
                    this.progressDialog.setPositiveListener(this.owner);
                    this.progressDialog.setNegativeListener(this.owner);
                    this.progressDialog.setTitle(this.owner.gameName);
                    this.progressDialog.build().show();
                } catch (Exception e) {
                    if (this.service != null) {
                        this.progressDialog = new UnzipProgressDialog(this.service);
                        this.progressDialog.setPositiveListener(this.owner);
                        this.progressDialog.setNegativeListener(this.owner);
                        this.progressDialog.setTitle(this.owner.gameName);
                        StyledDialog p = this.progressDialog.build();
                        // With no activity available, the dialog uses the service context, and the
                        // system-alert window type lets it appear outside any activity; a failure
                        // to show it is ignored.
                        p.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                        try {
                            p.show();
                        } catch (Exception e2) {

                        }
                    }
                }
                Context context = this.context;

                boolean result = false;
                // Finds this app's own process among the running ones; when its importance is 400,
                // the bgame_autoinstall string is shown as a toast with "%1$" replaced by the game
                // name.
                for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE))
                        .getRunningAppProcesses()) {
                    if (TextUtils.equals(info.processName, context.getPackageName())) {
                        result = info.importance == 400;
                        break;
                    }
                }
                if (result) {
                    String tip = this.context.getResources().getString(R.string.bgame_autoinstall)
                            .replace("%1$", this.owner.gameName);
                    Toast.makeText(this.context, tip, Toast.LENGTH_SHORT).show();
                    break;
                }

                break;
            case 3: // extraction finished
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                break;
            case 4: // extraction succeeded
                Object obj = message.obj;
                // Installs from bgameDir/<moboPackage>.apk, the same path GameDownloader.download
                // writes the APK entry to; the message object is not used.
                CommonUtils.installApk(this.context, StoragePaths.bgameDir + File.separator, this.bean.getMoboPackage() + ".apk");
                break;
            case 2: // progress update
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    // arg1 is the percent computed in GameDownloader.download.
                    this.progressDialog.setProgress(message.arg1);
                }
                break;
            case -2: // not enough cache space
                // Storing the game on the owner first lets the dialog's negative button retry
                // extraction with it through DownloadRetryTask; the positive button goes to
                // CommonUtils.openAppUpdate.
                this.owner.game = (BGameBean) message.obj;
                try {
                    this.dialogBuilder = new SdFullDialogBuilder(ActivityTracker.getCurrentActivity());
                    this.dialogBuilder.setNegativeButton(this.owner);
                    this.dialogBuilder.setPositiveButton(this.owner);
                    this.dialogBuilder.setNegativeText(R.string.ignore);
                    this.dialogBuilder.create().show();
                } catch (Exception e3) {
                    if (this.service != null) {
                        this.dialogBuilder = new SdFullDialogBuilder(this.service);
                        this.dialogBuilder.setNegativeButton(this.owner);
                        this.dialogBuilder.setPositiveButton(this.owner);
                        this.dialogBuilder.setNegativeText(R.string.ignore);
                        AppDialog d = this.dialogBuilder.create();
                        d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        d.show();
                    }
                }
                break;
            case -1: // not enough storage space
                // Same dialog and buttons as the cache case; only the cause differs, as sent by
                // DownloadStarter.
                this.owner.game = (BGameBean) message.obj;
                try {
                    this.dialogBuilder = new SdFullDialogBuilder(ActivityTracker.getCurrentActivity());
                    this.dialogBuilder.setNegativeButton(this.owner);
                    this.dialogBuilder.setPositiveButton(this.owner);
                    this.dialogBuilder.setNegativeText(R.string.ignore);
                    this.dialogBuilder.create().show();
                } catch (Exception e4) {
                    if (this.service != null) {
                        this.dialogBuilder = new SdFullDialogBuilder(this.service);
                        this.dialogBuilder.setNegativeButton(this.owner);
                        this.dialogBuilder.setPositiveButton(this.owner);
                        this.dialogBuilder.setNegativeText(R.string.ignore);
                        AppDialog d2 = this.dialogBuilder.create();
                        d2.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        d2.show();
                    }
                }
                break;
            case 5: // extraction failed
                // arg1 is the failure code chosen from the exception message in download; any
                // other value shows no toast.
                switch (message.arg1) {
                    case 1:
                        Toast.makeText(this.context, R.string.toast_down_nospace, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2:
                        Toast.makeText(this.context, R.string.toast_down_unknown,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(this.context, R.string.toast_zip_unknown,
                                Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
        super.dispatchMessage(message);
    }

}
