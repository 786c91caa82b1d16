/*
 * One loot entry from an action's JSON. Type, id and quantity come from named keys, while
 * mLootItem has no name annotation.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Custom bean describing a loot item.
*/
public final class ActionLoot {

    @JsonProperty("loot_type")
    public String mLootType;

    @JsonProperty("loot_id")
    public int mLootId;

    @JsonProperty("quantity")
    public long mQuantity;

    public Item mLootItem;
}
