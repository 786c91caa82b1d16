/*
 * Builds a vertical widget of a header row over a ListView, with column titles, weights and
 * optional cell layouts read from XML attributes. TableCellBuilder creates one header cell per
 * column, records each title's index and evens out cell heights once before the first draw. After
 * setAdapter, setInvertibleComparator attaches a SortClickListener to the column whose title
 * matches a string resource. Each click flips that comparator's direction, sorts the adapter in
 * place and moves the direction arrow to the clicked cell. Comparator subclasses supply only a
 * field getter, and InvertibleComparator reverses their order by swapping arguments.
 */
package jp.talveren.rpgplus.game.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import unnamed.FontUtils;
import unnamed.ResourceLookup;

/**
 * A helper class that implements a compound widget which consists of a table header and an ordinary ListView.
 */
public class TableListView extends LinearLayout {

    private final ListView listView;
    private final ViewGroup header;
    /**
     * Kept so setInvertibleComparator can hand it to the sort listener; null until setAdapter
     * runs.
     */
    private ArrayAdapter adapter;
    /**
     * Set by SortClickListener to the comparator of the column clicked last.
     */
    private InvertibleComparator comparator;
    /**
     * Replaced in the constructor by the builder's title-to-index map, so this initial empty map
     * is never read.
     */
    private Map<String, Integer> columnIndices = new HashMap<String, Integer>();

    public TableListView(Context context) {
        this(context, null);
    }

    public TableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        TableCellBuilder cellBuilder = new TableCellBuilder();
        // The builder reads the attributes and returns a filled header row; its map is taken only
        // after build has populated it.
        header = cellBuilder.build(context, attrs, this);
        columnIndices = cellBuilder.columnIndices;
        addView(header);
        addView(listView);
    }

    /**
     * Must be called before setInvertibleComparator, which does nothing while no adapter is set;
     * the ListView and the sort listeners share this adapter, so sorting it reorders the list.
     */
    public final <T> void setAdapter(ArrayAdapter<T> aAdapter) {
        adapter = aAdapter;
        listView.setAdapter(aAdapter);
    }

    /**
     * Sets a comparator on the list to be associated with a particular column.
     *
     * @param nameResId    id of the column's title in the resources. Should belong to the group "strings".
     * @param comparator   the comparator to assign. Make its "inverted" field false initially.
     * @param <T>
     */
    public final <T> void setInvertibleComparator(int nameResId, InvertibleComparator<T> comparator) {
        // Without an adapter the call is dropped, so the comparator has to be set again after
        // setAdapter.
        if (adapter != null) {
            final SortClickListener listener = new SortClickListener<T>(this, adapter, comparator);
            String columnName = getResources().getString(nameResId);
            // The resource text must equal a header title exactly; otherwise the map returns null
            // and unboxing it throws NullPointerException. Setting another comparator on the same
            // column replaces the earlier listener.
            header.getChildAt(columnIndices.get(columnName)).setOnClickListener(listener);
        }
    }

    /**
     * Comparator whose direction SortClickListener toggles through the package-private inverted
     * flag.
     */
    public static abstract class InvertibleComparator <T> implements Comparator<T> {

        boolean inverted = false;

        @Override
        public int compare(T lhs, T rhs) {
            // Swapping the arguments reverses the order without subclasses knowing: for
            // IntegerSimpleComparator with fields 3 and 5, the result becomes 5 - 3 = 2 instead of
            // -2.
            return inverted ? invertibleCompare(rhs, lhs) : invertibleCompare(lhs, rhs);
        }

        public abstract int invertibleCompare(T lhs, T rhs);
    }

    public static abstract class IntegerSimpleComparator <T> extends InvertibleComparator<T> {

        @Override
        public final int invertibleCompare(T lhs, T rhs) {
            // Orders by the difference of the two ints; fields 3 and 5 give -2, placing the first
            // element earlier.
            return getField(lhs) - getField(rhs);
        }

        protected abstract int getField(T obj);
    }

    public static abstract class LongSimpleComparator <T> extends InvertibleComparator<T> {

        @Override
        public final int invertibleCompare(T lhs, T rhs) {
            // Long.signum reduces the long difference to -1, 0 or 1 so it fits the int return;
            // fields 10 and 4 give 6, returned as 1.
            return Long.signum(getField(lhs) - getField(rhs));
        }

        protected abstract long getField(T obj);
    }

    public static abstract class StringSimpleComparator <T> extends InvertibleComparator<T> {

        @Override
        public final int invertibleCompare(T lhs, T rhs) {
            // String.compareTo orders by UTF-16 code units and is case-sensitive, so "Z" sorts
            // before "a"; a null field throws NullPointerException.
            return getField(lhs).compareTo(getField(rhs));
        }

        protected abstract String getField(T obj);
    }

    /**
     * Default header cell built in code: a centered single-line title with an arrow image to its
     * right that SortClickListener shows or hides.
     */
    static final class HeaderCell extends RelativeLayout {

        final TextView titleView;
        private final ImageView arrowView;

        public HeaderCell(Context context) {
            super(context);
            titleView = new TextView(context);
            arrowView = new ImageView(context);
            // This id lets SortClickListener find the arrow with findViewById on any header child.
            arrowView.setId(R.id.arrow);
            addView(titleView);
            addView(arrowView);

            // addView has already given each child default RelativeLayout params, so reading and
            // casting them works here; -1 is RelativeLayout.TRUE for rules without an anchor.
            RelativeLayout.LayoutParams params = (LayoutParams) titleView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            titleView.setLayoutParams(params);

            // The title id is the anchor of the arrow's RIGHT_OF rule below; ids are resolved at
            // layout time.
            titleView.setId(android.R.id.title);
            titleView.setSingleLine();
            titleView.setEllipsize(null);

            params = (LayoutParams) arrowView.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, android.R.id.title);
            params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            // Margins are raw pixels; the arrow has no image until a sort click sets one.
            params.topMargin = 3;
            params.leftMargin = 5;
            arrowView.setLayoutParams(params);
        }
    }

    /**
     * Click handler for one sortable column, holding the adapter and comparator it sorts with.
     */
    final class SortClickListener <T> implements View.OnClickListener {

        private final ArrayAdapter<T> adapter;
        private final InvertibleComparator<T> comparator;
        private final TableListView table;

        public SortClickListener(TableListView table, ArrayAdapter<T> adapter, InvertibleComparator<T> comparator) {
            this.table = table;
            this.adapter = adapter;
            this.comparator = comparator;
        }

        @Override
        public final void onClick(View view) {
            if (comparator != null) {
                table.comparator = comparator;
                // Flipping before sorting means the first click sorts with inverted true, the
                // comparator's reverse order shown with the down arrow; the second click restores
                // its natural order with the up arrow.
                comparator.inverted = !comparator.inverted;
                // ArrayAdapter.sort reorders its items in place and notifies the ListView.
                adapter.sort(comparator);
            }

            // Read after the flip, so the arrow matches the order just applied.
            final boolean addArrowUp = !comparator.inverted;

            // hide all arrows
            for (int i = 0, cnt = table.header.getChildCount(); i < cnt; ++i) {
                // Cells inflated from custom layouts may have no arrow view, hence the null check.
                View child = table.header.getChildAt(i).findViewById(R.id.arrow);
                if (child != null) {
                    child.setVisibility(INVISIBLE);
                }
            }

            // show the arrow only for this cell
            View arrow = view.findViewById(R.id.arrow);
            // Only the clicked cell's own arrow is shown, pointing up or down to match the new
            // direction.
            if (arrow != null && arrow instanceof ImageView) {
                ImageView imageView = (ImageView) arrow;
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(addArrowUp ? R.drawable.arrow_up_white : R.drawable.arrow_down_white);
            }
        }
    }

    /**
     * Builds the header row from styled attributes and records each column title's index for
     * setInvertibleComparator.
     */
    final static class TableCellBuilder {
        final Map<String, Integer> columnIndices = new HashMap<String, Integer>();
        private int headerBackground;

        /**
         * Creates a table header according to the given attributes.
         */
        public final ViewGroup build(Context context, AttributeSet attrs, ViewGroup fromSync) {
            // Text arrays at indices 0, 1 and 12 give the titles, the numeric weights and optional
            // cell layout names; index 11 picks the cell background, with a default drawable.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TableListView);
            CharSequence[] columns = array.getTextArray(0);
            CharSequence[] weights = array.getTextArray(1);
            CharSequence[] layoutNames = array.getTextArray(12);

            headerBackground = array.getResourceId(11, R.drawable.table_header_background);

            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            // Extra entries in the longer of the title and weight arrays are ignored.
            int columnCount = Math.min(columns.length, weights.length);

            for (int i = 0; i < columnCount; ++i) {
                CharSequence column = columns[i];
                // Each weight must parse as a float, or Float.valueOf throws
                // NumberFormatException.
                final Float weight = Float.valueOf(weights[i].toString());

                String cellLayoutName = null;
                if (layoutNames != null && i < layoutNames.length) {
                    // The regex strips the path prefix and extension, turning
                    // "res/layout/header_cell.xml" into "header_cell", which is looked up by name;
                    // a missing entry or empty name leaves resId 0.
                    cellLayoutName = layoutNames[i].toString().replaceAll("res/layout/|\\.xml", "");
                }
                final int resId = (cellLayoutName == null || "".equals(cellLayoutName))
                        ? 0
                        : ResourceLookup.getResourceId(ResourceLookup.layoutClass, cellLayoutName);

                // A found layout is inflated against the TableListView without attaching it;
                // otherwise a HeaderCell is built in code.
                View view = resId > 0
                        ? LayoutInflater.from(fromSync.getContext()).inflate(resId, fromSync, false)
                        : new HeaderCell(fromSync.getContext());
                if (resId > 0) {
                    // An inflated cell gets only the shared background; its title text is not set,
                    // unlike the default cell below.
                    view.setBackgroundResource(headerBackground);
                } else {
                    final Resources res = fromSync.getContext().getResources();
                    HeaderCell cell = (HeaderCell) view;

                    cell.setBackgroundResource(headerBackground);
                    cell.titleView.setText(column);
                    // Color, text size and font are looked up by name at runtime through the
                    // constants declared below.
                    int greyColor = res.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, COLOR_NAME));
                    cell.titleView.setTextColor(greyColor);
                    float textSize = res.getDimension(ResourceLookup.getResourceId(ResourceLookup.dimenClass, TEXT_SIZE_DP));
                    cell.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);  // size is given in px

                    Typeface typeface = FontUtils.loadTypeface(FONT_ASSET);
                    // If the font fails to load, the title keeps the default typeface.
                    if (typeface != null) {
                        cell.titleView.setTypeface(typeface);
                    }
                }

                // Width 0 with a weight splits the row by weight: weights 1 and 3 give the cells a
                // quarter and three quarters of the width.
                view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
                header.addView(view);
                // Keyed by title text, so a repeated title keeps only the later column's index.
                columnIndices.put(column.toString(), i);
            }

            // Recycled only after every value has been read from the TypedArray.
            array.recycle();

            final ViewTreeObserver observer = header.getViewTreeObserver();

            // Heights are evened out on the first pre-draw, when cells already have measured
            // sizes.
            observer.addOnPreDrawListener(new HeightSyncListener(header));
            return header;
        }

        private static final String FONT_ASSET = "vonnes";
        private static final String COLOR_NAME = "grey";
        private static final String TEXT_SIZE_DP = "pixel_8dp";

        /**
         * One-shot listener that gives every header cell the height of the tallest one.
         */
        final class HeightSyncListener implements ViewTreeObserver.OnPreDrawListener {

            private final ViewGroup container;
            private int maxHeight = 0;

            public HeightSyncListener(ViewGroup container) {
                this.container = container;
            }

            @Override
            public final boolean onPreDraw() {
                // Removed first so the relayout its own changes cause does not run it again.
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                int childCount = container.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = container.getChildAt(i);
                    int height = child.getHeight();
                    // For cell heights 40, 52 and 40, maxHeight ends at 52 and every cell is then
                    // set to 52.
                    if (maxHeight < height) {
                        maxHeight = height;
                    }
                }
                for (int i = 0; i < childCount; i++) {
                    View view = container.getChildAt(i);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // The params are reapplied, which requests a layout, and returning false
                    // cancels this frame's draw so the next pass uses the new heights.
                    layoutParams.height = maxHeight;
                    view.setLayoutParams(layoutParams);
                }
                return false;
            }
        }
    }
}
