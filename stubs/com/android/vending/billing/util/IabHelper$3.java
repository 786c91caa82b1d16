// Stand-in for the in-app billing helper's consume task: consumes each purchase through the bound billing service
// and reports each result through the handler.
package com.android.vending.billing.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import unnamed.IabException;
import unnamed.IabResult;
import unnamed.Purchase;

public final class IabHelper$3 implements Runnable {
    final IabHelper helper;
    final List<Purchase> purchases;
    final IabHelper.OnConsumeFinishedListener singleListener;
    final Handler handler;
    final IabHelper.OnConsumeMultiFinishedListener multiListener;

    public IabHelper$3(IabHelper helper, List<Purchase> purchases, IabHelper.OnConsumeFinishedListener singleListener, Handler handler,
            IabHelper.OnConsumeMultiFinishedListener multiListener) {
        this.helper = helper;
        this.purchases = purchases;
        this.singleListener = singleListener;
        this.handler = handler;
        this.multiListener = multiListener;
    }

    @Override
    public void run() {
        final List<IabResult> results = new ArrayList<IabResult>();
        for (Purchase purchase : purchases) {
            try {
                helper.a(purchase);
                // The message here leaves out the purchase's sku, which IabHelper's consume task
                // appends.
                results.add(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku"));
            } catch (IabException e) {
                results.add(e.error);
            }
        }
        helper.b();
        if (singleListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                }
            });
        }
        if (multiListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    multiListener.onConsumeMultiFinished(purchases, results);
                }
            });
        }
    }
}
