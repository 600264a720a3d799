/*
 * Point callback made by YoutubeLoadTask; onPointResult ignores the result it receives.
 */
package com.talsatra.market.activity;

import com.talsatra.market.account.PointCallback;

final class YoutubeLoadCallback implements PointCallback
{
	YoutubeLoadCallback(YoutubeLoadTask youtubeLoadTask) {
		this.task = youtubeLoadTask;
	}

	@Override
	public final void onPointResult(int result) {
	}

	final YoutubeLoadTask task;
}
