/*
 * Reports a completed in-app purchase to analytics. The listener is registered with a price before
 * a purchase starts. On completion it unregisters itself, takes a currency code from the store
 * product list, converts the price to hundredths and sends one tracked event. Redemption callbacks
 * are ignored.
 */
package unnamed;

import java.util.Iterator;
import java.util.Locale;

import jp.talveren.inappbilling.Purchaser;

public class AdjustPurchaseListener implements Purchaser.PurchaseCompleteListener {

    private static final String TAG = AdjustPurchaseListener.class.getCanonicalName();
    private final double price;

    public AdjustPurchaseListener(double price) {
        this.price = price;
    }

    @Override
    public void purchaseComplete(String product) {
        Purchaser purchaser = GameState.getInstance().purchaser;
        if (purchaser != null) {
            // Removing itself first means the purchaser will not call this instance again, so each
            // instance reports at most one purchase.
            purchaser.removePurchaseCompleteListener(this);
        }
        Logger3.logDebug(TAG, "SendAdjust : " + String.format(Locale.US, "%02.2f", price));

        String currencyCode = "";

        // The currency comes from whichever product the map's value iterator returns first; with
        // no products it stays empty and the event is sent without an amount.
        if (Game.STORE_IAP_PRODUCTS != null && !Game.STORE_IAP_PRODUCTS.isEmpty()) {
            Iterator<SkuDetails> iterator = Game.STORE_IAP_PRODUCTS.values().iterator();
            if (iterator.hasNext()) {
                currencyCode = iterator.next().currencyCode;
            }
        }

        GameEvent event = new GameEvent("edt5x9");
        // Rounds to whole hundredths, which also absorbs floating error: a price of 4.99 gives
        // 499.0.
        double trueprice = Math.round(price * 100);

        // amount and currency
        Double amount = trueprice;
        String currency = currencyCode;
        // A rejected amount is cleared to null, so the event below is still tracked, only without
        // amount and currency.
        if (amount != null) {
            if (amount < 0) {
                GameEvent.logger.error("Invalid amount %.5f", amount);
                amount = null;
            } else if (currency == null) {
                GameEvent.logger.error("Currency must be set with revenue");
                amount = null;
            } else if (currency.equals("")) {
                GameEvent.logger.error("Currency is empty");
                amount = null;
            }
        } else if (currency != null) {
            GameEvent.logger.error("Revenue must be set with currency");
            currency = null;
        }
        if (amount != null) {
            event.amount = amount;
            event.currency = currency;
        }

        AnalyticsProvider.trackEvent(event);
    }

    @Override
    public void redeemComplete(String sku) {
    }
}
