/*
 * Event details payload, built either by Jackson directly or from a JsonNode through the second
 * constructor. That constructor converts the node into a temporary instance and copies its fields.
 * Single objects and the playerDeploys map are copied by reference. Each list is cleared and
 * refilled, so this instance keeps its own list objects. A null or JSON-null node, or a null
 * conversion result, leaves the defaults: empty lists and null objects. playerDeploys is filled
 * from "player_deploys" by a setter that converts whatever value arrives into a map of
 * PlayerDeployTuple.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * This is a POJO class representing an event details response.
 */
public class EventDetailsResponse {

    private static final String TAG = EventDetailsResponse.class.getSimpleName();

    @JsonProperty("guild")
    public Guild guild;

    @JsonProperty("event")
    public Event event;

    @JsonProperty("opt_in_status")
    public OptInStatus optInStatus;

    @JsonProperty("leaderboard_reward")
    public List<LeaderboardReward> leaderboardRewards = new ArrayList<LeaderboardReward>();

    // Individual only rewards of the player
    @JsonProperty("individual_leaderboard_reward")
    public List<LeaderboardReward> individualLeaderboardRewards = new ArrayList<LeaderboardReward>();

    // Per war leaderboard rewards
    @JsonProperty("individual_war_leaderboard_reward")
    public List<LeaderboardReward> perWarLeaderboardRewards = new ArrayList<LeaderboardReward>();

    @JsonProperty("kinghill_units")
    public List<KingHillUnit> kingHillUnits = new ArrayList<KingHillUnit>();

    @JsonProperty("recent_war_detail")
    public War war;

    @JsonProperty("player")
    public Player player;

    @JsonProperty("kinghill_thresholdmultiplier")
    public List<ThresholdMultiplier> thresholdMultiplier = new ArrayList<ThresholdMultiplier>();

    @JsonProperty("hottime_list")
    public List<Hottime> hottimes = new ArrayList<Hottime>();

    /**
     * Not bound directly; setPlayerDeploys fills it from the "player_deploys" key.
     */
    @JsonIgnore
    public Map<String, PlayerDeployTuple> playerDeploys;

    /**
     * Jackson needs this no-argument constructor to create an instance before setting its fields,
     * including the conversion inside the JsonNode constructor.
     */
    public EventDetailsResponse(){

    }
    public EventDetailsResponse( final JsonNode responseJson ) {
        if ( responseJson != null && !responseJson.isNull() ) {
            // Goes through the application's shared ObjectMapper, so its configuration, including
            // the JSON setters below, applies to the temporary instance.
            final EventDetailsResponse befResponse = RPGPlusApplication.getObjectMapper().convertValue( responseJson, EventDetailsResponse.class );

            if ( befResponse != null ) {
                this.event = befResponse.event;

                this.guild = befResponse.guild;

                // Clearing first makes this list hold only the parsed elements, even if the field
                // initialiser or an earlier step left entries in it.
                this.leaderboardRewards.clear();
                this.leaderboardRewards.addAll( befResponse.leaderboardRewards );

                // perWarLeaderboardRewards is copied the same way.
                this.perWarLeaderboardRewards.clear();
                this.perWarLeaderboardRewards.addAll( befResponse.perWarLeaderboardRewards );

                this.individualLeaderboardRewards.clear();
                this.individualLeaderboardRewards.addAll(befResponse.individualLeaderboardRewards);

                this.player = befResponse.player;

                this.war = befResponse.war;

                this.optInStatus = befResponse.optInStatus;

                this.kingHillUnits.clear();
                this.kingHillUnits.addAll( befResponse.kingHillUnits );

                this.thresholdMultiplier.clear();
                this.thresholdMultiplier.addAll(befResponse.thresholdMultiplier);

                // The map itself is shared with the temporary instance, not copied entry by entry.
                this.playerDeploys = befResponse.playerDeploys;

                this.hottimes.clear();
                this.hottimes.addAll(befResponse.hottimes);
            }
        }
    }

    @JsonSetter("player_deploys")
    public void setPlayerDeploys( final Object obj ) {
        try {
            // convertValue throws IllegalArgumentException when the value does not fit a map of
            // PlayerDeployTuple; playerDeploys then keeps its earlier value.
            this.playerDeploys = RPGPlusApplication.getObjectMapper().convertValue(obj, new TypeReference<Map<String, PlayerDeployTuple>>() {
            });
        } catch ( final IllegalArgumentException e ) {
            new StringBuilder("player_deploys value is invalid: ").append(e);
        }
    }
}
