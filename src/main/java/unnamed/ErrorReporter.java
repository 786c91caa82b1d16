package unnamed;

import android.util.Log;

/**
 * Reports a failure of an offer wall SDK, so that it does not take the screen down.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    /**
     * @param screen the screen the offer was opened from, e.g. "addfunds"
     * @param offerProvider the offer wall, e.g. "tapjoy"
     */
    public static void report(Throwable t, String screen, String offerProvider) {
        Log.e("ErrorReporter", "Offer wall " + offerProvider + " failed on " + screen, t);
    }
}
