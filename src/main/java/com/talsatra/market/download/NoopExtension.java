/*
 * Empty DownloadExtension implementation with no members.
 */
package com.talsatra.market.download;

public final class NoopExtension implements DownloadExtension {


}
