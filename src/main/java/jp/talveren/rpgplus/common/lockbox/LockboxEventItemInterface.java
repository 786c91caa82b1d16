/*
 * Getters for one lockbox reward: its item id, quantity, description, minimum level and currency
 * requirement.
 */
package jp.talveren.rpgplus.common.lockbox;

public interface LockboxEventItemInterface {

    int getMinLevelRequirement();

    int getRewardItemId();

    String getRewardDescription();

    int getRewardQuantity();

    int getCurrencyRequirement();

}
