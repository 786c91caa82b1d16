/*
 * Fetches and holds raid boss leaderboard entries and rewards, keyed by numeric leaderboard id.
 * findLeaderboardId turns a type string into an id by matching the cached leaderboards against the
 * current raid boss event or, failing that, the active game event. fetchLeaderboardEntities sends
 * those ids with one player or guild id per flag. Its callback hands a non-empty result to
 * handleLeaderboardResponse, which parses, dedupes and sorts each leaderboard into the two maps
 * before telling the listener. loadLeaderboards fills the same maps from an already parsed result,
 * and the getters read them back.
 */
package jp.talveren.rpgplus.game.activities.raidboss.model;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GarLeaderboard;
import jp.talveren.rpgplus.data.RaidBossLeaderboardResult;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.GameState;
import unnamed.RaidBossManager;
import unnamed.TournamentLeaderboardEntry;

public final class RaidBossLeaderboardMap {
    /**
     * Type strings compared with each cached leaderboard's mLeaderboardType in findLeaderboardId.
     */
    public static final String DAMAGE_LEADERBOARD_TYPE = "rb_damage";
    public static final String KILL_LEADERBOARD_TYPE = "rb_kills";
    public static final String LVL_LEADERBOARD_TYPE = "rb_levels";
    public static final String TOKEN_LEADERBOARD_TYPE = "rb_tokens";
    /**
     * Sorted, deduplicated entries per leaderboard id; getEntities returns null for an id never
     * stored.
     */
    public final HashMap<Integer, List<TournamentLeaderboardEntry>> entities = new HashMap();
    /**
     * Rewards per leaderboard id. After loadLeaderboards an id can have entries but no rewards
     * key, whereas handleLeaderboardResponse always stores a list, possibly empty.
     */
    final HashMap<Integer, List<LeaderboardReward>> rewards = new HashMap();

    /**
     * Returns the id of the first cached leaderboard whose type id equals the chosen event id and
     * whose type string matches, or -1 when none does. With no event at all, -1 itself is used as
     * the event id for matching. For example, with a current raid boss event id of 12, the first
     * leaderboard with type id 12 and type "rb_kills" answers KILL_LEADERBOARD_TYPE.
     */
    public static int findLeaderboardId(String leaderboardType) {
        int id = -1;
        // The active raid boss event takes precedence over the current game event.
        int leaderboardTypeId = RaidBossManager.getInstance().currentEvent == null ? GameState.getInstance().activeEvent == null ? id : GameState.getInstance().activeEvent.mObjectId : RaidBossManager.getInstance().currentEvent.mEventId;
        Iterator iterator = GameState.getInstance().garLeaderboards.iterator();
        while (iterator.hasNext()) {
            GarLeaderboard leaderboard = (GarLeaderboard) iterator.next();
            if (leaderboard.mLeaderboardTypeId == leaderboardTypeId && leaderboard.mLeaderboardType.equals(leaderboardType)) {
                id = leaderboard.id;
                break;
            }
        }
        return id;
    }

    /**
     * Builds one entity id per isGuild flag, so entity_ids has isGuild.size() entries whatever the
     * length of types. On command failure the listener gets onCommandError; otherwise it hears
     * success for an empty result, or whatever handleLeaderboardResponse reports.
     */
    public final void fetchLeaderboardEntities(WeakReference<? extends Context> contextRef, List<String> types, List<Boolean> isGuild, final LeaderboardResponseListener responseListener) {
        int i;
        GameState gameState = GameState.getInstance();
        final WeakReference weakReference = contextRef;
        ArrayList<Object> args = new ArrayList();
        // With no guild details or summary the literal string "null" is sent, not a JSON null.
        String guildId = gameState.getGuildDetails() == null || gameState.getGuildDetails().mSummary == null ? "null" : gameState.getGuildDetails().mSummary.mGuildId;
        // Reads the player through GameState without a null check, so a player must be loaded
        // before calling.
        String playerId = gameState.player.player.mPlayerID;
        List<String> entityIds = new ArrayList();
        for (i = 0; i < isGuild.size(); i++) {
            String entityId;
            if (isGuild.get(i).booleanValue()) {
                entityId = guildId;
            } else {
                entityId = playerId;
            }
            entityIds.add(entityId);
        }
        // Ids are map keys, so types that resolve to the same id collapse: if "rb_damage" and
        // "rb_kills" both resolve to -1, only one -1 is sent. Only the key set is used afterwards.
        Map<Integer, String> leaderboards = new HashMap();
        for (i = 0; i < types.size(); i++) {
            leaderboards.put(Integer.valueOf(findLeaderboardId(types.get(i))), types.get(i));
        }
        Map<String, Object> params = new HashMap();
        params.put("entity_ids", entityIds);
        params.put("leaderboard_ids", leaderboards.keySet());
        args.add(params);
        new Command(contextRef, "get_multiple_raid_boss_leaderboard_entities_and_near_entity_and_local_rewards", "leaderboards.leaderboards", args, Command.SYNCHRONOUS, null, new CommandProtocol() {
            public void onCommandSuccess(CommandResponse t) {
                HashMap result = (HashMap) t.mReturnValue;
                if (!result.isEmpty()) {
                    RaidBossLeaderboardMap.this.handleLeaderboardResponse(weakReference, result, responseListener);
                } else {
                    // When the result is not empty, handleLeaderboardResponse reports success or
                    // error, so the listener is only told here for an empty result.
                    responseListener.onCommandSuccess(weakReference);
                }
            }

            public void onCommandError(CommandResponse response, String errorType, String error) {
                responseListener.onCommandError();
            }
        });
    }

    /**
     * Requires both "entities" and "rewards" to be maps; otherwise the listener gets
     * onCommandError and no map changes. Each entities key is a leaderboard id in decimal text,
     * and the same key looks up that leaderboard's reward list.
     */
    private void handleLeaderboardResponse(WeakReference<? extends Context> contextRef, HashMap<String, Object> response, LeaderboardResponseListener responseListener) {
        Object entities = response.get("entities");
        Object rewards = response.get("rewards");
        if ((entities instanceof HashMap) && (rewards instanceof HashMap)) {
            HashMap<String, Object> entityMap = (HashMap<String, Object>) entities;
            HashMap<String, Object> rewardMap = (HashMap<String, Object>) rewards;
            try {
                // Entries for ids absent from this response are kept, since the maps are not
                // cleared here.
                for (String leaderboard : entityMap.keySet()) {
                    int leaderboardId = Integer.parseInt(leaderboard);
                    List<TournamentLeaderboardEntry> dataEntities = new ArrayList();
                    // A missing or non-map value still stores an empty list for the id.
                    if (!(entityMap.get(leaderboard) == null || !(entityMap.get(leaderboard) instanceof HashMap))) {
                        // Flattens all lists, drops repeats by entryId, then sorts by the entries'
                        // natural order.
                        dataEntities = dedupeEntities(parseEntities((HashMap) entityMap.get(leaderboard)));
                        Collections.sort(dataEntities);
                    }
                    this.entities.put(Integer.valueOf(leaderboardId), dataEntities);
                    List<LeaderboardReward> dataRewards = new ArrayList();
                    // Each reward element is converted through the shared object mapper; a missing
                    // or non-list value leaves an empty list.
                    if (!(rewardMap.get(leaderboard) == null || !(rewardMap.get(leaderboard) instanceof List))) {
                        for (Object reward : (List) rewardMap.get(leaderboard)) {
                            dataRewards.add(RPGPlusApplication.getObjectMapper().convertValue(reward, LeaderboardReward.class));
                        }
                    }
                    this.rewards.put(Integer.valueOf(leaderboardId), dataRewards);
                }
                responseListener.onCommandSuccess(contextRef);
                return;
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after a caught parse exception or when either top-level value is not a map.
        responseListener.onCommandError();
    }

    /**
     * Replaces all stored data: both maps are cleared first, so leaderboards absent from
     * leaderboardResult disappear.
     */
    public final void loadLeaderboards(RaidBossLeaderboardResult leaderboardResult) {
        this.entities.clear();
        this.rewards.clear();
        for (String leaderboard : leaderboardResult.leaderboards.keySet()) {
            int leaderboardId = Integer.parseInt(leaderboard);
            List<TournamentLeaderboardEntry> dataEntities = dedupeEntities(leaderboardResult.leaderboards.get(leaderboard));
            Collections.sort(dataEntities);
            this.entities.put(Integer.valueOf(leaderboardId), dataEntities);
            // Only the first reward group's mLeaderboardRewards is kept. A null or empty group
            // list leaves no rewards key, so getRewards returns null for that id.
            if (leaderboardResult.rewards.get(leaderboard) != null && leaderboardResult.rewards.get(leaderboard).size() > 0) {
                this.rewards.put(Integer.valueOf(leaderboardId), leaderboardResult.rewards.get(leaderboard).get(0).mLeaderboardRewards);
            }
        }
    }

    /**
     * Keeps one entry per entryId, the last one seen, because later puts replace earlier ones. The
     * HashMap loses input order, so callers sort afterwards, and a null list gives an empty list.
     * For example, entries A1, B, A2 where A1 and A2 share an entryId yield B and A2 in some
     * order.
     */
    static ArrayList<TournamentLeaderboardEntry> dedupeEntities(List<TournamentLeaderboardEntry> entities) {
        ArrayList<TournamentLeaderboardEntry> data = new ArrayList();
        if (entities == null) {
            return data;
        }
        HashMap<String, TournamentLeaderboardEntry> entryMap = new HashMap(entities.size());
        for (TournamentLeaderboardEntry entry : entities) {
            entryMap.put(entry.entryId, entry);
        }
        return new ArrayList(entryMap.values());
    }

    public final List<TournamentLeaderboardEntry> getEntities(int leaderboardId) {
        return this.entities.get(Integer.valueOf(leaderboardId));
    }

    public final List<LeaderboardReward> getRewards(int leaderboardId) {
        return this.rewards.get(Integer.valueOf(leaderboardId));
    }

    /**
     * The map's keys are ignored. Every element of each list value is converted and appended, and
     * null or non-list values are skipped.
     */
    static ArrayList<TournamentLeaderboardEntry> parseEntities(HashMap<String, Object> response) throws JsonParseException, JsonMappingException, IOException {
        Iterator iterator;
        ArrayList<TournamentLeaderboardEntry> data = new ArrayList();
        data.clear();
        for (Object userLevels : response.values()) {
            if (!(userLevels == null || !(userLevels instanceof List))) {
                iterator = ((List) userLevels).iterator();
                while (iterator.hasNext()) {
                    data.add(RPGPlusApplication.getObjectMapper().convertValue(iterator.next(), TournamentLeaderboardEntry.class));
                }
            }
        }
        return data;
    }

    /**
     * Receives the outcome of fetchLeaderboardEntities; success carries back the context reference
     * passed to it.
     */
    public interface LeaderboardResponseListener {
        void onCommandError();

        void onCommandSuccess(WeakReference<? extends Context> contextRef);
    }
}
