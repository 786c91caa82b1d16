/*
 * Holds the World Domination event state read from the server and refreshes it in place.
 * reloadWorldDominationEvent sends the get_event_details command. On success, the callback sets
 * GameState loading to idle and raises both World Domination UI flags. It then uses the shared
 * ObjectMapper to convert each section of the returned event_details map that is present into the
 * matching field, so sections missing from a response keep their earlier values. Whenever
 * mRecentBattle is set, its hotspot bonus goes to ShieldState and its war type to
 * PremiumMatchState, and a local premiumMatchUpdated broadcast is sent.
 */
package jp.talveren.rpgplus.data;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.DefenseReductionRange;
import unnamed.WarPointMultiplier;
import unnamed.ShieldState;
import unnamed.PremiumMatchState;
import unnamed.GameState;

public final class WorldDominationEventDetails {

    @JsonProperty("winner")
    public WorldDominationGuild mWinner;

    @JsonProperty("recent_battle")
    public WorldDominationGVGWarDetails mRecentBattle;

    @JsonProperty("wd_guild")
    public WorldDominationGuild mWDGuild;

    @JsonProperty("opt_in_status")
    public WorldDominationOptedInGuild mOptInStatus;

    @JsonProperty("event")
    public WorldDominationEvent mEvent;

    @JsonProperty("event_schedule")
    public ArrayList<EventSchedule> mEventSchedule;

    /**
     * Fields change in the command callbacks, after this call has returned. The context is held
     * weakly and is used only for the broadcast, which is skipped if the context has been
     * collected.
     */
    public final void reloadWorldDominationEvent(final WeakReference<? extends Context> contextRef) {
        new Command(contextRef, "get_event_details", "worlddomination.worlddomination", null, true, null,
                new CommandProtocol() {
                    @Override
                    public final void onCommandSuccess(CommandResponse response) {
                        // Loading status and UI flags are set before any parsing, so they change
                        // even when the response is null or carries no event details.
                        GameState.mLoadingStatus = GameState.LoadingStatus.IDLE;
                        GameState.mWdUpdateUI = true;
                        GameState.mWdUpdateMainTabUI = true;

                        if (response != null) {
                            // The return value is cast to a map. A missing event_details entry
                            // reaches updateEventDetails as null, which then does nothing.
                            HashMap<String, Object> responseMap = (HashMap<String, Object>)response.mReturnValue;

                            updateEventDetails((HashMap<String, Object>)responseMap.get("event_details"));
                        }
                    }

                    private void updateEventDetails(HashMap<String, Object> eventDetails) {
                        ObjectMapper objectMapper = RPGPlusApplication.getObjectMapper();

                        // Each section is applied only when its key holds a non-null value. For
                        // example, a response carrying only event replaces mEvent and leaves
                        // mWDGuild, mRecentBattle and the rest unchanged.
                        if (eventDetails != null && !eventDetails.isEmpty()) {
                            if (eventDetails.get("event") != null) {
                                mEvent = objectMapper.convertValue(eventDetails.get("event"), WorldDominationEvent.class);
                            }

                            if (eventDetails.get("event_schedule") != null) {
                                mEventSchedule = objectMapper.convertValue(eventDetails.get("event_schedule"), new TypeReference<ArrayList<EventSchedule>>() {
                                });
                            }

                            if (eventDetails.get("wd_guild") != null) {
                                mWDGuild = objectMapper.convertValue(eventDetails.get("wd_guild"), WorldDominationGuild.class);
                            }

                            if (eventDetails.get("recent_battle") != null) {
                                // recent_battle is not converted in one step but built by
                                // convertToWarDetails, which walks its guilds map entry by entry.
                                HashMap<String, Object>  recentBattleMap = (HashMap<String, Object>)eventDetails.get("recent_battle");
                                mRecentBattle = convertToWarDetails(recentBattleMap);
                            }

                            if (eventDetails.get("opt_in_status") != null) {
                                mOptInStatus = objectMapper.convertValue(eventDetails.get("opt_in_status"), WorldDominationOptedInGuild.class);
                            }

                            // This tests the field rather than the new map entry, so a battle kept
                            // from an earlier reload is pushed to the shield and premium-match
                            // state again.
                            if (mRecentBattle != null) {
                                ShieldState.getInstance().update(mRecentBattle.hotspotBonus);
                                PremiumMatchState.getInstance().currentWar = mRecentBattle.warType;

                                Context context = contextRef.get();
                                if (context != null) {
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("premiumMatchUpdated"));
                                }
                            }
                        }
                    }

                    // Returns null for a null map. Otherwise each value of the guilds map becomes
                    // one guild entry, added in the map's iteration order, with its five
                    // sub-objects converted separately.
                    private WorldDominationGVGWarDetails convertToWarDetails(HashMap<String, Object> attack) {
                        WorldDominationGVGWarDetails result = null;
                        if (null != attack) {
                            result = new WorldDominationGVGWarDetails();

                            result.mGuilds = new ArrayList<>();

                            // The guilds key must be present, because a missing key leaves
                            // guildMap null and the keySet call then throws.
                            HashMap<String, HashMap> guildMap = (HashMap<String, HashMap>)attack.get("guilds");
                            Set<String> keys = guildMap.keySet();
                            for (String key : keys) {
                                HashMap<String, Object> mapItems = guildMap.get(key);

                                WorldDominationGVGWarGuildDetails details = new WorldDominationGVGWarGuildDetails();

                                details.mGuild = RPGPlusApplication.getObjectMapper().convertValue(mapItems.get("guild"), FZGuild.class);
                                details.mWar = RPGPlusApplication.getObjectMapper().convertValue(mapItems.get("war"), WorldDominationGVGWar.class);
                                details.mWarProgress = RPGPlusApplication.getObjectMapper().convertValue(mapItems.get("war_progress"), WorldDominationGVGWarProgress.class);
                                details.mWarFortifications = RPGPlusApplication.getObjectMapper().convertValue(mapItems.get("war_fortifications"), new TypeReference<ArrayList<WorldDominationGVGWarFortification>>() {
                                });
                                details.mMembers = RPGPlusApplication.getObjectMapper().convertValue(mapItems.get("members"), new TypeReference<ArrayList<GuildMember>>() {
                                });

                                result.mGuilds.add(details);
                            }

                            result.warType = RPGPlusApplication.getObjectMapper().convertValue(attack.get("war_type"), WarPointMultiplier.class);
                            result.hotspotBonus = RPGPlusApplication.getObjectMapper().convertValue(attack.get("hotpsot_bonus"), DefenseReductionRange.class);
                        }

                        return result;
                    }


                    // On error only the loading status is reset; all fields and the UI flags stay
                    // as they were.
                    @Override
                    public final void onCommandError(CommandResponse response, String errorMessage, String errorStatus) {
                        GameState.mLoadingStatus = GameState.LoadingStatus.IDLE;
                    }
                });
    }
}
