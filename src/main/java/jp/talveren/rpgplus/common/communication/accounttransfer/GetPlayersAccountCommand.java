package jp.talveren.rpgplus.common.communication.accounttransfer;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.Player;

/**
 * This is the call for an app to get the players of a provider account
 */
public final class GetPlayersAccountCommand {

    /**
     * Base command that handles results from  get players in account request
     */
    public static abstract class Protocol extends AccountTransferCommandProtocol {

        /**
         * Called with the players found for the provider
         *
         * @param players List of all players associated with this provider account
         */
        public abstract void onSuccess(ArrayList<Player> players);
    }
}
