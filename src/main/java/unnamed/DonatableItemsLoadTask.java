package unnamed;

import android.util.SparseArray;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Donatable;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Database task that loads Item rows for every item-type donatable and then hands them to the
 * tab's vault adapter.
 */
final class DonatableItemsLoadTask extends DatabaseAgent.DatabaseTask {
    final DonateTab tab;
    final SparseArray<Item> items = new SparseArray<Item>();

    DonatableItemsLoadTask(DonateTab tab, DatabaseAgent agent) {
        agent.super();
        this.tab = tab;
    }

    @Override
    protected void doInBackground(
            DatabaseAdapter databaseAdapter) {
        // Get all the details of the
        // donatable items
        for (Donatable donatable : GameState.getInstance().donatables) {
            // Entries with donateTypeId 0 are skipped, so they get no Item row.
            if ("item".equals(donatable.donateType) && donatable.donateTypeId != 0) {
                // Get the Item details for this donateable item
                Item i = RPGPlusApplication.getCustomDatabaseTable().getItem(
                        databaseAdapter,
                        donatable.donateTypeId);
                // Store the details of this item in a sparseArray
                items.put(donatable.donateTypeId, i);
            }
        }
    }

    @Override
    protected void onPostExecute() {

        new StringBuilder("Guild Bank Fragment: donatableItems list of size ").append(items.size());

        // Setting items makes the vault adapter's getCount nonzero, so its rows first appear after
        // this call.
        tab.vaultAdapter.items = items;
        tab.vaultAdapter.notifyDataSetChanged();

        tab.vaultAdapter.notifyDataSetChanged();
    }
}
