/*
 * Package-private fields mirroring the lockbox_loot columns; LockboxLoot extends this class.
 */
package jp.talveren.rpgplus.data.databaserow;

public abstract class LockboxLootModel {
    int id;
    int eventId;
    int lootGroupId;
    int minLevelRequired;
    int minTokensRequired;
    String actionType;
    boolean isAvailable;
}
