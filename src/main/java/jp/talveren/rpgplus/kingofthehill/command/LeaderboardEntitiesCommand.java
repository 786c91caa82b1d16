/*
 * Requests leaderboard entries from the "leaderboards.leaderboards" service instead of the base
 * service, and stores them in one of three KingHillState leaderboards. getParameters chooses
 * entity_id and war_id from leaderboardType. onSuccess converts the raw object under "entities"
 * from a map of lists into a LinkedHashSet of LeaderboardEntry. It then routes the set by the
 * protocol's own type string. The command's leaderboardType and the protocol's type are separate
 * values, and routing uses only the protocol's.
 */
package jp.talveren.rpgplus.kingofthehill.command;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.kingofthehill.commandprotocol.KingOfTheHillCommandProtocol;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardEntry;

import unnamed.BossAlertController;
import unnamed.GameState;
import unnamed.KingHillState;

public final class LeaderboardEntitiesCommand extends KingOfTheHillCommand {

    private final static String COMMAND_NAME = "get_leaderboard_entities_and_near_entity";

    /**
     * Hides the base SERVICE_NAME; getServiceName below returns this value so execute targets this
     * service.
     */
    public final static String SERVICE_NAME = "leaderboards.leaderboards";

    private final String leaderboardType;
    private final String guildId;

    public LeaderboardEntitiesCommand(WeakReference<Context> callerContext,
            LeaderboardEntitiesCommandProtocol protocol, BossAlertController progressBarManager,
            String leaderboardType, String guildId) {
        super(callerContext, protocol, progressBarManager);
        this.leaderboardType = leaderboardType;
        this.guildId = guildId;
    }

    public static abstract class LeaderboardEntitiesCommandProtocol extends
            KingOfTheHillCommandProtocol<Object> {

        /**
         * Decides which of the three leaderboards receives the converted entries.
         */
        private final String type;

        public LeaderboardEntitiesCommandProtocol(Context context,
                BossAlertController progressBarManager, String type) {
            super(context, progressBarManager);
            this.type = type;
        }

        /**
         * @param errorCode
         * @return Boolean to tell onError logic if the error was handled
         *         locally
         */
        @Override
        public boolean onError(String errorCode) {
            // Every error code is reported as not handled locally.
            return false;
        }

        @Override
        protected final void onSuccess(Object entities) {
            ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
            // LinkedHashSet keeps the order entries are first met across all lists and drops later
            // entries equal to earlier ones.
            Set<LeaderboardEntry> converted = new LinkedHashSet<LeaderboardEntry>();

            try {
                // Throws IllegalArgumentException if the payload is not a map; the outer catch
                // then leaves converted empty, and an empty set is still passed to updateEntries.
                final Map<String, Object> lists = mapper.convertValue(entities,
                        new TypeReference<Map<String, Object>>() {
                        });

                // Each list is converted on its own, so one bad list is skipped while the others
                // are kept. Example: {"top":[a,b],"near":"x"} keeps a and b.
                for (final Object element : lists.values()) {
                    try {
                        List<LeaderboardEntry> subList = mapper.convertValue(element,
                                new TypeReference<List<LeaderboardEntry>>() {
                                });
                        converted.addAll(subList);
                    } catch (IllegalArgumentException e) {
                        new StringBuilder(
                                "Unable to parse leaderboard entries returned from server: ")
                                .append(element);
                    }
                }
            } catch (IllegalArgumentException e) {
                new StringBuilder(
                        "Unable to parse leaderboard entities returned from server: ")
                        .append(entities);
            }

            KingHillState state = KingHillState.getInstance();

            // "kh_guild" and "kh_individual" are matched exactly; any other type, including an
            // unknown one, updates the per-war leaderboard.
            if (type.equals("kh_guild")) {
                state.guildLeaderboard.updateEntries(converted);
            } else if (type.equals("kh_individual")) {
                state.individualLeaderboard.updateEntries(converted);
            } else {
                state.perWarLeaderboard.updateEntries(converted);
            }
        }

        @Override
        protected Class<Object> parseTo() {
            // Parsed as a plain Object so the nested map of lists can be converted by hand in
            // onSuccess.
            return Object.class;
        }

        @Override
        protected String getObjectKey() {
            return "entities";
        }
    }

    @Override
    protected final String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected final String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    protected final ArrayList<Object> getParameters() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        KingHillState khs = KingHillState.getInstance();

        // Looked up once before branching and sent for every type.
        Long lb_id = khs.getLeaderboardId(leaderboardType);
        // The guild board identifies the entity by guildId, and the individual board by the
        // player's own id.
        if (leaderboardType.equals("kh_guild")) {
            paramMap.put("entity_id", guildId);
        } else if (leaderboardType.equals("kh_individual")) {
            paramMap.put("entity_id", GameState.getInstance().player.player.mPlayerID);
        } else {
            // For any other type, entity_id and war_id are only sent while a war is in progress;
            // otherwise the request carries just guild_id and leaderboard_id.
            if (khs.isWarInProgress()) {
                paramMap.put("entity_id", GameState.getInstance().player.player.mPlayerID);
                paramMap.put("war_id", khs.currentWar.id);
            }
        }
        // Always added, whatever the leaderboard type.
        paramMap.put("guild_id", guildId);
        paramMap.put("leaderboard_id", lb_id);
        return Command.makeParams(paramMap);
    }
}
