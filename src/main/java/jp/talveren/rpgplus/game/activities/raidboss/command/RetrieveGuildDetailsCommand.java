/*
 * Fetches details of the player's guild for the current event and stores them on RaidBossManager.
 * Unlike the other raid boss commands, it forwards a BossAlertController to the base class, so its
 * execute() acquires that controller before sending the parameterless request. The protocol
 * converts "event_guild" and replaces the manager's guildDetails wholesale before the success hook
 * runs.
 */
package jp.talveren.rpgplus.game.activities.raidboss.command;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.raidboss.commandprotocol.RaidBossCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.RaidBossGuildDetails;

import unnamed.BossAlertController;
import unnamed.RaidBossManager;

/** Retrieves some information about the player's current guild */
public final class RetrieveGuildDetailsCommand extends RaidBossCommand {
    private final RetrieveGuildDetailsCommandProtocol guildDetailsProtocol;
    private final WeakReference<Context> contextRef;

    /**
     * @param progressBarManager
     *            The manager of the progress bar for this commands execution.
     * @param retrieveGuildDetailsCommandProtocol
     *               The protocol defining the behavior for success+failure
     */
    public RetrieveGuildDetailsCommand(WeakReference<Context> contextRef,
            BossAlertController progressBarManager,
            RetrieveGuildDetailsCommandProtocol retrieveGuildDetailsCommandProtocol) {
        // A null controller is accepted; the base execute() then skips acquiring it.
        super(progressBarManager);
        this.contextRef = contextRef;
        this.guildDetailsProtocol = retrieveGuildDetailsCommandProtocol;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void execute() {
        super.execute();

        Command guildDetailsRetrieve = new Command(this.contextRef, GET_EVENT_GUILD_DETAILS,
                SERVICE_NAME, this.guildDetailsProtocol);
    }

    public abstract static class RetrieveGuildDetailsCommandProtocol extends RaidBossCommandProtocol {
        public RetrieveGuildDetailsCommandProtocol(BossAlertController progressBarManager) {
            super(progressBarManager);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onCommandSuccess(CommandResponse response) {
            super.onCommandSuccess(response);
            Map<String, Object> mapResponse = (Map<String, Object>) response.mReturnValue;
            ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
            // Jackson's convertValue returns null for a null input. A response without
            // "event_guild" therefore sets guildDetails to null rather than keeping the old value.
            RaidBossGuildDetails guildDetails = mapper.convertValue(
                    mapResponse.get("event_guild"), RaidBossGuildDetails.class);

            RaidBossManager instance = RaidBossManager.getInstance();
            instance.guildDetails = guildDetails;

            this.onCommandSuccess();
        }
    }
}
