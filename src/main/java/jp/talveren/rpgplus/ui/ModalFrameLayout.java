/*
 * A FrameLayout whose every constructor registers the shared ModalTouchListener.INSTANCE as both
 * its click listener and its touch listener.
 */
package jp.talveren.rpgplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.ModalTouchListener;

/**
 * Blocks touch events from reaching objects behind the frame
 */
public class ModalFrameLayout extends FrameLayout {

    public ModalFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // setOnClickListener also makes the frame clickable, so its onTouchEvent consumes touches
        // even when the touch listener returns false.
        setOnClickListener(ModalTouchListener.INSTANCE);
        setOnTouchListener(ModalTouchListener.INSTANCE);
    }

    public ModalFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(ModalTouchListener.INSTANCE);
        setOnTouchListener(ModalTouchListener.INSTANCE);
    }

    public ModalFrameLayout(Context context) {
        super(context);

        setOnClickListener(ModalTouchListener.INSTANCE);
        setOnTouchListener(ModalTouchListener.INSTANCE);
    }
}
