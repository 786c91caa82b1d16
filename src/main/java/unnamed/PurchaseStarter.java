/*
 * Starts an in-app purchase for a store price. It first checks that a purchaser exists, is idle,
 * supports billing and is connected, and that the price has a product; a failed check ends the
 * call without starting anything. It then registers a listener that will report the price, sets a
 * preference flag and asks the purchaser to launch the purchase.
 */
package unnamed;

import android.app.Activity;

import jp.talveren.inappbilling.Purchaser;
import jp.talveren.rpgplus.data.CommerceProduct;

public class PurchaseStarter {
    private final static String TAG = PurchaseStarter.class.getSimpleName();

    /**
     * Starts a purchase of the given {@code storePrice}
     */
    public static void startPurchase(Activity activity, StorePrice storePrice) {
        Purchaser purchaser = GameState.getInstance().purchaser;
        if (purchaser == null) {
            Logger3.logWarning(TAG, "Billing support unknown.");
            return;
        }
        if (purchaser.isPurchaseInProgress()) {
            return;
        }
        if (!purchaser.isBillingSupported()) {
            Logger3.logWarning(TAG, "Billing not supported.");
            return;
        }

        if (!purchaser.isConnected()) {
            Logger3.logWarning(TAG, "Billing service not yet connected.");
            return;
        }

        CommerceProduct product = storePrice.product;
        if (product == null) {
            Logger3.logWarning(TAG, "Commerce Product does not exist.");
            return;
        }
        boolean saleActive = GameState.getInstance().isSaleActive();
        // The current sale state decides which price value the listener reports once the purchase
        // completes.
        double price = storePrice.getPriceValue(saleActive);

        // Report the purchase price once the purchase completes
        purchaser.addPurchaseCompleteListener(new AdjustPurchaseListener(price));

        Logger3.logDebug("", String.format("Player initiated a purchase for '%s':%d - product id %s", product.mName,
                                           product.mCalculatedAmount, product.mProductId));

        // commit writes the flag synchronously, so it is stored before the purchase flow opens.
        Game.getPrefsService().edit().putBoolean("preventFinishingApp", true).commit();

        purchaser.requestPurchase(
                activity,
                new PurchaseInfo(product.mProductId, product.mType,
                        product.mCalculatedAmount));
    }
}
