package unnamed;

import java.util.Comparator;

/**
 * Orders boosts by ascending required building level; boosts with equal levels compare as 0, so
 * the stable sort keeps their list order.
 */
final class BoostLevelComparator implements Comparator {

    BoostLevelComparator(BoostListLoadTask task) {
        outer = task;
    }

    @Override
    public final int compare(Object one, Object two) {
        BoostItem first = (BoostItem) one;
        BoostItem second = (BoostItem) two;
        if (first.requiredBuildingLevel > second.requiredBuildingLevel) {
            return 1;
        } else if (first.requiredBuildingLevel < second.requiredBuildingLevel) {
            return -1;
        } else {
            return 0;
        }
    }

    // Fields
    final BoostListLoadTask outer;
}
