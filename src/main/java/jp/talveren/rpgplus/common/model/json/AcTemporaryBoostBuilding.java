/*
 * Jackson-bound model of a temporary-boost building, listing the boosts now running together with
 * the max_boost value from the server.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public final class AcTemporaryBoostBuilding extends AcBaseBuilding implements Serializable {
    
    @JsonProperty("current_boost")
    public ArrayList<AcGuildTemporaryBoostActive> currentBoost;
    @JsonProperty("max_boost")
    public int                                    maxBoost;

    /**
     * Flat record of one boost: its ids, the seconds left and in total, and a start date kept as
     * the raw JSON string with no date parsing.
     */
    public final class BoostInfoData implements Serializable {

        @JsonProperty("boost_id")
        public int    boostId;
        @JsonProperty("player_id")
        public int    playerId;
        @JsonProperty("guild_id")
        public int    guildId;
        @JsonProperty("map_id")
        public int    mapId;
        @JsonProperty("time_left")
        public int    timeLeft;

        @JsonProperty("start_date")
        public String startDate;

        @JsonProperty("duration_seconds")
        public int    durationSeconds;
    }
}
