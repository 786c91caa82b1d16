/*
 * Requests the list of active raid boss fights from the server and passes the result to a
 * caller-supplied protocol. The nested abstract protocol fixes the success path: the shared base
 * handling runs first, then the subclass's no-argument hook.
 */
package jp.talveren.rpgplus.game.activities.raidboss.command;

import android.content.Context;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.raidboss.commandprotocol.RaidBossCommandProtocol;

import unnamed.BossAlertController;

public final class RetrieveActiveFightsCommand extends RaidBossCommand {

    private final RetrieveActiveFightsCommandProtocol protocol;
    private final WeakReference<Context> contextRef;

    public RetrieveActiveFightsCommand(final WeakReference<Context> contextRefIn, final BossAlertController progressBarManagerIn,
            final RetrieveActiveFightsCommandProtocol retrieveActiveFightsCommandProtocolIn) {
        super(progressBarManagerIn);
        this.contextRef = contextRefIn;
        this.protocol = retrieveActiveFightsCommandProtocolIn;
    }

    @Override
    public final void execute() {
        super.execute();
        // The Command is built with the action name, the service name and the protocol, and it is
        // not kept afterwards; replies reach the protocol given to the constructor.
        new Command(this.contextRef, "get_active_fights", "raidboss.raidbosses", this.protocol);
    }



    /**
     * Subclasses implement only onCommandSuccess(); errors use the base class handling.
     */
    public abstract static class RetrieveActiveFightsCommandProtocol extends RaidBossCommandProtocol{

        public RetrieveActiveFightsCommandProtocol(final BossAlertController progressBarManagerIn) {
            super(progressBarManagerIn);
        }

        @Override
        public final void onCommandSuccess(final CommandResponse commandResponse) {
            // Runs the base handling, which releases the progress controller, before the subclass
            // hook runs.
            super.onCommandSuccess(commandResponse);
            this.onCommandSuccess();
        }

    }
}
