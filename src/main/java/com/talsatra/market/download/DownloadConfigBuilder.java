/*
 * Fluent builder that changes one DownloadConfig2 in place and hands back that same instance from
 * getConfig.
 */
package com.talsatra.market.download;

import android.content.Context;

/**
 * 下载配置的构建器
 */
public final class DownloadConfigBuilder {

    private DownloadConfig2 config;

    /**
     * The config's DAO stays null here and is loaded later by getDao.
     */
    public DownloadConfigBuilder(Context context) {
        this.config = new DownloadConfig2(context, (byte) 0);
    }

    public final DownloadConfig2 getConfig() {
        return config;
    }

    /**
     * The value is written directly with no range check.
     */
    public final DownloadConfigBuilder setThreadCount(int threadCount) {
        config.threadCount = threadCount;
        return this;
    }

    public final DownloadConfigBuilder setExtension(DownloadExtension extension) {
        config.extension = extension;
        return this;
    }
}
