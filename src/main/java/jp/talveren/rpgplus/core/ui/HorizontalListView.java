/*
 * Lays out adapter items side by side and scrolls them horizontally, keeping only the children
 * that overlap the visible width. Touches go to a GestureDetector whose drag and fling callbacks
 * move scrollX, directly or through a Scroller, and then request layout. onLayout clamps scrollX,
 * shifts the children by the difference from currentX, recycles children that left the view and
 * asks the adapter for new ones at either end. While a fling runs, onLayout posts another layout
 * request so the animation advances frame by frame, and once idle it notifies the scroller-finish
 * listener. Adapter changes arrive through a DataSetObserver that flags the next layout to rebuild
 * from position zero.
 */
package jp.talveren.rpgplus.core.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

import unnamed.LazyLoaderHelper;
import unnamed.OnScrollerFinishListener;

/**
 * Modified version of HorizontalListView, a list view with a horizontal orientation.
 *
 * Note: This does not support certain things like footers.
 */
public class HorizontalListView extends AdapterView {
    public boolean enabled = true;

    /**
     * Current item source; while it is null, onLayout returns before doing anything.
     */
    protected ListAdapter adapter;

    /**
     * Target scroll offset in pixels from the start of the list, moved by drags and by the
     * Scroller and clamped to the range 0 to maxScrollX in onLayout.
     */
    protected int scrollX;
    /**
     * Offset the children were last positioned for; onLayout moves them by currentX minus scrollX
     * and then sets it to scrollX.
     */
    protected int currentX;
    protected Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * Optional detector that sees every touch before the internal one; its return value is
     * ignored.
     */
    private GestureDetector myExternalGestureDetector;
    OnItemSelectedListener onItemSelectedListener;
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;

    /**
     * Called at the end of each layout pass in which the Scroller is idle, not only after a fling
     * ends.
     */
    private OnScrollerFinishListener myScrollerFinishListener;

    /**
     * Adapter position just left of the first child, so -1 while item 0 is the first child;
     * getFirstVisiblePosition and the tap callbacks add 1.
     */
    int leftViewIndex = -1;
    /**
     * Adapter position of the next item to append on the right, one past the last child.
     */
    private int rightViewIndex = 0;
    /**
     * Stays unbounded until fillRight lays out the last item, so scrolling right is not limited
     * before the end of the list is known.
     */
    private int maxScrollX = Integer.MAX_VALUE;
    /**
     * Left edge of the first child before this pass's dx is applied; positionChildren lays the
     * children out from it one after another.
     */
    private int leftOffset = 0;

    /**
     * Right edge of the last child, taken when children are dropped off the left, so fillViews can
     * keep appending after them if no child remains.
     */
    private int lastChildRight;

    /**
     * Children removed while scrolling, handed back to adapter.getView as convert views; poll
     * returns null when the queue is empty, so the adapter then builds a new view.
     */
    private Queue<View> recycledViews = new LinkedList<View>();
    boolean scrollEnabled = true;

    @Override
    public Adapter getAdapter() {
        return getListAdapter();
    }

    /**
     * The cast throws ClassCastException for an adapter that is not a ListAdapter.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter((ListAdapter) adapter);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    /**
     * Returns to the start of the list with no known end and replaces the Scroller and internal
     * GestureDetector, which drops any running fling; children are not removed here.
     */
    private synchronized void reset() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        leftOffset = 0;
        currentX = 0;
        scrollX = 0;
        maxScrollX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(android.widget.AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setExternalGestureListener(GestureDetector gestureDetector) {
        myExternalGestureDetector = gestureDetector;
    }

    public void setOnScrollerFinishListener(OnScrollerFinishListener listener) {
        myScrollerFinishListener = listener;
    }

    /**
     * Overwrites both the external detector and the scroller finish listener, whatever the two
     * setters above had set.
     */
    public void setLazyLoaderHelper(LazyLoaderHelper hasScrollListener) {
        myExternalGestureDetector = LazyLoaderHelper.getGestureDetector(hasScrollListener);
        myScrollerFinishListener = LazyLoaderHelper.getScrollerFinishListener(hasScrollListener);
    }


    public ListAdapter getListAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the current adapter's
     * changes cause a relayout, then clears all children.
     */
    public void setAdapter(ListAdapter adapter) {
        if(this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if(this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
        resetLayout();
    }

    /**
     * Clears children and scroll state at once, while a data change waits for the next onLayout.
     */
    final synchronized void resetLayout() {
        reset();
        removeAllViewsInLayout();
        requestLayout();
        // Reset the remembered right edge of the last child
        lastChildRight = 0;

        scroller = new Scroller(getContext());
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Children are measured at most as wide and tall as this view; passing true for
     * preventRequestLayout keeps the add from asking for another layout during the current pass.
     * viewPos -1 appends, 0 prepends.
     */
    private void addAndMeasureChild(final View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if(params == null) {
            params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        }

        addViewInLayout(child, viewPos, params, true);
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(),
                MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(),
                MeasureSpec.AT_MOST));
    }

    @Override
    public int getFirstVisiblePosition() {
        return leftViewIndex + 1;
    }

    boolean dataChanged = false;

    @Override
    protected synchronized void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (adapter == null) {
            return;
        }

        // Cached indices and offsets may no longer match the adapter, so a data change rebuilds
        // from position 0 with the scroll reset.
        if (dataChanged) {
            reset();
            removeAllViewsInLayout();
            scrollX = 0;
            dataChanged = false;
        }

        // During a fling the Scroller supplies this frame's scroll position.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
        }

        // Reaching either bound ends the fling so it stops pushing past the edge.
        if (scrollX <= 0) {
            scrollX = 0;
            scroller.forceFinished(true);
        }
        if (scrollX >= maxScrollX) {
            scrollX = maxScrollX;
            scroller.forceFinished(true);
        }

        // Pixels to shift the children: scrolling from currentX 100 to scrollX 130 gives dx -30,
        // moving every child 30 pixels left.
        int dx = currentX - scrollX;

        // Off-screen children are removed first so the fills can reuse their views; the fills test
        // pre-shift edges plus dx, and positionChildren applies the shift last.
        removeOffscreenViews(dx);
        fillViews(dx);
        positionChildren(dx);

        currentX = scrollX;

        // A running Scroller posts another layout request so the fling moves on each pass; the
        // finish listener is skipped if dataChanged has been set again.
        if (!scroller.isFinished()) {
            post(new Runnable() { public void run() { requestLayout();  } });
        } else if (dataChanged == false) {
            if (myScrollerFinishListener != null) {
                myScrollerFinishListener.onScrollerFinished();
            }
        }
    }

    private void fillViews(int dx) {
        // Figure out position of rightmost child, to know where to draw the next one
        View rightChild = getChildAt(getChildCount() - 1);
        int rightChildPosition = rightChild != null ? rightChild.getRight() : 0;

        // A right edge of 0 means no child remains (or the last one ends at 0), so appending
        // resumes from the remembered lastChildRight.
        if (rightChildPosition == 0)
            rightChildPosition = lastChildRight;

        fillRight(rightChildPosition, dx);

        // Figure out position of leftmost child, to know where to draw the next one
        View leftChild = getChildAt(0);
        // With no children the left fill starts at 0, and its loop adds items only when dx is
        // positive.
        int leftChildPosition = leftChild != null ? leftChild.getLeft() : 0;

        fillLeft(leftChildPosition, dx);
    }

    /**
     * Appends items while the next one would start inside the view after the shift.
     */
    private void fillRight(int rightEdge, int dx) {
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, recycledViews.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            Log.d("HorizontalListView", "mCurrentX: " + currentX + " Width: " + getWidth() + " dx: " + dx + " RightViewIndex: " + rightViewIndex + " Count:  " + adapter.getCount() +
                    " MeasuredWidth: " + child.getMeasuredWidth() + " Right Edge: " + rightEdge);

            // Turns the last item's right edge into an absolute content position: with currentX 0,
            // a 480-pixel view and three 200-pixel items, rightEdge 600 gives maxScrollX 120,
            // while three 100-pixel items give -180, clamped to 0.
            if (rightViewIndex == adapter.getCount() - 1) {
                // The last item is laid out, so this is the furthest the list can scroll.
                maxScrollX = (currentX + rightEdge) - getWidth();
            }
            if (maxScrollX < 0) {
                // The items may be narrower than the view; maxScrollX can never be negative.
                maxScrollX = 0;
            }
            rightViewIndex++;
        }
    }

    /**
     * Prepends earlier items while the first child's left edge, after the shift, is still inside
     * the view; leftOffset moves left by each new width so existing children keep their places.
     */
    private void fillLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, recycledViews.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            leftOffset -= child.getMeasuredWidth();
        }
    }

    /**
     * Children whose right edge after the shift is at or left of 0, or whose left edge is at or
     * past the width, are queued for reuse and removed, and the index bounds move inward.
     */
    private void removeOffscreenViews(int dx) {
        View child = getChildAt(0);
        lastChildRight = 0;
        boolean first = true;

        while (child != null && child.getRight() + dx <= 0) {
            if(first) {
                first = false;
                // Read before any removal, so it still gives the last child's edge even if every
                // child goes.
                lastChildRight = getChildAt(getChildCount() - 1).getRight();
            }
            // Adding the removed width keeps leftOffset at the new first child's left edge.
            leftOffset += child.getMeasuredWidth();
            recycledViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycledViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Applies dx to leftOffset and lays the children edge to edge from there at the top, each at
     * its measured size.
     */
    private void positionChildren(int dx) {
        int childCount = getChildCount();
        if (childCount > 0){
            leftOffset += dx;
            int left = leftOffset;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    /**
     * onChanged only flags the rebuild, under the same lock that onLayout holds, while
     * onInvalidated resets at once.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            synchronized(HorizontalListView.this){
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            resetLayout();
            invalidate();
            requestLayout();
        }
    };

    /* (non-Javadoc)
     * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get no touches through normal dispatch; only the down and tap events that the
        // gesture callbacks pass to dispatchTouchSuper reach them.
        if (myExternalGestureDetector != null) {
            myExternalGestureDetector.onTouchEvent(ev);
        }
        return gestureDetector.onTouchEvent(ev);
    }

    protected boolean dispatchTouchSuper(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The velocity is negated because a finger moving left gives a negative velocityX but must
     * raise scrollX; the fling is bounded between 0 and maxScrollX.
     */
    protected boolean fling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (HorizontalListView.this) {
            scroller.fling(scrollX, 0, (int)-velocityX, 0, 0, maxScrollX, 0, 0);
        }
        requestLayout();

        return true;
    }

    /**
     * Runs on every down, so touching the list halts a running fling.
     */
    protected boolean stopScroll(MotionEvent e) {
        scroller.forceFinished(true);

        return true;
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        // onScroll is called when we move the scroller
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, so adding it scrolls toward later
            // items; bounds are applied in onLayout, and the event counts as handled even when
            // scrolling is disabled.
            if (scrollEnabled) {
                synchronized (HorizontalListView.this) {
                    scrollX += (int) distanceX;
                }
                requestLayout();
            }
            return true;
        }

        @Override
        // Return whether a fling is handled or not
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean flung = false;

            // A disabled list still reports the fling as handled.
            if (!scrollEnabled) {
                return true;
            }

            if (scrollEnabled) {
                flung = fling(e1, e2, velocityX, velocityY);
            }
            return flung;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // The down reaches the children before any running fling is stopped.
            dispatchTouchSuper(e);

            return stopScroll(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int count = getChildCount();

            for (int ii = 0; ii < count; ii++) {
                View view = getChildAt(ii);

                // Only the first child under the touch is reported: with leftViewIndex 4 and the
                // third child hit (ii 2), the position is 7.
                if (isTouchInsideView(e, view)) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(HorizontalListView.this, view, leftViewIndex + 1 + ii, adapter.getItemId(ii + (leftViewIndex + 1)));
                    }
                    break;
                }
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Children see the tap first; then the click and selection listeners both get the same
            // position and item id.
            dispatchTouchSuper(e);

            // Find the child under the touch point.
            int count = HorizontalListView.this.getChildCount();
            for (int ii = 0; ii < count; ii++) {
                View view = HorizontalListView.this.getChildAt(ii);
                if (isTouchInsideView(e, view)) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(HorizontalListView.this, view, leftViewIndex + 1 + ii, adapter.getItemId(leftViewIndex + 1 + ii));
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(HorizontalListView.this, view, leftViewIndex + 1 + ii, adapter.getItemId(leftViewIndex + 1 + ii));
                    }
                    break;
                }
            }
            return true;
        }

        /**
         * Given a view and a MotionEvent, returns true if the MotionEvent occurred inside of the view's bounds.
         */
        private boolean isTouchInsideView(MotionEvent event, View view) {
            // Both the rectangle and the touch are in screen coordinates, so the test holds
            // wherever the list sits in the window.
            Rect childRect = new Rect();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int translatedLeft = location[0];
            int translatedRight = translatedLeft + view.getWidth();
            int translatedTop = location[1];
            int translatedBottom = translatedTop + view.getHeight();
            childRect.set(translatedLeft, translatedTop, translatedRight, translatedBottom);

            return childRect.contains((int)event.getRawX(), (int)event.getRawY());
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Forwards the up event so children see the end of the tap.
            dispatchTouchSuper(e);

            return super.onSingleTapUp(e);
        }
    };

    /**
     * Gates only new drag and fling gestures; a fling already running in the Scroller carries on.
     */
    public synchronized void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
