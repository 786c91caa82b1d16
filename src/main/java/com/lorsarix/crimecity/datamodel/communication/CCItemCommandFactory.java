/*
 * Lazily created singleton that holds two plain parameter classes, one for buying an item and one
 * for picking one up; it declares no other methods.
 */
package com.lorsarix.crimecity.datamodel.communication;

public class CCItemCommandFactory {

    // Static Self Singleton
    private static CCItemCommandFactory sInstance;

    public static CCItemCommandFactory getInstance() {
        if (sInstance == null) {
            sInstance = new CCItemCommandFactory();
        }
        return sInstance;
    }

    /**
     * Parameters for buying an item
     */
    public static class BuyItemParams {
        public int mObjectId;
        public int mQuantity;
        public int mMoneyCost;
        public int mGoldCost;
        public int mRespectCost;
    }

    /**
     * Parameters for picking up an item
     */
    public static class PickupParams {
        public int mItemQuantity;
        public String mItemType;
        public int mItemObjectId;
        public String mLootDropKey;
    }
}
