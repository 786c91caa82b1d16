package jp.talveren.rpgplus.game.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.lorsarix.crimecity.R;

import unnamed.FontUtils;

/**
 * Subclass of Button that can set a typeface attribute.
 */
public class StyleableButton extends Button {
    /**
     * A Boolean object; setting it to null would throw when unboxed in setPressed.
     */
    public Boolean pressSuppressed = false; // when set, the next pressed state is skipped

    public StyleableButton(Context context) {
        super(context);
    }

    public StyleableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skips custom fonts in the layout editor, where the font loader may not work.
        if (!isInEditMode()) {
            applyStyleAttributes(context, attrs);
        }
    }

    public StyleableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            applyStyleAttributes(context, attrs);
        }
    }

    private void applyStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.StyleableButton);
        // Index 0 is the first attribute in the StyleableButton styleable.
        CharSequence typefaceName = attributes.getString(0);
        if (typefaceName != null) {
            Typeface typeface = FontUtils.loadTypeface(typefaceName.toString());
            if (typeface != null) {
                setTypeface(typeface);
            } else {
                // A missing typeface keeps the default font.
            }
        }
        // The TypedArray is recycled whether or not a typeface was set.
        attributes.recycle();
    }

    /**
     * Call to "gray out" the button and make it unclickable.
     */
    public final void applyDisabledAppearance() {
        // Multiplies each colour channel by 0x88, darkening the background to about 53%
        // brightness.
        getBackground().setColorFilter(new LightingColorFilter(0xFF888888, 0x000001));
        setClickable(false);
    }

    /**
     * Skips one pressed state while pressSuppressed is set.
     */
    @Override
    public void setPressed(boolean pressed) {
        // Only a press is skipped; a release still goes through and does not clear the flag.
        if (pressSuppressed && pressed) {
            pressSuppressed = false;
        } else {
            super.setPressed(pressed);
        }
    }

    /**
     * Call to undo "grayed out" appearance done by applyDisabledAppearance.
     */
    public final void clearDisabledAppearance() {
        // Removes any colour filter on the background, not just the one applyDisabledAppearance
        // set.
        getBackground().clearColorFilter();
        setClickable(true);
    }
}
