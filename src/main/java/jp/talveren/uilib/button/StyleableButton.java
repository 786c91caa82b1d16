/*
 * Styled text button whose disable and enable calls dim the background and grey out the text, then
 * restore both.
 */
package jp.talveren.uilib.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.talveren.uilib.text.CustomTextView;

/**
 * {@link android.widget.Button} for which font face can be changed through declarative XML in
 * view.
 */
public class StyleableButton extends CustomTextView {

    private ColorStateList originalTextColors = null;

    public StyleableButton(final Context context) {
        this(context, null);
    }

    public StyleableButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleableButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void disable() {
    	getBackground().setAlpha(180);
    	setEnabled(false);
    	// The colours are saved only once, so a second disable does not record grey as the
    	// original.
    	if (originalTextColors == null) {
    		originalTextColors = getTextColors();
    	}
    	setTextColor(Color.GRAY);
    }
    
    public final void enable() {
    	getBackground().setAlpha(255);
    	setEnabled(true);
    	// If enable is called without an earlier disable, the current text colours are left as
    	// they are.
    	if (originalTextColors != null) {
    		setTextColor(originalTextColors);
    		originalTextColors = null;
    	}
    }
}
