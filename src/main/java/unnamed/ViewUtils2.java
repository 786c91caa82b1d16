/*
 * Provides view setters that do nothing when the view is null; setEnabled also walks the whole
 * subtree, dimming it when disabled.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewUtils2 {

    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            applyEnabledState(enabled, view, true);
        }
    }

    private static void applyEnabledState(boolean enabled, View view, boolean recursive) {
        // Only text views, image views and views with a background are dimmed to 0.6 alpha and
        // restored to 1.0; other views keep their alpha but still change enabled state.
        if (view instanceof TextView || view instanceof ImageView || view.getBackground() != null) {
            view.setAlpha(enabled ? 1.0f : 0.6f);
        }
        view.setEnabled(enabled);
        // Walks depth-first over every child; setEnabled always passes recursive as true, so
        // nested groups are reached at any depth.
        if (recursive && view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);
                applyEnabledState(enabled, v, recursive);
            }
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextSize(TextView view, float textSize) {
        if (view != null) {
            view.setTextSize(textSize);
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

}
