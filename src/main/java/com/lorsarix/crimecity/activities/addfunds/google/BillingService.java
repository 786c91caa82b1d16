package com.lorsarix.crimecity.activities.addfunds.google;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashMap;

import unnamed.MarketBillingService;
import unnamed.MarketBillingServiceStub;

/**
 * The game's side of the market billing service: the purchase screens bind to it (BillingBinder),
 * it sends their requests to the market's billing service and hands the market's answers to
 * ResponseHandler. Without a bound market service every request fails and billing counts as not
 * supported.
 */
public class BillingService extends Service implements ServiceConnection {

    private MarketBillingService mMarketService;
    /** Requests the market will answer later (RESPONSE_CODE), by the id it gave them. */
    private final HashMap<Long, Object> mRequestsById = new HashMap<Long, Object>();
    private final IBinder mBinder = new BillingBinder();

    public class BillingBinder extends Binder {
        public BillingService getService() {
            return BillingService.this;
        }
    }

    /** A purchase the player asked for. */
    public class RequestPurchase {
        public final String mProductId;
        public final String mDeveloperPayload;

        RequestPurchase(final String productId, final String developerPayload) {
            mProductId = productId;
            mDeveloperPayload = developerPayload;
        }
    }

    /** A request for the player's earlier purchases. */
    public class RestoreTransactions {
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return mBinder;
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            ResponseHandler.purchaseResponse(this, startId, intent.getStringExtra("inapp_signed_data"),
                    intent.getStringExtra("inapp_signature"));
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            final Object request = mRequestsById.remove(intent.getLongExtra("request_id", -1));
            final Consts.ResponseCode responseCode = Consts.ResponseCode.valueOf(
                    intent.getIntExtra("response_code", Consts.ResponseCode.RESULT_ERROR.ordinal()));
            if (request instanceof RequestPurchase) {
                ResponseHandler.responseCodeReceived(this, (RequestPurchase) request, responseCode);
            } else if (request instanceof RestoreTransactions) {
                ResponseHandler.responseCodeReceived(this, (RestoreTransactions) request, responseCode);
            }
        }
    }

    /**
     * Binds the market's billing service if it is not bound yet.
     *
     * @return whether it is bound or the bind was accepted
     */
    private boolean bindMarketService() {
        if (mMarketService != null) {
            return true;
        }
        try {
            return bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND"), this,
                    Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Sends one request to the market's billing service.
     *
     * @return its answer, or null when the service is not bound or went away
     */
    private Bundle send(final String method, final Bundle extras) {
        if (mMarketService == null) {
            return null;
        }
        final Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", getPackageName());
        if (extras != null) {
            request.putAll(extras);
        }
        try {
            return mMarketService.sendBillingRequest(request);
        } catch (RemoteException e) {
            mMarketService = null;
            return null;
        }
    }

    /**
     * Asks whether the market supports in-app billing; the answer goes to ResponseHandler (not
     * supported when the market's service cannot be reached).
     */
    public boolean checkBillingSupported() {
        if (mMarketService == null) {
            // The check is asked again once the market's service is connected.
            if (bindMarketService()) {
                return true;
            }
            ResponseHandler.checkBillingSupportedResponse(false);
            return false;
        }
        final Bundle response = send("CHECK_BILLING_SUPPORTED", null);
        final boolean supported = response != null && Consts.ResponseCode.valueOf(
                response.getInt("RESPONSE_CODE", Consts.ResponseCode.RESULT_ERROR.ordinal())) == Consts.ResponseCode.RESULT_OK;
        ResponseHandler.checkBillingSupportedResponse(supported);
        return response != null;
    }

    /**
     * Asks the market to sell the product; its buy page goes to ResponseHandler.
     *
     * @return whether the market took the request
     */
    public boolean requestPurchase(final String productId, final String developerPayload) {
        final Bundle extras = new Bundle();
        extras.putString("ITEM_ID", productId);
        if (developerPayload != null) {
            extras.putString("DEVELOPER_PAYLOAD", developerPayload);
        }
        final Bundle response = send("REQUEST_PURCHASE", extras);
        if (response == null) {
            return false;
        }
        final PendingIntent buyPage = response.getParcelable("PURCHASE_INTENT");
        if (buyPage == null) {
            return false;
        }
        mRequestsById.put(response.getLong("REQUEST_ID", -1), new RequestPurchase(productId, developerPayload));
        ResponseHandler.buyPageIntentResponse(buyPage, new Intent());
        return true;
    }

    /**
     * Tells the market that the given purchase notifications have been delivered.
     */
    public boolean confirmNotifications(final int startId, final String[] notifyIds) {
        final Bundle extras = new Bundle();
        extras.putStringArray("NOTIFY_IDS", notifyIds);
        return send("CONFIRM_NOTIFICATIONS", extras) != null;
    }

    /** Lets the market's billing service go. */
    public void unbind() {
        mMarketService = null;
        try {
            unbindService(this);
        } catch (IllegalArgumentException e) {
            // not bound
        }
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        mMarketService = MarketBillingServiceStub.asInterface(service);
        checkBillingSupported();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        mMarketService = null;
    }
}
