/*
 * FrameLayout subclass that adds no behaviour of its own; each of its three constructors only
 * passes the context, attributes and default style on to FrameLayout.
 */
package jp.talveren.rpgplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PositionableFrameLayout extends FrameLayout {
    public PositionableFrameLayout(Context context) {
        super(context);
    }

    public PositionableFrameLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public PositionableFrameLayout(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }
}
