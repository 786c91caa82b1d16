/*
 * LinearLayout subclass that adds no behaviour; it has only the context and
 * context-plus-attributes constructors, each passing straight to LinearLayout.
 */
package jp.talveren.rpgplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PositionableLinearLayout extends LinearLayout {
    public PositionableLinearLayout(Context context) {
        super(context);
    }

    public PositionableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
