package jp.talveren.rpgplus.kingofthehill.activity;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.SelectableItem;

/**
 * Dialog listing the inventory items the player can still pick: the carrier loader (UncarriedItemsLoadTask) fills its
 * adapter, the selection observer (SelectionChangeObserver) follows the selection, the close button (SelectItemsDismissClickListener) dismisses it.
 */
public class SelectItemsDialogFragment extends DialogFragment {

    /**
     * Shows the empty view while nothing is selected; called by the selection observer (SelectionChangeObserver).
     */
    static void updateEmptyView(SelectItemsDialogFragment fragment, List<SelectableItem> selectedItems, View emptyView) {
        emptyView.setVisibility(selectedItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows of the selectable items that match the current filter; a click on a row selects or
     * deselects its item and tells the observers.
     */
    static final class SelectUnitsAdapter extends BaseAdapter {
        private final Context context;
        private final List<SelectableItem> items = new ArrayList<SelectableItem>();
        private final List<SelectableItem> shownItems = new ArrayList<SelectableItem>();
        private final List<SelectableItem> selectedItems = new ArrayList<SelectableItem>();

        SelectUnitsAdapter(Context context) {
            this.context = context;
        }

        void addItem(SelectableItem item) {
            items.add(item);
        }

        /**
         * Shows the items whose name contains the query, ignoring case; an empty query shows all.
         */
        void filter(String query) {
            String lowerQuery = query.toLowerCase();
            shownItems.clear();
            for (SelectableItem item : items) {
                if (item.item.mName.toLowerCase().contains(lowerQuery)) {
                    shownItems.add(item);
                }
            }
            notifyDataSetChanged();
        }

        List<SelectableItem> getSelectedItems() {
            return selectedItems;
        }

        @Override
        public int getCount() {
            return shownItems.size();
        }

        @Override
        public Object getItem(int position) {
            return shownItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return shownItems.get(position).item.mId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
            final SelectableItem item = shownItems.get(position);
            row.setText(item.item.mName + " x" + item.quantity);
            row.setChecked(selectedItems.contains(item));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectedItems.remove(item)) {
                        selectedItems.add(item);
                    }
                    notifyDataSetChanged();
                }
            });
            return row;
        }
    }
}
