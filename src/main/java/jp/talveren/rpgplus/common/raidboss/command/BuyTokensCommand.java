/*
 * Sends a raid boss buy_tokens command carrying the quantity and currency type. The nested
 * protocol handles the server reply: it lets the base class release the progress bars, reads the
 * updated event player from the return map, and stores it in RaidBossManager. Only then does it
 * call the subclass's no-argument success hook. Errors go unchanged to the base protocol.
 */
package jp.talveren.rpgplus.common.raidboss.command;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.raidboss.commandprotocol.RaidBossCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.RaidBossPlayer;
import jp.talveren.rpgplus.game.activities.raidboss.command.RaidBossCommand;

import unnamed.BossAlertController;
import unnamed.RaidBossManager;

/**
 * Request for the raidboss event that makes a player buy tokens.
 */
public final class BuyTokensCommand extends RaidBossCommand {

    private final BuyTokensCommandProtocol protocol;
    private final WeakReference<Context> contextRef;
    private final int quantity;
    private final String currencyType;

    public BuyTokensCommand(WeakReference<Context> contextRef, int quantity, String currencyType, BuyTokensCommandProtocol protocol) {
        this.quantity = quantity;
        this.currencyType = currencyType;
        this.protocol = protocol;
        this.contextRef = contextRef;
    }

    @Override
    public final void execute() {
    	super.execute();

        // Create list of parameters to send to the server
        final ArrayList<Object> parameterList = new ArrayList<Object>();
        // Parameters go in this order, quantity first and then currency type.
        parameterList.add(quantity);
        parameterList.add(currencyType);

        // Create command to handle comminication with server
        new Command(this.contextRef, "buy_tokens", "raidboss.raidbosses", parameterList, this.protocol);
    }

    /**
     * Single function that handles response from server.
     */
    public abstract static class BuyTokensCommandProtocol extends RaidBossCommandProtocol {
    	/**
    	 * @param progressBarManager - Optional reference to progress bar manager.
    	 */
        public BuyTokensCommandProtocol(final BossAlertController progressBarManager) {
            // This base constructor keeps no context, so error reasons are not turned into
            // localized text. If progressBarManager is null, no error dialog is shown.
            super(progressBarManager);
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            super.onCommandSuccess(response);
            final RaidBossManager manager = RaidBossManager.getInstance();

            // Update Player in RaidBossManager
            final Map<String, Object> map = (Map<String, Object>) response.mReturnValue;
            // The return value is treated as a map, and its event_player entry is converted into a
            // RaidBossPlayer through the shared object mapper.
            final RaidBossPlayer player = RPGPlusApplication.getObjectMapper().convertValue(map.get("event_player"), RaidBossPlayer.class);
            manager.updatePlayer(player);
            // Runs after updatePlayer, so the subclass hook sees the new player state.
            onCommandSuccess();
        };

        @Override
        public void onCommandError(CommandResponse response, String message, String tag) {
            super.onCommandError(response, message, tag);
        }
    }
}
