/*
 * Mutable width and height pair with value equality, a matching hash and an emptiness test.
 */
package jp.talveren.rpgplus.common.model;

import unnamed.StringUtil;

/**
 * Value-class with width and height attributes.
 * 
 */
public class MapSize {
    public int mWidth;
    public int mHeight;

    public MapSize(int width, int height) {
        super();
        this.mWidth = width;
        this.mHeight = height;
    }

    public MapSize copy() {
        return new MapSize(mWidth, mHeight);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MapSize) {
            MapSize mapSize = (MapSize) obj;
            return this.mWidth == mapSize.mWidth && this.mHeight == mapSize.mHeight;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines both sides so that equal sizes hash equally; for example width 2 and height 3
        // give 31 * 2 + 3 = 65.
        return 31 * mWidth + mHeight;
    }

    /**
     * True when either side is zero, so a 0 by 100 size is empty; negative sides do not count as
     * empty.
     */
    public boolean isEmpty() {
        return mWidth == 0 || mHeight == 0;
    }

    @Override
    public String toString() {
        return StringUtil.builder("width ").append(mWidth).append(" height ").append(mHeight).toString();
    }
}
