package com.talsatra.market.download;

/**
 * 下载模块的扩展接口
 */
public interface DownloadExtension {
}
