/*
 * Summons the given raid boss by sending its id as the single parameter of the summon operator.
 * The protocol changes no manager state: success goes straight to the no-argument hook, and errors
 * are passed on unchanged to the base handler. Subclasses may override that error handler further.
 */
package jp.talveren.rpgplus.game.activities.raidboss.command;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.raidboss.commandprotocol.RaidBossCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.RaidBoss;

/** Summons a raid boss */
public final class SummonRaidBossCommand extends RaidBossCommand {
    private final SummonRaidBossesCommandProtocol summonProtocol;
    private final WeakReference<Context> contextRef;

    /**
     * Read only in execute(), so it must be non-null by the time the command runs.
     */
    private final RaidBoss raidBoss;

    /**
     * @param summonRaidBossesCommandProtocol
     *            The protocol defining the behavior for success+failure
     */
    public SummonRaidBossCommand(WeakReference<Context> contextRef,
            SummonRaidBossesCommandProtocol summonRaidBossesCommandProtocol,
            RaidBoss raidBossToSummon) {
        super();
        this.summonProtocol = summonRaidBossesCommandProtocol;
        this.raidBoss = raidBossToSummon;
        this.contextRef = contextRef;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void execute() {
        super.execute();

        ArrayList parameters = new ArrayList();
        // Only the boss's mId is sent, as a one-element parameter list.
        parameters.add(this.raidBoss.mId);

        Command eventRetrieve = new Command(this.contextRef, SUMMON_RAID_BOSS, SERVICE_NAME,
                parameters, this.summonProtocol);
    }

    public abstract static class SummonRaidBossesCommandProtocol extends RaidBossCommandProtocol {
        public SummonRaidBossesCommandProtocol(Context context) {
            super(context);
        }

        @Override
        public void onCommandError(CommandResponse response, String errorDescription, String errorTitle) {
            super.onCommandError(response, errorDescription, errorTitle);
        }

        /**
         * Final, so subclasses react to success only through the no-argument hook.
         */
        @Override
        public final void onCommandSuccess(CommandResponse response) {
            super.onCommandSuccess(response);

            this.onCommandSuccess();
        }
    }
}
