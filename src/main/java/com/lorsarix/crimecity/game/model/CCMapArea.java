/*
 * Holds a tile location and size plus a cached depth used for ordering. Equality looks only at
 * location and size, while ordering looks only at depth, so equal areas can still compare unequal.
 */
package com.lorsarix.crimecity.game.model;

import com.lorsarix.crimecity.util.IsoMath;

/*
 * A basic class for handling location & sizes. mLocation is the model information
 */
public class CCMapArea implements Comparable<CCMapArea> {
    public static final int GREATER_THAN = 1;
    public static final int LESS_THAN = -1;

    public CCMapLocation mLocation;
    public CCMapSize mSize;
    public float depth;

    public CCMapArea copy() {
        // The copy takes location and size from their copy methods, but its depth stays 0 until
        // computeDepth runs.
        CCMapArea copy = new CCMapArea();
        copy.mSize = mSize.copy();
        copy.mLocation = mLocation.copy();
        return copy;
    }

    @Override
    public String toString() {
        return "MapArea[" + mLocation.mColumn + "," + mLocation.mRow + "] size: [" + mSize.mWidth + "," + mSize.mHeight + "]";
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj instanceof CCMapArea) {
            CCMapArea other = (CCMapArea) obj;

            if (mLocation == null || !mLocation.equals(other.mLocation))
                return equal;

            if (mSize == null || !mSize.equals(other.mSize))
                return equal;

            equal = true;
        }
        return equal;
    }

    @Override
    public int compareTo(CCMapArea another) {
        // Depth 2.5 against 1.0 gives 1, and the reverse gives -1.
        return depth == another.depth ? 0 : depth - another.depth > 0 ? 1 : -1;
    }

    public void computeDepth() {
        depth = IsoMath.getIsometricDepth(this);
    }
}
