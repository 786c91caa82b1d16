/*
 * A Purchaser for builds with no in-app billing: start marks billing unsupported, it never reports
 * a connection, and a purchase request only logs the sku. Its error messages are the two
 * no-billing string resources, title first, then body.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import jp.talveren.inappbilling.Purchaser;
import jp.talveren.inappbilling.R;

/**
 * The purchaser of a build for a market without in-app billing: billing is never supported and
 * nothing can be bought.
 */
public final class EmptyPurchaser extends Purchaser {
    private static final String TAG = EmptyPurchaser.class.getSimpleName();
    private static final int[] errorMessageIds = {R.string.google_market_no_billing_title, R.string.google_market_no_billing_body};

    public EmptyPurchaser() {
        // The base constructor gets null, and nothing in this class reads that argument.
        super(null);
    }

    @Override
    public int[] getErrorMessages() {
        return errorMessageIds;
    }

    @Override
    public void cancel() {
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public String requestPurchase(Activity activity, PurchaseInfo itemToPurchase) {
        // Reading itemToPurchase.sku means that a null itemToPurchase throws a
        // NullPointerException.
        logDebug("No billing in this build; not buying " + itemToPurchase.sku);
        // No request is started for any item, so null comes back every time.
        return null;
    }

    @Override
    public void start(Context context) {
        setBillingSupported(false);
    }
}
