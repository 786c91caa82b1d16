package jp.talveren.rpgplus.common.communication.accounttransfer;

/**
 * The base protocol for all account transfer commands.
 * <p/>
 * <p/>
 * Requires only that an error callback be implemented. Callbacks for the actual commands are defined in sub-classes.
 */
abstract class AccountTransferCommandProtocol {
    /**
     * Called when there is an error with the command.
     *
     * @param message error text; may be null
     */
    public abstract void onError(String message);
}
