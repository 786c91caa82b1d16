/*
 * Groups three point-history detail records, one per history kind, bound from snake_case keys.
 * With Include.NON_DEFAULT on the class and on each field, Jackson leaves out of serialized output
 * any record that is null.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Allows for getting the various aspects of the user's point history
 *
 */
@JsonInclude(value = Include.NON_DEFAULT)
public class PointHistoryInfo implements Serializable {
    
    @JsonInclude(value = Include.NON_DEFAULT)
    @JsonProperty("vip_level_up")
    public PointHistoryDetails vipLevelUp;
    @JsonInclude(value = Include.NON_DEFAULT)
    @JsonProperty("gold_spent")
    public PointHistoryDetails goldSpent;
    @JsonInclude(value = Include.NON_DEFAULT)
    @JsonProperty("buy_vip_points")
    public PointHistoryDetails buyVipPoints;
    
    
}
