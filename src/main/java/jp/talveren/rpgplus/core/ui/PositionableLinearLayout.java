/*
 * LinearLayout subclass adding no behavior; its two constructors cover creation in code and
 * inflation from XML.
 */
package jp.talveren.rpgplus.core.ui;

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
