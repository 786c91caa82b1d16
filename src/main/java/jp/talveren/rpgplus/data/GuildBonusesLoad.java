/*
 * Holds the guild inventory list read from a response's "guild_inventory" key and copies it into a
 * new list when asked.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public final class GuildBonusesLoad {
    @JsonProperty("guild_inventory")
    public ArrayList<GuildInventory> mRawList;

    public final List<GuildInventory> toResourcesList() {
        // mRawList must be non-null because size() is called on it; the copy holds the same
        // GuildInventory objects, so edits to an entry show in both lists.
        List<GuildInventory> inventoryList = new ArrayList<GuildInventory>(mRawList.size());
        for (GuildInventory each : mRawList) {
            inventoryList.add(each);
        }
        return inventoryList;
    }
}
