// Stand-in for the LanraNia ad SDK's OnBrandConnectStateChangedListener; the two SDK versions the code uses hand
// different results to onInitSuccess, so each has its own method.
package com.lanrania.sdk.android.listeners;

import unnamed.OfferInitConfig;
import unnamed.OfferInitResult;

public interface OnBrandConnectStateChangedListener {
    default void onInitSuccess(OfferInitConfig config) {
    }

    default void onInitSuccess(OfferInitResult result) {
    }

    void onInitFail(String message);

    void noMoreOffers();

    void onAdFinished(String adName, int rewardAmount);
}
