/*
 * Runs Google Market billing by binding to BillingService and acting as its ServiceConnection.
 * start registers the observer with ResponseHandler and binds the service. onServiceConnected
 * stores the service and asks it to check billing support. requestPurchase uses the stored
 * service, and stop unbinds the service and unregisters the observer. mBillingService is the only
 * connection state, so isConnected is true only between the connect and disconnect callbacks.
 */
package com.lorsarix.crimecity.activities.addfunds.google;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.addfunds.Purchaser;
import com.lorsarix.crimecity.datamodel.CCCommerceProduct;

public class GooglePurchaser extends Purchaser implements ServiceConnection {
    private static final String TAG = GooglePurchaser.class.getSimpleName();

    private static final int[] ERROR_MESSAGES = { R.string.google_market_no_billing_title, R.string.google_market_no_billing_body };

    /**
     * This is null until onServiceConnected runs and null again after onServiceDisconnected, so
     * requestPurchase needs isConnected to be true first.
     */
    private BillingService mBillingService;
    private PurchaseObserver mObserver;

    public GooglePurchaser(final Activity activity, final PurchaseObserver observer) {
        super(activity);
        mObserver = observer;
    }

    @Override
    public Intent start(final String intentAction) {
        ResponseHandler.register(mObserver);

        Intent intent = new Intent(mActivity, BillingService.class);
        // A null action leaves the intent without one. The intent is returned as built either way.
        if (intentAction != null) {
            intent.setAction(intentAction);
        }
        mActivity.bindService(intent, this, Context.BIND_AUTO_CREATE);
        return intent;
    }

    @Override
    public void resume() {
        // Registers the observer again, which restores it after stop has unregistered it.
        ResponseHandler.register(mObserver);

    }

    @Override
    public void stop() {
        // Unbind the service from the connection.
        if (mBillingService != null) {
            mBillingService.unbind();
            try {
                mActivity.unbindService(this);
            } catch (IllegalArgumentException e) {
                // This might happen if the service was disconnected and not bound.
            }

            // Unregister for PurchaseObserver events
            ResponseHandler.unregister(mObserver);
        }
    }

    @Override
    public boolean isConnected() {
        return mBillingService != null;
    }

    @Override
    public String requestPurchase(final CCCommerceProduct commerceProduct) {
        super.requestPurchase(commerceProduct);

        // The payload is a small JSON object. For example, type coins and amount 500 give
        // {"name":"coins","amount":"500"}. %d needs an integral amount, or format throws.
        String devPayLoad = String.format("{\"name\":\"%s\",\"amount\":\"%d\"}",
                commerceProduct.mType, commerceProduct.mCalculatedAmount);
        // Returns the product id when the service accepts the request and null otherwise.
        return mBillingService.requestPurchase(commerceProduct.mProductId, devPayLoad) ? commerceProduct.mProductId : null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the binder is BillingService's own BillingBinder, which holds for the
        // bind made in start.
        mBillingService = ((BillingService.BillingBinder) service).getService();
        mBillingService.checkBillingSupported();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mBillingService = null;
    }

    @Override
    public int[] getErrorMessages() {
        return ERROR_MESSAGES;
    }

}
