/*
 * A player's progress through one tiered spending pack: which tier, whether it is bought, and its
 * time window. The annotations come from the older org.codehaus.jackson package, so they apply
 * only with a mapper that reads that package.
 */
package jp.talveren.rpgplus.data;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Plain public fields filled straight from snake_case JSON keys, with no logic.
 */
public class PlayerTieredSpendingProgress {


    @JsonProperty("database_id")
    public String databaseId;

    @JsonProperty("player_id")
    public String playerId;

    @JsonProperty("pack_id")
    public int packId;

    @JsonProperty("tier_id")
    public int tierId;

    @JsonProperty("tier_num")
    public int tierNum;

    @JsonProperty("is_purchased")
    public boolean isPurchased;

    @JsonProperty("start_time")
    public Date startTime;

    @JsonProperty("end_time")
    public Date endTime;

    @JsonProperty("time_created")
    public Date timeCreated;

    @JsonProperty("time_updated")
    public Date timeUpdated;

}
