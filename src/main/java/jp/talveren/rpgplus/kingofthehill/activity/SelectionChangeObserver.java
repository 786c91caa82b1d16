package jp.talveren.rpgplus.kingofthehill.activity;

import android.database.DataSetObserver;
import android.view.View;

import java.util.List;

import unnamed.SelectableItem;
import unnamed.ViewUtils;

/**
 * Keeps the empty view and the confirm button in step with the adapter's current selection.
 */
final class SelectionChangeObserver extends DataSetObserver {

    final SelectItemsDialogFragment          fragment;
    final SelectItemsDialogFragment.SelectUnitsAdapter  adapter;
    final View                               emptyView;
    final View                               confirmView;

    SelectionChangeObserver(final SelectItemsDialogFragment fragment,
            final SelectItemsDialogFragment.SelectUnitsAdapter adapter, final View emptyView, final View confirmView) {
        super();
        this.fragment = fragment;
        this.adapter = adapter;
        this.emptyView = emptyView;
        this.confirmView = confirmView;
    }

    @Override
    public final void onChanged() {
        final List<SelectableItem> selectedItems = (List<SelectableItem>) this.adapter.getSelectedItems();
        // Runs before the button update so the empty view reflects the same selection list.
        SelectItemsDialogFragment.updateEmptyView(this.fragment, selectedItems, this.emptyView);
        final boolean enabled = !selectedItems.isEmpty();
        // The confirm view is optional; without it only the empty view is updated.
        if (this.confirmView != null) {
            this.confirmView.setEnabled(enabled);
            // Disabled state is shown at alpha 125 of 255, enabled at full 255.
            ViewUtils.setAlpha(enabled ? 255 : 125, this.confirmView, true);
        }
    }
}
