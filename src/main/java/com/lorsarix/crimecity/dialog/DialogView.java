/*
 * Base for the game's dialogs. The constructors inflate a layout into a centered window and set
 * window flags from the Flag varargs. Subclasses then use the protected helpers to hide, show,
 * relabel and wire views by id. The helpers look views up in the content view, or under a parent
 * view when one is passed. centerOver and centerAbove move the window around a screen point after
 * construction and return this, so they can be chained with show().
 */
package com.lorsarix.crimecity.dialog;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

public class DialogView extends CCBasicDialog {
    public enum Flag {
        MODAL,
        DIM_BEHIND;

        /**
         * Scans the varargs array in order; an empty array, as when a constructor gets no flags,
         * gives false.
         */
        public boolean isSet(Flag[] flags) {
            boolean set = false;
            for (Flag flag : flags) {
                if (flag == this) {
                    set = true;
                    break;
                }
            }
            return set;
        }
    }

    public DialogView(int layout, Context ctxt, Flag... flags) {
        this(layout, R.style.TransparentDialog, ctxt, flags);
    }

    public DialogView(int layout, int theme, Context ctxt, Flag... flags) {
        super(ctxt, theme);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Without MODAL the window gets FLAG_NOT_TOUCH_MODAL, so touches outside the dialog pass
        // on to the windows behind it instead of being consumed.
        if (!Flag.MODAL.isSet(flags)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        // Unless DIM_BEHIND is requested, any dim the theme sets is cleared, so the content behind
        // stays at full brightness.
        if (!Flag.DIM_BEHIND.isSet(flags)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        setContentView(layout);
    }

    public DialogView centerOver(PointF point) {
        return centerOver((int) point.x, (int) point.y);
    }

    /**
     * With CENTER gravity, LayoutParams x and y are offsets from the screen center, so subtracting
     * half the display size puts the dialog's center at the given point; for an 800-wide display
     * and x = 500 the offset is 500 - 400 = 100.
     */
    public DialogView centerOver(int x, int y) {
        Window window = getWindow();

        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams WMLP = window.getAttributes();

        WMLP.x = x - display.getWidth() / 2;
        WMLP.y = y - display.getHeight() / 2;

        window.setAttributes(WMLP);

        return this;
    }

    public DialogView centerAbove(PointF point) {
        return centerAbove((int) point.x, (int) point.y);
    }

    /**
     * Works like centerOver but lifts the dialog by half its own height, so its bottom edge, not
     * its center, sits at y; with a 1280-high display, y = 900 and a measured height of 200, the
     * offset is 900 - 640 - 100 = 160.
     */
    public DialogView centerAbove(int x, int y) {
        Window window = getWindow();
        View view = window.getDecorView();
        // Measure specs of 0 are UNSPECIFIED, so the decor view reports the height it wants even
        // before it has been laid out.
        view.measure(0, 0);
        view.requestLayout();

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams WMLP = window.getAttributes();

        WMLP.x = x - display.getWidth() / 2;
        WMLP.y = y - display.getHeight() / 2 - view.getMeasuredHeight() / 2;

        window.setAttributes(WMLP);

        return this;
    }

    /**
     * Each id must resolve to a view, because the lookup result is used without a null check; the
     * same holds for the show, click and text variants below.
     */
    protected void hide(int... viewIds) {
        for (int id : viewIds) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    protected void hide(View parent, int... viewIds) {
        for (int id : viewIds) {
            parent.findViewById(id).setVisibility(View.GONE);
        }
    }

    protected void show(int... viewIds) {
        for (int id : viewIds) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    protected void show(View parent, int... viewIds) {
        for (int id : viewIds) {
            parent.findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each view gets this dialog as its listener through a cast, so a subclass calling this must
     * implement View.OnClickListener or the call throws ClassCastException.
     */
    protected void registerOnClick(int... viewIds) {
        for (int id : viewIds) {
            findViewById(id).setOnClickListener((View.OnClickListener) this);
        }
    }

    protected void registerOnClick(View parent, int... viewIds) {
        for (int id : viewIds) {
            parent.findViewById(id).setOnClickListener((View.OnClickListener) this);
        }
    }

    protected void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    protected void setText(View parent, int viewId, String text) {
        ((TextView) parent.findViewById(viewId)).setText(text);
    }

    /**
     * Increase the hit area of a {@link android.widget.Button}
     *
     * @param button
     *         The button whose hit area to increase
     * @param view
     *         The button's parent view
     */
    public void useTouchDelegate(final Button button, final View view) {
        // The rect starts as the button's bounds in its parent's coordinates, so the button must
        // already be laid out for the rect to be non-empty.
        final Rect touchRect = new Rect();
        button.getHitRect(touchRect);
        // getDimension returns a float pixel size; the compound assignment truncates it to int as
        // each side grows.
        touchRect.right += getContext().getResources().getDimension(R.dimen.pixel_50dp);
        touchRect.left -= getContext().getResources().getDimension(R.dimen.pixel_50dp);
        touchRect.top -= getContext().getResources().getDimension(R.dimen.pixel_50dp);
        touchRect.bottom += getContext().getResources().getDimension(R.dimen.pixel_50dp);

        final TouchDelegate touchDelegate = new TouchDelegate(touchRect, button);

        // The delegate goes on the button's actual parent, which must be a View; a view holds only
        // one TouchDelegate, so calling this for two buttons under the same parent leaves only the
        // later one enlarged.
        if (View.class.isInstance(button.getParent())) {
            ((View) button.getParent()).setTouchDelegate(touchDelegate);
        }
    }

    /**
     * Increase the hit area of a {@link android.widget.ImageButton}
     *
     * @param button
     *         The button whose hit area to increase
     * @param view
     *         The button's parent view
     */
    public void useTouchDelegate(final ImageButton button, final View view) {
        // Grows an ImageButton's hit area the same way as the Button overload above.
        final Rect touchRect = new Rect();
        button.getHitRect(touchRect);
        touchRect.right += getContext().getResources().getDimension(R.dimen.pixel_50dp);
        touchRect.left -= getContext().getResources().getDimension(R.dimen.pixel_50dp);
        touchRect.top -= getContext().getResources().getDimension(R.dimen.pixel_50dp);
        touchRect.bottom += getContext().getResources().getDimension(R.dimen.pixel_50dp);

        final TouchDelegate touchDelegate = new TouchDelegate(touchRect, button);

        if (View.class.isInstance(button.getParent())) {
            ((View) button.getParent()).setTouchDelegate(touchDelegate);
        }
    }

}
