/*
 * FrameLayout subclass with the three standard view constructors, so it can be created in code or
 * inflated from XML; it adds no behavior.
 */
package jp.talveren.rpgplus.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PositionableFrameLayout extends FrameLayout {

    public PositionableFrameLayout(Context context) {
        super(context);
    }

    public PositionableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PositionableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
