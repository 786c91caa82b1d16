package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.Prop;
import com.lorsarix.framework.services.data.StoreData;

/**
 * Records a shortfall for one requirement of a job. The missing count is required minus owned, so
 * it is negative when the player owns more than needed.
 */
public class CCMissingJobRequirement {
    public StoreData mData;
    public int mOwnedQuantity;
    public int mRequiredQuantity;
    public int mMissingQuantity;

    public CCMissingJobRequirement(StoreData data, int ownedQuantity, int requiredQuantity) {
        mData = data;
        mOwnedQuantity = ownedQuantity;
        mRequiredQuantity = requiredQuantity;
        mMissingQuantity = mRequiredQuantity - mOwnedQuantity;
    }

    /**
     * Two requirements are equal when the data kinds (Item, Building, Prop), ids and counts all
     * match, checked from both sides. hashCode is overridden to match.
     */
    public boolean equals(Object other) {
        boolean equals = false;
        if (other != null && other instanceof CCMissingJobRequirement) {
            final CCMissingJobRequirement compareTo = (CCMissingJobRequirement) other;
            if (compareTo != null && compareTo.mData != null) {
                // Checks kinds from both sides: a kind on one side must be the same on the other.
                if ((mData instanceof Item) != (compareTo.mData instanceof Item) || (mData instanceof Building) != (compareTo.mData instanceof Building)
                        || (mData instanceof Prop) != (compareTo.mData instanceof Prop)) {
                    equals = false;
                } else {
                    equals = mOwnedQuantity == compareTo.mOwnedQuantity && mRequiredQuantity == compareTo.mRequiredQuantity
                            && mData.getId() == compareTo.mData.getId();
                }
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return 31 * mOwnedQuantity + mRequiredQuantity;
    }
}
