/*
 * A plain holder that pairs a loot item id and type with a quantity, all filled by its one
 * constructor.
 */
package com.lorsarix.crimecity.datamodel.LockBoxEvent;

public class CCLockboxReward {

    public int mLootID;
    public String mLootType;
    public int mLootQty;

    public CCLockboxReward(int itemID, String type, int itemQty){
        mLootID = itemID;
        mLootType = type;
        mLootQty = itemQty;
    }
}
