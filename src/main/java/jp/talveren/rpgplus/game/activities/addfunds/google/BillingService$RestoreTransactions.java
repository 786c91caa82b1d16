/*
 * Sends a RESTORE_TRANSACTIONS request with a fresh nonce to the Market billing service and passes
 * the later response code to TransactionManager.
 */
package jp.talveren.rpgplus.game.activities.addfunds.google;

import android.os.Bundle;
import android.os.RemoteException;

import unnamed.BillingConstants;
import unnamed.BillingRequest;
import unnamed.BillingSecurity;
import unnamed.ResponseCode;
import unnamed.TransactionManager;

/**
 * A {@link BillingRequest} that restores currently entitled in-app purchases
 * based on the Google Play servers' information.
 */
public class BillingService$RestoreTransactions extends BillingRequest {
    /**
     * Nonce of the latest send, kept so that onError can drop it through
     * BillingSecurity.removeNonce.
     */
    long nonce;
    BillingService billingService;

    @Override
    protected long sendRequest() throws RemoteException {
        // A new nonce is made on every send and overwrites the field, so onError removes only the
        // latest one.
        nonce = BillingSecurity.generateNonce();
        Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
        request.putLong("NONCE", nonce);
        Bundle response = BillingService.getMarketBillingService().sendBillingRequest(request);
        logResponseCode("restoreTransactions", response);
        return response.getLong("REQUEST_ID",
                BillingConstants.BILLING_RESPONSE_INVALID_REQUEST_ID);
    }

    @Override
    protected void onError(RemoteException e) {
    	super.onError(e);
        BillingSecurity.removeNonce(nonce);
    }
    
    @Override
    public void onResponseCode(ResponseCode responseCode) {
        TransactionManager.onResponseCode(billingService, this, responseCode);
    }

    /**
     * Passes a null service and a start id of 0 to the base request.
     */
    protected BillingService$RestoreTransactions() {
        super(null, 0);
    }
}
