/*
 * Pairs an area mastery reward, fixed at construction, with an item that may be passed in at once
 * or set later.
 */
package unnamed;

import jp.talveren.rpgplus.data.databaserow.AreaMasteryReward;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Pairs an area mastery reward with its item.
 */
public final class JobRewardEntry {
    public final AreaMasteryReward reward;
    /**
     * Left null by the one-argument constructor until it is assigned.
     */
    public Item item;

    public JobRewardEntry(AreaMasteryReward reward) {
        this.reward = reward;
    }

    public JobRewardEntry(AreaMasteryReward reward, Item item) {
        this.reward = reward;
        this.item = item;
    }
}
