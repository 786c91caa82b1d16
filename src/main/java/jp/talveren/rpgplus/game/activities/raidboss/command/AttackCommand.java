/*
 * Sends an attack on one raid boss fight and folds the server's answer into the RaidBossManager
 * singleton. execute() packs the fight id and attack type into the parameter list for the attack
 * operator. The nested AttackCommandProtocol, handed along with that list, rebuilds the manager's
 * current fight player and then either replaces the active fight entry or marks the fight as
 * finished. All manager state is updated before the protocol's no-argument success hook runs, so
 * that hook sees the new values.
 */
package jp.talveren.rpgplus.game.activities.raidboss.command;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.raidboss.commandprotocol.RaidBossCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.RaidBossActiveFight;
import jp.talveren.rpgplus.data.RaidBossCompletedFight;
import jp.talveren.rpgplus.data.RaidBossFightPlayer;
import jp.talveren.rpgplus.data.RaidBossPlayer;

import unnamed.ActiveFightEntry;
import unnamed.RaidBossManager;

/** Makes a call to attack the active boss */
public final class AttackCommand extends RaidBossCommand {

    /**
     * Allowed values for attackType; the chosen string is sent unchanged as the second attack
     * parameter.
     */
    public static final String QUICK_ATTACK = "normal_attack";
    public static final String MEDIUM_ATTACK = "medium_attack";
    public static final String FORCE_ATTACK = "power_attack";
    public static final String VIP_ATTACK = "vip_attack";

    /**
     * Passed through unchanged to Command; this class never reads the Context itself.
     */
    private final WeakReference<Context> contextRef;
    private final String attackType;
    private final AttackCommandProtocol attackCommandProtocol;
    private final int fightId;

    /**
     * @param contextRef
     * @param fightId
     *            The id of the active raidboss fight we're trying to attack
     * @param attackType
     *            The type of attack we're doing
     * @param attackCommandProtocol
     *            The protocol defining the behavior for success+failure
     */
    public AttackCommand(WeakReference<Context> contextRef,
            int fightId,
                         String attackType,
                         AttackCommandProtocol attackCommandProtocol) {
        super();
        this.contextRef = contextRef;
        this.fightId = fightId;
        this.attackType = attackType;
        this.attackCommandProtocol = attackCommandProtocol;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void execute() {
        super.execute();

        // The order matters: the fight id goes first and the attack type second, e.g. [1234,
        // "power_attack"] for a FORCE_ATTACK on fight 1234. The id is added as a boxed Integer,
        // not as a string.
        ArrayList parameters = new ArrayList();
        parameters.add(this.fightId);
        parameters.add(this.attackType);

        Command attackCommand = new Command(this.contextRef, ATTACK,
                SERVICE_NAME, parameters, this.attackCommandProtocol);
    }

    /** Updates the fight player and the active fight from the attack result */
    public abstract static class AttackCommandProtocol extends RaidBossCommandProtocol {
        public AttackCommandProtocol(Context context) {
            super(context);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onCommandSuccess(CommandResponse response) {
            super.onCommandSuccess(response);
            RaidBossManager manager = RaidBossManager.getInstance();
            Map<String, Object> mapResponse = (Map<String, Object>) response.mReturnValue;

            ObjectMapper mapper = RPGPlusApplication.getObjectMapper();

            // assign the updated player
            manager.fightPlayer = mapper.convertValue(mapResponse.get("fight_player"),
                    RaidBossFightPlayer.class);
            // When the converted player has an id, the manager's fightPlayer is pointed at the
            // entry with the same id already in fightPlayers, so both refer to one object. With no
            // match, or a null id, the freshly converted object stays. If several entries share
            // the id, the last one in the list wins.
            String playerId = manager.fightPlayer.mId;
            if (playerId != null) {
                for (RaidBossFightPlayer fightPlayer : manager.fightPlayers) {
                    if (fightPlayer.mId != null && playerId.equals(fightPlayer.mId)) {
                        // assign the fight player reference also
                        manager.fightPlayer = fightPlayer;
                    }
                }
            }

            // A response with "active_fight" means the boss is still up, so the manager gets a new
            // ActiveFightEntry pairing its current active boss with the updated fight. Without
            // that key the fight is treated as over and the existing entry's health is forced to
            // 0, which requires an active fight entry to be set already.
            if (mapResponse.containsKey("active_fight")) {
                // replace the manager's current active fight entry with a new one
                RaidBossActiveFight activeFight = mapper.convertValue(mapResponse.get("active_fight"),
                        RaidBossActiveFight.class);
                manager.activeFight = new ActiveFightEntry(manager.getActiveBoss(), activeFight);
            } else {
                RaidBossCompletedFight completedFight = mapper.convertValue(
                        mapResponse.get("complete_fight"), RaidBossCompletedFight.class);

                RaidBossPlayer player = mapper.convertValue(mapResponse.get("event_player"),
                        RaidBossPlayer.class);

                manager.activeFight.activeFight.currentHealth = 0;
            }

            // Runs the no-argument success hook only after every manager update above is done.
            this.onCommandSuccess();
        }
    }
}
