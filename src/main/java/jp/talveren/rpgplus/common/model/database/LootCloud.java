/*
 * Single-method contract that hands back an Item as random loot.
 */
package jp.talveren.rpgplus.common.model.database;

import jp.talveren.rpgplus.data.databaserow.Item;

public interface LootCloud {

    public Item getRandomLoot();

}
