package jp.talveren.rpgplus.common.communication.accounttransfer;

import android.content.Context;

import jp.talveren.networksdk.utils.GenericListener;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResourceLookup;
import unnamed.WaitDialogHelper;

/**
 * Handles the server response to linking the device by an account transfer code, or, built with a
 * RequestTransferCodeCommand.Protocol, the server response of RequestTransferCodeCommand.
 *
 */
public final class TransferCodeListener implements GenericListener {

    final LinkDeviceByTransferCodeCommand.Protocol protocol;
    final Context context;

    /**
     * Null in link mode. onSuccess and onFailure test it to choose the mode.
     */
    final RequestTransferCodeCommand.Protocol requestProtocol;

    public TransferCodeListener(LinkDeviceByTransferCodeCommand.Protocol protocol,
            Context context) {
        this.protocol = protocol;
        this.context = context;
        this.requestProtocol = null;
    }

    public TransferCodeListener(RequestTransferCodeCommand.Protocol protocol) {

        this.requestProtocol = protocol;
        this.protocol = null;
        // Link-mode fields stay null here, so the link branch is never reached in this mode.
        this.context = null;
    }

    @Override
    public void onSuccess(Object object) {
        if (requestProtocol != null) {
            onRequestSuccess(object);
            return;
        }
        JSONObject json = (JSONObject) object;
        WaitDialogHelper.dismiss();

        try {
            boolean success = (json != null) && json.getBoolean("success");
            if (!success) {
                String reason;
                // A null reply gets a reason that matches none of the three codes, so it ends in
                // onFailure(null).
                if (json == null) {
                    reason = "";
                } else {
                    // If the failure reply has no reason field, getString throws and the catch
                    // sends onFailure(null).
                    reason = json.getString("reason");
                }

                // The constant sits on the left of equals, so the check stays safe even if reason
                // is null. For example, reason EXPIRED_TRANSFER_CODE becomes the
                // expired_transfer_code string resource and is passed to onError.
                if (LinkDeviceByTransferCodeCommand.EXPIRED_TRANSFER_CODE.equals(reason)) {
                    onFailure(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass,
                            "expired_transfer_code")));
                }
                else if (LinkDeviceByTransferCodeCommand.ALREADY_LINKED_TO_DIFFERENT_PROVIDER.equals(reason)) {
                    onFailure(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass,
                            "already_linked_to_different_provider")));
                }
                else if (LinkDeviceByTransferCodeCommand.INVALID_TRANSFER_CODE.equals(reason)) {
                    onFailure(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass,
                            "invalid_transfer_code")));
                } else {
                    onFailure(null);
                }
            } else {
                // Success always reports onRewardNotReturned. An expired code reaches the protocol
                // through onError with its message, not through onCodeExpired.
                protocol.onRewardNotReturned();
            }
        } catch (JSONException e) {
            onFailure(null);
        }
    }

    private void onRequestSuccess(Object result) {
        JSONObject jsonObj = (JSONObject) result;

        WaitDialogHelper.dismiss();

        try {
            boolean success = ((jsonObj != null) && jsonObj.getBoolean("success"));

            if (success) {
                String transferCode = jsonObj.getString("transfer_code");
                // Both fields are required; if either is missing the catch reports onFailure(null)
                // and onSuccess is not called.
                long expireTime = jsonObj.getLong("expire_time");

                requestProtocol.onSuccess(transferCode, expireTime);
            } else {
               onFailure(null);
            }

        } catch (JSONException e) {
            onFailure(null);
        }
    }

    @Override
    public void onFailure(String message) {
        // Runs for transport failures and for the failures found above, so the wait dialog is
        // dismissed again even on paths that already dismissed it.
        WaitDialogHelper.dismiss();
        if (requestProtocol != null) {
            requestProtocol.onError(message);
            return;
        }
        protocol.onError(message);
    }
}
