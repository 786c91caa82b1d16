/*
 * Frame layout that installs the shared ModalTouchListener.INSTANCE as both click and touch
 * listener in every constructor. Setting a click listener makes the view clickable, so the layout
 * consumes touches that reach it and they do not pass to views beneath it.
 */
package jp.talveren.rpgplus.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.ModalTouchListener;

public class ModalFrameLayout extends FrameLayout {
    
    public ModalFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnClickListener(ModalTouchListener.INSTANCE);
        this.setOnTouchListener(ModalTouchListener.INSTANCE);
    }
    
    public ModalFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(ModalTouchListener.INSTANCE);
        this.setOnTouchListener(ModalTouchListener.INSTANCE);
    }
    
    public ModalFrameLayout(Context context) {
        super(context);
        this.setOnClickListener(ModalTouchListener.INSTANCE);
        this.setOnTouchListener(ModalTouchListener.INSTANCE);
    }

}
