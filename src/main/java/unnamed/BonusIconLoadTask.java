package unnamed;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.GuildBonusTree;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Loads the Item of each bonus tree of a BonusAdapter, row by row as its bonusLevels, then redraws
 * the list with the icons. bonusLevels must be set before the task runs.
 */
public final class BonusIconLoadTask extends DatabaseAgent.DatabaseTask {
    private final BonusAdapter adapter;
    private List<List<Item>> items;

    public BonusIconLoadTask(BonusAdapter adapter, DatabaseAgent agent) {
        agent.super();
        this.adapter = adapter;
    }

    @Override
    protected void doInBackground(DatabaseAdapter databaseAdapter) {
        items = new ArrayList<List<Item>>(adapter.bonusLevels.size());
        for (List<GuildBonusTree> row : adapter.bonusLevels) {
            List<Item> rowItems = new ArrayList<Item>(row.size());
            for (GuildBonusTree tree : row) {
                rowItems.add(RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, tree.mItemId));
            }
            items.add(rowItems);
        }
    }

    @Override
    protected void onPostExecute() {
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }
}
