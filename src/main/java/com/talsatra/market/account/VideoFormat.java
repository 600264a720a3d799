/*
 * One video format: numeric itag, display label and file extension.
 */
package com.talsatra.market.account;

final class VideoFormat {
	final VideoFormats owner;

	public String extension;
	public String label;
	public int itag;

	VideoFormat(VideoFormats formats) {
		owner = formats;
	}
}
