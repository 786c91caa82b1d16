package jp.talveren.rpgplus.common.communication.accounttransfer;

import android.support.v4.app.FragmentActivity;

import jp.talveren.rpgplus.RPGPlusApplication;

import org.json.JSONArray;

import unnamed.AsyncServiceCommand;
import unnamed.ConfigRequest;
import unnamed.WaitDialogHelper;

/**
 * Command that sets the player id of the device.
 */
public final class SetDevicePlayerIdCommand {

	/**
	 * Moves this device to the given player of the app's linked account. The wait dialog shows
	 * until SetDevicePlayerIdListener has the answer.
	 */
	public static void setDevicePlayerId(FragmentActivity activity, String appId, String playerId, Protocol protocol) {
		WaitDialogHelper.show(activity);
		// The arguments are positional: the app id, then the player id.
		JSONArray parameters = new JSONArray();
		parameters.put(appId);
		parameters.put(playerId);
		ConfigRequest request = new ConfigRequest(RPGPlusApplication.getDataManager().getServerUrl()
				+ "/index.php/json_gateway?svc=accounts.accounts.set_device_player_id",
				"accounts.accounts", ".set_device_player_id", parameters);
		new AsyncServiceCommand(request, new SetDevicePlayerIdListener(protocol)).execute();
	}
	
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
