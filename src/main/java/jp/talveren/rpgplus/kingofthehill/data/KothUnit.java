/*
 * Deploy points for a unit group in an event, with the ids held as strings.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class KothUnit {

    @JsonProperty("event_id")
    public String eventId;

    @JsonProperty("group_id")
    public String groupId;

    @JsonProperty("deploy_points")
    public Long deployPoints;
}
