/*
 * Copies a daily group rank reward row into a flat object, gathering its three numbered item id
 * and quantity fields into parallel arrays and keeping the given item map.
 */
package unnamed;

import java.util.HashMap;

import jp.talveren.rpgplus.data.databaserow.DailyGroupRankDailyReward;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class RankReward {

    public static final int MAX_NUM_REWARDS = 6;
    
    public long rank;
    public long rankPoints;
    public long softCurrency;
    public long xp;
    public long respect;
    
    public int[] itemIds;
    public long[] itemQuantities;
    public HashMap<Integer, Item> items;

    public RankReward(DailyGroupRankDailyReward reward, HashMap<Integer, Item> items) {
        rank = reward.rank;
        rankPoints = reward.rankPoints;
        softCurrency = reward.softCurrency;
        xp = reward.xp;
        respect = reward.respect;

        // The map is stored by reference, so later changes the caller makes to it are seen here.
        this.items = items;

        // Slot i of itemIds pairs with slot i of itemQuantities, and both arrays always hold
        // exactly 3 entries, whatever values the row carries.
        int[] tmpItemIds = new int[3];
        long[] tmpItemQuantities = new long[3];
        tmpItemIds[0] = reward.itemId1;
        tmpItemIds[1] = reward.itemId2;
        tmpItemIds[2] = reward.itemId3;
        tmpItemQuantities[0] = reward.itemQuantity1;
        tmpItemQuantities[1] = reward.itemQuantity2;
        tmpItemQuantities[2] = reward.itemQuantity3;
        itemIds = tmpItemIds;
        itemQuantities = tmpItemQuantities;
    }
}
