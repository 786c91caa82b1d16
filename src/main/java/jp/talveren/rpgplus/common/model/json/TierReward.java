/*
 * Describes one reward of a leaderboard tier, filled either by Jackson through the annotated
 * fields or by the JsonNode constructor. initialize must be called after the fields are set: it
 * turns rewardType and rewardId into a DisplayItem for display, copies the quantity and any known
 * expiry time onto it, and then computes orderNum. getRewardTypeId and compareTo read that derived
 * state, so before initialize they see a null cardSubject and an orderNum of 0. Rank bounds and
 * description are fixed values here.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.DisplayItem;
import unnamed.GameState;
import unnamed.RaidBossManager;
import unnamed.CurrencyItem;

/**
 * Type codes double as sort weights for orderNum, where a higher value sorts earlier.
 */
public final class TierReward implements Comparable<TierReward>, LeaderboardRewardInterface {
    public static final String ITEM = "item";
    public static final String GUILD_ITEM = "guild_item";
    public static final String GUILD_CURRENCY = "guild_currency";
    public static final String TOKENS = "raid_boss_token";
    public static final String GOLD = "gold";
    public static final String MONEY = "money";
    public static final String RESPECT = "respect";
    public static final int TYPE_GUILD = 1;
    public static final int TYPE_TOKENS = 2;
    public static final int TYPE_BRICKS = 3;
    public static final int TYPE_RESPECT = 4;
    public static final int TYPE_MONEY = 5;
    public static final int TYPE_INDIVIDUAL = 0;
    public static final int TYPE_GOLD = 6;


    @JsonProperty("id")
    public int id;
    @JsonProperty("tier_id")
    public int tierId;
    @JsonProperty("reward_type")
    public String rewardType;
    @JsonProperty("reward_id")
    public int rewardId;
    @JsonProperty("quantity")
    public int quantity;
    @JsonProperty("is_available")
    public boolean isAvailable;
    /**
     * Sort weight set only by setOrderNum; it is not part of the JSON.
     */
    private int orderNum;

    public DisplayItem cardSubject;

    public TierReward() { }
    /**
     * A null or JSON-null node leaves every field at its default: 0, null or false.
     */
    public TierReward(JsonNode node) {
        if (node != null && ! node.isNull()) {
            this.id = JsonParserSupport.getInt("id", node);
            this.tierId = JsonParserSupport.getInt("tier_id", node);
            this.rewardType = JsonParserSupport.getString("reward_type", node);
            this.rewardId = JsonParserSupport.getInt("reward_id", node);
            this.quantity = JsonParserSupport.getInt("quantity", node);
            this.isAvailable = JsonParserSupport.getBoolean("is_available", node);
        }
    }

    @Override
    public final int getRewardTypeId() {
        // Uses the resolved item's id rather than rewardId, so it is 0 until initialize has set
        // cardSubject.
        return cardSubject != null ? cardSubject.getItem().mId : 0;
    }

    @Override
    public final String getRewardType() {
        return rewardType;
    }

    @Override
    public final long getQuantity() {
        return quantity;
    }

    @Override
    public final int getMinRank() {
        return 0;
    }

    @Override
    public final int getMaxRank() {
        return 0;
    }

    @Override
    public final String getDescription() {
        return null;
    }

    @Override
    public final int compareTo(TierReward another) {
        // Sorts by descending orderNum. Comparing gold (6) with tokens (2) gives 2 - 6 = -4, so
        // gold comes first.
        return another.orderNum - this.orderNum;
    }

    public final void initialize(DatabaseAdapter adapter) {

        // Item and guild item rewards are looked up in the database by rewardId; the other types
        // build their display item from the token item or a currency item.
        if (rewardType.equals(ITEM) || rewardType.equals(GUILD_ITEM)) {
            cardSubject = RPGPlusApplication.getCustomDatabaseTable().getCardSubject(adapter, rewardId);
        } else {
            if (rewardType.equals(TOKENS)) {
                Item item = RaidBossManager.getInstance().getTokenItem();
                cardSubject = new DisplayItem(item, item);
            } else if (rewardType.equals(GOLD)) {
                cardSubject = new DisplayItem(CurrencyItem.createGold());
            } else if (rewardType.equals(MONEY)) {
                cardSubject = new DisplayItem(CurrencyItem.createCash());
            } else if (rewardType.equals(RESPECT)) {
                cardSubject = new DisplayItem(CurrencyItem.createRespect());
            }
        }
        // Runs after every branch, so the display item carries this reward's quantity whatever its
        // type.
        cardSubject.setQuantity(getQuantity());

        Item i = cardSubject.getItem();
        if (i != null) {
            // The expiry is taken from the shared game state by item id and is applied only when
            // an entry exists.
            Long expiryTime = GameState.getInstance().timestampsById.get(i.mId);
            if (expiryTime != null) {
                cardSubject.setExpiryTime(expiryTime);
            }
        }

        // Called last because the item branch reads the item type from cardSubject.
        setOrderNum();
    }

    /**
     * A rewardType that matches no branch leaves orderNum unchanged.
     */
    public final void setOrderNum() {
        if (rewardType.equals(GOLD)) {
            orderNum = TYPE_GOLD;
        } else if (rewardType.equals(MONEY)) {
            orderNum = TYPE_MONEY;
        } else if (rewardType.equals(RESPECT)) {
            orderNum = TYPE_RESPECT;
        } else if (rewardType.equals(ITEM) && (cardSubject != null)) {
            if (GUILD_CURRENCY.equals(cardSubject.getItem().mType)) {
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
