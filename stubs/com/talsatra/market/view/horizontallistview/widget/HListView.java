// Stand-in for the horizontal list library's list (view.horizontallistview.widget.HListView), whose
// source is not in the project. Lays AbsHListView's item views out left to right in one row: each
// item is as wide as its layout params say (wrap_content measures it) and, with a wrap_content
// list height, the row is as high as the highest item.
package com.talsatra.market.view.horizontallistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HListView extends AbsHListView {

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The list takes no header views. */
    public int getHeaderViewsCount() {
        return 0;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls the item at position to the list's left edge (as far as the row allows). */
    @Override
    public void setSelection(int position) {
        setSelectionFromLeft(position, 0);
    }

    /** Scrolls the item at position to x pixels from the list's left edge (as far as the row allows). */
    public void setSelectionFromLeft(int position, int x) {
        scrollAfterLayout(position, x, -1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int rowWidth = paddingH;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : lp.width == ViewGroup.LayoutParams.MATCH_PARENT && widthSize > 0
                            ? MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - paddingH), MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                    || lp.height >= 0
                    ? getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            rowWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? rowWidth : widthSize;
        int height = resolveSize(maxHeight + paddingV, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int top = getPaddingTop();
        int innerHeight = b - t - top - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT
                    ? innerHeight : child.getMeasuredHeight();
            if (h != child.getMeasuredHeight()) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
            child.layout(x, top, x + child.getMeasuredWidth(), top + h);
            x += child.getMeasuredWidth();
        }
        contentWidth = x + getPaddingRight();
        applyPendingScroll();
    }
}
