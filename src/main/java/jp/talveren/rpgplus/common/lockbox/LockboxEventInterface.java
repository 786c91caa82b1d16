/*
 * Exposes the data for one lockbox event as getters: ids for the event, its box and token item,
 * level-based money, respect, gold, kit and chance values, plus cooldown cost and end time.
 */
package jp.talveren.rpgplus.common.lockbox;

import jp.talveren.rpgplus.data.databaserow.Item;

public interface LockboxEventInterface {

    int getLockboxEventId();

    int getLockboxItemId();

    int getLockboxTokenItemId();

    int getLockboxCurrencyCount();

    int getMoneyCostPerLevel(int level);

    int getRespectCostPerLevel(int level);

    Item getEventItem();

    int getLockboxCount();

    String getOpenKitName(int level);

    int getCoolDownCost();

    boolean isCoolDownPerHour();

    long getEndTime();

    String getChanceText(int level);

    int getGoldCost(int level);

}
