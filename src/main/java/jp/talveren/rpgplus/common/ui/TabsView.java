/*
 * Builds a row of tab headers from label and tag pairs and tracks which one is selected. setTabs
 * replaces all child views with HeaderViews indexed by their list position, styled from the
 * attributes read in the constructor and given a background by position. A click or selectTab
 * clears the old selection, highlights the chosen header and passes its index and tag to the
 * listener given to setTabs. With exactly one tab, selection is switched off and the listener is
 * never called.
 */
package jp.talveren.rpgplus.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.talveren.uilib.R;

import unnamed.FontUtils;
import unnamed.ResourceLookup;

public class TabsView extends LinearLayout implements View.OnClickListener {
    /**
     * Measured in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a second time.
     */
    private float headerTextSize;
    private String typefaceName;
    private int headerWidth;
    private int headerHeight;
    /**
     * True when the last setTabs call built exactly one tab; clicks and selectTab then do nothing.
     */
    private boolean singleTab = false;

    public TabsView(Context context) {
        this(context, null);
    }

    public TabsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styleable indexes are looked up by name through ResourceLookup. Each missing attribute
        // falls back to a dimension resource.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.TableListView);

        if (attributeArray != null) {
            headerTextSize = attributeArray.getDimension(ResourceLookup.getResourceId(ResourceLookup.styleableClass, "TableListView_headerTextSize"), getResources().getDimension(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_8dp")));
            typefaceName = attributeArray.getString(ResourceLookup.getResourceId(ResourceLookup.styleableClass, "TableListView_headerTypeface"));
            if (TextUtils.isEmpty(typefaceName)) {
                typefaceName = "serpentine";
            }
            headerWidth = attributeArray.getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.styleableClass, "TableListView_headerWidth"), getResources().getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_70dp")));
            headerHeight = attributeArray.getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.styleableClass, "TableListView_headerHeight"), getResources().getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_30dp")));
            // After recycle the TypedArray may be reused, so it must not be read again.
            attributeArray.recycle();
        } else {
            headerTextSize = getResources().getDimension(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_8dp"));
            typefaceName = "serpentine";
            headerWidth = getResources().getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_70dp"));
            headerHeight = getResources().getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_30dp"));
        }
    }

    public final void setTabs(List<TabItem> tabItems, OnSelectListener selectListener) {
        // A null or empty list returns before removeAllViews, so the existing tabs remain.
        if (tabItems == null || tabItems.isEmpty()) {
            return;
        }

        removeAllViews();

        int count = tabItems.size();
        // Set again on every call, so a later list of several tabs turns selection back on.
        singleTab = count == 1;

        for (int index = 0; index < count; index++) {
            TabItem item = tabItems.get(index);
            HeaderView header = new HeaderView(index, getContext(), selectListener);

            // A lone tab or a middle tab gets the centre background, the first tab the left one
            // and the last tab the right one. Example: three tabs get left, centre and right; two
            // tabs get left and right.
            int backgroundResId = ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_center");
            if (!singleTab) {
                if (index == 0) {
                    backgroundResId = ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_left");
                } else if (index == count - 1) {
                    backgroundResId = ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_right");
                }
            }

            header.setLayoutParams(new LayoutParams(headerWidth, headerHeight));
            header.setBackgroundResource(backgroundResId);
            header.setText(item.label);
            header.setTextColor(getResources().getColor(com.lorsarix.crimecity.R.color.white));
            header.setTextSize(headerTextSize);
            // select reads this tag and passes it to the listener; setTabTag can replace it later.
            header.setTag(item.tag);
            header.setGravity(Gravity.CENTER);
            // All headers share this view as their click handler. No header is selected until a
            // click or a selectTab call.
            header.setOnClickListener(this);
            Typeface typeface = FontUtils.loadTypeface(typefaceName);
            if (typeface != null) {
                header.setTypeface(typeface);
            }
            addView(header);
        }
    }

    private void clearSelection() {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            // The cast relies on every child being a HeaderView, which holds while setTabs is the
            // only code that adds children.
            HeaderView headerView = (HeaderView) getChildAt(index);
            if (headerView != null && headerView.isSelected()) {
                headerView.setSelected(false);
                headerView.setTextColor(headerView.getResources().getColor(com.lorsarix.crimecity.R.color.white));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (!singleTab) { // do not clear selection for single-tab case
            HeaderView header = (HeaderView) view;
            // Clicking the header that is already selected is ignored, so the listener is not told
            // twice.
            if (!header.isSelected()) {
                clearSelection();
                header.select();
            }
        }
    }

    public final void selectTab(int index) {
        if (!singleTab) { // do nothing for single-tab case
            // getChildAt returns null for an index outside the children, so an out-of-range index
            // is ignored.
            HeaderView header = (HeaderView) getChildAt(index);
            if (header != null && !header.isSelected()) {
                clearSelection();
                header.select();
            }
        }
    }

    public final void setTabText(int index, String text) {
        HeaderView header = (HeaderView) getChildAt(index);
        if (header != null) {
            header.setText(text);
        }
    }

    public final void setTabTag(int index, Object tag) {
        HeaderView header = (HeaderView) getChildAt(index);
        if (header != null) {
            header.setTag(tag);
        }
    }

    /**
     * A RelativeLayout holding one centred TextView. The setters forward to the TextView, while
     * the selected state is kept on the layout.
     */
    public static final class HeaderView extends RelativeLayout {
        private final int index;
        private final OnSelectListener selectListener;
        final TextView titleView;

        public HeaderView(int index, Context context, OnSelectListener selectListener) {
            super(context);
            this.index = index;
            this.selectListener = selectListener;

            titleView = new TextView(context);
            addView(titleView);

            // addView gave the TextView default RelativeLayout params. They are changed here and
            // set back, so the centring and margins take effect.
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            if (titleParams != null) {
                titleParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
                int hPad = (int) getResources().getDimension(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_2dp"));
                titleParams.setMargins(hPad, 0, hPad, 0);
            }
            titleView.setLayoutParams(titleParams);
            titleView.setId(android.R.id.title);
            // Single line with no ellipsis, so a long label is clipped at the header width.
            titleView.setSingleLine();
            titleView.setEllipsize(null);
            titleView.setTextColor(getResources().getColor(com.lorsarix.crimecity.R.color.white));
        }

        /**
         * Callers clear the other headers first; this method then highlights in cc_yellow and
         * reports the index and current tag.
         */
        public final void select() {
            setSelected(true);
            setTextColor(getResources().getColor(com.lorsarix.crimecity.R.color.cc_yellow));
            if (selectListener != null) {
                selectListener.onSelect(index, getTag());
            }
        }

        public final void setText(CharSequence text) {
            titleView.setText(text);
        }

        public final void setTextColor(int color) {
            titleView.setTextColor(color);
        }

        public final void setTextSize(float textSize) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        public final void setTypeface(Typeface typeface) {
            titleView.setTypeface(typeface);
        }
    }

    /**
     * Input to setTabs: the text to show and an object returned when the tab is selected.
     */
    public static final class TabItem {
        public String label;
        public Object tag;

        public TabItem(String label, Object tag) {
            this.label = label;
            this.tag = tag;
        }
    }

    public interface OnSelectListener {
        public void onSelect(int index, Object tag);
    }
}
