package com.lorsarix.crimecity.util;

import com.lorsarix.crimecity.communication.Logger;

/**
 * Handling for failures of the offer wall SDKs.
 */
public final class OfferUtil {

    private OfferUtil() {
    }

    /**
     * Reports a failure of an offer wall so that it does not take the screen down.
     *
     * @param screen the screen the offer was opened from, e.g. "addfunds"
     * @param offerProvider the offer wall, e.g. "tapjoy"
     */
    public static void offerExceptionHandler(Throwable t, String screen, String offerProvider) {
        Logger.logError("Offer wall " + offerProvider + " failed on " + screen, t);
    }
}
