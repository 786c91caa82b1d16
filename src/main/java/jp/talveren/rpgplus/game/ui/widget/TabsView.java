/*
 * Manages a row of selectable tabs whose HeaderView children send clicks here. An unlocked click
 * on an unselected tab clears the old selection to white, highlights the new tab in cyan and
 * reports its index and tag to that tab's own listener. Text size comes from the TableListView
 * styleable, with a fallback dimension.
 */
package jp.talveren.rpgplus.game.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

public class TabsView extends LinearLayout implements View.OnClickListener {
    /**
     * While true, onClick ignores every click and the selection stays as it is.
     */
    private boolean selectionLocked = false;
    private final float textSize;

    @SuppressWarnings("UnusedDeclaration")
    public interface OnSelectListener {
        void onSelect(int index, Object tag);
    }

    public TabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.TableListView);
        if (typed != null) {
            // Styleable index 8 gives the size; without it the same fallback as the null branch is
            // used.
            textSize = typed.getDimension(8, getResources().getDimension(net.talveren.uilib.R.dimen.pixel_8sp));
            typed.recycle();
        }else {
            textSize = getResources().getDimension(net.talveren.uilib.R.dimen.pixel_8sp);
        }
    }


    @Override
    public void onClick(View v) {
        if (!selectionLocked) {
            // The clicked view and every child are cast to HeaderView, so any other child type
            // throws ClassCastException.
            HeaderView headerView = (HeaderView) v;

            // Clicking the already selected tab changes nothing and fires no callback.
            if (!headerView.isSelected()) {
                // unselect the previously selected tab
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    HeaderView child = (HeaderView) getChildAt(i);
                    if (child != null && child.isSelected()) {
                        child.setSelected(false);
                        child.setTextColor(child.getResources().getColor(R.color.white));
                    }
                }
                headerView.setSelected(true);
                final int highlightColor = headerView.getResources().getColor(R.color.cyan);
                headerView.setTextColor(highlightColor);
                // A tab without a listener is still selected, just not reported.
                if (headerView.listener != null) {
                    headerView.listener.onSelect(headerView.index, headerView.getTag());
                }
            }
        }
    }

    /**
     * Tab view carrying the listener and index reported on selection; setTextColor recolors its
     * label.
     */
    public static final class HeaderView extends RelativeLayout {
        OnSelectListener listener;
        int index;
        private TextView label;

        protected HeaderView(Context context) {
            super(context);
            label = new TextView(context);
            addView(label);
        }

        public final void setTextColor(int color) {
            label.setTextColor(color);
        }
    }
}
