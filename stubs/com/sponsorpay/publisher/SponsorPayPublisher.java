// Stand-in for the SponsorPay SDK's SponsorPayPublisher: SponsorPay cannot be reached from this host, so a request
// for video offers is started and answered, on the main thread, that no offers are available.
package com.sponsorpay.publisher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

import java.util.Map;

public final class SponsorPayPublisher {
    private SponsorPayPublisher() {
    }

    /** Requests video offers for the credentials; true when the request started (the listener is answered later). */
    public static boolean a(String credentialsToken, Activity activity, SPBrandEngageRequestListener listener, String currencyName,
            Map<String, String> parameters, SPCurrencyServerListener currencyListener) {
        return requestOffers(listener);
    }

    public static boolean getIntentForMBEActivity(Activity activity, SPBrandEngageRequestListener listener, SPCurrencyServerListener currencyListener) {
        return requestOffers(listener);
    }

    private static boolean requestOffers(final SPBrandEngageRequestListener listener) {
        if (listener == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSPBrandEngageOffersNotAvailable();
            }
        });
        return true;
    }
}
