/*
 * Sends a CHECK_BILLING_SUPPORTED request to the market billing service and records in
 * TransactionManager whether billing works. The answer is in the returned bundle, so no request id
 * is awaited.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import jp.talveren.rpgplus.game.activities.addfunds.google.BillingService;

/**
 * Asks the market whether it can bill this app; the answer comes at once.
 */
public final class CheckBillingSupported extends BillingRequest {

    public CheckBillingSupported(BillingService service) {
        super(service, -1);
    }

    @Override
    protected long sendRequest() throws RemoteException {
        Bundle response = BillingService.getMarketBillingService().sendBillingRequest(
                makeRequestBundle("CHECK_BILLING_SUPPORTED"));
        // A missing response code counts as RESULT_ERROR, which marks billing unavailable.
        int code = response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal());
        TransactionManager.setBillingAvailable(ResponseCode.fromOrdinal(code) == ResponseCode.RESULT_OK);
        return BillingConstants.BILLING_RESPONSE_INVALID_REQUEST_ID;
    }
}
