package jp.talveren.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.PurchaseInfo;
import unnamed.SkuDetails;

/**
 * Handles logging, purchases, and transactional messages.
 */
public abstract class Purchaser {
    /**
     * Whether a purchase is currently in progress.
     */
    public boolean purchaseInProgress = false;
    public Logger logger;
    public CustomToastListener toastListener;
    protected boolean billingSupported = false;
    protected OnErrorListener errorListener;
    /**
     * Guarded by its own monitor so listeners can be added or removed while a purchase callback
     * runs on another thread.
     */
    private final List<PurchaseCompleteListener> purchaseListeners = new ArrayList<>();

    public Purchaser(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Adds an object who's purchaseComplete method will be called on purchase
     */
    public final void addPurchaseCompleteListener(PurchaseCompleteListener listener) {
        // Adding the same listener twice has no effect, so it is never notified twice for one
        // purchase.
        synchronized (purchaseListeners) {
            if (!purchaseListeners.contains(listener)) {
                purchaseListeners.add(listener);
            }
        }
    }

    /**
     * Returns a copy so callers can iterate while listeners are added or removed concurrently.
     */
    public final List<PurchaseCompleteListener> getPurchaseCompleteListeners() {
        synchronized (purchaseListeners) {
            return new ArrayList<>(purchaseListeners);
        }
    }

    public abstract int[] getErrorMessages();

    /**
     * By default no activity result is consumed; subclasses that launch purchase intents override
     * this.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public final boolean isBillingSupported() {
        return billingSupported;
    }

    /**
     * A synchronous method to fetch product info for a list of SKUs
     *
     * @param skus List of SKUs to look up
     * @return A map of SKU strings to {@link unnamed.SkuDetails} objects
     */
    public Map<String, SkuDetails> getProductDetails(ArrayList<String> skus) {
        // The base store offers no product lookup and always returns null.
        return null;
    }

    public final boolean isPurchaseInProgress() {
        return purchaseInProgress;
    }

    /**
     * Cancel any oustanding purchase requests and callbacks
     */
    public abstract void cancel();

    public abstract String getLogTag();

    public abstract boolean isConnected();

    /**
     * Removes an object who's purchaseComplete method will be called on purchase
     */
    public final void removePurchaseCompleteListener(PurchaseCompleteListener listener) {
        synchronized (purchaseListeners) {
            purchaseListeners.remove(listener);
        }
    }

    /**
     * Request to buy.
     */
    public abstract String requestPurchase(Activity activity, PurchaseInfo itemToPurchase);

    public final void setBillingSupported(boolean isBillingSupported) {
        this.billingSupported = isBillingSupported;
    }


    /**
     * Prepares the store for use (not synchronous) Should be called anytime the client is started.
     */
    public void setUp(Context context, IabHelper.OnIabSetupFinishedListener listener) {
        // The setup listener is ignored here; subclasses that report setup completion must
        // override this.
        start(context);
    }

    /**
     * Prepares the store for use (not synchronous) Should be called anytime the client is started.
     */
    public abstract void start(Context context);

    /**
     * Call this when the instance is no longer needed.
     */
    public void dispose() {
    }

    /**
     * Messages are dropped when no logger is set.
     */
    public final void logDebug(String message) {

        final String logTag = getLogTag();

        if (logger != null) {
            logger.logDebug(logTag, message);
        }

    }

    protected final void logWarning(String message) {

        final String logTag = getLogTag();
        if (logger != null) {
            logger.logWarn(logTag, message);
        }
    }

    /**
     * Interface for receiving messages from the purchaser object.
     */
    public interface Logger {
        public void logDebug(String logTag, String message);

        public void logWarn(String logTag, String message);
    }

    /**
     * Interface for receiving onPurchaseComplete messages
     */
    public interface PurchaseCompleteListener {
        public void purchaseComplete(final String item);

        public void redeemComplete(final String item);
    }

    /**
     * Called when a purchase encounters a error
     */
    public interface OnErrorListener {
        public void onError(final String t);
    }

    /**
     * Alternative to Toast.makeText
     */
    public interface CustomToastListener {
        public void show(final String text);
    }
}
