/*
 * Defines the sort key strings and the comparators behind them. The base keys are what a SortType
 * carries. InventorySortFilter turns a base key and order into one of the directional keys and
 * sorts RewardItem lists with the matching Comparator, kept here as ascending and descending
 * pairs. The InventoryComparator constants instead compare DisplayItem objects, each also
 * returning a string resource id for its label. They cast their Object arguments, so both must be
 * DisplayItem instances.
 */
package unnamed;

import com.lorsarix.crimecity.R;

import java.util.Comparator;

import jp.talveren.rpgplus.common.sortfilter.InventoryComparator;

public final class SortComparators {
    /**
     * Base keys, compared against SortType.key by InventorySortFilter and SortPanel.getSortLabel;
     * the directional keys below only pick a comparator inside InventorySortFilter.
     */
    public static final String SORT_ALPHABETICAL = "A-Z";
    public static final String SORT_ALPHABETICAL_AZ = "sort_alphabetical_az";
    public static final String SORT_ALPHABETICAL_ZA = "sort_alphabetical_za";
    public static final String SORT_DEFENSE = "Defense";
    public static final String SORT_DEFENSE_ASCENDING = "sort_defense_ascending";
    public static final String SORT_DEFENSE_DESCENDING = "sort_defense_descending";
    public static final String SORT_INCOME = "Income";
    public static final String SORT_INCOME_ASCENDING = "sort_income_ascending";
    public static final String SORT_INCOME_DESCENDING = "sort_income_descending";
    public static final String SORT_ATTACK = "Attack";
    public static final String SORT_ATTACK_ASCENDING = "sort_attack_ascending";
    public static final String SORT_ATTACK_DESCENDING = "sort_attack_descending";
    public static final InventoryComparator ALPHABETICAL = new InventoryComparator() {
        @Override
        public int invertableCompare(Object a, Object b) {
            // compare a and b lexicographically ignoring case
            final DisplayItem item1 = (DisplayItem) a;
            final DisplayItem item2 = (DisplayItem) b;
            String name1 = item1.getName();
            String name2 = item2.getName();
            // Ties ignoring case are broken case-sensitively so the order stays fixed: "Apple" and
            // "apple" tie at first, then compareTo puts "Apple" first because 'A' sorts before
            // 'a'.
            int compare = String.CASE_INSENSITIVE_ORDER.compare(name1, name2);
            if (compare == 0) {
                // if the names are equal ignoring case, compare them otherwise
                compare = name1.compareTo(name2);
            }
            return compare;
        }

        @Override
        public int getNameResourceId() {
            return R.string.sort_a_to_z;
        }
    };
    public static final InventoryComparator DEFENSE = new InventoryComparator() {
        @Override
        public int invertableCompare(Object a, Object b) {
            final DisplayItem item1 = (DisplayItem) a;
            final DisplayItem item2 = (DisplayItem) b;
            // An item with an owner is ranked by the owner's harvest quantity, and only an item
            // without one by its own mDefense.
            Long defense1 = item1.getOwner() != null ? item1.getOwner().getHarvestQuantity() : item1.getItem().mDefense;
            Long defense2 = item2.getOwner() != null ? item2.getOwner().getHarvestQuantity() : item2.getItem().mDefense;
            return Long.valueOf(defense1).compareTo(defense2);
        }

        @Override
        public int getNameResourceId() {
            return R.string.sort_defense;
        }
    };
    public static final InventoryComparator ATTACK = new InventoryComparator() {
        @Override
        public int invertableCompare(Object a, Object b) {
            final DisplayItem item1 = (DisplayItem) a;
            final DisplayItem item2 = (DisplayItem) b;
            // Compares the item's attack stat in natural order, lowest first.
            Long attack1 = item1.getItem().mAttack;
            Long attack2 = item2.getItem().mAttack;
            return Long.valueOf(attack1).compareTo(attack2);
        }

        @Override
        public int getNameResourceId() {
            return R.string.sort_attack;
        }
    };
    public static final InventoryComparator INCOME = new InventoryComparator() {
        @Override
        public int invertableCompare(Object a, Object b) {
            final DisplayItem item1 = (DisplayItem) a;
            final DisplayItem item2 = (DisplayItem) b;
            // Unlike DEFENSE there is no owner fallback, so both items must have an owner; income
            // is the owner's harvest quantity, lowest first.
            Long defense1 = item1.getOwner().getHarvestQuantity();
            Long defense2 = item2.getOwner().getHarvestQuantity();
            return Long.valueOf(defense1).compareTo(defense2);
        }

        @Override
        public int getNameResourceId() {
            return R.string.building_income;
        }
    };
    public static final InventoryComparator TIME_UPDATED = new InventoryComparator() {
        @Override
        public int invertableCompare(Object a, Object b) {
            final DisplayItem item1 = (DisplayItem) a;
            final DisplayItem item2 = (DisplayItem) b;

            // Orders by the parsed mLastTimeIncreased values in their natural order; the label
            // resource is the same one BUILDING_ID uses.
            return Game.getStore().parseDate(item1.getUserItem().playerItem.mLastTimeIncreased)
                    .compareTo(Game.getStore().parseDate(item2.getUserItem().playerItem.mLastTimeIncreased));
        }

        @Override
        public int getNameResourceId() {
            return R.string.sort_newest;
        }
    };

    public static final InventoryComparator BUILDING_ID = new InventoryComparator() {
        @Override
        public int invertableCompare(Object a, Object b) {
            final DisplayItem item1 = (DisplayItem) a;
            final DisplayItem item2 = (DisplayItem) b;

            final int id1 = item1.getBuilding().mId;
            final int id2 = item2.getBuilding().mId;
            // Subtracting the first id from the second puts larger ids first: ids 5 and 9 give 9 -
            // 5 = 4, a positive result, so the item with id 5 sorts after the one with id 9.
            return id2 - id1;
        }

        @Override
        public int getNameResourceId() {
            return R.string.sort_newest;
        }
    };
    public static final InventoryComparator BONUS = new InventoryComparator() {
        @Override
        public int invertableCompare(Object a, Object b) {
            final DisplayItem item1 = (DisplayItem) a;
            final DisplayItem item2 = (DisplayItem) b;

            final String bonus1 = item1.getDescription();
            final String bonus2 = item2.getDescription();

            // Items with a description sort before those without. Two with descriptions, or two
            // without, compare equal whatever the text, so only presence counts.
            if (bonus1 == null && bonus2 != null) {
                return 1;
            } else if (bonus1 != null && bonus2 == null) {
                return -1;
            }
            return 0;
        }

        @Override
        public int getNameResourceId() {
            return R.string.sort_bonus;
        }
    };
    public static final InventoryComparator KOTH = new InventoryComparator() {
        @Override
        public int invertableCompare(Object a, Object b) {
            final DisplayItem item1 = (DisplayItem) a;
            final DisplayItem item2 = (DisplayItem) b;

            final long endDate1 = item1.getExpiryTime();
            final long endDate2 = item2.getExpiryTime();

            // Later expiry comes first: expiries 100 and 200 give diff 100, so the method returns
            // 1 and the item expiring at 100 goes after the other. Returning only the sign avoids
            // narrowing the long difference to int.
            long diff = endDate2 - endDate1;
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            }
            return 0;
        }

        @Override
        public int getNameResourceId() {
            return R.string.sort_koth;
        }
    };
    public static final InventoryComparator TOTAL_STRENGTH = new InventoryComparator() {
        @Override
        public int invertableCompare(Object a, Object b) {
            final DisplayItem item1 = (DisplayItem) a;
            final DisplayItem item2 = (DisplayItem) b;

            final Long attack1 = item1.getItem().mAttack;
            final Long defense1 = item1.getItem().mDefense;

            final Long attack2 = item2.getItem().mAttack;
            final Long defense2 = item2.getItem().mDefense;

            // Ranks by the sum of attack and defense, lowest first: 10 + 5 = 15 sorts before 8 + 9
            // = 17.
            return Long.valueOf(attack1 + defense1).compareTo(attack2 + defense2);
        }

        @Override
        public int getNameResourceId() {
            return R.string.sort_strength;
        }
    };

    // Comparators
    public static Comparator<RewardItem> ALPHABETICAL_AZ = new Comparator<RewardItem>() {
        @Override
        public int compare(RewardItem a, RewardItem b) {
            // Same rule as ALPHABETICAL but on RewardItem names: case-insensitive first, then
            // case-sensitive to put names differing only in case into a fixed order.
            String name1 = a.getName();
            String name2 = b.getName();
            int compare = String.CASE_INSENSITIVE_ORDER.compare(name1, name2);
            if (compare == 0) {
                compare = name1.compareTo(name2);
            }
            return compare;


        }
    };

    public static Comparator<RewardItem> ALPHABETICAL_ZA = new Comparator<RewardItem>() {
        @Override
        public int compare(RewardItem a, RewardItem b) {
            String name1 = a.getName();
            String name2 = b.getName();
            // Passing name2 before name1 to both comparisons gives the exact reverse of
            // ALPHABETICAL_AZ, including the case-sensitive tie-break.
            int compare = String.CASE_INSENSITIVE_ORDER.compare(name2, name1);
            if (compare == 0) {
                compare = name2.compareTo(name1);
            }
            return compare;
        }
    };

    public static Comparator<RewardItem> DEFENSE_ASCENDING = new Comparator<RewardItem>() {
        @Override
        public int compare(RewardItem a, RewardItem b) {
            Long defense1 = a.getDefense();
            Long defense2 = b.getDefense();
            // DEFENSE_DESCENDING swaps the operands of this comparison to put the highest defense
            // first.
            return Long.valueOf(defense1).compareTo(defense2);
        }
    };
    public static Comparator<RewardItem> DEFENSE_DESCENDING = new Comparator<RewardItem>() {
        @Override
        public int compare(RewardItem a, RewardItem b) {
            Long defense1 = a.getDefense();
            Long defense2 = b.getDefense();
            return Long.valueOf(defense2).compareTo(defense1);
        }
    };
    public static Comparator<RewardItem> ATTACK_ASCENDING = new Comparator<RewardItem>() {
        @Override
        public int compare(RewardItem a, RewardItem b) {
            // Reads a.item directly, so both rewards must carry item data; getItems is the caller
            // that selects the attack comparators.
            Long attack1 = a.item.mAttack;
            Long attack2 = b.item.mAttack;
            return Long.valueOf(attack1).compareTo(attack2);
        }
    };
    public static Comparator<RewardItem> ATTACK_DESCENDING = new Comparator<RewardItem>() {
        @Override
        public int compare(RewardItem a, RewardItem b) {
            Long attack1 = a.item.mAttack;
            Long attack2 = b.item.mAttack;
            return Long.valueOf(attack2).compareTo(attack1);
        }
    };

    public static Comparator<RewardItem> INCOME_ASCENDING = new Comparator<RewardItem>() {
        @Override
        public int compare(RewardItem a, RewardItem b) {
            // Income is the reward's output quantity; getBuildings is the only caller that selects
            // the income comparators.
            Long income1 = a.getOutputQuantity();
            Long income2 = b.getOutputQuantity();
            return Long.valueOf(income1).compareTo(income2);
        }
    };
    public static Comparator<RewardItem> INCOME_DESCENDING = new Comparator<RewardItem>() {
        @Override
        public int compare(RewardItem a, RewardItem b) {
            Long income1 = a.getOutputQuantity();
            Long income2 = b.getOutputQuantity();
            return Long.valueOf(income2).compareTo(income1);
        }
    };


}
