/*
 * Dims this image view as its pressed and enabled states change, when the dimOnPress attribute is
 * on. The three XML values and the starting alpha are read once in the three-argument constructor.
 * drawableStateChanged then picks one of three alphas on each state change.
 */
package jp.talveren.uilib.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.talveren.uilib.R;

public class AlphaClickableImageView extends ImageView {

    @SuppressWarnings("unused")
    private static final String TAG = AlphaClickableImageView.class.getSimpleName();

    protected final Context context;
    private boolean dimOnPress;
    private float pressedAlpha;
    private float disabledAlpha;
    /**
     * Alpha read at construction and restored in the normal state, so a setAlpha made by other
     * code is overwritten on the next state change while dimOnPress is on.
     */
    private float originalAlpha;

    public AlphaClickableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaClickableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray typeArr = this.context.obtainStyledAttributes(attrs, R.styleable.AlphaClickableImageView, defStyle, 0);

        dimOnPress = typeArr.getBoolean(R.styleable.AlphaClickableImageView_dimOnPress, false);
        pressedAlpha = typeArr.getFloat(R.styleable.AlphaClickableImageView_pressedAlpha, 0.8f);
        disabledAlpha = typeArr.getFloat(R.styleable.AlphaClickableImageView_disabledAlpha, 0.6f);

        originalAlpha = getAlpha();
        typeArr.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (dimOnPress) {
            int[] stateSet = getDrawableState();
            // An empty state set leaves the alpha as it is.
            if (stateSet != null && stateSet.length > 0) {
                boolean pressed = false;
                boolean enabled = false;
                for (int state : stateSet) {
                    pressed = pressed || (state == android.R.attr.state_pressed);
                    enabled = enabled || (state == android.R.attr.state_enabled);
                }
                // A disabled view is checked first, so a view that is both pressed and disabled
                // gets disabledAlpha (0.6 by default).
                if (!enabled) {
                    setAlpha(disabledAlpha);
                } else if (pressed) {
                    setAlpha(pressedAlpha);
                } else {
                    setAlpha(originalAlpha);
                }
            }
        }
    }
}
