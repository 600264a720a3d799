package com.talsatra.market.download;

/**
 * Default DownloadExtension implementation
 */
public final class DefaultExtension implements DownloadExtension {

}
