/*
 * Accepts an item only if its savedQuantity is zero or less and its categories include the viewed
 * one.
 */
package unnamed;

import java.util.List;

import jp.talveren.rpgplus.model.GetItemsFilter;

public final class AvailableItemFilter implements GetItemsFilter {
    @Override
    public final boolean canGetItem( List<String> itemCategories, String categoryUnderView, PlayerItemEntry item ) {

        if ( item.itemReward.savedQuantity > 0 ) {
            return false;
        }

        return itemCategories.contains( categoryUnderView );
    }
}
