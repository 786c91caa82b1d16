/*
 * Describes a reward by type, type id, quantity and description text.
 */
package jp.talveren.rpgplus.common.model;

public interface Rewardable {

    String getRewardType();

    int getRewardTypeId();

    long getQuantity ();

    String getDescription ();
}
