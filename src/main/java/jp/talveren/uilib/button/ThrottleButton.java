package jp.talveren.uilib.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import net.talveren.uilib.R;

import unnamed.ThrottledClickListener;

/**
 * <p>An extension of {@link android.widget.Button} which uses {@link unnamed.ThrottledClickListener} to prevent multiple clicks within a specified time period.
 * The duration of the throttling can be set in layout as an attribute.</p>
 *
 * @see unnamed.ThrottledClickListener
 */
public class ThrottleButton extends Button {

    /**
     * Throttle window in milliseconds, 1000 when the attribute is absent.
     */
    private int duration;

    public ThrottleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDuration(context, attrs);
    }

    public ThrottleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDuration(context, attrs);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Every listener is wrapped, so a throttled listener is always installed.
        super.setOnClickListener(new ThrottledClickListener(duration, l));
    }

    private void loadDuration(Context context, AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ThrottleButton);
        duration = attributes.getInt(R.styleable.ThrottleButton_duration, 1000);
        attributes.recycle();
    }
}
