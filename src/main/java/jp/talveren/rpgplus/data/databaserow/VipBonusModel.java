/*
 * Abstract base whose package-private fields VipBonus hides with same-named fields.
 */
package jp.talveren.rpgplus.data.databaserow;

public abstract class VipBonusModel {
   int id;
   int typeId;
   int level;
   int itemId;
   int limitCount;
   int durationMinutes;
}
