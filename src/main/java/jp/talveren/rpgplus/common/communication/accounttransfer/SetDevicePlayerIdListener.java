/*
 * Turns the server reply to set_device_player_id into a call on SetDevicePlayerIdCommand.Protocol.
 * On every path it first closes the wait dialog that setDevicePlayerId shows, and only then runs a
 * callback.
 */
package jp.talveren.rpgplus.common.communication.accounttransfer;

import jp.talveren.networksdk.utils.GenericListener;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WaitDialogHelper;

/**
 * GenericListener that handles the server response of SetDevicePlayerIdCommand.
 */
public final class SetDevicePlayerIdListener implements GenericListener {

    final SetDevicePlayerIdCommand.Protocol protocol;

    public SetDevicePlayerIdListener(SetDevicePlayerIdCommand.Protocol protocol) {
        super();
        this.protocol = protocol;
    }

    @Override
    public void onSuccess(Object result) {
        JSONObject jsonObj = (JSONObject) result;
        
        WaitDialogHelper.dismiss();
        try {
        	// A null reply, a false success field, or a missing or non-boolean one (caught below)
        	// all end in onError(null).
        	boolean success = ((jsonObj != null) && jsonObj.getBoolean("success"));

            if (!success) {
                protocol.onError(null);
            } else {
            	protocol.onSuccess();
            }

        } catch(JSONException e) {
        	protocol.onError(null);
        }
    }

    @Override
    public void onFailure(String responseBody) {
    	WaitDialogHelper.dismiss();
    	protocol.onError(responseBody);
    }
}
