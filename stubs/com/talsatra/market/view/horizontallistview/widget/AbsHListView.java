// Stand-in for the horizontal list library's base view (view.horizontallistview.widget.AbsHListView),
// whose source is not in the project. An AdapterView whose children are all of the adapter's views,
// in adapter order (rebuilt on every data change, reusing the old view at the same position as
// convertView when the view type matches). The row scrolls by drag and fling; a tap on an item
// reports onScrolled(position) to the OnScrollListener and then the usual item click.
// The row itself is measured and laid out by HListView.
package com.talsatra.market.view.horizontallistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

    /** Layout params of the list's item views; width and height as in ViewGroup.LayoutParams. */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams() {
            super(WRAP_CONTENT, MATCH_PARENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private ListAdapter adapter;
    private int[] childTypes = new int[0];
    private OnScrollListener scrollListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    /** Width of all items with the padding; set by HListView's layout. */
    int contentWidth;
    /** Scroll wanted once the items are laid out (selection or restored state). */
    private int pendingScrollX = -1;
    private int pendingPosition = -1;
    private int pendingOffset;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float lastX;
    private boolean dragging;

    public AbsHListView(Context context) {
        this(context, null);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        removeAllViewsInLayout();
        childTypes = new int[0];
        scrollTo(0, 0);
        rebuildChildren();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    void rebuildChildren() {
        int count = getCount();
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        int[] oldTypes = childTypes;
        removeAllViewsInLayout();
        childTypes = new int[count];
        for (int i = 0; i < count; i++) {
            childTypes[i] = adapter.getItemViewType(i);
            View convertView = i < old.length && oldTypes[i] == childTypes[i] ? old[i] : null;
            View child = adapter.getView(i, convertView, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (!checkLayoutParams(lp)) {
                lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
            }
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Reports a tap to the OnScrollListener, then to the item click listener. */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (scrollListener != null) {
            scrollListener.onScrolled(position);
        }
        return super.performItemClick(view, position, id);
    }

    int maxScrollX() {
        return Math.max(0, contentWidth - getWidth());
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            dragging = !scroller.isFinished();
            scroller.forceFinished(true);
            trackVelocity(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            trackVelocity(ev);
            if (Math.abs(ev.getX() - downX) > touchSlop) {
                dragging = true;
                lastX = ev.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            recycleVelocityTracker();
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            dragging = false;
            scroller.forceFinished(true);
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (dragging) {
                scrollTo(getScrollX() + (int) (lastX - ev.getX()), 0);
            }
            lastX = ev.getX();
            return true;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getXVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScrollX(), 0, 0);
                    postInvalidateOnAnimation();
                }
            } else {
                tapAt((int) ev.getX() + getScrollX());
            }
            dragging = false;
            recycleVelocityTracker();
            return true;
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            recycleVelocityTracker();
            return true;
        }
        return true;
    }

    private void tapAt(int x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                playSoundEffect(SoundEffectConstants.CLICK);
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Keeps the scroll position, so a list rebound to the same data shows the same items. */
    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.scrollX = getScrollX();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        scrollAfterLayout(-1, 0, saved.scrollX);
    }

    /**
     * Scrolls to the item at position, offset pixels from the left edge, or else to x; at once if
     * the items are laid out, otherwise at the next layout.
     */
    void scrollAfterLayout(int position, int offset, int x) {
        pendingPosition = position;
        pendingOffset = offset;
        pendingScrollX = x;
        if (getWidth() > 0 && !isLayoutRequested()) {
            applyPendingScroll();
        } else {
            requestLayout();
        }
    }

    /** Called by layout: applies the wanted scroll, or keeps the current one within the row. */
    void applyPendingScroll() {
        if (pendingPosition >= 0 && pendingPosition < getChildCount()) {
            scrollTo(getChildAt(pendingPosition).getLeft() - pendingOffset, 0);
        } else {
            scrollTo(pendingScrollX >= 0 ? pendingScrollX : getScrollX(), 0);
        }
        pendingPosition = -1;
        pendingScrollX = -1;
    }

    static class SavedState extends BaseSavedState {
        int scrollX;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            scrollX = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(scrollX);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
