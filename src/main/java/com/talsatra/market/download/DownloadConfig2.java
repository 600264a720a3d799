/*
 * Holds the download module's settings: thread count, retry count, the platform extension and the
 * task DAO. Configs made by create get the DAO at once. Configs made through
 * DownloadConfigBuilder's constructor leave it null until getDao is first called.
 */
package com.talsatra.market.download;

import android.content.Context;

/**
 * 下载模块的配置
 */
public final class DownloadConfig2 {

    /**
     * 线程数
     */
    int threadCount = 2;

    /**
     * 重试次数
     */
    private int retryCount = 2;

    /**
     * 平台api
     */
    DownloadExtension extension = new DefaultExtension();

    /**
     * 任务存储dao
     */
    private DownloadTaskDao dao;

    /**
     * 上下文
     */
    private Context context;

    /**
     * DownloadConfigBuilder uses this package-private constructor because it cannot reach the
     * private one. The byte argument only gives it a distinct signature.
     */
    DownloadConfig2(Context context, byte unused) {
        this(context);
    }

    /**
     * 默认构造函数
     */
    private DownloadConfig2(Context context) {
        this.context = context;
    }

    public final int getThreadCount() {
        return threadCount;
    }

    /**
     * Fixed at 2, since no setter exists. DownloadWorker keeps retrying while its counter is at
     * most this value, so a task gets 4 attempts before markFailed.
     */
    public final int getRetryCount() {
        return retryCount;
    }

    /**
     * 获取dao
     *
     * @param context
     * @return
     */
    public final DownloadTaskDao getDao(Context context) {
        // Loaded on first use. The lookup uses the context argument, not the stored field.
        if (this.dao == null) {
            this.dao = DownloadDatabase.getInstance(context);
        }
        return this.dao;
    }

    public static DownloadConfig2 create(Context context) {
        DownloadConfig2 config = new DownloadConfig2(context);
        config.dao = DownloadDatabase.getInstance(context);
        return config;
    }
}
