// Stand-in for the Ralbetia offer SDK's offer screen: requests the placement and, if an offer comes back, shows it;
// no offer ever comes back on this host.
package com.ralbetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public class RalbetiaOfferActivity extends Activity {
    static final String EXTRA_OFFER = "com.ralbetia.OFFER";

    public static void launchWithPlacement(final Activity activity, String placementId, final RalbetiaOfferRequestListener listener,
            Map<String, String> userFilterFeatures) {
        RalbetiaOfferManager.requestPlacement(placementId, userFilterFeatures, new RalbetiaOfferRequestListener() {
            @Override
            public void onLoadOffer(RalbetiaOffer offer) {
                activity.startActivity(new Intent(activity, RalbetiaOfferActivity.class).putExtra(EXTRA_OFFER, offer));
                if (listener != null) {
                    listener.onLoadOffer(offer);
                }
            }

            @Override
            public void onIgnoreOffer(String id) {
                if (listener != null) {
                    listener.onIgnoreOffer(id);
                }
            }

            @Override
            public void onFailedToLoadOffer(String id, int responseCode) {
                if (listener != null) {
                    listener.onFailedToLoadOffer(id, responseCode);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RalbetiaOffer offer = (RalbetiaOffer) getIntent().getSerializableExtra(EXTRA_OFFER);
        if (offer == null) {
            finish();
            return;
        }
        setTitle(offer.adText());
    }
}
