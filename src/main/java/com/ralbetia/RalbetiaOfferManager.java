/*
 * Builds a placement request, posts it through OfferApiClient, and turns the JSON reply into
 * listener callbacks. requestPlacement puts the placement tag and any user features into one JSON
 * object, signs it and posts it. The response callback reads "status": "ignore" and "available"
 * each end in their own callback, and every other outcome reports a failure. parseOffer fills a
 * RalbetiaOffer from the reply and calls itself for each entry of a Garden offer's list.
 */
package com.ralbetia;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use this class to interact with the Ralbetia API.
 * The main call you will use is {@link RalbetiaOfferManager#requestPlacement}.
 */
public class RalbetiaOfferManager {

    /**
     * Requests ad(s) from the Ralbetia service.
     * @param placementId The placement ID.
     * @param userFilterFeatures Optional extra parameters added to the request.
     * @param listener Callback object to receive the offer(s).
     */
    public static void requestPlacement(final String placementId, Map<String, String> userFilterFeatures, final RalbetiaOfferRequestListener listener) {
        final String path = "/request";
        JSONObject request = new JSONObject();
        try {
            request.put("placement_tag", placementId);

            if (userFilterFeatures != null) {
                for (Map.Entry<String, String> entry : userFilterFeatures.entrySet()) {
                    // JSONObject.put replaces existing keys, so a user feature named
                    // "placement_tag" overwrites the placement ID set above.
                    request.put(entry.getKey(), entry.getValue());
                }
            }

            RequestSigner.sign(request);
        } catch (JSONException ignored) {
        }

        OfferApiClient.post(placementId, path, request, new OfferApiClient.ResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {

                    // A missing "status" throws here and falls through to the failure call below.
                    String adStatus = jsonObject.getString("status");
                    if (TextUtils.equals(adStatus, "ignore")) {
                        if (listener != null)
                            listener.onIgnoreOffer(placementId);

                        return;
                    } else if (TextUtils.equals(adStatus, "available")) {

                        RalbetiaOffer offer = new RalbetiaOffer(placementId);
                        parseOffer(offer, jsonObject);

                        if (listener != null)
                            listener.onLoadOffer(offer);

                        return;
                    }
                } catch (JSONException ignored) {
                }

                // This is reached for any status besides "ignore" or "available", and on a
                // JSONException. The code passed is 200 because the HTTP call itself succeeded.
                if (listener != null)
                    listener.onFailedToLoadOffer(placementId, 200);
            }

            @Override
            public void onError(int responseCode) {
                // A failed HTTP call hands its own response code straight to the listener.
                if (listener != null)
                    listener.onFailedToLoadOffer(placementId, responseCode);
            }
        });
    }

    /**
     * Writes into the given offer in place. A null object returns at once and leaves the offer in
     * Undefined mode with every field unset.
     */
    static void parseOffer(RalbetiaOffer offer, JSONObject jsonObject) {
        if (jsonObject == null)
            return;

        // optString gives "" for a missing key, so an absent or unknown mode leaves the offer
        // Undefined. Neither branch below then fills it.
        String offerModeStr = jsonObject.optString("offer_mode");
        if (TextUtils.equals(offerModeStr, "shadow")) {
            offer.mode = RalbetiaOffer.OfferMode.Shadow;
            offer.resourceName = jsonObject.optString("resource_name");

        } else if (TextUtils.equals(offerModeStr, "direct")) {
            offer.mode = RalbetiaOffer.OfferMode.Direct;

        } else if (TextUtils.equals(offerModeStr, "garden")) {
            offer.mode = RalbetiaOffer.OfferMode.Garden;
        }

        // The null fallback keeps an absent splash page as null, which the inheritance check in
        // the Garden loop relies on. sessionId instead defaults to "".
        offer.splashPage = jsonObject.optString("splash_page", null);
        offer.sessionId = jsonObject.optString("session_id");
        offer.offerUrl = jsonObject.optString("offer_url", null);

        if (offer.mode == RalbetiaOffer.OfferMode.Shadow || offer.mode == RalbetiaOffer.OfferMode.Direct) {
            offer.offerName = jsonObject.optString("offer_name");
            offer.adText = jsonObject.optString("long_name");
            offer.reward = jsonObject.optString("reward");

            String.format("Offer '%s' available: %s", offer.placementId(), offer.adText);
        } else if (offer.mode == RalbetiaOffer.OfferMode.Garden) {
            // A Garden parent gets no name, ad text or reward of its own. Those values live only
            // on its linked offers.
            JSONArray offersList = jsonObject.optJSONArray("offer_list");
            if (offersList != null) {
                List<RalbetiaOffer> list = new ArrayList<>();

                for (int i = 0; i < offersList.length(); i++) {

                    RalbetiaOffer tmpOffer = new RalbetiaOffer(offer.placementId());
                    // A list entry that is not an object gives null here, so that child stays
                    // Undefined and only takes the parent's splash page.
                    parseOffer(tmpOffer, offersList.optJSONObject(i));

                    // Linked offers without their own splash page inherit the parent's
                    if (tmpOffer.splashPage == null)
                        tmpOffer.splashPage = offer.splashPage;

                    list.add(tmpOffer);
                }

                offer.linkedOffers = list;
            }
        }
    }

}
