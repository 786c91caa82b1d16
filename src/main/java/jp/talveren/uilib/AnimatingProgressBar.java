/*
 * Progress bar that can draw its fill mirrored vertically, horizontally, or both, as chosen by two
 * layout flags. The flags are read once at construction. It keeps an animator and the progress
 * value that animation targets. The animator is cancelled when that exact progress is set directly
 * or when the view leaves its window.
 */
package jp.talveren.uilib;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import net.talveren.uilib.R;

/**
 * A ProgressBar whose fill can be mirrored vertically (counter-clockwise fill) and
 * horizontally (backwards fill).
 */
public class AnimatingProgressBar extends ProgressBar {

    public static final int DEFAULT_ANIMATION_DURATION = 1000;
    public static final int NOT_ANIMATING = -1;

    /**
     * Defaults give the platform's normal drawing; they are kept when attributes are absent.
     */
    private boolean fillClockwise = true;
    private boolean fillBackwards = false;
    private int animationDuration = DEFAULT_ANIMATION_DURATION;

    private int animatingProgress = NOT_ANIMATING;
    private ObjectAnimator animator = null;

    public AnimatingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AnimatingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * With null attrs, both flags keep their defaults.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnimatingProgressBar);

            fillClockwise = ta.getBoolean(R.styleable.AnimatingProgressBar_fillClockwise, fillClockwise);
            fillBackwards = ta.getBoolean(R.styleable.AnimatingProgressBar_fillBackwards, fillBackwards);

            ta.recycle();
        }
    }

    /**
     * The target is reset only when an animator exists, so the two fields stay in step.
     */
    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            animatingProgress = NOT_ANIMATING;
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Setting the value an animation is heading to ends that animation; other values leave it
        // running.
        if (progress == animatingProgress) {
            cancelAnimation();
        }
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Moves the origin to the bottom-left inside the padding, then flips y, so the fill is
        // drawn upside down.
        if (!fillClockwise) {
            canvas.translate(getPaddingLeft(), getHeight() - getPaddingBottom());
            canvas.scale(1, -1);
        }
        // Moves the origin to the right edge, then flips x. If both flags are set, the two mirrors
        // combine.
        if (fillBackwards) {
            canvas.translate(getWidth() - getPaddingRight(), getPaddingTop());
            canvas.scale(-1, 1);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }
}
