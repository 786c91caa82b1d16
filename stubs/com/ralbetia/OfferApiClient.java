// Stand-in for the Ralbetia offer SDK's OfferApiClient: the offer server cannot be reached from this host, so every
// request is answered, on the main thread, with an error and no offer.
package com.ralbetia;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

final class OfferApiClient {
    /** The code given when no response came back. */
    static final int NO_RESPONSE = 0;

    private OfferApiClient() {
    }

    static void post(String placementId, String path, JSONObject body, final ResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_RESPONSE);
            }
        });
    }

    interface ResponseListener {
        void onResponse(JSONObject response);

        void onError(int responseCode);
    }
}
