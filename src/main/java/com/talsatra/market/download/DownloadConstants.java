/*
 * Final class with no members; it holds nothing for this package.
 */
package com.talsatra.market.download;

public final class DownloadConstants {
}
