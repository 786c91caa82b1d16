package unnamed;

import android.content.Context;

import jp.talveren.marketing.utils.Logger;

/**
 * Entry point of the marketing SDK (jp.talveren.marketing) for the install referrer. The SDK's
 * event queue and its sync are not part of this program, so the install is only logged.
 */
public final class MarketingSdk {
    private static final String TAG = MarketingSdk.class.getCanonicalName();

    private MarketingSdk() {
    }

    public static void trackInstall(Context context, String referrer) {
        Logger.info(TAG, "Install from referrer " + referrer);
    }
}
