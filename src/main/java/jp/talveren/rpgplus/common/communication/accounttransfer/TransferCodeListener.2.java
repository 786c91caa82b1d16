package jp.talveren.rpgplus.common.communication.accounttransfer;

import jp.talveren.networksdk.utils.GenericListener;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WaitDialogHelper;

/**
 * Listener that handles the server response of RequestTransferCodeCommand.
 */
public final class TransferCodeListener implements GenericListener {

    final RequestTransferCodeCommand.Protocol protocol;

    public TransferCodeListener(RequestTransferCodeCommand.Protocol protocol) {

        this.protocol = protocol;
    }

    @Override
    public void onSuccess(Object result) {
        JSONObject jsonObj = (JSONObject) result;

        // Dismissed before parsing, so the wait dialog closes on every outcome, including
        // malformed JSON.
        WaitDialogHelper.dismiss();

        try {
            boolean success = ((jsonObj != null) && jsonObj.getBoolean("success"));

            if (success) {
                String transferCode = jsonObj.getString("transfer_code");
                long expireTime = jsonObj.getLong("expire_time");

                protocol.onSuccess(transferCode, expireTime);
            } else {
               // Routed through onFailure so every error path behaves alike. onFailure dismisses
               // again and passes a null body.
               onFailure(null);
            }

        } catch (JSONException e) {
            onFailure(null);
        }
    }

    @Override
    public void onFailure(String responseBody) {

        WaitDialogHelper.dismiss();
       protocol.onError(responseBody);
    }
}
