/*
 * Horizontally scrolling strip that builds one tab view per page of a ViewPager and draws an
 * indicator, an underline and dividers under them. setViewPager must come first: it takes the
 * pager's page-change listener slot and builds the tabs, and notifyDataSetChanged reads pager
 * without a null check. onDraw reads currentPage and positionOffset to place the indicator, while
 * refreshTabText colours the selectedPage tab. These package fields and scrollToTab are there for
 * the listener classes in this package. Styling setters store a value and redraw or restyle the
 * existing tabs, and some also shape tabs built later.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsatra.market.lite.R;

/**
 * Row of tabs over a ViewPager: one tab per page (its title, or its icon from a PositionMapper
 * adapter when the page has no title), an indicator line under the current tab that follows the
 * drag, and the selected tab's text in its own colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** Gets the pager's events; the strip takes the pager's own listener slot. */
	public ViewPager.OnPageChangeListener pageChangeListener;
	TabCallback callback;

	/**
	 * Holds the tab views in page order, so child index i is the tab of page i.
	 */
	final LinearLayout tabsContainer;
	ViewPager pager;
	int tabCount;
	/**
	 * Page the indicator starts from. Together with positionOffset it locates the indicator
	 * between this tab and the next.
	 */
	int currentPage = 0;
	/**
	 * Page whose tab text gets selectedTextColor. It is kept apart from currentPage, which moves
	 * during a drag.
	 */
	int selectedPage = 0;
	/**
	 * Fraction from 0 toward 1 of the way to the next tab. At 0 the indicator sits exactly under
	 * currentPage.
	 */
	float positionOffset = 0f;

	private final Paint paint = new Paint();
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int tabTextColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int tabTextSize = 12;
	private int scrollOffset;
	/**
	 * Last position passed to scrollTo, kept so an unchanged target does not scroll again.
	 */
	private int lastScrollX = 0;
	private boolean expandTabs = false;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport lets the container stretch to the strip's width when the tabs are
		// narrower, which expanded tabs need.
		setFillViewport(true);
		// HorizontalScrollView skips onDraw by default. Without this the indicator, underline and
		// dividers would never be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		// Default sizes are in dp, converted once with the display metrics. Later setters take raw
		// pixels.
		indicatorHeight = dp(8);
		underlineHeight = dp(2);
		dividerPadding = dp(12);
		tabPadding = dp(24);
		scrollOffset = dp(52);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The pager is stored before the adapter check, so a throw here still leaves this.pager
		// set.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Replacing the pager's single listener means no other listener set the same way is still
		// called. Events reach outside code only through pageChangeListener.
		pager.setOnPageChangeListener(new TabPageChangeListener(this));
		notifyDataSetChanged();
	}

	/** Builds one tab per page of the pager's adapter. */
	public void notifyDataSetChanged() {
		// Rebuilds from scratch, so calling this after the adapter's count or titles change gives
		// a fresh set of tabs.
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			View tab;
			// A page with no title shows an icon only when the adapter is a PositionMapper, whose
			// mapPosition(i) gives the drawable resource. Otherwise an empty TextView is made.
			if (TextUtils.isEmpty(title) && pager.getAdapter() instanceof PositionMapper) {
				ImageButton icon = new ImageButton(getContext());
				icon.setImageResource(((PositionMapper) pager.getAdapter()).mapPosition(i));
				icon.setOnClickListener(new SimpleTabClickListener(this, i));
				tab = icon;
			} else {
				TextView text = new TextView(getContext());
				text.setText(title);
				text.setGravity(Gravity.CENTER);
				text.setSingleLine();
				text.setOnClickListener(new TabClickListener(this, i));
				tab = text;
			}
			// Both kinds of tab are focusable and get the current horizontal padding. Later
			// padding changes go through setTabPaddingHorizontal.
			tab.setFocusable(true);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tabsContainer.addView(tab, i, tabParams());
		}
		refreshTabText();
		// Each call registers one more global layout listener on the view tree.
		getViewTreeObserver().addOnGlobalLayoutListener(new InitialLayoutListener(this));
	}

	private LinearLayout.LayoutParams tabParams() {
		// Expanded tabs have zero width and weight 1, so each gets an equal share. Otherwise a tab
		// is as wide as its content.
		return expandTabs ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	/** Text size and colour of every tab; the selected page's tab gets the selected colour. */
	public void refreshTabText() {
		for (int i = 0; i < tabCount; i++) {
			View tab = tabsContainer.getChildAt(i);
			// Every tab gets a transparent background. Only TextView tabs also get the size and
			// colour, so icon tabs keep their image as is.
			tab.setBackgroundColor(Color.TRANSPARENT);
			if (tab instanceof TextView) {
				TextView text = (TextView) tab;
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
				text.setTextColor(i == selectedPage ? selectedTextColor : tabTextColor);
			}
		}
	}

	/** Shows the adapter's current title for that page. */
	public void updateTabTitle(int position) {
		// A position outside the strip gives a null child, which fails the instanceof check, so
		// nothing happens. Icon tabs are skipped in the same way.
		View tab = tabsContainer.getChildAt(position);
		if (tab instanceof TextView) {
			((TextView) tab).setText(pager.getAdapter().getPageTitle(position));
		}
	}

	void scrollToTab(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// The target is the tab's left edge plus the offset in pixels. Past the first tab it is
		// moved back by scrollOffset so some of the previous tab stays in view.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Example: scrollOffset 104 px and a third tab at left 300 give scrollTo 196. The first
		// tab with no offset scrolls to its own left edge, 0.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();
		// the indicator slides between the current tab and the next one as the page is dragged
		View currentTab = tabsContainer.getChildAt(currentPage);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (positionOffset > 0f && currentPage < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPage + 1);
			// Linear blend between two tabs. Example: current tab 0 to 100, next 100 to 180 and
			// offset 0.25 give an indicator from 25 to 120.
			lineLeft = positionOffset * nextTab.getLeft() + (1f - positionOffset) * lineLeft;
			lineRight = positionOffset * nextTab.getRight() + (1f - positionOffset) * lineRight;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, paint);
		// The underline is drawn after the indicator across the container's full width. Where the
		// two overlap, the underline colour is on top.
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		// One divider goes at the right edge of every tab but the last, inset from top and bottom
		// by dividerPadding.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, paint);
		}
	}

	/** Every tab gets an equal share of the width. */
	public void enableExpandTabs() {
		expandTabs = true;
		// Tabs that already exist get the new params now, and later rebuilds pick them up through
		// tabParams.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setLayoutParams(tabParams());
		}
	}

	public void resetDividerColor() {
		// Transparent dividers are still drawn, just not visible.
		dividerColor = Color.TRANSPARENT;
		invalidate();
	}

	public void resetTabTextColor() {
		// Text colours are applied through refreshTabText, so existing tabs change at once. The
		// same holds for the two setters below.
		tabTextColor = getResources().getColor(R.color.tab_text_color);
		refreshTabText();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		refreshTabText();
	}

	/** Takes a colour resource id. */
	public void setIndicatorColor(int colorResId) {
		// The argument is a resource id, not a colour value, and is looked up here.
		indicatorColor = getResources().getColor(colorResId);
		invalidate();
	}

	/** Size in sp. */
	public void setTabTextSize(int size) {
		tabTextSize = size;
		refreshTabText();
	}

	public void hideUnderline() {
		// An underline height of 0 makes a rectangle with no height, so the underline disappears.
		underlineHeight = 0;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	public void setDividerPadding(int px) {
		dividerPadding = px;
		invalidate();
	}

	public void setTabPaddingHorizontal(int px) {
		// The padding is stored for tabs built later and applied to existing tabs now.
		tabPadding = px;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setPadding(tabPadding, 0, tabPadding, 0);
		}
	}
}
