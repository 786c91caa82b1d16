package jp.talveren.rpgplus.game.datamodel;

import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Prop;

import jp.talveren.databasesdk.DatabaseRow;
import unnamed.OutfitUtils;

/**
 * One unmet job requirement: how many are required, how many are owned, and the difference.
 */
public class CCMissingJobRequirement {
    public int    mRequiredQuantity;
    public int    mOwnedQuantity;
    public int    mMissingQuantity;
    public DatabaseRow mData;

    
    public CCMissingJobRequirement(DatabaseRow data, int ownedQuantity, int requiredQuantity) {
        mData = data;
        
        mOwnedQuantity = ownedQuantity;
        mRequiredQuantity = requiredQuantity;
        // Not clamped, so when more are owned than required the result is negative, e.g. 5 owned
        // of 3 gives -2.
        mMissingQuantity = requiredQuantity - ownedQuantity;
    }
    
    @Override
    public boolean equals(Object other) {
        // Indicate if this and the other are equal.
        boolean equal = false;
        
        // Compare the other object.
        if(other != null && other instanceof CCMissingJobRequirement) {
            final CCMissingJobRequirement cMO = (CCMissingJobRequirement)other;
            
            if(cMO != null && cMO.mData != null) {
                // The type checks go both ways: an Item requirement only equals another Item
                // requirement, and likewise for Building and Prop.
                if((mData instanceof Item) != (cMO.mData instanceof Item)) {
                    return equal;
                }
                
                if((mData instanceof Building) != (cMO.mData instanceof Building)) {
                    return equal;
                }
                
                if((mData instanceof Prop) != (cMO.mData instanceof Prop)) {
                    return equal;
                }
                
                // mMissingQuantity is left out because it follows from the two compared counts.
                // hashCode is overridden to match.
                if(mOwnedQuantity == cMO.mOwnedQuantity && mRequiredQuantity == cMO.mRequiredQuantity && OutfitUtils.RowHelper.getRowId(mData) == OutfitUtils.RowHelper.getRowId(cMO.mData)) {
                    equal = true;
                }
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        return 31 * mOwnedQuantity + mRequiredQuantity;
    }
}
