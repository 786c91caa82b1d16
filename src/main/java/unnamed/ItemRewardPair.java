package unnamed;

import jp.talveren.rpgplus.data.GenericEventItem;

/**
 * Data to put in to add item to event rewards table.
 *
 */
public final class ItemRewardPair {
    public final GenericEventItem item;
    public final RewardItem reward;

    public ItemRewardPair( GenericEventItem item, RewardItem reward ) {
        this.item = item;
        this.reward = reward;
    }
}
