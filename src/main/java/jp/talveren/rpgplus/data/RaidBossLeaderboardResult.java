/*
 * Builds per-key leaderboards and reward lists from loosely typed JSON. Jackson passes the
 * entities and rewards objects to custom setters. These walk the maps and convert each entry with
 * the application's shared ObjectMapper. Each setter call rebuilds its map from scratch, and the
 * map stays empty when the input is not a HashMap.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.TournamentLeaderboardEntry;

/**
 * Class that holds TournamentLeaderboardEntry lists and GenericEventLeaderboardRewards lists, keyed by the
 * server's map keys
 */
public class RaidBossLeaderboardResult {

    @JsonProperty("event_id")
    public int eventId;

    @JsonProperty("max_ranks_for_rewards")
    public HashMap<String, Integer> maxRanks;

    public HashMap<String, List<TournamentLeaderboardEntry>> leaderboards;

    @JsonProperty("event_icon")
    public String eventIcon;

    public HashMap<String, List<GenericEventLeaderboardRewards>> rewards;

    /**
     * Every key is kept. When a key's value is null or not a map, the key still maps to an empty
     * list; otherwise its entries are gathered and sorted by the entry type's natural order.
     */
    @JsonProperty("entities")
    public void setLeaderboards(Object input) {
        leaderboards = new HashMap<String, List<TournamentLeaderboardEntry>>();
        if (input instanceof HashMap) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) input;
            try {
                for (String key : map.keySet()) {
                    ArrayList<TournamentLeaderboardEntry> leaderboard = new ArrayList<TournamentLeaderboardEntry>();
                    if ((map.get(key) != null) && (map.get(key) instanceof HashMap)) {
                        leaderboard = parseLeaderboards(((HashMap<String, Object>) map.get(key)));
                        Collections.sort(leaderboard);
                    }
                    leaderboards.put(key, leaderboard);
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Each key's value is converted as one GenericEventLeaderboardRewards, so every list here
     * holds exactly one element. Input with keys "1" and "2" gives rewards two keys, each holding
     * a one-item list.
     */
    @JsonProperty("rewards")
    public void setLeaderboardRewards(Object input) {
        rewards = new HashMap<String, List<GenericEventLeaderboardRewards>>();
        if (input instanceof HashMap) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) input;
            for (String key : map.keySet()) {
                ArrayList<GenericEventLeaderboardRewards> leaderboardRewards = new ArrayList<GenericEventLeaderboardRewards>();
                leaderboardRewards.add(RPGPlusApplication.getObjectMapper().convertValue(map.get(key), GenericEventLeaderboardRewards.class));
                rewards.put(key, leaderboardRewards);
            }
        }
    }

    /**
     * Concatenates every list among the map's values into one list of converted entries, skipping
     * null and non-list values. For values [[a,b], 5, [c]] the result holds a, b and c. The order
     * follows HashMap iteration until the caller sorts.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<TournamentLeaderboardEntry> parseLeaderboards(HashMap<String, Object> input) throws JsonParseException,
            JsonMappingException {
        ArrayList<TournamentLeaderboardEntry> leaderboard = new ArrayList<TournamentLeaderboardEntry>();

        leaderboard.clear();

        for (Object value : input.values()) {
            if ((value != null) && (value instanceof List<?>)) {
                for (Object leaderboardEntry : (List<Object>) value) {
                    leaderboard.add(RPGPlusApplication.getObjectMapper().convertValue(leaderboardEntry, TournamentLeaderboardEntry.class));
                }
            }
        }

        return leaderboard;
    }
}
