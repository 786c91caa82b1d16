/*
 * Turns Google billing callbacks and server command results into UI updates for the add-funds
 * screen. A failed purchase request, a purchase state change, and a server command success or
 * error each go through one of two purchaseResponse overloads. Both overloads call
 * purchaseComplete first, then show the market error toast for anything that is not a success
 * state.
 */
package com.lorsarix.crimecity.activities.addfunds.google;

import android.os.Handler;
import android.widget.Toast;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.addfunds.AddFundsActivity;
import com.lorsarix.crimecity.activities.addfunds.google.Consts.PurchaseState;
import com.lorsarix.crimecity.activities.addfunds.google.Consts.ResponseCode;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;

/**
 * Android Market billing observer for the add funds activity.
 */
public class AddFundsObserver extends PurchaseObserver {

    public AddFundsObserver(AddFundsActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    public void onBillingSupported(boolean supported) {
        getActivity(AddFundsActivity.class).onBillingSupported(supported);
    }

    @Override
    public void onPurchaseStateChange(Security.VerifiedPurchase vp) {
        purchaseResponse(vp.purchaseState);
    }

    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            ResponseCode responseCode) {
        // An accepted request does not end the purchase here. Only failure codes close it at this
        // point.
        if (responseCode != ResponseCode.RESULT_OK) {
            purchaseResponse(responseCode);
        }
    }

    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            ResponseCode responseCode) {
        if (responseCode == ResponseCode.RESULT_OK) {

        }
    }

    @Override
    public void onCommandError(CCCommandResponse response, String errorHeader, String errorBody) {
        // A server command error is treated as a cancelled purchase, so the user sees the error
        // toast.
        purchaseResponse(PurchaseState.CANCELED);
    }

    @Override
    public void onCommandSuccess(CCCommandResponse response) {
        // Server success maps to PURCHASED, which ends the purchase without a toast.
        purchaseResponse(PurchaseState.PURCHASED);
    }

    private void purchaseResponse(ResponseCode responseCode) {
        getActivity(AddFundsActivity.class).purchaseComplete();
        // onRequestPurchaseResponse passes only non-OK codes, so from that path every call falls
        // to the default branch and shows the toast.
        switch (responseCode) {
            case RESULT_OK:
                break;
            default:
                Toast.makeText(getActivity(AddFundsActivity.class),
                        R.string.market_error_body, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void purchaseResponse(PurchaseState purchaseState) {
        getActivity(AddFundsActivity.class).purchaseComplete();
        switch (purchaseState) {
            case PURCHASED:
            // A refund ends the purchase as quietly as a completed purchase does.
            case REFUNDED:
                break;
            case CANCELED:
                Toast.makeText(getActivity(AddFundsActivity.class),
                        R.string.market_error_body, Toast.LENGTH_SHORT).show();
                break;
            // Any other state, such as one added to PurchaseState later, gets the same error toast
            // as CANCELED.
            default:
                Toast.makeText(getActivity(AddFundsActivity.class),
                        R.string.market_error_body, Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }

}
