// Stand-in for the Ralbetia offer SDK's RalbetiaOfferRequestListener: hears how a placement request ended.
package com.ralbetia;

public interface RalbetiaOfferRequestListener {
    void onLoadOffer(RalbetiaOffer offer);

    void onIgnoreOffer(String placementId);

    void onFailedToLoadOffer(String placementId, int responseCode);
}
