/*
 * Builds a CONFIRM_NOTIFICATIONS request holding the given notification ids, sends it through the
 * market billing service that BillingService holds statically, logs the response code and returns
 * the request id from the reply.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import jp.talveren.rpgplus.game.activities.addfunds.google.BillingService;

/**
 * Tells the market that the purchases behind these notifications have been handled, so that it
 * stops sending them.
 */
public final class ConfirmNotifications extends BillingRequest {
    private final String[] notifyIds;

    public ConfirmNotifications(BillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected long sendRequest() throws RemoteException {
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = BillingService.getMarketBillingService().sendBillingRequest(request);
        logResponseCode("confirmNotifications", response);
        // A reply without a REQUEST_ID entry yields BILLING_RESPONSE_INVALID_REQUEST_ID.
        return response.getLong("REQUEST_ID", BillingConstants.BILLING_RESPONSE_INVALID_REQUEST_ID);
    }
}
