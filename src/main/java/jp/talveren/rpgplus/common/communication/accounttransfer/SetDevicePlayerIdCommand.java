package jp.talveren.rpgplus.common.communication.accounttransfer;

/**
 * Command that sets the player id of the device.
 */
public final class SetDevicePlayerIdCommand {
	
	/**
	 * Listener notified upon completion of the command. Includes information regarding
     * the AccountTransferCommand errors.
	 */
	public static abstract class Protocol extends AccountTransferCommandProtocol {
		
		public Protocol() {
			super();
		}
		
		/**
		 * Called only when the response's success value is true. Every other outcome goes to
		 * onError.
		 */
		public abstract void onSuccess();
	}
}
