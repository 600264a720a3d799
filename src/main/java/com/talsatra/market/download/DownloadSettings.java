/*
 * Empty final class that declares no fields or methods.
 */
package com.talsatra.market.download;

public final class DownloadSettings {

}
