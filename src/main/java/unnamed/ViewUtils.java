package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * For methods in this class, as long as the view is not null, its value/visibility/state will be set.
 * No views will be instantiated in all of the methods.
 */
public final class ViewUtils {

    public static void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);

            // 255 is fully opaque; 125 makes disabled views roughly half transparent.
            final int opacity = enabled ? 255 : 125;
            // Set transparency
            if (view instanceof ImageView) {
                ((ImageView) view).setAlpha(opacity);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(((TextView) view).getTextColors().withAlpha(opacity));
            } else {
                // Other views get a zero-length animation held with fill-after, which sets alpha
                // 125/255 ≈ 0.49; a later animation on the view replaces this effect.
                float alpha = (float) opacity / 255;
                AlphaAnimation a = new AlphaAnimation(alpha, alpha);
                a.setDuration(0);
                a.setFillAfter(true);
                view.startAnimation(a);
            }
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextColorRes(TextView view, int resId) {
        if (view != null) {
            // The colour is resolved from the application context, not the view's own context.
            view.setTextColor(RPGPlusApplication.getAppContext().getResources().getColor(resId));
        }
    }

    public static void setImageResourceId(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    /**
     * Sets the alpha (0 to 255) of the view and, when recursive, of all views inside it.
     */
    public static void setAlpha(int alpha, View view, boolean recursive) {
        if (view != null) {
            view.setAlpha(alpha / 255f);
            if (recursive && view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    setAlpha(alpha, group.getChildAt(i), true);
                }
            }
        }
    }

    /**
     * Like setViewVisibility, but a view that becomes visible fades in.
     */
    public static void setAnimatedVisibility(View view, int visibility) {
        if (view != null) {
            if (visibility == View.VISIBLE && view.getVisibility() != View.VISIBLE) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(300);
                view.startAnimation(fadeIn);
            }
            view.setVisibility(visibility);
        }
    }
}
