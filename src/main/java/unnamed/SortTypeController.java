/*
 * Owns the row of sort options inside a SortPanel. A click selects a row, toggling its order when
 * it is already the current choice, reports the choice to sortTypeListener and restyles every row.
 * On a sub type change it hides rows whose category fits neither that sub type nor ALL, and falls
 * back to the first row when the current sort no longer fits. sortTypeListener must be set before
 * any selection, since selectSortType calls it without a check.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.inventory.sort.IUpdateSortType;
import jp.talveren.rpgplus.game.activities.inventory.sort.IUpdateSubtype;

/**
 * Controls the selection of sort types.
 */
public final class SortTypeController implements View.OnClickListener, IUpdateSubtype {

    final SortPanel panel;
    /**
     * Listener notified of sort changes
     */
    IUpdateSortType sortTypeListener;
    /**
     * Container in which sort types are added
     */
    final LinearLayout layout;
    final LayoutInflater inflater;
    /**
     * Sort type currently selected
     */
    private SortType selectedSortType;
    @SuppressWarnings("unused")
    private String selectedSubType;
    /**
     * Count of rows SortPanel has added so far; it decides which rows get a left margin.
     */
    int addedCount = 0;

    public SortTypeController(SortPanel panel, LinearLayout layout) {
        this.panel = panel;
        this.layout = layout;

        inflater = LayoutInflater.from(this.panel.context);
    }

    @Override
    public void onClick(View view) {
        selectSortType(view, true);
    }

    /**
     * Selects the given sort type, changing its text color in the view. If the row specified is
     * already selected, reverses its order. Notifies the {@link jp.talveren.rpgplus.game.activities.inventory.sort.IUpdateSortType} that the sort changed
     *
     * @param row The row containing the sort to select
     */
    void selectSortType(View row, Boolean toggleOrder) {
        // get the selected sort object
        SortType newSelectedSortType = (SortType) row.getTag();

        // Order flips only on a user click of the row already selected; programmatic selections,
        // such as restoring a saved sort, keep the order stored in the tag. For example, clicking
        // the selected A-Z row with order DESCENDING sets it to ASCENDING, and its label becomes
        // Z-A.
        if (toggleOrder && selectedSortType != null && newSelectedSortType.key.equals(selectedSortType.key)) {
            // if it's already selected, switch the order.
            if (newSelectedSortType.order == SortType.ASCENDING) {
                newSelectedSortType.order = SortType.DESCENDING;
            } else {
                newSelectedSortType.order = SortType.ASCENDING;
            }
        }
        // The list reloads through the listener before the rows are restyled.
        selectedSortType = newSelectedSortType;

        // notify the sort type has changed
        sortTypeListener.onSortTypeChanged(selectedSortType);

        // style items in the sort list
        for (int i = 0; i < layout.getChildCount(); i++) {
            View listRow = layout.getChildAt(i);
            SortType sortType = (SortType) listRow.getTag();
            // Rows are matched by key. The selected one shows arrow_up for DESCENDING and
            // arrow_down for ASCENDING, and every other row loses its arrow.
            if (sortType.key.equals(selectedSortType.key)) {
                String name = sortType.key;
                int order = sortType.order;


                TextView nameTextView = (TextView) listRow.findViewById(R.id.type_tv);
                View v = listRow.findViewById(R.id.sort_btn_bg);
                v.setBackgroundResource(R.drawable.tab_parameter_active);
                nameTextView.setText(SortPanel.getSortLabel(name, order));
                nameTextView.setTextColor(panel.context.getResources().getColor(R.color.cyan));

                nameTextView.setCompoundDrawablesWithIntrinsicBounds(order == SortType.DESCENDING ? R.drawable.arrow_up : R.drawable.arrow_down, 0, 0, 0);


            } else {
                String name = sortType.key;
                int order = sortType.order;
                TextView nameTextView = (TextView) listRow.findViewById(R.id.type_tv);
                View v = listRow.findViewById(R.id.sort_btn_bg);

                nameTextView.setText(SortPanel.getSortLabel(name, order));
                nameTextView.setTextColor(panel.context.getResources().getColor(R.color.white));
                v.setBackgroundResource(R.drawable.tab_parameter_inactive);
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);


            }
        }

    }

    @Override
    public void onSubTypeChanged(String subType) {
        selectedSubType = subType;

        // A sort whose category is ALL or equals the new sub type stays selected; otherwise the
        // first row is selected without toggling its order.
        if (InventorySortFilter.ALL.equals(selectedSortType.category) || selectedSortType.category.equals(subType)) {
        } else {
            selectSortType(layout.getChildAt(0), false);
        }

        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            SortType sortType = (SortType) v.getTag();
            if (sortType.category.equals(subType) || sortType.category.equals(InventorySortFilter.ALL)) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both enabled and clickable are switched, so rows ignore taps while the panel is hidden.
     */
    public void setRowsEnabled(boolean enable) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            v.setEnabled(enable);
            v.setClickable(enable);
        }
    }
}
