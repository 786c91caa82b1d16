/*
 * Supplies PairedItemAdapter with row holders whose two halves are building stat rows, so each row
 * shows two buildings with their output stats. Loading, pairing and hiding of an odd last half
 * stay in the base adapter.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;

public final class BuildingPairAdapter extends PairedItemAdapter {
    public BuildingPairAdapter(Activity activity, int layoutRes, String... itemType) {
        super(activity, layoutRes, itemType);
    }

    @Override
    protected InventoryItemHolder.ItemPair createHolder(View rowView) {
        return new BuildingPairHolder(rowView);
    }

    public static final class BuildingPairHolder extends InventoryItemHolder.ItemPair {
        public BuildingPairHolder(View rowView) {
            super(rowView);
        }

        @Override
        public void bindViews(View rowView) {
            // Both halves come from the same inflated row, one per child layout, and the base
            // adapter then binds or hides each of them.
            itemA = new BuildingStatsRow(rowView.findViewById((R.id.layout_item_a)));
            itemB = new BuildingStatsRow(rowView.findViewById((R.id.layout_item_b)));
        }
    }
}
