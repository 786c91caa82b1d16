/*
 * Records a reward won on one leaderboard: the leaderboard's type, its rank and the reward items.
 * The items arrive as a JSON string inside the JSON and are parsed again by the setter.
 */
package jp.talveren.rpgplus.data;

import java.io.IOException;
import java.util.ArrayList;

import jp.talveren.rpgplus.RPGPlusApplication;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.core.type.TypeReference;

public class GuildTournamentRewardWon {
    @JsonProperty("leaderboard_type")
    public String leaderboardType;

    @JsonProperty("leaderboard_type_id")
    public int leaderboardTypeId;

    @JsonProperty("leaderboard_rank")
    public int leaderboardRank;

    /**
     * Starts empty and only grows; each item's maxRank stays 0 because no tier stamps it here.
     */
    public ArrayList<GuildTournamentRewardItem> rewards = new ArrayList<GuildTournamentRewardItem>();

    @JsonSetter("leaderboard_rewards")
    public void setLeaderboardRewards(String toParse) throws IOException {
        ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
        // Null, empty and "[]" strings leave the list empty without calling the parser.
        if( toParse != null && !toParse.equals("") && !toParse.equals("[]") ) {
            // Uses the application's shared ObjectMapper, so parse failures surface as IOException
            // from the setter.
            ArrayList<GuildTournamentRewardItem> parsedList = mapper.readValue( toParse, new TypeReference<ArrayList<GuildTournamentRewardItem>>() {} );
            if( parsedList != null ) {
                for( GuildTournamentRewardItem entry : parsedList ) {
                    if( entry != null ) rewards.add( entry );
                }
            }
        }
    }

}
