/*
 * ListView with a spinner footer that is its own scroll listener. enableLoadMore and
 * disableLoadMore switch the request on and off. onScroll asks the action listener for the next
 * page once per enable, and waiting blocks repeats until the owner answers. The refreshable gets a
 * call on every scroll callback, whatever the load-more state.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * List with a load-more footer. While load-more is enabled, reaching the footer calls the action
 * listener once; the owner answers with enableLoadMore (a page came, more may follow) or
 * disableLoadMore (no more pages). The refreshable, if set, is told of every scroll.
 */
public class CustomeListView extends ListView implements AbsListView.OnScrollListener {

	private ActionListener actionListener;
	private Refreshable refreshable;
	/**
	 * The spinner row. It is GONE until enableLoadMore, so the list shows no spinner at first.
	 */
	private final LinearLayout footer;
	private boolean loadMoreEnabled = false;
	/**
	 * Set when a request goes out and cleared by either enable method. It keeps repeated onScroll
	 * calls from sending the same request again.
	 */
	private boolean waiting = false;

	public CustomeListView(Context context) {
		this(context, null);
	}

	public CustomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footer.addView(new ProgressBar(context));
		footer.setVisibility(View.GONE);
		// The footer sits inside a holder that is what the list owns. Hiding the inner layout
		// collapses the row without removing the footer view.
		LinearLayout footerHolder = new LinearLayout(context);
		footerHolder.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added as a non-selectable footer with no data, so taps on the spinner row are not item
		// clicks.
		addFooterView(footerHolder, null, false);
		// The list registers itself through super, since it must receive the scroll callbacks
		// itself to drive load-more.
		super.setOnScrollListener(this);
	}

	/** The listener asked for the next page at the list's end; null turns load-more off. */
	public void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	public void setRefreshable(Refreshable refreshable) {
		this.refreshable = refreshable;
	}

	/** A page arrived and more may follow: show the footer and wait for the list's end again. */
	public void enableLoadMore() {
		loadMoreEnabled = true;
		waiting = false;
		footer.setVisibility(View.VISIBLE);
	}

	/** No more pages (or the load failed): hide the footer and stop asking. */
	public void disableLoadMore() {
		loadMoreEnabled = false;
		waiting = false;
		footer.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (refreshable != null) {
			// Runs on every scroll callback, not only when the list is near its end.
			refreshable.refresh();
		}
		// totalItemCount includes the footer row. Example: first 10, 5 visible and 15 in total
		// means the last row is showing. visibleItemCount > 0 skips callbacks that come before
		// anything is laid out.
		if (loadMoreEnabled && !waiting && actionListener != null && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			waiting = true;
			actionListener.onAction();
		}
	}
}
