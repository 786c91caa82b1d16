/*
 * FrameLayout subclass with no behaviour of its own; its constructors only pass on the context,
 * the attributes and, in one, the default style.
 */
package jp.talveren.rpgplus.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PositionableFrameLayout extends FrameLayout {

    public PositionableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PositionableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
