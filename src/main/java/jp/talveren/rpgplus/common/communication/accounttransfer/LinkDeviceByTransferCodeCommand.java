package jp.talveren.rpgplus.common.communication.accounttransfer;

import unnamed.AccountsServiceConstants;

/**
 * This is the call for an app to link the current device by an account transfer code.
 * 
 * 
 */
public final class LinkDeviceByTransferCodeCommand extends AccountsServiceConstants {
    // Failure reasons
    public static final String ALREADY_LINKED_TO_DIFFERENT_PROVIDER = "ALREADY_LINKED_TO_DIFFERENT_PROVIDER";
    /**
     * Reason codes the server may return when a transfer code link fails.
     */
    public static final String EXPIRED_TRANSFER_CODE = "EXPIRED_TRANSFER_CODE";
    public static final String INVALID_TRANSFER_CODE = "INVALID_TRANSFER_CODE";

    /**
     * Base commmand protocol that registers callbacks for each of the possible return cases
     */
    public static abstract class Protocol extends AccountTransferCommandProtocol {

        /**
         * Possible outcomes of linking by transfer code; onError comes from the base protocol.
         */
        public abstract void onRewardReturned();

        public abstract void onRewardNotReturned();

        /**
         * The transfer code is expired
         */
        public abstract void onCodeExpired();
    }
}
