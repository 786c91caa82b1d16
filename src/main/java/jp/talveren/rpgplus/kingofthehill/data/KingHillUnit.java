/*
 * Unit entry for an event: its item, group and the deploy points attached to it, bound from JSON.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class KingHillUnit {

    @JsonProperty("id")
    public Integer id;

    @JsonProperty("event_id")
    public Integer eventId;

    @JsonProperty("group_id")
    public Integer groupId;

    @JsonProperty("item_id")
    public Integer itemId;

    @JsonProperty("deploy_points")
    public Integer deployPoints;
}
