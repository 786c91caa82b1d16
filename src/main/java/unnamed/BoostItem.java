/*
 * Carries one boost entry's display data: an id, names, a reward amount, a time text, a
 * requirement list and two building levels. A Builder collects the values in several steps in this
 * package, and the constructor copies them into final fields.
 */
package unnamed;

import java.util.List;

public final class BoostItem {

    /**
     * Primitives and strings are copied, but the requirements list is shared by reference.
     * Changing that list after construction also changes what this item holds.
     */
    public BoostItem(Builder builder) {
        id = builder.id;
        name = builder.name;
        itemName = builder.itemName;
        rewardAmount = builder.rewardAmount;
        timeText = builder.timeText;
        requirements = builder.requirements;
        requiredBuildingLevel = builder.requiredBuildingLevel;
        buildingLevel = builder.buildingLevel;
    }

    /**
     * Represents the prerequisite of a boost.
     */
    public static final class RequirementItem {

        public RequirementItem(long quantityNeeded, long quantityOwned, String itemName) {
            this.quantityNeeded = quantityNeeded;
            this.quantityOwned = quantityOwned;
            this.itemName = itemName;
        }

        /**
         * These are plain long counts. Comparing needed against owned is up to the caller, because
         * nothing here checks them.
         */
        public long quantityNeeded;
        public long quantityOwned;
        public String itemName;
    }

    /**
     * Partial builder of BoostItem that aids in multi-step construction.
     */
    public static final class Builder {

        public Builder() {
            super();
        }

        /**
         * The fields are package-private with no setters, so only code in this package can fill
         * them before passing the builder to BoostItem. Any field left unset stays 0 or null.
         */
        int id;
        String name;
        String itemName;
        int rewardAmount;
        String timeText;
        List<RequirementItem> requirements;
        int requiredBuildingLevel;
        int buildingLevel;
    }
    public final String name;
    public final String itemName;
    public final int id;
    public final int rewardAmount;
    public final String timeText;
    public final List<RequirementItem> requirements;
    public final int requiredBuildingLevel;
    public final int buildingLevel;
}
