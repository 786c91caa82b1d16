/*
 * Pairs a player's item with a RewardItem wrapper. The first two constructors build the wrapper
 * from an Item, the second also adding a building, while the third takes a wrapper that is already
 * built.
 */
package unnamed;

import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class PlayerItemEntry {
    /** The player's item, if any. */
    public final PlayerItem playerItem;

    /** The item reward wrapper. */
    public final RewardItem itemReward;

    public PlayerItemEntry(PlayerItem playerItem, Item rewardItem) {
        this.playerItem = playerItem;
        this.itemReward = new RewardItem(rewardItem);
    }

    public PlayerItemEntry(PlayerItem playerItem, Item rewardItem, Building building) {
        this.playerItem = playerItem;
        this.itemReward = new RewardItem(rewardItem, building);
    }

    public PlayerItemEntry(PlayerItem playerItem, RewardItem rewardItem) {
        this.playerItem = playerItem;
        this.itemReward = rewardItem;
    }

    public final Item getItem() {
        // Returns null when the wrapper is null, which only the third constructor can cause.
        return itemReward != null ? itemReward.item : null;
    }
}
