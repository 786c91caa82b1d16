package unnamed;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.GuildBonusTree;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Database task that fills the adapter's items with one Item per bonus tree, keeping the same row
 * and column layout as bonusTrees.
 */
final class BonusTreeItemsLoadTask extends DatabaseAgent.DatabaseTask {
    final BonusTreeAdapter adapter;
    private List<List<Item>> loadedItems;

    BonusTreeItemsLoadTask(BonusTreeAdapter adapter, DatabaseAgent agent) {
        agent.super();
        this.adapter = adapter;
    }

    @Override
    protected void doInBackground(DatabaseAdapter databaseAdapter) {
        // bonusTrees must be set before this runs; the new items are built on the background
        // thread and handed to the adapter on the UI thread in onPostExecute.
        List<List<Item>> newItems = new ArrayList<List<Item>>(adapter.bonusTrees.size());
        for (List<GuildBonusTree> row: adapter.bonusTrees) {
            List<Item> rowItems = new ArrayList<Item>(row.size());
            for (GuildBonusTree tree : row) {
                Item i = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, tree.mItemId);
                rowItems.add(i);
            }
            newItems.add(rowItems);
        }
        loadedItems = newItems;
    }

    @Override
    protected void onPostExecute() {
        // Redraws the rows so the newly loaded icons and tags appear.
        adapter.items = loadedItems;
        adapter.notifyDataSetChanged();
    }
}
