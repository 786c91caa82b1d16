/*
 * Receives the outcome of a single-purchase consume started by GooglePurchaser.consumePurchase.
 * Success ends the purchase and finishes any deferred dispose. A failure either finishes the
 * deferred dispose and ends the purchase, or posts another consumePurchase on the purchaser's
 * handler after retryDelayMillis with one fewer retry.
 */
package jp.talveren.inappbilling.google;

import com.android.vending.billing.util.IabHelper;

import unnamed.IabResult;
import unnamed.Purchase;

/**
 * A consume callback
 */
final class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {
    final GooglePurchaser purchaser;
    /**
     * Retries left when this attempt started; the retry passes retries - 1, so a start of 3 gives
     * attempts at 3, 2 and 1, and the call with 0 gives up.
     */
    final int retries;

    ConsumeFinishedListener(GooglePurchaser purchaser, int retries) {
        this.purchaser = purchaser;
        this.retries = retries;
    }

    @Override
    public final void onConsumeFinished(final Purchase purchase, final IabResult result) {
        if (result.isSuccess()) {
            purchaser.logDebug("Consumption successful.");
            if (purchaser.disposePending) {
                purchaser.iabHelper.a();
                purchaser.setIabHelper(null);
                purchaser.disposePending = false;
            }
            purchaser.purchaseInProgress = false;
        } else {
            purchaser.logDebug("Consumption Failed, retrying...");
            if (purchaser.disposePending) {
                purchaser.iabHelper.a();
                purchaser.setIabHelper(null);
                purchaser.disposePending = false;
                purchaser.purchaseInProgress = false;
            } else {
                purchaser.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GooglePurchaser.consumePurchase(purchaser, retries - 1, purchase);
                    }
                }, GooglePurchaser.retryDelayMillis);
            }
        }
    }
}
