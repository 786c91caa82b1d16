package unnamed;

import android.content.Context;
import android.view.View;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;

/**
 * Show a list of the random store items currently for sale
 */
final class StoreSlotsLoadTask extends DatabaseAgent.DatabaseTask {
    final LimitedStoreFragment fragment;
    StoreItemAdapter adapter;
    final Context context;

    StoreSlotsLoadTask(final LimitedStoreFragment fragment, final DatabaseAgent databaseAgent, final Context ctx) {
        databaseAgent.super();
        this.fragment = fragment;
        this.context = ctx;
    }

    @Override
    protected final void doInBackground(final DatabaseAdapter databaseAdapter) {
        // With no slot list, adapter stays null and onPostExecute sets a null adapter, which
        // leaves the list empty.
        if (this.fragment.storeBuilding.randomStoreSlotList != null) {
            final List list = LimitedStoreFragment.loadStoreSlots(this.fragment, this.fragment.storeBuilding, databaseAdapter);
            this.adapter = new StoreItemAdapter(this.context, list);
            // Slot clicks go to the fragment.
            this.adapter.clickListener = this.fragment;
            for (final StoreSlot storeSlot : (List<StoreSlot>) list) {
                final int mId = storeSlot.costItem.mId;
                final long itemCount = GameState.getInstance().player.getItemCount(mId);
                // Caches the player's count of each cost item by item id; slots with the same cost
                // item share one entry.
                this.fragment.itemCounts.put(mId, itemCount);
            }
        }
    }

    @Override
    protected final void onPostExecute() {
        this.fragment.listView.setAdapter(this.adapter);
        final View refreshButton = this.fragment.refreshButton;
        // The listener is set after loading, so refresh is only possible once the slots have been
        // shown.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                new StoreRefreshDialog(context, fragment.storeBuilding.randomStoreRefresh, fragment.mapId, fragment.buildingId).show();
            }
        });
        // The countdown starts from leftRefreshSeconds as loaded with the building info.
        LimitedStoreFragment.startRefreshTimer(this.fragment, this.fragment.storeBuilding.leftRefreshSeconds);
    }
}
