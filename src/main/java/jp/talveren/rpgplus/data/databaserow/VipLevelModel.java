/*
 * Abstract base whose package-private fields VipLevel hides with same-named fields.
 */
package jp.talveren.rpgplus.data.databaserow;

public abstract class VipLevelModel {
    int id; 
    int level;
    long requiredPoints;
    long cutoffPoints;
}
