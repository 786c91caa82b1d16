/*
 * Restores the player's raid boss health by one of two paths chosen at construction. One path buys
 * and applies the raid boss health refill consumable; the other calls the refill_health operator.
 * Both paths hand over the same RefillHealthCommandProtocol. Its success handler copies the
 * returned event player into RaidBossManager and then runs the no-argument success hook.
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
import jp.talveren.rpgplus.data.RaidBossPlayer;

import unnamed.GameState;
import unnamed.ItemCommandFactory;
import unnamed.RaidBossManager;

/** Restores full health to the player */
public final class RefillHealthCommand extends RaidBossCommand {
    private final RefillHealthCommandProtocol refillHealthProtocol;
    private final boolean onSale;
    private final WeakReference<Context> contextRef;

    /**
     * @param onSale Whether the refill is bought as the raid boss health refill item
     *               instead of through the refill_health call.
     * @param refillHealthCommandProtocol
     *               The protocol defining the behavior for success+failure
     */
    public RefillHealthCommand(WeakReference<Context> contextRef,
            RefillHealthCommandProtocol refillHealthCommandProtocol,
            boolean onSale) {
        super();
        this.refillHealthProtocol = refillHealthCommandProtocol;
        this.onSale = onSale;
        this.contextRef = contextRef;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void execute() {
        super.execute();

        // When onSale is true, the refill goes through ItemCommandFactory with the refill item
        // taken from GameState's consumable manager. When it is false, refill_health is sent with
        // no parameters.
        if (this.onSale) {
            ItemCommandFactory.buildBuyAndApplyCommand(this.contextRef,
                    GameState.getInstance().consumableManager.getRaidBossHealthRefill(),
                    this.refillHealthProtocol);
        } else {
            Command command = new Command(this.contextRef,
                    REFILL_HEALTH, SERVICE_NAME, this.refillHealthProtocol);
        }
    }

    public abstract static class RefillHealthCommandProtocol extends RaidBossCommandProtocol {
        public RefillHealthCommandProtocol(Context context) {
            super(context);
        }

        /**
         * This handler is final, so subclasses can customise success only through the no-argument
         * hook.
         */
        @SuppressWarnings("unchecked")
        @Override
        public final void onCommandSuccess(CommandResponse response) {
            super.onCommandSuccess(response);
            RaidBossManager manager = RaidBossManager.getInstance();
            Map<String, Object> mapResponse = (Map<String, Object>) response.mReturnValue;
            ObjectMapper mapper = RPGPlusApplication.getObjectMapper();

            // The player is replaced only when the response carries "event_player". Otherwise
            // manager state is left alone, but the success hook still runs.
            if (mapResponse.containsKey("event_player")) {
                manager.updatePlayer(mapper.convertValue(mapResponse.get("event_player"),
                        RaidBossPlayer.class));
            }

            this.onCommandSuccess();
        }
    }
}
