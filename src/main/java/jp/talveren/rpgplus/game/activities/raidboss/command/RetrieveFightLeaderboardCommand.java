/*
 * Fetches the participant leaderboard of one fight and stores it in RaidBossManager's per-fight
 * player list. The command sends the fight id as its only parameter. The protocol, given its own
 * fight id, converts "leaderboard" and refills the list that the manager returns for that id, then
 * calls the success hook.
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
import jp.talveren.rpgplus.data.RaidBossFightPlayer;

import unnamed.RaidBossManager;

/** Retrieves the leaderboard for participants of a certain fight */
public final class RetrieveFightLeaderboardCommand extends RaidBossCommand {
    private final RetrieveFightLeaderboardCommandProtocol leaderboardProtocol;
    private final WeakReference<Context> contextRef;
    private final int fightId;

    /**
     * @param fightId The id of the fight to retrieve
     * @param retrieveFightLeaderboardCommandProtocol
     *               The protocol defining the behavior for success+failure
     */
    public RetrieveFightLeaderboardCommand(WeakReference<Context> contextRef,
            int fightId,
            RetrieveFightLeaderboardCommandProtocol retrieveFightLeaderboardCommandProtocol)
    {
        super();

        this.contextRef = contextRef;
        this.fightId = fightId;
        this.leaderboardProtocol = retrieveFightLeaderboardCommandProtocol;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void execute() {
        super.execute();

        ArrayList parameters = new ArrayList();
        // The id is sent as a string, e.g. "1234", unlike the integer the attack command sends.
        parameters.add(Integer.toString(fightId));

        Command fightLeaderboardRetrieve = null;

        fightLeaderboardRetrieve = new Command(this.contextRef, GET_FIGHT_LEADERBOARD,
                SERVICE_NAME, parameters, this.leaderboardProtocol);
    }

    public abstract static class RetrieveFightLeaderboardCommandProtocol extends RaidBossCommandProtocol {
        /**
         * Chooses which manager list receives the results, independently of the command's fightId.
         * Both must name the same fight, or the leaderboard is filed under another fight.
         */
        private final int fightId;
        public RetrieveFightLeaderboardCommandProtocol(Context context, int fightId) {
            super(context);

            this.fightId = fightId;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onCommandSuccess(CommandResponse response) {
            super.onCommandSuccess(response);
            Map<String, Object> mapResponse = (Map<String, Object>) response.mReturnValue;
            ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
            TypeReference<List<RaidBossFightPlayer>> leaderboardRef =
                    new TypeReference<List<RaidBossFightPlayer>>() {};
            List<RaidBossFightPlayer> players = mapper.convertValue(
                    mapResponse.get("leaderboard"), leaderboardRef);

            // the manager keeps a player list per fight
            List<RaidBossFightPlayer> fightPlayers = RaidBossManager.getInstance().getFightPlayers(this.fightId);

            // The manager's list is emptied and refilled in place, so existing references to it
            // see the new leaderboard; an empty leaderboard leaves it empty.
            fightPlayers.clear();
            fightPlayers.addAll(players);

            this.onCommandSuccess();
        }
    }
}
