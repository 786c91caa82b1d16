package jp.talveren.rpgplus.game.activities.inventory.sort;

import java.util.List;

import unnamed.RewardItem;

/**
 * Gives the implementer the chance to update its items list.
 */
public interface IUpdateLocalItems {
    
    /**
     * Called with the item list the implementer should use from now on.
     */
    public void updateItems(List<RewardItem> items);
    
}
