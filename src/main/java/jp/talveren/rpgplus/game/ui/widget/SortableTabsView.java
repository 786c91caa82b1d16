package jp.talveren.rpgplus.game.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import unnamed.FontUtils;

/**
 * Draws a row of tabs across the top of a Table List.
 */
public class SortableTabsView extends LinearLayout {

    /**
     * Maps each tab label to its position in the tab row.
     */
    private final Map<String, Integer> positionByLabel = new HashMap<String, Integer>();

    /**
     * Read from the TableListView styleable; index 0 holds the labels and index 1 the weights.
     */
    final CharSequence[] labels;

    private final LinearLayout tabRow;
    private float tabTextSize;

    /**
     * Base class for comparator that need to be invertible, and to be used with SortableTabsView as well
     */
    public abstract static class InvertibleComparator<T> implements Comparator<T> {

        /**
         * Flag for inverting the comparison order.
         */
        boolean reversed = false;

        public abstract int invertibleCompare(T lhs, T rhs);
    }

    /**
     * Base class for comparators comparing an integer field extracted from an object.
     */
    public abstract static class IntegerSimpleComparator<T> extends InvertibleComparator<T> {

        protected abstract int getField(T elem);
    }

    /**
     * Base class for comparators comparing a string field extracted from an object.
     */
    public abstract static class StringSimpleComparator<T> extends InvertibleComparator<T> {

        protected abstract String getField(T elem);
    }

    public SortableTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        final Resources r = context.getResources();
        final TypedArray ara = context.obtainStyledAttributes(attrs, R.styleable.TableListView);

        labels = ara.getTextArray(0);
        final CharSequence[] weights = ara.getTextArray(1);

        // Falls back to the library's 8sp dimension. The value is in pixels and is passed through
        // unchanged as a pixel size.
        this.tabTextSize = ara.getDimension(8, r.getDimension(net.talveren.uilib.R.dimen.pixel_8sp));
        final int tabBackgroundRes = R.drawable.tabstore_center;

        this.tabRow = new LinearLayout(context);
        this.tabRow.setOrientation(LinearLayout.HORIZONTAL);

        // Build out the tabs
        final int tabCount = Math.min(labels.length, weights.length);
        for (int i = 0; i < tabCount; i++) {
            final CharSequence label = labels[i];
            // Each weight must parse as a float, or the constructor throws NumberFormatException.
            final float weight = Float.valueOf(weights[i].toString());

            final HeaderView tab = new HeaderView(context);

            // Zero width with a weight makes the tabs share the row in proportion to their
            // weights.
            final LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, weight);
            int bg = tabBackgroundRes;
            // The i == 0 check comes first, so a single tab gets the left-end background.
            if (i == 0) {
                bg = R.drawable.tabstore_left;
            } else if (i == tabCount - 1) {
                bg = R.drawable.tabstore_right;
            }
            tab.setBackgroundResource(bg);
            tab.setLayoutParams(tabParams);
            tab.setText(label);
            tab.setTextColour(r.getColor(R.color.white));
            tab.setTextSize(this.tabTextSize);
            final Typeface typeface = FontUtils.loadTypeface("vonnes");
            if (typeface != null) {
                tab.setTypeface(typeface);
            }

            this.tabRow.addView(tab);
            // Duplicate labels keep the position of the last occurrence.
            this.positionByLabel.put(label.toString(), i);
        }

        ara.recycle();
        addView(this.tabRow);
    }

    /**
     * A tab header with a centred label and a subtitle to its right
     *
     */
    public static final class HeaderView extends RelativeLayout {

        /**
         * The label is centred, and the subtitle sits to its right, vertically centred.
         */
        final TextView labelView;
        final TextView subtitleView;

        public HeaderView(Context context) {
            super(context);

            labelView = new TextView(context);
            subtitleView = new TextView(context);

            addView(labelView);
            addView(subtitleView);

            // create the label layout rules
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) labelView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            labelView.setLayoutParams(params);
            // The RIGHT_OF rule below refers to this id.
            labelView.setId(android.R.id.title);
            // Forcing single line disables text wrapping
            labelView.setSingleLine();
            // No ellipsis on the label
            labelView.setEllipsize(null);

            // create the subtitle layout rules
            params = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, android.R.id.title);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // A raw 5 pixels, not scaled for screen density.
            params.leftMargin = 5;
            subtitleView.setLayoutParams(params);
        }

        public final void setText(CharSequence text) {
            labelView.setText(text);
        }

        public final void setTextColour(final int colour) {
            labelView.setTextColor(colour);
        }

        public final void setTextSize(final float size) {
            // Pixel units, because the size comes from getDimension and has already been
            // converted.
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        public final void setTypeface(Typeface typeface) {
            labelView.setTypeface(typeface);
        }
    }
}
