package unnamed;

import java.util.Comparator;

/**
 * Sorts store slots by ascending sortOrder. Comparing instead of subtracting avoids int overflow;
 * equal orders return 0.
 */
final class StoreSlotSortOrderComparator implements Comparator {
    final LimitedStoreFragment fragment;
    
    StoreSlotSortOrderComparator(final LimitedStoreFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final int compare(final Object o, final Object o2) {
        final StoreSlot storeSlot = (StoreSlot)o;
        final StoreSlot storeSlot2 = (StoreSlot)o2;
        if (storeSlot.sortOrder > storeSlot2.sortOrder) {
            return 1;
        }
        if (storeSlot.sortOrder < storeSlot2.sortOrder) {
            return -1;
        }
        return 0;
    }
}
