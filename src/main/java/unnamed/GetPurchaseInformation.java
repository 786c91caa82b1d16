package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import jp.talveren.rpgplus.game.activities.addfunds.google.BillingService;

/**
 * Asks the market for the signed purchase data behind the notifications it sent; the data comes
 * back as a PURCHASE_STATE_CHANGED broadcast carrying the nonce sent here.
 */
public final class GetPurchaseInformation extends BillingRequest {
    private final String[] notifyIds;
    private long nonce;

    public GetPurchaseInformation(BillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected long sendRequest() throws RemoteException {
        nonce = BillingSecurity.generateNonce();
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", nonce);
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = BillingService.getMarketBillingService().sendBillingRequest(request);
        logResponseCode("getPurchaseInformation", response);
        return response.getLong("REQUEST_ID", BillingConstants.BILLING_RESPONSE_INVALID_REQUEST_ID);
    }

    @Override
    protected void onError(RemoteException e) {
        super.onError(e);
        BillingSecurity.removeNonce(nonce);
    }
}
