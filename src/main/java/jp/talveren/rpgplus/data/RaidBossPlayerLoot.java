/*
 * Jackson-mapped loot id, quantity and rank, each bound to the key of the same name.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class RaidBossPlayerLoot {
    @JsonProperty(value = "loot_id")
    public int lootId;

    @JsonProperty(value = "quantity")
    public int quantity;

    @JsonProperty(value = "rank")
    public int rank;
}
