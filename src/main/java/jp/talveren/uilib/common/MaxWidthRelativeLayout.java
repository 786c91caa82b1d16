/*
 * Caps a RelativeLayout's width at a pixel limit read from the maxWidth layout attribute, by
 * shrinking the incoming width spec before normal RelativeLayout measuring runs.
 */
package jp.talveren.uilib.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.talveren.uilib.R;

/**
 * Relative layout that will allow you to manually set a max width.
 * If your maxwidth is greater than the available space, the space wins.
 *
 */
public class MaxWidthRelativeLayout extends RelativeLayout {
    private final int maxWidth;

    public MaxWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaxWidthRelativeLayout);
            // A missing attribute yields 0, which turns the cap off.
            maxWidth = a.getDimensionPixelSize(R.styleable.MaxWidthRelativeLayout_maxWidth, 0);
            a.recycle();
        } else {
            maxWidth = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // The spec is rewritten only when the cap is smaller, keeping the parent's mode: a 600px
        // cap under an 800px AT_MOST spec becomes 600px AT_MOST, while a 1000px cap leaves the
        // spec unchanged.
        if (this.maxWidth > 0 && this.maxWidth < widthSpecSize) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.maxWidth, widthSpecMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
