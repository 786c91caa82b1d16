/*
 * Holds one guild tournament's leaderboards and reward tiers, filled by Jackson through custom
 * setters and shared with observers. The "rewards" and "entities" setters pick their data out of
 * server maps using the player and guild reward ids held in the GameState singleton, so those ids
 * must be set before deserialization. Leaderboard entries arrive as JSON strings nested inside the
 * response and are parsed a second time into maps keyed by rank. copyFrom moves a freshly parsed
 * instance's data into a long-lived one and then notifies its observers.
 */
package jp.talveren.rpgplus.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import jp.talveren.rpgplus.RPGPlusApplication;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.core.type.TypeReference;

import unnamed.GameState;
import jp.talveren.rpgplus.game.activities.guildtournament.LeaderboardEntryInterface;

public class GuildTournament extends Observable {

    @JsonProperty("success")
    public boolean success;

    // Guild leaderboard entries by rank
    public Map<Integer, GuildTournamentGuildLeaderboardEntry> guildLeaderboard = new HashMap<Integer,GuildTournamentGuildLeaderboardEntry>();

    // Player leaderboard entries by rank
    public Map<Integer, GuildTournamentPlayerLeaderboardEntry> playerLeaderboard = new HashMap<Integer,GuildTournamentPlayerLeaderboardEntry>();

    /**
     * Reward tiers in the order the server listed them; null tiers are dropped by setRewards.
     */
    public List<GuildTournamentRewardEntry> guildRewards = new ArrayList<GuildTournamentRewardEntry>();
    public List<GuildTournamentRewardEntry> playerRewards = new ArrayList<GuildTournamentRewardEntry>();

    @JsonSetter("rewards")
    public void setRewards(HashMap<String,List<GuildTournamentRewardEntry>> rewards) {
        // A reward list missing under either id leaves the matching list unchanged rather than
        // failing.
        List<GuildTournamentRewardEntry> rewardsForPlayers = rewards.get(GameState.getInstance().guildTournamentPlayerRewardId);
        if( rewardsForPlayers != null ) {
            for( GuildTournamentRewardEntry entry : rewardsForPlayers ) {
                if( entry != null ) playerRewards.add( entry );
            }
        }

        List<GuildTournamentRewardEntry> rewardsForGuilds = rewards.get(GameState.getInstance().guildTournamentGuildRewardId);
        if( rewardsForGuilds != null ) {
            for( GuildTournamentRewardEntry entry : rewardsForGuilds ) {
                if( entry != null ) guildRewards.add( entry );
            }
        }
    }

    /**
     * Both leaderboards come from the same "entities" object, each under its own key from
     * GameState (the reward ids the request asked for).
     */
    @JsonSetter("entities")
    public void setGuildLeaderboard(HashMap<String,Object> entities) throws IOException {
        parseLeaderboard(entities.get(GameState.getInstance().guildTournamentPlayerRewardId), playerLeaderboard, new TypeReference<List<GuildTournamentPlayerLeaderboardEntry>>() {});
        parseLeaderboard(entities.get(GameState.getInstance().guildTournamentGuildRewardId), guildLeaderboard, new TypeReference<List<GuildTournamentGuildLeaderboardEntry>>() {});
    }

    // Each value of the map is a JSON string holding a list of entries; entries are stored by rank.
    private <T extends LeaderboardEntryInterface> void parseLeaderboard(Object toParse, Map<Integer, T> destObj, TypeReference<List<T>> reference ) throws IOException {
        ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
        // Jackson reads an untyped JSON array as an ArrayList, so an array value (for example an
        // empty "[]" sent in place of an object) is skipped and the destination map is left as it
        // was.
        if( toParse != null && !(toParse instanceof ArrayList) ) {
            HashMap<String,String> mapToParse = mapper.convertValue(toParse, new TypeReference<HashMap<String,String>>() {} );
            for( String leaderboardJson : mapToParse.values() ) {
                // Empty strings and "[]" are skipped so that readValue does not run on text
                // holding no entries.
                if( leaderboardJson != null && !leaderboardJson.equals("") && !leaderboardJson.equals("[]") ) {
                    List<T> parsedList = mapper.readValue( leaderboardJson,  reference );
                    if( parsedList != null ) {
                        for( T entry : parsedList ) {
                            // Two entries with the same rank keep only the one parsed last.
                            if( entry != null ) destObj.put( entry.getRank(), entry );
                        }
                    }
                }
            }
        }
    }

    /** Every reward item of the guild reward tiers, tier by tier (each item's maxRank is its tier's end rank). */
    public List<GuildTournamentRewardItem> getGuildRewards() {
        return rewardItems(guildRewards);
    }

    /** Every reward item of the player reward tiers, tier by tier. */
    public List<GuildTournamentRewardItem> getPlayerRewards() {
        return rewardItems(playerRewards);
    }

    private static List<GuildTournamentRewardItem> rewardItems(List<GuildTournamentRewardEntry> tiers) {
        // Builds a new list each call, for example tiers holding 2 and 3 items give 5 items, with
        // the first tier's items first.
        List<GuildTournamentRewardItem> items = new ArrayList<GuildTournamentRewardItem>();
        for (GuildTournamentRewardEntry tier : tiers) {
            items.addAll(tier.rewards);
        }
        return items;
    }

    /**
     * The fields take the source's own map and list references, so later changes made through
     * either object are seen by both.
     */
    public void copyFrom( GuildTournament fromTo ) {
        this.guildLeaderboard = fromTo.guildLeaderboard;
        this.playerLeaderboard = fromTo.playerLeaderboard;
        this.guildRewards = fromTo.guildRewards;
        this.playerRewards = fromTo.playerRewards;
        this.success = fromTo.success;
        // Observable.notifyObservers does nothing unless the changed flag is set first; the
        // instance itself is passed as the update argument.
        setChanged();
        notifyObservers( this );
    }

}
