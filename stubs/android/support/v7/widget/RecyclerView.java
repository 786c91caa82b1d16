// Stand-in for the support library's RecyclerView: makes a view holder for each item of its adapter, lets its layout
// manager measure and place the item views, and scrolls them by dragging (no view recycling).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private boolean hasFixedSize;
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private final Runnable rebuild = new Runnable() {
        @Override
        public void run() {
            rebuildChildren();
        }
    };

    private int scrollRange;
    private float lastTouch;
    private boolean dragging;
    private final int touchSlop;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        scrollTo(0, 0);
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        scrollTo(0, 0);
        rebuildChildren();
    }

    void onDataSetChanged() {
        removeCallbacks(rebuild);
        post(rebuild);
    }

    @SuppressWarnings("unchecked")
    private void rebuildChildren() {
        removeAllViews();
        holders.clear();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            addView(holder.itemView);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layoutManager == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        layoutManager.measureChildren(this, widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager != null) {
            scrollRange = layoutManager.layoutChildren(this, r - l, b - t);
            clampScroll();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (layoutManager == null || scrollRange <= 0) {
            return false;
        }
        float position = layoutManager.canScrollVertically() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = position;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(position - lastTouch) > touchSlop) {
                    dragging = true;
                    lastTouch = position;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layoutManager == null || scrollRange <= 0) {
            return super.onTouchEvent(event);
        }
        boolean vertical = layoutManager.canScrollVertically();
        float position = vertical ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = position;
                return true;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (lastTouch - position);
                lastTouch = position;
                if (vertical) {
                    scrollBy(0, delta);
                } else {
                    scrollBy(delta, 0);
                }
                clampScroll();
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    private void clampScroll() {
        int x = Math.max(0, Math.min(getScrollX(), layoutManager != null && !layoutManager.canScrollVertically() ? scrollRange : 0));
        int y = Math.max(0, Math.min(getScrollY(), layoutManager != null && layoutManager.canScrollVertically() ? scrollRange : 0));
        if (x != getScrollX() || y != getScrollY()) {
            scrollTo(x, y);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    void setMeasured(int width, int height) {
        setMeasuredDimension(width, height);
    }

    /** Makes the item views of an adapter's data. */
    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Rebuilds the item views of the attached list from the data. */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.onDataSetChanged();
            }
        }
    }

    /** Holds the view of one item. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Measures and places the item views. */
    public abstract static class LayoutManager {
        /** Measures the children and sets the list's own size. */
        abstract void measureChildren(RecyclerView parent, int widthSpec, int heightSpec);

        /** Places the children in a list of the given size; returns how far the content can scroll. */
        abstract int layoutChildren(RecyclerView parent, int width, int height);

        abstract boolean canScrollVertically();

        static int childSpec(int parentSpec, int padding, int childDimension) {
            return getChildMeasureSpec(parentSpec, padding, childDimension);
        }
    }
}
