/*
 * Integer width and height of a map footprint, with value equality so sizes can be compared and
 * used as hash keys.
 */
package com.lorsarix.crimecity.game.model;

public class CCMapSize {
	public int mWidth;
	public int mHeight;
	
	public CCMapSize copy() {
		return new CCMapSize(mWidth, mHeight);
	}
	
	public CCMapSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
	public boolean isEmpty() {
		// Either dimension at zero counts as empty, so 0x5 is empty.
		return (mWidth == 0 || mHeight == 0);
	}
	/**
	 * Equal when both sides match; hashCode uses the same fields.
	 */
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof CCMapSize) {
			CCMapSize s = (CCMapSize) o;
			if (this.mWidth == s.mWidth && this.mHeight == s.mHeight) result = true;
		}
		return result;
	}
	public int hashCode() {
		// Example: width 2, height 3 hashes to 65.
		return 31 * mWidth + mHeight;
	}
	public String toString() {
		return "width " + mWidth + " height " + mHeight;
	}
}
