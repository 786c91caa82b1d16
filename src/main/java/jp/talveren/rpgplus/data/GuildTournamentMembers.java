/*
 * Parses the member leaderboard of a guild tournament from an "entities" JSON value. The entry
 * under GameState's player reward id is a map whose values are JSON strings of entries. These are
 * parsed again and stored by player id.
 */
package jp.talveren.rpgplus.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import jp.talveren.rpgplus.RPGPlusApplication;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.core.type.TypeReference;

import unnamed.GameState;

public class GuildTournamentMembers extends Observable {
    /**
     * Keyed by entry id rather than by rank, so a repeated id keeps only the last entry parsed.
     */
    public Map<String,GuildTournamentPlayerLeaderboardEntry> playerLeaderboard = new HashMap<String,GuildTournamentPlayerLeaderboardEntry>();

    @JsonSetter("entities")
    public void setGuildLeaderboard(Object toParse) throws IOException {
        ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
        // A null or array value (Jackson reads a JSON array as an ArrayList) sends control to the
        // else branch, which clears the leaderboard.
        if( toParse != null && !(toParse instanceof ArrayList) ) {
            HashMap<String,Object> entities = mapper.convertValue(toParse, new TypeReference<HashMap<String,Object>>() {} );
           // The same parameter is reused for the nested value found under the player reward id
           // from GameState.
           toParse = entities.get(GameState.getInstance().guildTournamentPlayerRewardId);
            if( toParse != null && !(toParse instanceof ArrayList) ) {
                HashMap<String,String> mapToParse = mapper.convertValue(toParse, new TypeReference<HashMap<String,String>>() {} );
                // When the player reward id has no map, none of these runs and the existing
                // entries stay in place rather than being cleared.
                for( String leaderboardJson : mapToParse.values() ) {
                    if( leaderboardJson != null && !leaderboardJson.equals("") && !leaderboardJson.equals("[]") ) {
                        List<GuildTournamentPlayerLeaderboardEntry> parsedList = mapper.readValue( leaderboardJson,  new TypeReference<List<GuildTournamentPlayerLeaderboardEntry>>() {} );
                        if( parsedList != null ) {
                            for( GuildTournamentPlayerLeaderboardEntry entry : parsedList ) {
                                if( entry != null ) playerLeaderboard.put( entry.id, entry );
                            }
                        }
                    }
                }
            }
        } else {
            // A new empty map replaces the old one, so code still holding the previous map keeps
            // its entries.
            playerLeaderboard = new HashMap<String,GuildTournamentPlayerLeaderboardEntry>();
        }
    }
}
