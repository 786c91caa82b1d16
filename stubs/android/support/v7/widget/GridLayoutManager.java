// Stand-in for the support library's GridLayoutManager: puts the item views of a RecyclerView in rows of spanCount
// equal columns.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        this.spanCount = spanCount;
    }

    @Override
    void measureChildren(RecyclerView parent, int widthSpec, int heightSpec) {
        int padH = parent.getPaddingLeft() + parent.getPaddingRight();
        int padV = parent.getPaddingTop() + parent.getPaddingBottom();
        int width = View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED ? 0 : View.MeasureSpec.getSize(widthSpec) - padH;
        int cellWidth = Math.max(0, width / spanCount);
        int total = 0;
        int rowHeight = 0;
        int widest = 0;
        int column = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int cellSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(childSpec(cellSpec, lp.leftMargin + lp.rightMargin, lp.width),
                    childSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, lp.height));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            widest = Math.max(widest, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            if (++column == spanCount) {
                total += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
        total += rowHeight;
        parent.setMeasured(View.resolveSize(widest * spanCount + padH, widthSpec), View.resolveSize(total + padV, heightSpec));
    }

    @Override
    int layoutChildren(RecyclerView parent, int width, int height) {
        int cellWidth = (width - parent.getPaddingLeft() - parent.getPaddingRight()) / spanCount;
        int top = parent.getPaddingTop();
        int rowHeight = 0;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int column = i % spanCount;
            if (column == 0 && i > 0) {
                top += rowHeight;
                rowHeight = 0;
            }
            int left = parent.getPaddingLeft() + column * cellWidth + lp.leftMargin;
            child.layout(left, top + lp.topMargin, left + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int content = top + rowHeight - parent.getPaddingTop();
        return Math.max(0, content - (height - parent.getPaddingTop() - parent.getPaddingBottom()));
    }
}
