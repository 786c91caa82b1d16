package jp.talveren.rpgplus.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

import unnamed.LazyLoaderHelper;
import unnamed.OnScrollerFinishListener;

/**
 * Simple horizontal {@link android.widget.ListView} class.
 * 
 * @see android.widget.AdapterView
 */
@SuppressWarnings("rawtypes")
public class HorizontalListView extends AdapterView {

    /**
     * Lays children out left to right from an adapter, creating views as they scroll in and
     * recycling those that scroll off either side.
     */
    public boolean enabled = true;

    protected ListAdapter adapter;

    /**
     * The ListView's scroller.
     */
    protected Scroller scroller;

    /**
     * The gesture detector to use for scrolling the list view.
     */
    private GestureDetector gestureDetector;

    /**
     * Scroll offset of the content in pixels; onLayout clamps it to 0..maxScrollX.
     */
    protected int scrollPosition;

    /**
     * scrollPosition at the previous layout; the difference gives each pass's shift dx.
     */
    protected int scrollPositionPrev;

    /**
     * An additional GestureDetector that receives every touch event.
     */
    private GestureDetector externalGestureDetector;

    /**
     * A listener to notify when we've finished scrolling
     */
    private OnScrollerFinishListener scrollFinishListener;

    AdapterView.OnItemClickListener itemClickListener;

    AdapterView.OnItemSelectedListener itemSelectedListener;

    AdapterView.OnItemLongClickListener itemLongClickListener;

    /**
     * The adapter position of the item just before the first visible child.
     */
    int firstPosition = -1;

    /**
     * The adapter position of the next item to add on the right.
     */
    private int lastPosition = 0;

    /**
     * The list view's maximum scroll position.
     */
    private int maxScrollX = Integer.MAX_VALUE;

    /**
     * The right edge of the last child, remembered when children leave on the left.
     */
    private int rightEdge;

    /**
     * The list view's current x-offset.
     */
    private int displayOffset = 0;

    /**
     * A queue of recycled list item views.
     */
    private final Queue<View> recycledViews = new LinkedList<View>();

    boolean scrollEnabled = true;

    boolean dataChanged = false;

    /**
     * Simple observer on adapter changes
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            // Set under the view's lock because onLayout is synchronized and reads and clears it.
            synchronized (HorizontalListView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Discards all children at once instead of waiting for the next layout.
            resetList();
            invalidate();
            requestLayout();
        }
    };

    /** @see android.widget.AdapterView#getAdapter() */
    @Override
    public Adapter getAdapter() {
        return getListAdapter();
    }

    /**
     * @see android.widget.AdapterView#setAdapter(android.widget.Adapter)
     */
    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter((ListAdapter) adapter);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // gestureListener is an instance field initialised before this constructor body runs, so
        // reset() can hand it to the detector.
        reset();
    }

    /**
     * Reset the list's attributes (excluding its adapter).
     */
    private synchronized void reset() {
        firstPosition = -1;
        lastPosition = 0;
        displayOffset = 0;
        scrollPositionPrev = 0;
        scrollPosition = 0;
        maxScrollX = Integer.MAX_VALUE;
        // A new Scroller drops any fling in progress.
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * @param gd If not null, the {@link android.view.GestureDetector} to pass touch events to
     */
    public void setExternalGestureListener(GestureDetector gd) {
        this.externalGestureDetector = gd;
    }

    /**
     * @param listener The {@link OnScrollerFinishListener} to notify when we've finished scrolling
     */
    public void setOnScrollerFinishListener(OnScrollerFinishListener listener) {
        scrollFinishListener = listener;
    }

    /**
     * Set the listeners that are required to perform lazy-loading.
     * 
     * @param helper Helper object that contains the external-reaching gesture and scroll-finished listeners
     */
    public void setLazyLoaderHelper(LazyLoaderHelper helper) {
        this.externalGestureDetector = LazyLoaderHelper.getGestureDetector(helper);
        this.scrollFinishListener = LazyLoaderHelper.getScrollerFinishListener(helper);
    }

    /** Returns the {@link android.widget.ListAdapter} from which the list draws its views */
    public ListAdapter getListAdapter() {
        return this.adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    public void setAdapter(ListAdapter adapter) {

        // Detach from the old adapter so its changes no longer trigger layouts here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.dataSetObserver);
        }

        this.adapter = adapter;

        // A null adapter clears the list and is not observed.
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(this.dataSetObserver);
        }

        resetList();
    }

    /**
     * Recycle the list's data and request particular data items to be laid out again.
     */
    synchronized final void resetList() {
        reset();
        removeAllViewsInLayout();
        requestLayout();
        this.rightEdge = 0;
        scroller = new Scroller(getContext());
    }

    /** @see android.widget.AdapterView#setSelection(int) */
    @Override
    public void setSelection(int position) {

    }

    /**
     * Add and measure a new item in the view.
     * 
     * @param view The view to add
     * @param position The child index at which to add the view
     */
    private void addChildView(View view, int position) {

        ViewGroup.LayoutParams params = view.getLayoutParams();

        // Children without layout params fill the parent.
        if (params == null) {
            params = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        }

        this.addViewInLayout(view, position, params, true);

        // AT_MOST with this view's size keeps an item no larger than the list; positionChildren
        // uses these measured sizes.
        int itemWidth = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        int itemHeight = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);

        view.measure(itemWidth, itemHeight);
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition + 1;
    }

    /**
     * Perform the operations necessary to render and draw the list view.
     * <p>
     * This method is called automatically by the Android API but we can manually invoke it through the
     * {@link View#requestLayout()} and {@link View#invalidate()} methods.
     * 
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (adapter == null) {
            return;
        }

        // Data changes rebuild the children from adapter position 0 with the scroll at the start.
        if (dataChanged) {
            // Clear all views and reset the list
            reset();
            removeAllViewsInLayout();
            scrollPosition = 0;
            dataChanged = false;
        }

        // Compute the next scroll position and cap it if necessary
        if (scroller.computeScrollOffset()) {
            scrollPosition = scroller.getCurrX();
        }
        // Clamping also stops a fling when it reaches either end.
        if (scrollPosition <= 0) {
            scrollPosition = 0;
            scroller.forceFinished(true);
        }
        if (scrollPosition >= this.maxScrollX) {
            scrollPosition = this.maxScrollX;
            scroller.forceFinished(true);
        }

        // Positive when scrolling back, negative forward; e.g. prev 100, now 130 gives -30, moving
        // children 30 px left.
        int dx = scrollPositionPrev - scrollPosition;

        // Removal, filling and positioning all test child edges plus dx, so they see where
        // children will be after this shift.
        removeOffscreenChildren(dx);

        fillList(dx);
        positionChildren(dx);

        scrollPositionPrev = scrollPosition;

        // A running fling re-requests layout each pass until the scroller finishes.
        if (!scroller.isFinished()) {
            // Continue to animate the scroll
            post(
                    new Runnable() {
                        @Override
                        public void run() {
                            requestLayout();
                        }
                    });
        } else if (!dataChanged && scrollFinishListener != null) {
            scrollFinishListener.onScrollerFinished();
        }
    }

    /**
     * Add views to child list until off-screen.
     * 
     * @param offset Total amount shifted between re-spawns
     */
    private void fillList(final int offset) {

        int edge = 0;

        View child = getChildAt(getChildCount() - 1);

        if (child != null) {
            edge = child.getRight();
        }

        // With no children left, the right edge remembered while removing children keeps the next
        // item in line.
        fillRight(edge == 0 ? rightEdge : edge, offset);

        child = getChildAt(0);

        if (child != null) {
            edge = child.getLeft();
        } else {
            edge = 0;
        }

        fillLeft(edge, offset);
    }

    /**
     * Attach subsequent views to the right.
     * 
     * @param rightEdge Rightmost x-offset
     * @param dx Amount shifted between re-spawns
     */
    private void fillRight(int rightEdge, int dx) {

        // Adds items while the right edge, after the shift, is still inside the view.
        while (rightEdge + dx < getWidth() && lastPosition < adapter.getCount()) {

            View child = adapter.getView(lastPosition, recycledViews.poll(), this);
            addChildView(child, -1);
            rightEdge += child.getMeasuredWidth();

            if (lastPosition == adapter.getCount() - 1) {
                // e.g. prev scroll 200, content right edge 900, width 800 gives a maximum of 300;
                // content narrower than the view clamps it to 0.
                this.maxScrollX
                        = scrollPositionPrev + rightEdge - getWidth();
            }
            if (this.maxScrollX < 0) {
                this.maxScrollX = 0;
            }

            lastPosition++;
        }
    }

    /**
     * Attach subsequent views to the left.
     * 
     * @param leftEdge Leftmost x-offset
     * @param dx Amount shifted between re-spawns
     */
    private void fillLeft(int leftEdge, int dx) {

        // firstPosition -1 means no item lies before the first child, so filling stops at item 0.
        while (leftEdge + dx > 0 && firstPosition >= 0) {

            View child = adapter.getView(firstPosition, recycledViews.poll(), this);
            addChildView(child, 0);
            leftEdge -= child.getMeasuredWidth();
            firstPosition--;
            // Moves the start offset left so the new first child is placed ahead of the existing
            // ones.
            this.displayOffset -= child.getMeasuredWidth();
        }
    }

    /**
     * Remove and recycle the children that the shift by dx moves off either side.
     */
    private void removeOffscreenChildren(int dx) {

        View child = getChildAt(0);
        // Records the last child's right edge before any removal, so fillList can continue from it
        // if every child goes.
        this.rightEdge = 0;

        boolean rightEdgeSet = false;

        while (child != null && child.getRight() + dx <= 0) {

            if (!rightEdgeSet) {
                rightEdgeSet = true;
                this.rightEdge = getChildAt(getChildCount() - 1).getRight();
            }
            // Advancing the offset by the removed width keeps the remaining children where they
            // were.
            displayOffset += child.getMeasuredWidth();
            recycledViews.offer(child);
            removeViewInLayout(child);
            firstPosition++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);

        // Decrementing lastPosition makes fillRight request this item again when it scrolls back
        // in.
        while (child != null && child.getLeft() + dx >= getWidth()) {

            recycledViews.offer(child);
            removeViewInLayout(child);
            lastPosition--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Position views after removing them from the list.
     * 
     * @param dx Difference in scroll position from the prior layout and the current one (forward = negative, back = positive)
     */
    private void positionChildren(int dx) {

        int childCount = getChildCount();

        if (childCount > 0) {

            // displayOffset is the x of the first child; children are laid edge to edge from it at
            // their measured sizes, top at 0.
            this.displayOffset += dx;

            int x = this.displayOffset;

            for (int i = 0; i < childCount; i++) {

                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                child.layout(x, 0, x + childWidth, childHeight);
                x += childWidth;
            }
        }
    }

    /**
     * Taps and drags are intercepted by the default {@link android.view.GestureDetector}.
     * 
     * @see AdapterView#dispatchTouchEvent(MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (this.externalGestureDetector != null) {
            this.externalGestureDetector.onTouchEvent(ev);
        }

        // Children only get the events the gesture callbacks forward through
        // superDispatchTouchEvent, so drags and flings are never passed to them.
        boolean intercepted = this.gestureDetector.onTouchEvent(ev);

        return intercepted;
    }

    /**
     * Call super.dispatchTouchEvent(ev) from within the {@link #gestureDetector}.
     * 
     * @param ev The {@link MotionEvent} to pass through
     */
    protected boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    protected boolean startFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            // Velocity is negated so a leftward swipe increases the scroll position; the fling
            // stays within 0..maxScrollX.
            scroller.fling(scrollPosition, 0, (int) -velocityX, 0, 0,
                    this.maxScrollX, 0, 0);
        }
        requestLayout();

        return true;
    }

    protected boolean stopScrolling(MotionEvent e) {
        scroller.forceFinished(true);
        return true;
    }

    /**
     * The gesture listener used to compute scrolling/clicking.
     */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            superDispatchTouchEvent(e);

            // Returning true keeps the detector receiving the rest of the gesture.
            return stopScrolling(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return scrollEnabled ? startFling(e1, e2, velocityX, velocityY) : true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (scrollEnabled) {

                synchronized (HorizontalListView.this) {
                    // distanceX is old minus new x, so dragging left scrolls forward; onLayout
                    // clamps the result.
                    scrollPosition += (int) distanceX;
                }

                requestLayout();
            }

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            superDispatchTouchEvent(e);

            for (int i = 0; i < getChildCount(); i++) {

                View child = getChildAt(i);

                // Both sides use screen coordinates, so parent offsets do not affect the hit test.
                if (isEventInView(e, child)) {

                    if (itemClickListener != null) {
                        // Child i shows adapter position firstPosition + 1 + i.
                        itemClickListener.onItemClick(HorizontalListView.this, child, firstPosition
                                + 1 + i,
                                adapter.getItemId(firstPosition + 1 + i));
                    }

                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(HorizontalListView.this, child,
                                firstPosition + 1 + i,
                                adapter.getItemId(firstPosition + 1 + i));
                    }

                    break;
                }
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

            int childCount = getChildCount();

            for (int i = 0; i < childCount; i++) {

                View child = getChildAt(i);

                if (isEventInView(e, child)) {

                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(HorizontalListView.this, child,
                                firstPosition + 1 + i,
                                adapter.getItemId(firstPosition
                                        + 1 + i));
                    }

                    break;
                }
            }
        }

        /**
         * Determine whether or not an event has occurred in a {@link android.view.View}.
         * 
         * @param e The {@link MotionEvent} that triggered the event
         * @param child The {@link android.view.View} in which the event occurred
         * @return Whether the {@link MotionEvent} occurred in the {@link android.view.View}
         */
        private boolean isEventInView(MotionEvent e, View child) {

            Rect viewRect = new Rect();
            int[] childPosition = new int[2];
            child.getLocationOnScreen(childPosition);
            int left = childPosition[0];
            int right = left + child.getWidth();
            int top = childPosition[1];
            int bottom = top + child.getHeight();
            viewRect.set(left, top, right, bottom);

            return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            superDispatchTouchEvent(e);
            return super.onSingleTapUp(e);
        }
    };

    /**
     * Enables or disables scrolling by dragging and flinging.
     */
    public synchronized void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
