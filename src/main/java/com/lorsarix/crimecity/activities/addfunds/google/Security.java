package com.lorsarix.crimecity.activities.addfunds.google;

/**
 * What the billing code knows of a purchase whose signed data has been checked.
 */
public class Security {

    /** One purchase of the market's signed purchase data. */
    public static class VerifiedPurchase {
        public Consts.PurchaseState purchaseState;
    }
}
