package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A single loot entry: the looted item's id and type, and its quantity.
 */
public final class LootResult {
    /**
     * "id" and "loot_id" are mapped separately; the shown code does not relate them.
     */
    @JsonProperty("id")
    public int id = 0;

    @JsonProperty("loot_id")
    public int lootId = 0;

    @JsonProperty("loot_type")
    public String lootType;

    @JsonProperty("quantity")
    public long quantity = 0;
}
