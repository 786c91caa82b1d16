/*
 * Provides a dialog base that sets up its window from a layout, a style and optional WindowFlag
 * values, plus view helpers for subclasses. The layout constructors centre the window, turn off
 * touch modality unless MODAL is passed, clear dimming unless DIM_BEHIND is passed, and then
 * inflate the layout. centerAt and centerAboveAt rewrite the window's x and y offsets to place it
 * at a screen point.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

public class BaseDialog extends UncrashableDialog {
    public BaseDialog(int layout, Context context, WindowFlag... windowFlags) {

        this(layout, R.style.TransparentDialog, context, windowFlags);
    }

    public BaseDialog(int layout, int style, Context context, WindowFlag... windowFlags) {
        super(context, style);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Without MODAL, FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows
        // behind it, so an empty flag list gives a non-modal, undimmed dialog.
        if (!WindowFlag.MODAL.contains(windowFlags)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        if (!WindowFlag.DIM_BEHIND.contains(windowFlags)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        setContentView(layout);

    }

    /**
     * For subclasses that set their own content view and window flags.
     */
    public BaseDialog(Context context, int style) {
        super(context, style);
    }

    public BaseDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    public enum WindowFlag {
        MODAL,
        DIM_BEHIND;

        /**
         * Scans the varargs array in order, so an empty array returns false and no flag counts as
         * set.
         */
        public boolean contains(WindowFlag[] flags) {
            for (WindowFlag s : flags) {
                if (s == this) return true;
            }
            return false;
        }
    }

    public final BaseDialog centerAt(PointF point) {
        int x = (int) point.x;
        int y = (int) point.y;
        Window window = getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        // With the CENTER gravity set by the layout constructors, x and y are offsets from the
        // screen centre. On a 1080x1920 display, the point (800, 300) gives x = 260 and y = -660.
        wmlp.x = x - (display.getWidth() / 2);
        wmlp.y = y - (display.getHeight() / 2);
        window.setAttributes(wmlp);
        return this;
    }

    public final BaseDialog centerAboveAt(PointF point) {
        int x = (int) point.x;
        int y = (int) point.y;
        Window window = getWindow();
        View mainView = window.getDecorView();

        //Measure the view so we have access to its measured dimensions.
        mainView.measure(0,0);
        mainView.requestLayout();

        Display display = getWindow().getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.x = x - (display.getWidth() / 2);
        // Also moves the window up by half its measured height, so its bottom edge rather than its
        // centre lands on the point. For example, y 1200 on a 1920-high display with a 400-high
        // view gives 1200 - 960 - 200 = 40.
        wmlp.y = y - (display.getHeight() /2) - (mainView.getMeasuredHeight()/2);
        window.setAttributes(wmlp);

        return this;
    }


    //Convenience methods for view manipulation

    protected final void hideViews(int... ids) {
        // Every id must exist in the current content view, because findViewById returns null for a
        // missing id and the call then throws.
        for (int id : ids) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    protected static void hideViews(View parent, int... ids) {
        for (int id : ids) {
            parent.findViewById(id).setVisibility(View.GONE);
        }
    }

    protected final void showViews(int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    protected static void showViews(View parent, int... ids) {
        for (int id : ids) {
            parent.findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    protected final void setClickListeners(int... ids) {
        for (int id : ids) {
            // The cast requires the subclass to implement View.OnClickListener, or it throws
            // ClassCastException.
            findViewById(id).setOnClickListener((View.OnClickListener) this);
        }
    }

    protected final void setClickListeners(View parent, int... ids) {
        for (int id : ids) {
            parent.findViewById(id).setOnClickListener((View.OnClickListener) this);
        }
    }

    protected final void setTextById(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
    }

    protected static void setTextById(View parent, int id, String text) {
        TextView view = (TextView) parent.findViewById(id);
        view.setText(text);
    }

    /**
     * Helper method set a touch delegate for a view, since the default touch region is the size
     * of the view. This allows the touch region to extend past the actual view bounds.
     *
     * @param view           The view that should have a touch region extended
     * @param appLayoutFrame Not used.
     */
    public void expandTouchArea(final View view, final View appLayoutFrame) {
        final Rect delegateArea = new Rect();
        // The hit rectangle is in the parent's coordinates, which is what the parent's
        // TouchDelegate expects. Each side is pushed out by the pixel_50dp dimension, and the int
        // compound assignment truncates it to whole pixels.
        view.getHitRect(delegateArea);

        delegateArea.right += getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
        delegateArea.left -= getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
        delegateArea.top -= getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
        delegateArea.bottom += getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);


        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, view);

        // A parent that is not a View gets no delegate, and a later call for a sibling view
        // replaces this parent's delegate.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
