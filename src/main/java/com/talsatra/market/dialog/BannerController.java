/*
 * Page-change and dismiss listener built on BaseDialog. Its only active behavior is stopping the
 * auto scroller once the pager reaches page index 3.
 */
package com.talsatra.market.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;

import com.talsatra.market.account.AutoScroller;

public final class BannerController extends BaseDialog implements
		DialogInterface.OnDismissListener, ViewPager.OnPageChangeListener {

	public AutoScroller scroller;

	private BannerCallback callback;

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@SuppressLint("NewApi")
	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Page index 3 is the only position that stops the scroller. Other pages leave it running,
		// and a scroller that was never set is skipped.
		if (position == 3) {
			if (scroller != null) {
				scroller.stop();
			}
		}
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}

	protected BannerController() {
		super(null);
	}

}
