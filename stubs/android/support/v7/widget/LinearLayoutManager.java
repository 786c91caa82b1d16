// Stand-in for the support library's LinearLayoutManager: puts the item views of a RecyclerView in one row or column.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;
    boolean reverseLayout;
    boolean stackFromEnd;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    public void setReverseLayout(boolean reverseLayout) {
        this.reverseLayout = reverseLayout;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        this.stackFromEnd = stackFromEnd;
    }

    @Override
    boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    void measureChildren(RecyclerView parent, int widthSpec, int heightSpec) {
        int padH = parent.getPaddingLeft() + parent.getPaddingRight();
        int padV = parent.getPaddingTop() + parent.getPaddingBottom();
        int along = 0;
        int across = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                child.measure(childSpec(widthSpec, padH + lp.leftMargin + lp.rightMargin, lp.width),
                        childSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, lp.height));
                along += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                across = Math.max(across, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            } else {
                child.measure(childSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, lp.width),
                        childSpec(heightSpec, padV + lp.topMargin + lp.bottomMargin, lp.height));
                along += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                across = Math.max(across, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        if (orientation == VERTICAL) {
            parent.setMeasured(View.resolveSize(across + padH, widthSpec), View.resolveSize(along + padV, heightSpec));
        } else {
            parent.setMeasured(View.resolveSize(along + padH, widthSpec), View.resolveSize(across + padV, heightSpec));
        }
    }

    @Override
    int layoutChildren(RecyclerView parent, int width, int height) {
        int count = parent.getChildCount();
        int content = 0;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            content += orientation == VERTICAL ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        int space = orientation == VERTICAL ? height - parent.getPaddingTop() - parent.getPaddingBottom()
                : width - parent.getPaddingLeft() - parent.getPaddingRight();
        // The items fill from the start, or sit against the end when stacking from the end and they do not fill the list.
        int offset = stackFromEnd && content < space ? space - content : 0;
        int at = (orientation == VERTICAL ? parent.getPaddingTop() : parent.getPaddingLeft()) + offset;
        for (int n = 0; n < count; n++) {
            View child = parent.getChildAt(reverseLayout ? count - 1 - n : n);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (orientation == VERTICAL) {
                int left = parent.getPaddingLeft() + lp.leftMargin;
                int top = at + lp.topMargin;
                child.layout(left, top, left + w, top + h);
                at = top + h + lp.bottomMargin;
            } else {
                int left = at + lp.leftMargin;
                int top = parent.getPaddingTop() + lp.topMargin;
                child.layout(left, top, left + w, top + h);
                at = left + w + lp.rightMargin;
            }
        }
        return Math.max(0, content - space);
    }
}
