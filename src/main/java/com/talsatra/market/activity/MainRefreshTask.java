/*
 * Runnable that, when run, calls refreshUpdateNum on the MainActivity it was built with.
 */
package com.talsatra.market.activity;

final class MainRefreshTask implements Runnable {

	final MainActivity activity;

	MainRefreshTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.refreshUpdateNum();
	}
}
