/*
 * Points one guild holds on one node, matched by nodeId, with the time the record was created.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public final class GuildNodePoints {

    @JsonProperty("node_id")
    public Integer nodeId;

    @JsonProperty("guild_points")
    public Long guildPoints;

    @JsonProperty("time_created")
    public Date timeCreated;
}
