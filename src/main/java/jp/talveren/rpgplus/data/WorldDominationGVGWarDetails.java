/*
 * Details of a guild-versus-guild war: its war type, its hotspot bonus and a list of per-guild
 * details. When Jackson reads it, the guilds object is a string-keyed map whose values become the
 * list entries. WorldDominationEventDetails instead builds the list by hand. IsWarActive judges
 * the whole war by the first list entry.
 */
package jp.talveren.rpgplus.data;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.DefenseReductionRange;
import unnamed.WarPointMultiplier;

public class WorldDominationGVGWarDetails {
    private static final String TAG = WorldDominationGVGWarDetails.class.getSimpleName();

    @JsonProperty("war_type")
    public WarPointMultiplier warType;

    @JsonProperty("hotspot_bonus")
    public DefenseReductionRange hotspotBonus;

    /**
     * Kept out of plain property mapping so that only setGuilds fills it from JSON. Its order
     * follows the converted HashMap's values, not the order the server sent.
     */
    @JsonIgnore
    public ArrayList<WorldDominationGVGWarGuildDetails> mGuilds;

    /**
     * Any conversion failure is logged and leaves mGuilds empty rather than null.
     */
    @JsonProperty("guilds")
    public void setGuilds(Object guilds) {
        try {
            mGuilds = new ArrayList<>();

            Map<String, WorldDominationGVGWarGuildDetails> guildMap = RPGPlusApplication.getObjectMapper().convertValue(guilds, new TypeReference<HashMap<String, WorldDominationGVGWarGuildDetails>>() {});

            if (guildMap != null) {
                mGuilds.addAll(guildMap.values());
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to convert guilds", e);
        }
    }

    public boolean IsWarActive() {
        boolean result = false;

        // mGuilds must already be set, by setGuilds or by hand. An empty list reports no active
        // war.
        if (!mGuilds.isEmpty()) {
            WorldDominationGVGWarGuildDetails thisGuild = mGuilds.get(0);

            result = thisGuild.IsWarActive();
        }

        return result;
    }
}
