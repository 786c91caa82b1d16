package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Allows for getting the various aspects of the user's point history
 *
 */
public class PointHistoryDetails implements Serializable {
    
    /**
     * One history entry: when it last changed and its point total.
     */
    @JsonProperty("last_update_time")
    public String lastUpdateTime;
    @JsonProperty("total_points")
    public int totalPoints;

}
