package jp.talveren.rpgplus.kingofthehill.activity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;

import unnamed.PlayerItemEntry;
import unnamed.SelectableItem;

/**
 * Loads bonus carriers off the UI thread, then fills the adapter with inventory items that can
 * still be picked.
 */
final class UncarriedItemsLoadTask extends DatabaseAgent.DatabaseTaskWithResult {

    final SelectItemsDialogFragment     fragment;
    final List                          items;
    final SelectItemsDialogFragment.SelectUnitsAdapter  adapter;

    UncarriedItemsLoadTask(final SelectItemsDialogFragment fragment, final DatabaseAgent agent, final List items,
            final SelectItemsDialogFragment.SelectUnitsAdapter adapter) {
        agent.super();
        this.fragment = fragment;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    protected final void onResult(final Object result) {
        // Only carriers with a nonzero mId count as holding an item; their mCarrierId values are
        // collected so lookups against each item are constant time.
        final List<BonusCarrier> carriers = (List<BonusCarrier>) result;
        final Set carriedItems = new HashSet();
        final int carriersSize = carriers.size();
        for (int i = 0; i < carriersSize; i++) {
            final BonusCarrier carrier = carriers.get(i);
            if (carrier.mId != 0) {
                carriedItems.add(carrier.mCarrierId);
            }
        }
        // Offer only items that are not already carried and are still in stock
        for (int itemsSize = this.items.size(), j = 0; j < itemsSize; j++) {
            final PlayerItemEntry item = (PlayerItemEntry) this.items.get(j);
            if (!carriedItems.contains(item.getItem().mId)) {
                final int quantity = (int) item.playerItem.mQuantity;
                if (quantity > 0) {
                    final SelectItemsDialogFragment.SelectUnitsAdapter adapter = this.adapter;
                    adapter.addItem(new SelectableItem(item.getItem(), quantity, null));
                }
            }
        }
        // Filtering with an empty string applies the adapter's filter with no query after all
        // items are added.
        this.adapter.filter("");
    }

    @Override
    protected final Object doInBackground(final DatabaseAdapter databaseAdapter) {
        return RPGPlusApplication.getCustomDatabaseTable().getBonusCarriers(databaseAdapter);
    }
}
