/*
 * Maps a building-collection reply. It has an outer success flag and a nested Result, which
 * carries its own success flag, the player and building ids, the dropped key and the collection
 * loot item id.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCBuildingCollectResult {

  @JsonProperty("result")
  public Result mResult;

  @JsonProperty("success")
  public boolean mStatus;

  public class Result {

    @JsonProperty("success")
    public boolean mStatus;

    @JsonProperty("player_id")
    public String mPlayerId;

    @JsonProperty("dropped_item_key")
    public int mDroppedKey;

    @JsonProperty("player_building_id")
    public int mPlayerBuildingId;

    @JsonProperty("collection_loot_item_id")
    public int mCollectionLootItem;

    @JsonProperty("_explicitType")
    public String mExplicitType;
  }

}
