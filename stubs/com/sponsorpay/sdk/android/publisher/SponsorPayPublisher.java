// Stand-in for the oldest SponsorPay SDK's SponsorPayPublisher: its offer wall is an activity of that SDK, which is
// not on this host, so the intent it hands out resolves to no activity.
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;

public final class SponsorPayPublisher {
    private SponsorPayPublisher() {
    }

    public static Intent getIntentForOfferWallActivity(Context context, String userId) {
        Intent intent = new Intent("com.sponsorpay.sdk.android.OFFER_WALL");
        intent.putExtra("EXTRA_USERID_KEY", userId);
        return intent;
    }
}
