/*
 * Runnable that credits the user with points for downloading an app, passing the manager's context
 * and the app's getInMerIntegral value to the UserSession singleton.
 */
package com.talsatra.market.download;

import com.talsatra.market.account.UserSession;
import com.talsatra.market.bean.AppBean;

/**
 * 上报积分的任务
 */
final class IntegralReportTask implements Runnable {
    final DownloadManager2 manager;

    final AppBean app;

    IntegralReportTask(DownloadManager2 manager, AppBean app) {
        this.manager = manager;
        this.app = app;
    }

    @Override
    public final void run() {
        // Runs on whichever thread executes this Runnable.
        UserSession.getInstance().earnPointsForDownload(manager.context, app, app.getInMerIntegral());
    }
}
