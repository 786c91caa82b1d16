/*
 * Runs on a background thread and consumes, one at a time and synchronously, each listed SKU that
 * the inventory owns, recording and redeeming each success; SKUs the inventory lacks are skipped.
 * After the pass it finishes a deferred dispose or, if any consume failed, posts a retry with only
 * the failed SKUs through GooglePurchaser.consumeInventory.
 */
package jp.talveren.inappbilling.google;

import java.util.ArrayList;
import java.util.List;

import unnamed.IabException;
import unnamed.ItemCatalog;
import unnamed.Purchase;

/**
 * A task for consuming purchases
 */
final class InventoryConsumeTask implements Runnable {
    final GooglePurchaser purchaser;
    /**
     * Raw list; every element must be a String because run casts it.
     */
    final List skus;
    final ItemCatalog inventory;
    /**
     * Attempts left; the retry passes one fewer.
     */
    final int retries;

    InventoryConsumeTask(GooglePurchaser purchaser, List purchasesToConsume, ItemCatalog inventory, int retries) {
        this.purchaser = purchaser;
        this.skus = purchasesToConsume;
        this.inventory = inventory;
        this.retries = retries;
    }

    @Override
    public final void run() {
        final List<String> failedSkus = new ArrayList<String>();
        for (final String sku : (List<String>) skus) {
            if (inventory.purchaseMap.containsKey(sku)) {
                final Purchase purchase = inventory.purchaseMap.get(sku);
                purchaser.logDebug("Consuming:" + purchase);
                try {
                    // With no helper or store the purchase is neither consumed nor marked failed,
                    // so it is not retried.
                    if (purchaser.iabHelper != null && purchaser.redeemStore != null) {
                        //Consume is called Synchronously because it throws exceptions that we use to determine success.
                        purchaser.iabHelper.a(purchase);
                        // Recorded for redemption only after the consume call returned without an
                        // IabException.
                        purchaser.redeemStore.addPurchase(purchase);
                        purchaser.redeemPendingPurchases();
                    }
                } catch (IabException e) {
                    purchaser.logDebug("Consumption failed.");
                    failedSkus.add(sku);
                }
            }
        }
        // A deferred dispose takes priority, and failed SKUs are then dropped without a retry.
        if (purchaser.disposePending) {
            purchaser.iabHelper.a();
            purchaser.setIabHelper(null);
            purchaser.disposePending = false;
        } else if (failedSkus.size() > 0) {
            // Example: with retries 3 and SKUs a, b and c where only b fails, the retry runs after
            // retryDelayMillis with [b] and 2.
            purchaser.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GooglePurchaser.consumeInventory(purchaser, retries - 1, inventory, failedSkus);
                }
            }, GooglePurchaser.retryDelayMillis);
        }
    }
}
