/*
 * Fetches the guild leaderboard for the current event and replaces RaidBossManager's guild player
 * list with ranked entries. execute() sends the operator with no parameters. The protocol converts
 * "leaderboard" into guild players and wraps each with its 1-based rank in response order. It then
 * swaps the manager's list contents and runs the success hook.
 */
package jp.talveren.rpgplus.game.activities.raidboss.command;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.raidboss.commandprotocol.RaidBossCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.RaidBossGuildPlayer;

import unnamed.BossAlertController;
import unnamed.GuildPlayerEntry;
import unnamed.RaidBossManager;

/** Retrieves the guild leaderboard for participants */
public final class RetrieveEventLeaderboardCommand extends RaidBossCommand {
    private final RetrieveEventLeaderboardCommandProtocol leaderboardProtocol;
    private final WeakReference<Context> contextRef;

    /**
     * @param retrieveEventLeaderboardCommandProtocol
     *               The protocol defining the behavior for success+failure
     */
    public RetrieveEventLeaderboardCommand(WeakReference<Context> contextRef,
            RetrieveEventLeaderboardCommandProtocol retrieveEventLeaderboardCommandProtocol) {
        // There is no explicit super call, so the no-argument base constructor runs and execute()
        // acquires no progress controller.
        this.leaderboardProtocol = retrieveEventLeaderboardCommandProtocol;
        this.contextRef = contextRef;
    }

    @Override
    public final void execute() {
        super.execute();

        Command eventLeaderboardRetrieve = new Command(this.contextRef, GET_EVENT_LEADERBOARD,
                SERVICE_NAME, this.leaderboardProtocol);
    }

    public abstract static class RetrieveEventLeaderboardCommandProtocol extends RaidBossCommandProtocol {
        public RetrieveEventLeaderboardCommandProtocol(BossAlertController progressBarManager) {
            super(progressBarManager);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onCommandSuccess(CommandResponse response) {
            super.onCommandSuccess(response);
            Map<String, Object> mapResponse = (Map<String, Object>) response.mReturnValue;
            ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
            TypeReference<List<RaidBossGuildPlayer>> leaderboardRef =
                    new TypeReference<List<RaidBossGuildPlayer>>() {};
            List<RaidBossGuildPlayer> players = mapper.convertValue(
                    mapResponse.get("leaderboard"), leaderboardRef);

            RaidBossManager instance = RaidBossManager.getInstance();

            // change format of the data
            List<GuildPlayerEntry> entries = new ArrayList<GuildPlayerEntry>();
            // Pre-increment makes ranks start at 1: players A, B, C in response order become ranks
            // 1, 2, 3. Rank follows the server's order only, since nothing is sorted here.
            int index = 0;
            for (RaidBossGuildPlayer player : players) {
                entries.add(new GuildPlayerEntry(player, ++index));
            }

            // All new entries are built before the old list is cleared. The existing list object
            // is emptied and refilled rather than replaced, so anything holding that list sees the
            // new contents.
            instance.guildPlayers.clear();
            instance.guildPlayers.addAll(entries);

            this.onCommandSuccess();
        }
    }
}
