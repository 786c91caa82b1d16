/*
 * Describes one player building as JSON: its ids, finished and sold flags, isometric grid position
 * and facing, and upgrade rank, with the type tag preset so it is sent without being set.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class BuildingParams {
    @JsonProperty("_explicitType")
    public String  mExplicitType = "buildings.PlayerBuilding";
    @JsonProperty("id")
    public int     mId;
    @JsonProperty("building_id")
    public int     mBuildingId;
    @JsonProperty("is_finished")
    public boolean mIsFinished;
    @JsonProperty("is_sold")
    public boolean mIsSold;
    @JsonProperty("iso_direction")
    public String  mIsoDirection;
    @JsonProperty("iso_x")
    public int     mIsoX;
    @JsonProperty("iso_y")
    public int     mIsoY;
    @JsonProperty("upgrade_rank")
    public int     mUpgradeRank;
}
