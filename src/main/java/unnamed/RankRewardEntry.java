/*
 * Turns either a rank reward row or a milestone row, together with an item, into the display
 * fields a reward list row reads. Reward rows state a points requirement, while milestone rows
 * state a clear count.
 */
package unnamed;

import jp.talveren.rpgplus.data.databaserow.DailyGroupRankMilestone;
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankReward;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class RankRewardEntry {

    public String rewardType;
    public int itemId;
    public String itemName;
    public String itemImage;
    public long quantity;
    public long attack;
    public long defense;
    public String description;
    public String requirementText;
    public Item item;

    public RankRewardEntry(DailyGroupRankReward reward) {
        this(reward, null);
    }

    public RankRewardEntry(DailyGroupRankReward reward, Item item) {
        rewardType = reward.rewardType;

        // Without an item, the reward type doubles as the display name, attack and defense are
        // zero, image and description are empty, and itemId and item keep their defaults.
        if (item != null) {
            itemId = item.mId;
            itemName = item.mName;
            itemImage = GameState.getInstance().getStringById(item.mId);
            quantity = reward.rewardQuantity;
            attack = item.mAttack;
            defense = item.mDefense;
            description = ImagePaths.storeImagePath(item);
            // For example, a requirement of 1500 points gives "1500 Points".
            requirementText = reward.minRankPointsRequired + " Points";
            this.item = item;
        } else {
            itemName = reward.rewardType;
            itemImage = "";
            quantity = reward.rewardQuantity;
            attack = 0L;
            defense = 0L;
            description = "";
            requirementText = reward.minRankPointsRequired + " Points";
        }
    }

    /**
     * The item must not be null here, because its fields are read directly; quantity is fixed at
     * one.
     */
    public RankRewardEntry(DailyGroupRankMilestone milestone, Item item) {
        rewardType = "item";
        itemId = item.mId;
        itemName = item.mName;
        itemImage = GameState.getInstance().getStringById(item.mId);
        quantity = 1;
        attack = item.mAttack;
        defense = item.mDefense;
        // For example, a clearTimes of 3 gives "3 Times".
        requirementText = milestone.clearTimes + " Times";
        description = ImagePaths.storeImagePath(item);
        this.item = item;
    }

}
