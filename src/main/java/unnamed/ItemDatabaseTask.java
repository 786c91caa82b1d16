/*
 * Joins the player's owned items with their item definitions read through the database adapter,
 * then installs the result as the current player's inventory. doInBackground fills the items map
 * from item id to entry. onPostExecute hands that map to PlayerInventory2 for the player held in
 * GameState.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.databaserow.Item;

final class ItemDatabaseTask extends DatabaseAgent.DatabaseTask {

    final PlayerItemSetupTask outer;
    final List playerItems;
    protected final NullKeyMap<Integer, PlayerItemEntry> items = new NullKeyMap<Integer, PlayerItemEntry>();
    final PlayerStats playerState = GameState.getInstance().player;

    ItemDatabaseTask(PlayerItemSetupTask outer, DatabaseAgent databaseAgent, List playerItems) {
        databaseAgent.super();
        this.outer = outer;
        this.playerItems = playerItems;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter adapter) {
        if (playerItems != null && playerItems.size() > 0) {
            FrameTimer.addEntry(new FrameTimer.TimerEntry("Retrieve Items"));

            // index the item definitions by id
            Map<Integer, Item> itemMap = new HashMap<Integer, Item>();
            // One query covers all player items; the definitions are then indexed by mId, so each
            // player item is matched with a map lookup instead of a list scan.
            List<Item> itemList = RPGPlusApplication.getCustomDatabaseTable().getItemList(adapter, playerItems);
            for (Item i : itemList) {
                itemMap.put(i.mId, i);
            }

            for (PlayerItem pi : (List<PlayerItem>) playerItems) {
                Item i = itemMap.get(pi.mItemId);
                if (i == null) {
                    // A player item with no matching definition is left out of the inventory.
                    continue;
                }

                RewardItem merged = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(adapter, i);
                PlayerItemEntry entry = new PlayerItemEntry(pi, merged);
                // Keyed by definition id, so two player items with the same item id leave only the
                // later entry.
                items.put(i.mId, entry);
            }
        }

        // force stat recalc.
        playerState.setRecalcPending(true);
        // The recalc flag and total timer entry are set even when there were no player items to
        // process.
        FrameTimer.addTotalEntry();
    }

    @Override
    protected final void onPostExecute() {
        super.onPostExecute();

        // set the inventory object.
        GameState gameState = GameState.getInstance();
        NullKeyMap<Integer, PlayerItemEntry> items1 = items;

        PlayerInventory2 inv = PlayerInventory2.forPlayer(gameState.player.player.mPlayerID);
        inv.setItems(items1);

        FrameTimer.addEntry(new FrameTimer.TimerEntry("Item load complete"));
    }
}
