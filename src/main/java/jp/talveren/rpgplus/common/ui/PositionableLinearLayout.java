/*
 * LinearLayout subclass with no behaviour of its own; its constructors only pass on the context
 * and, in one, the attributes.
 */
package jp.talveren.rpgplus.common.ui;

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
