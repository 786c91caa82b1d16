// Stand-in for the in-app billing helper's inventory query task: reads what the bound billing service says is owned
// (nothing without a service) and reports it through the handler.
package com.android.vending.billing.util;

import android.os.Handler;

import java.util.List;

import unnamed.IabResult;
import unnamed.ItemCatalog;

public final class IabHelper$1 implements Runnable {
    final IabHelper helper;
    final boolean querySkuDetails;
    final List<String> moreSkus;
    final IabHelper.QueryInventoryFinishedListener listener;
    final Handler handler;

    public IabHelper$1(IabHelper helper, boolean querySkuDetails, List<String> moreSkus, IabHelper.QueryInventoryFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.querySkuDetails = querySkuDetails;
        this.moreSkus = moreSkus;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        IabResult result;
        ItemCatalog inventory = new ItemCatalog();
        // querySkuDetails and moreSkus are stored but never read. Unlike IabHelper's own inventory
        // query, which also looks up sku details when asked, no details ever enter the inventory.
        try {
            int response = helper.queryPurchases(inventory, "inapp");
            if (response == IabHelper.BILLING_RESPONSE_RESULT_OK && helper.n) {
                response = helper.queryPurchases(inventory, "subs");
            }
            result = response == IabHelper.BILLING_RESPONSE_RESULT_OK ? new IabResult(0, "Inventory refresh successful.")
                    : new IabResult(response, "Error refreshing inventory (querying owned items).");
        } catch (android.os.RemoteException e) {
            result = new IabResult(IabHelper.IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (org.json.JSONException e) {
            result = new IabResult(IabHelper.IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        helper.b();
        final IabResult finalResult = result;
        final ItemCatalog finalInventory = finalResult.isSuccess() ? inventory : null;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryInventoryFinished(finalResult, finalInventory);
                }
            });
        }
    }
}
