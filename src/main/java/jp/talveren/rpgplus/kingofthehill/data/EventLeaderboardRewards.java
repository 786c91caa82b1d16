/*
 * Leaderboard rank and rewards for one leaderboard type, filled either by Jackson or from a
 * JsonNode through RPGPlusJsonParser. In both paths the rewards arrive as a string holding a JSON
 * array, and setLeaderboardRewards parses that string a second time into a list of Reward.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.util.RPGPlusJsonParser;

/**
 * POJO for the info that represents leaderboard rewards
 *
 */
public final class EventLeaderboardRewards {
    @JsonProperty("leaderboard_type")
    public String type;
    
    @JsonProperty("is_leaderboard_rewarded")
    public boolean isLeaderboardRewarded;
    
    @JsonProperty("leaderboard_rank")
    public int rank;
    
    @JsonProperty("leaderboard_type_id")
    public int leaderboardTypeId;
    
    /**
     * Has no JSON property of its own; it is set only by setLeaderboardRewards and stays null if
     * that never succeeds.
     */
    public List<Reward> leaderboardRewards;
    
    /**
     * Jackson starts from this constructor, so type begins as an empty string rather than null.
     */
    public EventLeaderboardRewards() {
        type = "";
    }

    /**
     * A null or JSON-null node leaves every field at its Java default, including a null type.
     */
    public EventLeaderboardRewards(final JsonNode json) {
        if (json != null && !json.isNull()) {
            this.rank = RPGPlusJsonParser.getInt("leaderboard_rank", json);
            this.type = RPGPlusJsonParser.getString("leaderboard_type", json);
            this.leaderboardTypeId = RPGPlusJsonParser.getInt("leaderboard_type_id", json);
            this.isLeaderboardRewarded = RPGPlusJsonParser.getBoolean("is_leaderboard_rewarded", json);
            // The rewards text goes through the same setter Jackson uses, so both construction
            // paths parse it the same way.
            this.setLeaderboardRewards(RPGPlusJsonParser.getString("leaderboard_rewards", json));
        }
    }

    @JsonSetter("leaderboard_rewards")
    public final void setLeaderboardRewards(final String leaderboard_rewards) { // leaderboard_rewards are
                                                                                // returned as yet another stringified JSON Array within the main JSON Obj
        
        final ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
        try {
            // On any parse or mapping failure the stack trace is printed and leaderboardRewards
            // keeps its earlier value.
            this.leaderboardRewards = mapper.readValue(leaderboard_rewards, new TypeReference<List<Reward>>(){});
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
