package unnamed;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import jp.talveren.rpgplus.game.activities.addfunds.google.BillingService;

/**
 * One request of the app's BillingService to the market's billing service. It is sent at once
 * when the market service is bound, and queued for when it is bound otherwise. A request whose
 * answer comes later is remembered under the id the market gave it.
 */
public abstract class BillingRequest {
    private static final String TAG = BillingRequest.class.getSimpleName();
    protected final BillingService service;
    private final int startId;
    protected long requestId;

    public BillingRequest(BillingService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    public int getStartId() {
        return startId;
    }

    /**
     * Sends the request now, or queues it and binds the market service.
     *
     * @return false when the market service can't be bound
     */
    public boolean runRequest() {
        if (runIfConnected()) {
            return true;
        }
        if (BillingService.startBinding(service)) {
            BillingService.getPendingRequests().add(this);
            return true;
        }
        return false;
    }

    /**
     * Sends the request if the market service is bound.
     *
     * @return whether the market service was bound
     */
    public boolean runIfConnected() {
        if (BillingService.getMarketBillingService() == null) {
            return false;
        }
        try {
            requestId = sendRequest();
            if (requestId >= 0) {
                BillingService.getRequestsById().put(requestId, this);
            }
        } catch (RemoteException e) {
            onError(e);
        }
        return true;
    }

    protected void onError(RemoteException e) {
        Log.w(TAG, "Market billing service went away", e);
        BillingService.setMarketBillingService(null);
    }

    /** The market's later answer to this request. */
    public void onResponseCode(ResponseCode responseCode) {
    }

    protected abstract long sendRequest() throws RemoteException;

    protected Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", service.getPackageName());
        return request;
    }

    protected void logResponseCode(String method, Bundle response) {
        ResponseCode code = ResponseCode.fromOrdinal(response.getInt("RESPONSE_CODE"));
        Log.i(TAG, method + " received " + code);
    }
}
