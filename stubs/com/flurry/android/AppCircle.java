// Stand-in for the Flurry SDK's AppCircle offer wall: Flurry cannot be reached from this host, so it has no offers.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCircle {
    private final Map<String, String> userCookies = new HashMap<String, String>();

    AppCircle() {
    }

    public List<Offer> getAllOffers(String hookName) {
        return Collections.unmodifiableList(new ArrayList<Offer>());
    }

    public void clearUserCookies() {
        userCookies.clear();
    }

    public void addUserCookie(String key, String value) {
        userCookies.put(key, value);
    }

    /** Accepts nothing: there is no offer with any id here. */
    public void acceptOffer(Context context, long offerId) {
    }
}
