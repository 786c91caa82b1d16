/*
 * Describes one reward inside a pack tier, read from JSON and then resolved against local data.
 * After Jackson fills the fields, initialize must run with a database adapter to build the
 * displayable RewardItem and then set the sort rank that compareTo uses.
 */
package jp.talveren.rpgplus.data;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.guildtournament.LeaderboardRewardInterface;

import org.codehaus.jackson.annotate.JsonProperty;

import unnamed.CurrencyItem;
import unnamed.RaidBossManager;
import unnamed.RewardItem;

public class TierReward implements Comparable<TierReward>, LeaderboardRewardInterface {

    public static final String GOLD = "gold";
    public static final String RESPECT = "respect";
    public static final String MONEY = "money";
    public static final String ITEM = "item";
    public static final String TOKENS = "raid_boss_token";
    public static final String GUILD_ITEM = "guild_item";
    public static final String GUILD_CURRENCY = "guild_currency";

    /**
     * Sort ranks for setOrderNum; compareTo puts a higher rank first, so gold, money and respect
     * come before tokens, bricks, guild items and individual items.
     */
    public static final int TYPE_INDIVIDUAL = 0;
    public static final int TYPE_TOKENS = 2;
    public static final int TYPE_BRICKS = 3;
    public static final int TYPE_RESPECT = 4;
    public static final int TYPE_MONEY = 5;
    public static final int TYPE_GOLD = 6;
    public static final int TYPE_GUILD = 1;

    @JsonProperty("id")
    public int id;

    @JsonProperty("tier_id")
    public int tierId;

    @JsonProperty("reward_id")
    public int rewardId;

    @JsonProperty("reward_type")
    public String rewardType;

    @JsonProperty("quantity")
    public int quantity;

    @JsonProperty("is_available")
    public boolean isAvailable;

    public RewardItem localItem;

    private int orderNum;

    @Override
    public int getRewardTypeId() {
        // Falls back to 0 when no local item was resolved.
        return localItem != null ? localItem.item.mId : 0;
    }

    @Override
    public int getRewardQuantity() {
        return quantity;
    }

    @Override
    public int getMaxRank() {
        return 0;
    }

    @Override
    public int getMinRank() {
        return 0;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getRewardTypeString() {
        return rewardType;
    }

    @Override
    public int compareTo(TierReward another) {
        // Subtracts this rank from the other's to sort descending: gold (6) against money (5)
        // gives 5 - 6 = -1, so gold sorts first.
        return another.orderNum - orderNum;
    }
    

    /**
     * rewardType must be non-null here, since each branch calls equals on it; a GUILD_ITEM reward
     * goes through the same database lookup as a plain item.
     */
    public void initialize(DatabaseAdapter databaseAdapter) {
        if (rewardType.equals(ITEM) || rewardType.equals(GUILD_ITEM)) {
            localItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, rewardId);
        } else if (rewardType.equals(TOKENS)) {
            Item item = RaidBossManager.getInstance().getTokenItem();
            localItem = new RewardItem(item, item);
        } else if (rewardType.equals(GOLD)) {
            localItem = new RewardItem(CurrencyItem.createGold());
        } else if (rewardType.equals(MONEY)) {
            localItem = new RewardItem(CurrencyItem.createCash());
        } else if (rewardType.equals(RESPECT)) {
            localItem = new RewardItem(CurrencyItem.createRespect());
        }
        
        setOrderNum();
    }

    /**
     * An ITEM reward whose local item is still null keeps its previous rank, and a type matching
     * no branch is left untouched as well.
     */
    public void setOrderNum() {
        if (rewardType.equals(GOLD)) {
            orderNum = TYPE_GOLD;
        } else if (rewardType.equals(MONEY)) {
            orderNum = TYPE_MONEY;
        } else if (rewardType.equals(RESPECT)) {
            orderNum = TYPE_RESPECT;
        } else if (rewardType.equals(ITEM) && localItem != null ) {
            // Items whose type is guild_currency get the bricks rank instead of the individual
            // rank.
            if (localItem.item.mType.equals(GUILD_CURRENCY)) {
                orderNum = TYPE_BRICKS;
            } else {
                orderNum = TYPE_INDIVIDUAL;
            }
        } else if (rewardType.equals(TOKENS)) {
            orderNum = TYPE_TOKENS;
        } else if (rewardType.equals(GUILD_ITEM)) {
            orderNum = TYPE_GUILD;
        }
    }
}
