/*
 * Holds a mutable grid cell as a column and row that can be copied, moved in place, compared and
 * hashed.
 */
package com.lorsarix.crimecity.game.model;

public class CCMapLocation {
	public int mRow;
	public int mColumn;

	/**
	 * Arguments are column first, then row.
	 */
	public CCMapLocation(int mColumn, int mRow) {
		this.mColumn = mColumn;
		this.mRow = mRow;
	}
	
	public CCMapLocation copy() {
		return new CCMapLocation(mColumn, mRow);
	}
	
	public boolean changeCoordinates(int x, int y) {
		// Reports whether either value differed; the new values are stored either way.
		final boolean isChanged = x != mColumn || y != mRow;
		mColumn = x;
		mRow = y;
		return isChanged;
	}

	/**
	 * Equal when row and column match; hashCode uses the same fields.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof CCMapLocation) {
			final CCMapLocation loc = (CCMapLocation) object;
			return mRow == loc.mRow && mColumn == loc.mColumn;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Column 2, row 3 hashes to 31 * 3 + 2 = 95. Because changeCoordinates mutates these
		// fields, a location must not be moved while it is stored as a hash key.
		return 31 * mRow + mColumn;
	}

	@Override
	public String toString() {
		return String.valueOf(mColumn) + ", " + String.valueOf(mRow);
	}
}
