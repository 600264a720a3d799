/*
 * Runnable that calls earnPointsForResource with the activity's fbadId and fbadPoint, but only
 * while the activity is neither finishing nor destroyed. Any exception is logged through TraceUtil
 * rather than thrown.
 */
package com.talsatra.market.activity;

import com.talsatra.market.account.UserSession;
import com.talsatra.market.util.TraceUtil;

final class YoutubeLoadTask implements Runnable
{
	YoutubeLoadTask(YoutubeWebViewActivity youtubeWebViewActivity) {
		this.activity = youtubeWebViewActivity;
	}

	@Override
	public final void run() {
		try {
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				UserSession.getInstance().earnPointsForResource(activity, activity.fbadId, activity.fbadPoint,
						new YoutubeLoadCallback(this));
			}
		} catch (Exception e) {
			TraceUtil.printError(e);
		}
	}

	final YoutubeWebViewActivity activity;
}
