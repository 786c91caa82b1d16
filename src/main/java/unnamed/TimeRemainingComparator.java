/*
 * Orders BuildingProduction objects by ascending time remaining, with equal times comparing as 0.
 */
package unnamed;

import java.util.Comparator;

public final class TimeRemainingComparator implements Comparator {
    @Override
    public final int compare(Object object1, Object object2) {
        BuildingProduction buildingProduction1 = (BuildingProduction) object1;
        BuildingProduction buildingProduction2 = (BuildingProduction) object2;

        long time1 = buildingProduction1.getTimeRemaining();
        long time2 = buildingProduction2.getTimeRemaining();

        // Explicit comparisons avoid the overflow that subtracting two longs and narrowing to int
        // could cause.
        return time1 == time2 ? 0 : time1 < time2 ? -1 : 1;
    }
}
