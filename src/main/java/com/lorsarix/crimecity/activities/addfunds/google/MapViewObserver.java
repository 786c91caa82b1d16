/*
 * Google billing observer for the map screen that acts only on the billing-support check, passing
 * its result to MapViewActivity. The purchase, restore and server-command callbacks are empty, so
 * this observer never ends a purchase or shows an error. A purchase started while this observer is
 * registered gets no UI feedback through it.
 */
package com.lorsarix.crimecity.activities.addfunds.google;

import android.os.Handler;

import com.lorsarix.crimecity.activities.addfunds.google.Consts.ResponseCode;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;

/**
 * Android Market billing observer for the map view activity; only reports billing support.
 */
public class MapViewObserver extends PurchaseObserver {

    public MapViewObserver(MapViewActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    public void onBillingSupported(boolean supported) {
        getActivity(MapViewActivity.class).onBillingSupported(supported);
    }

    @Override
    public void onPurchaseStateChange(Security.VerifiedPurchase vp) {
    }

    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            ResponseCode responseCode) {
    }

    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            ResponseCode responseCode) {
    }

    @Override
    public void onCommandError(CCCommandResponse response, String errorHeader, String errorBody) {

    }

    @Override
    public void onCommandSuccess(CCCommandResponse response) {

    }
}
