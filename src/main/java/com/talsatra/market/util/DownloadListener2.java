/*
 * Declares no methods; GameDownloader keeps a field of this type that starts as null.
 */
package com.talsatra.market.util;

public interface DownloadListener2 {
}
