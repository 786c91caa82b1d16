// Stand-in for the SponsorPay SDK's SponsorPay entry point: starts a session and hands back its credentials token.
package com.sponsorpay;

import android.app.Activity;

public final class SponsorPay {
    private SponsorPay() {
    }

    /** Starts the SDK for the app and user; returns the token that names these credentials. */
    public static String a(String appId, String userId, String securityToken, Activity activity) {
        if (appId == null || appId.trim().length() == 0) {
            throw new IllegalArgumentException("Advertiser id cannot be null or empty");
        }
        return appId + "_" + userId;
    }
}
