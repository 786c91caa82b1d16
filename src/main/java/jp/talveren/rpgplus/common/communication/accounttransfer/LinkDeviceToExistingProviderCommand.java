/*
 * Sends the device id, provider id and transfer code to the gateway's
 * link_device_to_existing_provider call and turns the reply into a list of Player objects for the
 * caller's Protocol. The request runs asynchronously through AsyncServiceCommand. The anonymous
 * GenericListener then calls either onSuccess with the players or onError, passing the response
 * body on transport failure and null when the reply is missing, unsuccessful or malformed.
 */
package jp.talveren.rpgplus.common.communication.accounttransfer;

import android.os.AsyncTask;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;

import jp.talveren.networksdk.utils.GenericListener;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Player;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AsyncServiceCommand;
import unnamed.ConfigRequest;
import unnamed.ServerConfig;

/**
 * Server call that links a device to an existing provider account.
 * This is a complete server interaction in itself.
 */
public final class LinkDeviceToExistingProviderCommand {

    public static void linkDevice(String deviceId, String providerId, String transferCode, final Protocol protocol) {
        ServerConfig dataManager = RPGPlusApplication.getDataManager();

        // The gateway reads the arguments by position, so the order device id, provider id,
        // transfer code must stay as is.
        JSONArray parameters = new JSONArray();
        parameters.put(deviceId);
        parameters.put(providerId);
        parameters.put(transferCode);

        ConfigRequest request = new ConfigRequest(
        		dataManager.getServerUrl() + "/index.php/json_gateway?svc=accounts.accounts.link_device_to_existing_provider", 
        		"accounts.accounts", 
        		".link_device_to_existing_provider", 
        		parameters);
        
        AsyncServiceCommand asyncCommand = new AsyncServiceCommand(request, new GenericListener() {

            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObj = (JSONObject) result;

                    // A null reply counts as failure. A reply with no boolean success field makes
                    // getBoolean throw, which the catch below also reports as onError(null).
                    boolean success = ((jsonObj != null) && jsonObj.getBoolean("success"));

                    if (!success) {
                        protocol.onError(null);
                        return;
                    }

                    ArrayList<Player> playerList = new ArrayList<Player>();
                    JSONArray jsonArray = jsonObj.getJSONArray("players");
                    JSONObject object;
                    Player player;

                    // Each entry must carry username and id fields, and if any entry lacks one the
                    // whole list is dropped and onError(null) is sent. An empty players array
                    // yields onSuccess with an empty list, and an entry {"username":"a","id":"7"}
                    // becomes a Player with mUsername a and mPlayerID 7.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        object = jsonArray.getJSONObject(i);

                        player = new Player();
                        player.mUsername = object.getString("username");
                        player.mPlayerID = object.getString("id");
                        playerList.add(player);
                    }

                    protocol.onSuccess(playerList);

                } catch (JSONException e) {
                    protocol.onError(null);
                }
            }

            @Override
            public void onFailure(String responseBody) {
                protocol.onError(responseBody);
            }
        });

        Void[] params = new Void[0];
        // An AsyncTask command is started through AsyncTaskInstrumentation.execute with no
        // arguments; any other command uses its own execute.
        if (!(asyncCommand instanceof AsyncTask)) {
            asyncCommand.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) asyncCommand, params);
        }
    }

    /**
     * The protocols for the command. onSuccess receives the players returned by the server.
     */
    public static abstract class Protocol extends AccountTransferCommandProtocol {

        public abstract void onSuccess(ArrayList<Player> result);
    }
}
