/*
 * Orders MapArea objects by the unlock level of their Area, lowest first. It is a raw Comparator,
 * so any argument that is not a MapArea throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

public final class MapAreaComparator implements Comparator {

    final MapPagerAdapter adapter;

    public MapAreaComparator(MapPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        MapArea one = (MapArea) lhs;
        MapArea other = (MapArea) rhs;

        if (one.area.mUnlockLevel == other.area.mUnlockLevel) {
            return 0;
        }

        return one.area.mUnlockLevel > other.area.mUnlockLevel ? 1 : one.area.mUnlockLevel < other.area.mUnlockLevel ? -1 : 0;
    }
}
