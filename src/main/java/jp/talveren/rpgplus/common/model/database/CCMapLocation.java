package jp.talveren.rpgplus.common.model.database;

/**
 * Grid cell held as row and column. The constructor takes column first (x) and row second (y), the
 * opposite order to the field declarations.
 */
public class CCMapLocation {

    public int mRow;
    public int mColumn;

    /**
     * Argument order is (column, row). copy() depends on passing mColumn first.
     */
    public CCMapLocation(int x, int y) {
        this.mColumn = x;
        this.mRow = y;
    }

    /**
     * Change the Coordinates of the Location. Column (x) and Row (y)
     * 
     * @param y
     *            an int for the row
     * @param x
     *            an int for the column
     * @return true if the Location changes, false if it was a duplicate setting
     */
    public boolean changeCoordinates(int x, int y) {
        // Computed before the assignment so the result compares against the old coordinates.
        boolean changed = (x != this.mColumn) || (y != this.mRow);
        this.mColumn = x;
        this.mRow = y;
        return changed;
    }

    public CCMapLocation copy() {
        return new CCMapLocation(this.mColumn, this.mRow);
    }

    /**
     * equals compares row and column; hashCode is derived from the same fields, so equal locations
     * hash alike in hash-based collections.
     */
    @Override
    public boolean equals(Object o) {
        boolean returnValue = false;
        if (o instanceof CCMapLocation) {
            CCMapLocation that = (CCMapLocation) o;
            returnValue = (this.mRow == that.mRow) && (this.mColumn == that.mColumn);
        }
        return returnValue;
    }

    @Override
    public int hashCode() {
        return 31 * this.mRow + this.mColumn;
    }

    @Override
    public String toString() {
        return this.mColumn + ", " + this.mRow;
    }

}
