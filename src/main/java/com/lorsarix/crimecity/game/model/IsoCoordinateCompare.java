/*
 * Orders map objects by the column of their map area's location and then by row, both ascending.
 * topMost returns whichever of two objects this ordering would put last, and sort reuses one
 * shared comparator instance.
 */
package com.lorsarix.crimecity.game.model;

import com.lorsarix.crimecity.datamodel.CCMapObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IsoCoordinateCompare implements Comparator<CCMapObject> {
    private static final IsoCoordinateCompare sComparator = new IsoCoordinateCompare();

    public static void sort(List<CCMapObject> objects) {
        Collections.sort(objects, sComparator);
    }

    // Returns the object with the higher column, then the higher row; lhs on a tie.
    public static CCMapObject topMost(CCMapObject lhs, CCMapObject rhs) {
        CCMapLocation lhsLocation = lhs.mMapArea.mLocation;
        CCMapLocation rhsLocation = rhs.mMapArea.mLocation;

        if (lhsLocation.mColumn == rhsLocation.mColumn) {
            if (lhsLocation.mRow == rhsLocation.mRow) {
                return lhs;
            }

            return lhsLocation.mRow > rhsLocation.mRow ? lhs : rhs;
        }

        return lhsLocation.mColumn > rhsLocation.mColumn ? lhs : rhs;
    }

    /**
     * Example: (2,5) against (2,3) has equal columns and rows 5 > 3, so the result is 1 and (2,3)
     * sorts first. Objects on the same cell compare as 0, and Collections.sort is stable, so those
     * objects keep their input order.
     */
    @Override
    public int compare(CCMapObject lhs, CCMapObject rhs) {
        CCMapLocation lhsLocation = lhs.mMapArea.mLocation;
        CCMapLocation rhsLocation = rhs.mMapArea.mLocation;

        if (lhsLocation.mColumn == rhsLocation.mColumn) {
            if (lhsLocation.mRow == rhsLocation.mRow) {
                return 0;
            }

            return lhsLocation.mRow < rhsLocation.mRow ? -1 : 1;
        }

        return lhsLocation.mColumn < rhsLocation.mColumn ? -1 : 1;
    }
}
