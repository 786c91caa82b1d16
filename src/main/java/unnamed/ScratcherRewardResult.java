package unnamed;

import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * What a scratcher pays out: an item (gun, melee, armor or car) or an amount of money or respect,
 * and the key of its category's icon.
 */
public final class ScratcherRewardResult {
    public final boolean isItem;
    public final Item item;
    public final String rewardType;
    public final long quantity;
    public final String iconKey;

    ScratcherRewardResult(boolean isItem, Item item, String rewardType, long quantity, String iconKey) {
        this.isItem = isItem;
        this.item = item;
        this.rewardType = rewardType;
        this.quantity = quantity;
        this.iconKey = iconKey;
    }
}
