/*
 * Sends the device id, email and password to the gateway's link_device_to_new_provider call and
 * tells the caller's Protocol whether the server accepted the link. The request runs
 * asynchronously. The listener calls onSuccess only when the reply is a JSON object whose success
 * field is true, and onError otherwise. It passes the response body on transport failure and null
 * for a missing, false or unreadable reply.
 */
package jp.talveren.rpgplus.common.communication.accounttransfer;

import android.os.AsyncTask;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import jp.talveren.networksdk.utils.GenericListener;
import jp.talveren.rpgplus.RPGPlusApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountsServiceConstants;
import unnamed.AsyncServiceCommand;
import unnamed.ConfigRequest;
import unnamed.ServerConfig;
import unnamed.WaitDialogHelper;

/**
 * Server call that links a device to a new provider account.
 */
public final class LinkDeviceToNewProviderCommand extends AccountsServiceConstants {
	
	public static void linkDevice(String deviceId, String email, String password, final Protocol protocol) {
        ServerConfig dataManager = RPGPlusApplication.getDataManager();

        // The gateway reads these arguments by position: device id, then email, then password.
        JSONArray parameters = new JSONArray();
        parameters.put(deviceId);
        parameters.put(email);
        parameters.put(password);

        ConfigRequest request = new ConfigRequest(
                dataManager.getServerUrl() + "/index.php/json_gateway?svc=accounts.accounts.link_device_to_new_provider",
                "accounts.accounts",
                ".link_device_to_new_provider",
                parameters);
        
        AsyncServiceCommand asyncCommand = new AsyncServiceCommand(request, new GenericListener() {

            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObj = (JSONObject) result;

                    // If the success field is absent or not a boolean, getBoolean throws and the
                    // catch turns it into onError(null).
                    boolean success = ((jsonObj != null) && jsonObj.getBoolean("success"));

                    if (!success) {
                        protocol.onError(null);
                        return;
                    }
                    
                    protocol.onSuccess();

                } catch (JSONException e) {
                    protocol.onError(null);
                }
            }

            @Override
            public void onFailure(String responseBody) {
                // Transport failures close the wait dialog before the error is reported; the
                // onSuccess branch above does not touch it.
                WaitDialogHelper.dismiss();
                protocol.onError(responseBody);
            }
        });

        Void[] params = new Void[0];
        if (!(asyncCommand instanceof AsyncTask)) {
            asyncCommand.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) asyncCommand, params);
        }
    }
	
	/**
     * The protocols for the command. onSuccess is called when the server reports success.
     */
	public static abstract class Protocol extends AccountTransferCommandProtocol {
		
		public abstract void onSuccess();
	}
}
