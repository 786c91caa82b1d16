package jp.talveren.uilib.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import jp.talveren.uilib.adapter.AbstractNTileAdapter;
import jp.talveren.uilib.text.AutoResizeTextView;

import net.talveren.uilib.R;

import unnamed.FlingScroller;

/**
 * Horizontal list view implementation.
 */
public class HorizontalListView extends AdapterView {

    /**
     * Each child is a container of tileCount item views: an AbstractNTileAdapter supplies
     * tileCount, any other adapter gives 1. Adapter positions therefore count containers, and item
     * positions are container * tileCount + slot.
     */
    private static final String TAG = HorizontalListView.class.getSimpleName();
    private final ViewConfiguration viewConfig;
    private final int fastFlingThreshold;
    private final int slowFlingThreshold;
    public boolean enabled = true;
    /**
     * Horizontal scroll in pixels, where 0 shows the left end and getMaxScroll() the right end.
     * With overshoot enabled, clampScroll lets it range from -overshootDistance to getMaxScroll()
     * + overshootDistance.
     */
    protected int scrollOffset = 0;
    protected ListAdapter adapter;
    /**
     * Offset the children were last laid out at; its difference from scrollOffset is how far
     * onLayout must shift them.
     */
    protected int lastScrollOffset;
    protected FlingScroller scroller;
    boolean firstLayout = true;
    private AdapterView.OnItemClickListener itemClickListener;
    private final List<Integer> itemWidths = new ArrayList<>();
    private GestureDetector gestureDetector;
    private GestureDetector touchDetector;
    private boolean touchEnabled = true;
    private AdapterView.OnItemLongClickListener longClickListener;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    private boolean flingArmed = true;
    private ScrollerFinishListener scrollFinishListener;
    private boolean layoutRequested = false;
    private boolean dataChanged = false;
    /**
     * onChanged keeps the scroll position and lets onLayout rebuild the children; onInvalidated
     * drops everything and starts again at the left end.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public final void onChanged() {
            dataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public final void onInvalidated() {
            resetList();
            invalidate();
            requestLayout();
        }
    };
    /**
     * X of the leftmost attached child, not counting centerOffset. fillLeft subtracts the widths
     * it prepends and removeOffscreen adds the widths it drops, so the remaining children stay in
     * place.
     */
    private int layoutOffset = 0;
    /**
     * Adapter position just left of the first attached child; -1 means position 0 is attached.
     * rightIndex is the position just past the last attached child.
     */
    private int leftIndex = -1;
    /**
     * Sum of the recorded item widths, plus centerOffset while centering.
     */
    private int contentWidth = 0;
    /**
     * Left padding that centers content narrower than the view; stays 0 unless centerWhenUnfilled
     * is set.
     */
    private int centerOffset = 0;
    private boolean centerWhenUnfilled = false;
    private int tileCount = 1;
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public final boolean onDown(MotionEvent e) {
            if (!touchEnabled) {
                return false;
            }
            superDispatchTouch(e);
            return stopScroller();
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!touchEnabled) {
                return false;
            }
            // Returning true consumes the gesture without moving the list.
            if (!scrollEnabled) {
                return true;
            }
            return fling(velocityX);
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            Pair pair = findChildAtPosition(e);
            if (pair != null) {
                int id = (Integer) pair.first;
                View view = (View) pair.second;

                if (longClickListener != null) {
                    longClickListener.onItemLongClick(HorizontalListView.this, view, id, adapter.getItemId(id));
                }
            }
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!touchEnabled) {
                return false;
            }
            if (!scrollEnabled) {
                return true;
            }

            // onLayout and fling also lock this view while they change scrollOffset.
            synchronized (HorizontalListView.this) {
                // Drag resistance past an edge shrinks linearly to zero at overshootDistance.
                // Example: overshootDistance 200 and scrollOffset -50 give f = 150 / 200 = 0.75,
                // so a 20px drag moves 15px.
                float f = 1.0f;
                if (scrollOffset < 0) {
                    f = (float) (overshootDistance + scrollOffset - 0) / overshootDistance;
                } else {
                    int maxScroll = getMaxScroll();
                    if (scrollOffset > maxScroll) {
                        f = (float) (overshootDistance - scrollOffset + maxScroll) / overshootDistance;
                    }
                }
                // distanceX is positive when the finger moves left, which raises the offset and
                // reveals later positions.
                clampScroll((int) (distanceX * f) + scrollOffset);
            }
            requestLayout();
            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            Pair pair = findChildAtPosition(e);
            if (pair != null) {
                int id = (Integer) pair.first;
                View view = (View) pair.second;

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(HorizontalListView.this, view, id, adapter.getItemId(id));
                }
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(HorizontalListView.this, view, id, adapter.getItemId(id));
                }
            }
            return true;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            // Hands the up to the children after onDown handed them the down.
            superDispatchTouch(e);
            return super.onSingleTapUp(e);
        }

        // Returns the item position and the touched visible view, or null. Raw screen coordinates
        // are used, so the scroll position does not matter.
        private Pair<Integer, View> findChildAtPosition(MotionEvent event) {
            int childStartIndex = 0;

            // Loop through all children
            for (int i = 0; i < getChildCount(); i++) {
                // Each child is a container ViewGroup
                ViewGroup viewGroup = (ViewGroup) getChildAt(i);

                // If the touch is within the bounds of the container, look for the touched element inside it.
                if (isTouchInside(event, viewGroup)) {
                    // Loop through elements of the container
                    for (int j = 0; j < viewGroup.getChildCount(); j++) {
                        View v = viewGroup.getChildAt(j);
                        // If the touch is within the view bounds and the view isn't hidden, return the position
                        if (isTouchInside(event, v) && v.getVisibility() == View.VISIBLE) {
                            // Example: leftIndex 2, tileCount 3, second container (childStartIndex
                            // 3), slot 1 gives 3 * 3 + 3 + 1 = 13, which is container position 4,
                            // slot 1.
                            final int position = (leftIndex + 1) * tileCount + childStartIndex + j;
                            return new Pair<Integer, View>(position, v); // (position, value) pair of view index and touched view
                        }
                    }
                    // A touch on a container but between its visible items matches no item.
                    return null;
                }

                // This viewgroup is not the group we're looking for, add the number of views to our starting index
                childStartIndex += tileCount;
            }
            return null;
        }

        // Both sides are compared in screen coordinates, so the depth of nesting does not matter.
        private boolean isTouchInside(MotionEvent event, View view) {
            Rect viewRect = new Rect();
            int[] screenPos = new int[2];
            view.getLocationOnScreen(screenPos);

            int viewLeft = screenPos[0];
            int viewRight = viewLeft + view.getWidth();
            int viewTop = screenPos[1];
            int viewBottom = viewTop + view.getHeight();

            viewRect.set(viewLeft, viewTop, viewRight, viewBottom);

            return viewRect.contains((int) event.getRawX(), (int) event.getRawY());
        }
    };
    /**
     * Views removed offscreen are passed back to adapter.getView as the convertView; resetList
     * empties the queue.
     */
    private final Queue<View> recycledViews = new LinkedList<View>();
    private int rightIndex = 0;
    private boolean scrollEnabled = true;
    private int lastLeftIndex = -1;
    private int lastRightIndex = Integer.MAX_VALUE;
    private boolean overshootEnabled = true;
    private int overshootDistance;
    /**
     * Makes the next recordItemWidth call match itemWidths to the adapter count; it is set again
     * after a data change.
     */
    private boolean needsRecalc = true;
    /**
     * Posted while a fling runs so that each frame triggers the next layout.
     */
    private final Runnable layoutRunnable = new Runnable() {

        @Override
        public final void run() {
            requestLayout();
        }
    };
    /**
     * Right edge of the last child, saved by removeOffscreen before it removes children on the
     * left. onLayout fills from it when no child is left.
     */
    private int rightEdge;
    private IndexChangeListener indexChangeListener;
    private SpeedListener speedListener;
    private boolean observerRegistered = false;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewConfig = ViewConfiguration.get(context);
        // The gap between 50x and 30x the minimum fling velocity keeps onFast and onSlow from
        // toggling on small speed changes.
        fastFlingThreshold = (viewConfig.getScaledMinimumFlingVelocity() * 50);
        slowFlingThreshold = (viewConfig.getScaledMinimumFlingVelocity() * 30);
        // Creates the scroller and gesture detector that onLayout and dispatchTouchEvent use.
        reset();

        // Calculate the overshoot distance in pixels.
        overshootDistance = (int) (context.getResources().getDisplayMetrics().density * 100.0f);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);

            overshootEnabled = a.getBoolean(R.styleable.HorizontalListView_overshootEnabled, overshootEnabled);

            centerWhenUnfilled = a.getBoolean(R.styleable.HorizontalListView_centerWhenUnfilled, centerWhenUnfilled);

            a.recycle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        if (touchDetector != null) {
            touchDetector.onTouchEvent(ev);
        }
        boolean consumed;
        // A cancel is replayed as an up so the gesture detector ends the gesture.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            consumed = gestureDetector.onTouchEvent(MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), MotionEvent.ACTION_UP, ev.getX(),
                ev.getY(), ev.getMetaState()));
        } else {
            consumed = gestureDetector.onTouchEvent(ev);
        }

        // On release, an offset laid out past either edge snaps straight back to that edge.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // assume view has completed overshoot, bring it back to 0 if its not already
            if (lastScrollOffset < 0) {
                scrollOffset = 0;
                requestLayout();
            } else {
                int maxScroll = getMaxScroll();
                if (lastScrollOffset > maxScroll) {
                    scrollOffset = maxScroll;
                    requestLayout();
                }
            }
        }
        return consumed;
    }

    @Override
    public int getFirstVisiblePosition() {
        return leftIndex + 1;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Requests are merged until onLayout clears layoutRequested at its end, so a request made
     * inside onLayout is absorbed.
     */
    @Override
    public void requestLayout() {
        if (!this.layoutRequested) {
            this.layoutRequested = true;
            super.requestLayout();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A plain Adapter that is not a ListAdapter fails the cast.
        setAdapter((ListAdapter) adapter);
    }

    /**
     * A null adapter clears the list and is not observed; the observer moves off the previous
     * adapter first.
     */
    public final void setAdapter(ListAdapter adapter) {
        if (this.adapter != null && observerRegistered) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataObserver);
            observerRegistered = true;
        }
        if (this.adapter instanceof AbstractNTileAdapter) {
            tileCount = ((AbstractNTileAdapter) adapter).tileCount;
            // A tiled adapter follows which views leave the list and how fast it scrolls.
            indexChangeListener = (AbstractNTileAdapter) adapter;
            speedListener = (AbstractNTileAdapter) adapter;
        } else {
            tileCount = 1;
            indexChangeListener = null;
            speedListener = null;
        }

        // Drops the views and recycled views made by the previous adapter.
        resetList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null && !observerRegistered) {
            adapter.registerDataSetObserver(dataObserver);
            observerRegistered = true;
            dataChanged = true;
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null && observerRegistered) {
            adapter.unregisterDataSetObserver(dataObserver);
            observerRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.longClickListener = onItemLongClickListener;
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public final synchronized void setScrollEnabled(boolean b) {
        this.scrollEnabled = b;
    }

    @Override
    public void setSelection(int i) {
        //Not implemented in this class.
    }

    /**
     * Bypasses this class's dispatchTouchEvent so the children see the event without it passing
     * through the gesture detector again.
     */
    protected final boolean superDispatchTouch(MotionEvent motionEvent) {
        if (!touchEnabled) {
            return false;
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * onLayout stops advancing a fling once finished is set.
     */
    protected final boolean stopScroller() {
        scroller.finished = true;
        return true;
    }

    /**
     * The velocity is negated because a rightward fling (positive velocity) must lower the offset;
     * the fling is bounded to 0 to getMaxScroll().
     */
    protected final boolean fling(float velocityX) {
        synchronized (this) {
            scroller.startFling(scrollOffset, 0, (int) (-velocityX), 0, 0, getMaxScroll(), 0, 0);
        }
        requestLayout();
        return true;
    }

    /**
     * Order per pass: apply the data change, advance the fling, handle the edges, drop offscreen
     * views, fill both sides, report the positions that left, then place the children.
     */
    @Override
    protected synchronized void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean isFlingInterrupted = false;
        int scrollX;

        super.onLayout(changed, l, t, r, b);

        if (adapter == null) {
            ; // do nothing
        } else {
            // On the first centered layout all content is padding of half the width. Example:
            // width 1000 gives contentWidth 500 and centerOffset 500; a 200px item then gives
            // contentWidth 600 and centerOffset 400, so it spans 400 to 600.
            if (centerWhenUnfilled) {
                if (contentWidth == 0) {
                    if (centerWhenUnfilled) {
                        contentWidth = getWidth() / 2;
                        centerOffset = contentWidth;
                    }
                }
            }

            // Rebuilds every child from scratch but keeps the offset last laid out.
            if (dataChanged) {
                int oldCurrentX = lastScrollOffset;
                reset();
                removeAllViewsInLayout();
                scrollOffset = oldCurrentX;
                needsRecalc = true;
                dataChanged = false;
            }

            FlingScroller scroller = this.scroller;
            if (scroller.finished) {
                isFlingInterrupted = false;
            } else {
                // Advances the FlingScroller by hand from its own fields each frame.
                int elapsedMillis = (int) (AnimationUtils.currentAnimationTimeMillis() - scroller.startTime);
                if (elapsedMillis < scroller.duration) {
                    switch (scroller.mode) {
                        case 0:
                            float timeFraction = elapsedMillis * scroller.durationReciprocal;
                            float interpolated = scroller.interpolator == null ? FlingScroller.splinePosition(timeFraction) : scroller.interpolator.getInterpolation(timeFraction);
                            scroller.currX = scroller.startX + Math.round(interpolated * scroller.deltaX);
                            scroller.currY = scroller.startY + Math.round(interpolated * scroller.deltaY);
                            break;
                        case 1:
                            float elapsedRatio = (float) elapsedMillis / (float) scroller.duration;
                            // Linear interpolation between neighbouring entries of a 100-step
                            // table. Example: ratio 0.374 gives j = 37 and blends entries 37 and
                            // 38. Index j + 1 can reach 100, so the table needs at least 101
                            // entries.
                            int j = (int) (100.0F * elapsedRatio);
                            float distanceCoef = 1.0F;
                            float velocityCoef = 0.0F;
                            if (j < 100) {
                                float sampleTime = (float) j / 100.0F;
                                float nextSampleTime = (float) (1 + j) / 100.0F;
                                float samplePosition = FlingScroller.splinePositions[j];
                                velocityCoef = (FlingScroller.splinePositions[(j + 1)] - samplePosition) / (nextSampleTime - sampleTime);
                                distanceCoef = samplePosition + velocityCoef * (elapsedRatio - sampleTime);
                            }
                            // The change per millisecond times 1000 gives pixels per second.
                            scroller.currVelocity = (1000.0F * ((velocityCoef * scroller.distance) / scroller.duration));
                            scroller.currX = (scroller.startX + Math.round(distanceCoef * (scroller.finalX - scroller.startX)));
                            scroller.currX = (Math.min(scroller.currX, scroller.maxX));
                            scroller.currX = (Math.max(scroller.currX, scroller.minX));
                            scroller.currY = (scroller.startY + Math.round(distanceCoef * (scroller.finalY - scroller.startY)));
                            scroller.currY = (Math.min(scroller.currY, scroller.maxY));
                            scroller.currY = (Math.max(scroller.currY, scroller.minY));
                            if (scroller.currX == scroller.finalX && scroller.currY == scroller.finalY) {
                                scroller.finished = true;
                            }
                            break;
                    }
                } else {
                    // Once the duration has passed, the fling jumps to its end values and
                    // finishes.
                    scroller.currX = scroller.finalX;
                    scroller.currY = scroller.finalY;
                    scroller.finished = true;
                }
                // True whenever the fling advanced during this pass.
                isFlingInterrupted = true;
            }

            if (isFlingInterrupted) {
                // scroller.currX becomes the new scroll offset, subject to clampScroll.
                clampScroll(scroller.currX);

                float velocity = scroller.getCurrVelocity();
                // While flingArmed, the first frame faster than fastFlingThreshold fires onFast
                // and disarms. Slowing below slowFlingThreshold or reaching an edge fires onSlow
                // and re-arms.
                if (flingArmed) {
                    if (velocity > fastFlingThreshold) {
                        StringBuilder sb = new StringBuilder();

                        sb.append("FLING!!!!!!!!!!").append("v:").append(velocity).append(" minimumFlingVelocity:").append(fastFlingThreshold);
                        if (flingArmed) {
                            //If we were previously slow, and now we're fast, notify and reset the trigger.
                            flingArmed = false;
                            if (speedListener != null) {
                                speedListener.onFast();
                            }
                        }
                    }
                } else {
                    if (velocity < slowFlingThreshold) {
                        notifySlowEdge();
                    }
                }
            }

            // scroll offset is in an overshoot state, allow it if we are scrolling and if our animation is complete.
            int maxScroll = getMaxScroll();
            // Reaching or passing either edge ends the fling and re-arms. At offset 0 this runs on
            // every layout, but onSlow only fires when disarmed.
            if (scrollOffset <= 0) {
                if (!overshootEnabled) {
                    scrollOffset = 0;
                }
                scroller.finished = true;
                notifySlowEdge();
            } else if (scrollOffset >= maxScroll) {
                if (!overshootEnabled) {
                    scrollOffset = maxScroll;
                }
                scroller.finished = true;
                notifySlowEdge();
            }

            // How far the children move this pass; positive moves them right. Removal and filling
            // test the edges as if the shift were already applied, and shiftChildren applies it
            // afterwards.
            scrollX = lastScrollOffset - scrollOffset;
            removeOffscreen(scrollX);
            View lastView = getChildAt(getChildCount() - 1);
            int rightEdge;
            if (lastView != null) {
                rightEdge = lastView.getRight();
            } else {
                // We must not have anything on our right
                rightEdge = 0;
            }
            // No children are left, so filling resumes from the edge saved by removeOffscreen.
            if (rightEdge == 0) {
                rightEdge = this.rightEdge;
            }
            fillRight(rightEdge, scrollX);
            View firstView = getChildAt(0);
            int leftEdge;
            if (firstView != null) {
                leftEdge = firstView.getLeft();
            } else {
                leftEdge = 0; //We must not have anything on our left
            }
            fillLeft(leftEdge, scrollX);

            // Turns the exclusive bounds into the first and last attached positions.
            int newLeftIndex = leftIndex + 1; //Create a copy of leftIndex, then adjust for offset.
            int newRightIndex = rightIndex - 1; //Create a copy of rightIndex, then adjust for offset.

            // The first layout only sets the baseline, so nothing is reported as removed.
            if (firstLayout) {
                lastLeftIndex = newLeftIndex;
                lastRightIndex = newRightIndex;
                firstLayout = false;
            }

            // Only a one-step move is reported; a jump of two or more in one pass reports nothing.
            if (lastLeftIndex == newLeftIndex - 1) {
                if (indexChangeListener != null) {
                    indexChangeListener.onSomeIndexRemoved(lastLeftIndex);
                }
            }

            if (newRightIndex == lastRightIndex - 1) {
                if (indexChangeListener != null) {
                    indexChangeListener.onSomeIndexRemoved(lastRightIndex);
                }
            }

            lastLeftIndex = newLeftIndex;
            lastRightIndex = newRightIndex;
            // lastScrollOffset is updated only after the shift, so the next delta is measured from
            // what is on screen.
            shiftChildren(lastScrollOffset - scrollOffset);
            lastScrollOffset = scrollOffset;

            // Posted rather than requested directly, because a requestLayout here would be
            // absorbed until layoutRequested clears at the end of this method.
            if (!scroller.finished) {
                post(layoutRunnable);
            } else if (!dataChanged && scrollFinishListener != null) {
                scrollFinishListener.onScrollFinish();
            }
        }
        layoutRequested = false;
    }

    /**
     * Forces layout on nested view groups and auto-resizing text views.
     */
    private void forceLayoutRecursive(ViewGroup vg) {
        // Recycled views keep old measurements; forcing layout on nested groups and auto-resizing
        // text makes them measure again for new content.
        final int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup) {
                v.forceLayout();
                forceLayoutRecursive((ViewGroup) v);
            } else if (v instanceof AutoResizeTextView) {
                v.forceLayout();
            }
        }
    }

    /**
     * Index 0 prepends and -1 appends. AT_MOST specs keep a child within the list's width and
     * height.
     */
    private void addAndMeasureView(View child, int index) {
        // Validate/init layout parameters
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        }

        if (child instanceof ViewGroup) {
            forceLayoutRecursive((ViewGroup) child);
        }
        // Add view to the layout
        addViewInLayout(child, index, params, true);

        child.forceLayout();

        // measure it
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    /**
     * Prepends positions from leftIndex downwards while the shifted left edge is still inside the
     * view; stops once position 0 is attached (leftIndex -1).
     */
    private void fillLeft(int leftEdge, int dx) {
        while ((leftEdge + dx) > 0 && leftIndex >= 0) {
            // Get a view and add it to the layout
            View child = adapter.getView(leftIndex, this.recycledViews.poll(), this);
            addAndMeasureView(child, 0); //Inserts view into leftmost position in list
            int childWidth = child.getMeasuredWidth();
            leftEdge -= childWidth; /* As we're adding views in a positive direction, decrement this value to track how far to the left our edges are. */
            recordItemWidth(leftIndex, childWidth);
            leftIndex--; /* As we're adding views in a positive direction, decrement this to track how many views we have attached to the left of the list.*/
            layoutOffset -= child.getMeasuredWidth(); /* Subtract length of rendered child from layoutOffset, which tracks where rendering of individual items needs to happen. */
        }
    }

    /**
     * Appends positions from rightIndex while the shifted right edge is short of the width; stops
     * at the adapter count.
     */
    private void fillRight(int rightEdge, int dx) {
        while (rightEdge + dx < getWidth() && rightIndex < adapter.getCount()) {
            // Get a view and add it to the layout
            View child = adapter.getView(rightIndex, this.recycledViews.poll(), this);

            addAndMeasureView(child, -1);
            int childWidth = child.getMeasuredWidth();
            rightEdge += childWidth; /* As we're adding views in a negative direction, increment this value to track how far to the right our edges are. */
            recordItemWidth(rightIndex, childWidth);
            rightIndex++; /* As we're adding views in a negative direction, increment this to track how many views we have attached to the right of the list.*/
        }
    }

    /**
     * contentWidth includes centerOffset, so the padding is taken off. Example: content 2500,
     * padding 0, width 1000 gives 1500. Centered content narrower than the view gives 0.
     */
    private int getMaxScroll() {
        return Math.max(contentWidth - centerOffset - getWidth(), 0);
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * A new FlingScroller drops any fling in progress.
     */
    private synchronized void reset() {
        leftIndex = -1;
        rightIndex = 0;
        layoutOffset = 0;
        lastScrollOffset = 0;
        scrollOffset = 0;

        Context context = getContext();
        this.scroller = new FlingScroller(context);

        boolean inEditMode = isInEditMode();

        // Layout editor previews get no gesture detector.
        if (!inEditMode) {
            this.gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
    }

    // Shift children if necessary based on scroll offset
    private void shiftChildren(int deltaX) {
        // Places the children edge to edge from layoutOffset + centerOffset, top at 0, each at its
        // measured size.
        final int childCount = getChildCount();
        if (childCount > 0) {
            layoutOffset += deltaX; /* Adjust render offset by add delta X*/
            int left = layoutOffset + centerOffset; //Tracks X position of leftmost child and in-turn other children; Adjusted by centerWhenUnfilled
            View child;
            int childWidth;
            /* Iterate through all attached children. For each child, lay them out from left to right, by using the sum of 'centerOffset' and 'layoutOffset' as the base position (corresponding to the leftmost edge) */
            for (int i = 0; i < childCount; i++) {
                child = getChildAt(i);
                childWidth = child.getMeasuredWidth();

                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    // Removes view that are outside of the visible portion of the HorizontalListView
    private void removeOffscreen(int dx) {
        //Remove views attached to the beginning of the list which are now offscreen
        View child = getChildAt(0);
        // Before the first removal on the left, the last child's right edge is saved so filling
        // can resume from it if every child goes.
        boolean haveSaved = false;
        rightEdge = 0;
        while (child != null && (child.getRight() + dx <= 0)) {
            if (!haveSaved) {
                haveSaved = true;
                child = getChildAt(getChildCount() - 1);
                rightEdge = child.getRight();
                child = getChildAt(0);
            }

            layoutOffset += child.getMeasuredWidth(); /* Increment layoutOffset by width of child (handle positional rendering) */
            this.recycledViews.offer(child); /* Add view to recycling queue */
            removeViewInLayout(child);  /* Remove child from the Horizontal List View's layout */
            leftIndex++; /* As we're removing views going from left to right positive direction, increment this value count of views. */
            child = getChildAt(0); /*Get new 'first' child */
        }

        //Remove views attached to the end of the list which are now offscreen
        child = getChildAt(getChildCount() - 1);
        // Removes trailing children whose shifted left edge is at or beyond the width.
        while (child != null && (child.getLeft() + dx >= getWidth())) {
            this.recycledViews.offer(child); /* Add view to recycling queue */
            removeViewInLayout(child); /* Remove child from the Horizontal List View's layout */
            rightIndex--; /* As we're removing views going from right to left (negative direction), decrement this value count of views. */
            child = getChildAt(getChildCount() - 1); /*Get new 'last' child */
        }
    }

    /**
     * Clears the views and the recycle queue, because both belong to the previous data.
     */
    private synchronized void resetList() {
        reset();
        removeAllViewsInLayout();
        requestLayout();
        this.rightEdge = 0;
        /* Clear recycling queue. */
        this.recycledViews.clear();
        itemWidths.clear();
        contentWidth = 0;
        centerOffset = 0;
        needsRecalc = true;
    }

    /**
     * Hold tracking information about item widths. Recalculate scroll boundaries.
     * 1. If we have fewer items than previously
     * 2. If we have more items than previously
     * 3. If a width was updated
     */
    private void recordItemWidth(int position, int width) {
        // Called for every child added. The first call after needsRecalc pads itemWidths to the
        // adapter count using the width just measured as an estimate. Example: 10 items, first one
        // 150px, gives ten entries of 150 and contentWidth 1500 before any centering.
        int originalFullWidth = contentWidth;
        int lastWidth = getWidth();
        if (needsRecalc) {
            needsRecalc = false;
            // Handle removal
            while (itemWidths.size() > adapter.getCount()) {
                // Items are removed from the end. While centering, the removed width goes back
                // into the padding.
                int removed = itemWidths.remove(itemWidths.size() - 1);
                contentWidth -= removed;
                if (centerWhenUnfilled) {

                    if (originalFullWidth > lastWidth) {//prev content was scrolling
                        if (contentWidth < lastWidth) {//jumped from scrolling to non scrolling.
                            // Example: view 1000, content 1200 shrinking to 800 gives newCenter
                            // 100, contentWidth 900 and centerOffset 100, so the content spans 100
                            // to 900.
                            int newCenter = (lastWidth - contentWidth) / 2;
                            contentWidth += newCenter;
                            centerOffset += newCenter;
                        }
                    } else {
                        // Content was already narrower than the view: half of each removed width
                        // is added to the left padding.
                        contentWidth += removed / 2;
                        centerOffset += removed / 2;
                    }
                }
            }

            // Handle adding items to width list
            while (itemWidths.size() < adapter.getCount()) {
                itemWidths.add(width);
                contentWidth += width;
                if (centerWhenUnfilled) {
                    // Applies only when the content used to be narrower than the view; each new
                    // item takes half its width from the padding until the content fills the view.
                    if (originalFullWidth < lastWidth) {
                        if ((contentWidth - centerOffset) >= lastWidth) {
                            // items pushed us out of the center offset state.
                            contentWidth -= centerOffset;
                            centerOffset = 0;
                        } else {
                            contentWidth -= width / 2;
                            centerOffset -= width / 2;
                        }
                    }
                }
            }

            // now fix scroll issues.

            if (scrollOffset < 0) {
                scrollOffset = 0;
            } else if (scrollOffset > getMaxScroll()) {
                scrollOffset = getMaxScroll();
            }

            // When the content shrank, the scroller restarts at the current offset with zero
            // velocity, replacing any running fling.
            if (originalFullWidth > contentWidth) {
                scroller.startFling(scrollOffset, 0, 0, 0, 0, getMaxScroll(), 0, 0);
            }


        }
        // An exact measurement replaces the estimate for a tracked position.
        if (position < itemWidths.size() && position >= 0) { // only update widths of tracked positions
            int oldWidth = itemWidths.get(position);
            itemWidths.set(position, width);

            int diff = width - oldWidth;

            if (centerWhenUnfilled) {

                // Centered content grows half on each side. Example: centerOffset 400, item 200 to
                // 260: diff 60, so contentWidth +30 and centerOffset 370.
                contentWidth += diff / 2;
                centerOffset -= diff / 2;

                // Padding cannot go negative; the shortfall moves into contentWidth.
                if (centerOffset < 0) {
                    contentWidth -= centerOffset;
                    centerOffset = 0;
                }

            } else {
                contentWidth += diff;
            }
        }
    }

    /**
     * Fires onSlow and re-arms only after onFast has disarmed; otherwise it does nothing.
     */
    private void notifySlowEdge() {
        if (!flingArmed) {
            StringBuilder sb = new StringBuilder();

            sb.append("!!!!!!!!!!").append("Slow hit edge ").append("minimumFlingVelocity:").append(fastFlingThreshold);
            //If we were previously fast, and now we've hit the edge, notify and reset the trigger.
            flingArmed = true;
            if (speedListener != null) {
                speedListener.onSlow();
            }
        }
    }

    /**
     * Enforce scroll Boundaries
     */
    private void clampScroll(final int x) {
        // Example: overshootDistance 200 and max 1500 give -300 to -200 and 1800 to 1700. Without
        // overshoot, the range is 0 to 1500.
        if (x < 0) {
            int lowerBound = 0;
            if (overshootEnabled) {
                lowerBound = 0 - overshootDistance; //Only allow overshoot if it is enabled
            }
            //Enforce lower scroll offset limit
            scrollOffset = (x < lowerBound) ? lowerBound : x;
        } else {
            int upperBound = getMaxScroll();
            if (overshootEnabled) {
                upperBound += overshootDistance;
            }
            //Enforce upper scroll offset limit
            scrollOffset = (x > upperBound) ? upperBound : x;
        }
    }

    /**
     * onLayout calls this after every layout with no fling running, not only at the end of a
     * fling.
     */
    public interface ScrollerFinishListener {

        /**
         * Callback triggered when scrolling has finished.
         */
        void onScrollFinish();
    }

    /**
     * Gesture listener that records the last gesture type.
     */
    public abstract static class OnFlingFinishHelper extends GestureDetector.SimpleOnGestureListener implements ScrollerFinishListener {

        private String lastGesture;

        /**
         * Returning false reports the down as unhandled to whoever feeds this detector.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            lastGesture = "tapup";
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            lastGesture = "press";
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            lastGesture = "scroll";
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastGesture = "fling";
            return false;
        }

        public abstract void onFlingFinishCallback();
    }
}
