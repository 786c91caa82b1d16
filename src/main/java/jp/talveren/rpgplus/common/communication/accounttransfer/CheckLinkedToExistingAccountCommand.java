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

/**
 * This is the call for an app to check if the current device is linked to a provider.
 *
 */
public final class CheckLinkedToExistingAccountCommand extends AccountsServiceConstants {

    /**
     * Base commmand protocol that registers callbacks for each of the possible return cases <br/>
     * 1) Device and provider are linked already. <br/>
     * 2) Device is linked but not provider <br/>
     * 3) Neither are linked.
     */
    public static abstract class Protocol extends AccountTransferCommandProtocol {

        /**
         * Given the current device and provider, what can we do?
         *
         * @param deviceLinked Is the device linked to a provider already?
         * @param providerExists Does this provider already exist?
         * @param providerLinkedToDevice Is this provider linked to the current device
         */
        public abstract void onSuccess(boolean deviceLinked, boolean providerExists,
                boolean providerLinkedToDevice);
    }

    /**
     * Executes the command to check if the provider is linked to the current device already
     * 
     * @param appId Game specific app id value
     * @param providerType type of provider
     * @param providerId Provider specific id provided by the player or provider service
     * @param protocol Callback for the result of the operation
     */
    public static void checkLinked(final String appId, final String providerType, 
            final String providerId, final Protocol protocol) {
        // Sends the app ID, provider type and provider ID, in that order, to the link-check
        // service.
        ServerConfig serverConfig = RPGPlusApplication.getDataManager();

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(appId);
        jsonArray.put(providerType);
        jsonArray.put(providerId);

        String url = serverConfig.getServerUrl()
                + "/index.php/json_gateway?svc=accounts.accounts.check_linked_to_existing_account";
        ConfigRequest request = new ConfigRequest(url, "accounts.accounts", ".check_linked_to_existing_account",
                jsonArray);

        AsyncServiceCommand cmd = new AsyncServiceCommand(request, new GenericListener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject json = (JSONObject) object;
                    // A null response or success being false goes to onError with no message.
                    boolean success = json != null && json.getBoolean("success");

                    if (!success) {
                        protocol.onError(null);
                    } else {
                        // All three flags are required: if any is missing, a JSONException sends
                        // the result to onError(null).
                        boolean deviceLinked = json.getBoolean("device_linked_to_any_provider");
                        boolean providerExists = json.getBoolean("provider_exists");
                        boolean providerLinkedToDevice = json
                                .getBoolean("provider_linked_to_current_device");
                        protocol.onSuccess(deviceLinked, providerExists, providerLinkedToDevice);
                    }
                } catch (JSONException e) {
                    protocol.onError(null);
                }
            }

            @Override
            public void onFailure(String message) {
                // Transport failures pass the server or network message on unchanged.
                protocol.onError(message);
            }
        });
        Void[] params = new Void[0];
        // Through the NewRelic instrumentation when the command is an AsyncTask, and directly
        // otherwise.
        if (!(cmd instanceof AsyncTask)) {
            cmd.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) cmd, params);
        }
    }
}
