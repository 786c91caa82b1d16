package unnamed;

import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.callbacks.ItemPurchased;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Updates the count label of an item when the item is purchased.
 */
public final class ItemCountLabel implements ItemPurchased {

    /** The text view to update with the item's count */
    private final TextView countView;

    /** The item we are going to count */
    private final Item item;

    /**
     * Creates a count label for the specified view
     *
     * @param detailView the view the item count is being displayed in
     * @param item       the item we are going to create the count label for
     */
    public ItemCountLabel (View detailView, Item item) {

        // Initialize the view we are subscribing to the item purchased events from
        if (detailView != null) {
            // With no detail view there is no label to update, so both itemPurchased methods do
            // nothing.
            this.countView = (TextView) detailView.findViewById(R.id.equipment_item_count_top_textview);
        } else {
            this.countView = null;
        }

        // Initialize the other variables
        this.item = item;
    }

    /** Updates the count from the player's current item count */
    @Override
    public final void itemPurchased () {

        // As long as the item is not null, update the count
        if (this.item != null) {
            // The displayed count is the player's total for the item, not the number just
            // purchased.
            long totalCount = GameState.getInstance().player.getItemCount(this.item.mId);
            String format = TextFormatUtils.formatCount(totalCount);
            itemPurchased(format);
        }
    }

    /**
     * Displays the given count in the text view
     *
     * @param newCount the new number to display in the text view
     */
    @Override
    public final void itemPurchased (String newCount) {

        // Pad the new count with x and display it in the view
        if ((this.countView != null) && (this.item != null)) {
            // The label may start out hidden.
            this.countView.setVisibility(View.VISIBLE);
            this.countView.setText("x" + newCount);
        }
    }
}
