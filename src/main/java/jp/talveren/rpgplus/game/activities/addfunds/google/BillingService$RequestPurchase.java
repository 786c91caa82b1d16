/*
 * Asks the Market billing service to start a purchase of one item, then hands the returned
 * purchase intent to TransactionManager to launch. The response code that arrives later for this
 * request is forwarded there as well.
 */
package jp.talveren.rpgplus.game.activities.addfunds.google;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import unnamed.BillingConstants;
import unnamed.BillingRequest;
import unnamed.ResponseCode;
import unnamed.TransactionManager;

/**
 * A {@link BillingRequest} (an outgoing request-to-the-Market call) that requests a purchase
 * of an item from the server.
 */
public class BillingService$RequestPurchase extends BillingRequest {
    /**
     * Product id, sent as ITEM_ID in the request bundle.
     */
    public final String itemId;
    /** The developer-specified string that is associated with this in-app billing request. */
    public final String developerPayload;
    final BillingService billingService;

    public BillingService$RequestPurchase(BillingService billingService, String itemId, String developerPayload) {
        // -1: this request has no start ID of its own.
        super(billingService, -1);
        this.billingService = billingService;
        this.itemId = itemId;
        this.developerPayload = developerPayload;
    }

    @Override
    protected long sendRequest() throws RemoteException {
        // A null payload is left out of the bundle rather than sent as an empty value.
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", itemId);
        if (developerPayload != null) {
            request.putString("DEVELOPER_PAYLOAD", developerPayload);
        }
        // Uses the static binding set in BillingService.onServiceConnected and cleared in
        // onServiceDisconnected.
        Bundle response = BillingService.getMarketBillingService().sendBillingRequest(request);
        PendingIntent pendingIntent
                = (PendingIntent) response.getParcelable("PURCHASE_INTENT");
        // Without a purchase intent there is nothing to launch, so the request returns the invalid
        // id instead of a request id.
        if (pendingIntent == null) {
            Log.e(BillingService.getTag(), "Error with requestPurchase");
            return BillingConstants.BILLING_RESPONSE_INVALID_REQUEST_ID;
        }

        Intent intent = new Intent();
        TransactionManager.startPurchaseIntent(pendingIntent, intent);
        // A response without REQUEST_ID yields the same invalid id as the failure above.
        return response.getLong("REQUEST_ID",
                BillingConstants.BILLING_RESPONSE_INVALID_REQUEST_ID);
    }

    @Override
    public void onResponseCode(ResponseCode responseCode) {
        Log.i("billing", "responseCodeReceived "+responseCode);
        TransactionManager.onResponseCode(billingService, this, responseCode);
    }
}
