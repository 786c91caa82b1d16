package unnamed;

import jp.talveren.rpgplus.data.databaserow.DailyGroupRankReward;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * One hard core boss rank reward as the reward list shows it: the reward row of the game data and,
 * for an "item" reward, its item.
 */
public final class BossReward {
    public final String type;
    /** The rewarded item's id, or the reward's type id for other rewards. */
    public final int id;
    public final long quantity;
    /** The rank points range that earns this reward. */
    public final String info;
    public final Item item;
    public final String imagePath;
    public final String name;
    public final String bonusText;
    public final long attack;
    public final long defense;

    public BossReward(DailyGroupRankReward reward) {
        this(reward, null);
    }

    public BossReward(DailyGroupRankReward reward, Item item) {
        this.type = reward.rewardType;
        this.id = reward.rewardTypeId;
        this.quantity = reward.rewardQuantity;
        this.info = NumberFormatter.format2(reward.minRankPointsRequired) + " - "
                + NumberFormatter.format2(reward.maxRankPointsRequired);
        this.item = item;
        if (item != null) {
            this.imagePath = ImagePaths.storeImagePath(item);
            this.name = item.mName;
            this.bonusText = GameState.getInstance().itemBonusTexts.get(item.mId);
            this.attack = item.mAttack;
            this.defense = item.mDefense;
        } else {
            this.imagePath = null;
            this.name = null;
            this.bonusText = null;
            this.attack = 0;
            this.defense = 0;
        }
    }
}
