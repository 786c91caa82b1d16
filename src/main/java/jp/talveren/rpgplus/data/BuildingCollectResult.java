/*
 * Maps a building-collect response: a top-level success flag plus a nested result with its own
 * success flag, the dropped item key, and the ids of the building, the loot item and the player.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class BuildingCollectResult {

    @JsonProperty("success")
    public boolean     mStatus;
    /**
     * Null when the response has no result key.
     */
    @JsonProperty("result")
    public Result      mResult;

    public final class Result {
        @JsonProperty("success")
        public boolean mStatus;

        @JsonProperty("dropped_item_key")
        public int     mDroppedKey;

        @JsonProperty("_explicitType")
        public String  mExplicitType;

        @JsonProperty("player_building_id")
        public int     mPlayerBuildingId;

        @JsonProperty("collection_loot_item_id")
        public int     mCollectionLootItem;

        @JsonProperty("player_id")
        public String  mPlayerId;

        public Result() {

        }
    }

}
