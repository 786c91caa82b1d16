/*
 * Packages a raid-boss token purchase as a Command and, on a successful reply, refreshes the
 * stored raid-boss player. execute builds a positional argument list, quantity first and then
 * currency type, and passes it with the command name, a target and the protocol into a new
 * Command. The nested abstract protocol handles the reply. It decodes the returned event_player
 * into a RaidBossPlayer, stores it through RaidBossManager, and only then calls the no-argument
 * onCommandSuccess hook that subclasses supply.
 */
package jp.talveren.rpgplus.game.activities.raidboss.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.RaidBossPlayer;
import jp.talveren.rpgplus.game.activities.raidboss.commandprotocol.RaidBossCommandProtocol;

import unnamed.RaidBossManager;
import unnamed.BossAlertController;

public final class BuyTokensCommand extends RaidBossCommand {

    private final int quantity;

    private final String currencyType;

    /**
     * Kept so execute can hand the same protocol to the Command, which routes the server reply
     * back to it.
     */
    private final BuyTokensCommandProtocol protocol;

    public BuyTokensCommand(int quantity, String currencyType, BuyTokensCommandProtocol protocol) {
        this.quantity = 1; // always buys a single token, whatever quantity is passed
        this.currencyType = currencyType;
        this.protocol = protocol;
    }

    @Override
    public final void execute() {
        super.execute();
        // Arguments are positional, so the quantity-then-currency order here is the order the
        // command receives them.
        ArrayList<Object> commandArgs = new ArrayList<Object>();
        commandArgs.add(this.quantity);
        commandArgs.add(this.currencyType);
        new Command(null, "buy_tokens", "raidboss.raidbosses", commandArgs, this.protocol);
    }

    public abstract static class BuyTokensCommandProtocol extends RaidBossCommandProtocol {
        
        public BuyTokensCommandProtocol(BossAlertController progressBarManager) {
            super(progressBarManager);
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            super.onCommandSuccess(response);
            RaidBossManager gameDataManager = RaidBossManager.getInstance();
            // Requires mReturnValue to be a Map holding an event_player entry; the object mapper
            // converts that nested structure straight into a RaidBossPlayer.
            RaidBossPlayer player = RPGPlusApplication.getObjectMapper().convertValue(((Map) response.mReturnValue).get("event_player"), RaidBossPlayer.class);
            gameDataManager.updatePlayer(player);
            // Runs after updatePlayer so handlers read the new player.
            onCommandSuccess();
        }

    }

}
