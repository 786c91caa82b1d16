package jp.talveren.rpgplus.data.databaserow;

/**
 * Its package fields are hidden by HrItem's public finals of the same names, so reads through this
 * type see only Java defaults.
 */
public abstract class HrItemModel {
    /* package */ int id;
    /* package */ String name;
    /* package */ String description;
    /* package */ int category;
    /* package */ String bonusType;
    /* package */ int amount;
    /* package */ int durationSeconds;
    /* package */ String countType;
    /* package */ int countAvailable;
    /* package */ String baseCacheKey;
    /* package */ int currencyCost;
    /* package */ int currencyItemId;
    /* package */ boolean isAvailable;
    /* package */ int vipLevel;

    /**
     * Groups items by category; SPECIAL has an empty icon id, so callers cannot rely on an icon
     * for it.
     */
    public static enum Category {
        ATTACK("attack", "icon_attack"), DEFENSE("defense", "icon_defense"), SPECIAL("special", "");

        /**
         * Category ids used by convertFromId: 1 attack, 2 defense, 3 special.
         */
        private static final int CATEGORY_ATTACK = 1;
        private static final int CATEGORY_DEFENSE = 2;
        private static final int CATEGORY_SPECIAL = 3;

        /**
         * Slots 1 and 2 map to attack, 3 and 4 to defense, and any other slot to special.
         */
        private static final int SLOTID_1 = 1;
        private static final int SLOTID_2 = 2;
        private static final int SLOTID_3 = 3;
        private static final int SLOTID_4 = 4;

        public final String name;
        public final String iconId;

        private Category(String name, String iconId) {
            this.name = name;
            this.iconId = iconId;
        }

        /*
         * Returns the corresponding category enum for the provided slotId.
         * 
         * @param slotId
         * the slotId
         * 
         * @return the matching Category
         */
        public static Category convertFromSlotId(int slotId) {
            // Every slot falls into a case or the default, so this method never returns null.
            Category category = null;

            switch (slotId) {

            case SLOTID_1:
                category = ATTACK;
                break;
            case SLOTID_2:
                category = ATTACK;
                break;
            case SLOTID_3:
                category = DEFENSE;
                break;
            case SLOTID_4:
                category = DEFENSE;
                break;
            // Covers zero, negative and out-of-range slots, so slot 7 gives SPECIAL.
            default:
                category = SPECIAL;
                break;
            }
            return category;
        }

        /*
         * Returns the corresponding category enum for the provided category id.
         * 
         * @param categoryId
         * the category id
         * 
         * @return the matching Category, or null if none matches
         */
        public static Category convertFromId(int categoryId) {
            // Unlike the slot lookup, there is no default here, so an unknown id such as 0 or 4
            // returns null.
            Category category = null;

            switch (categoryId) {

            case CATEGORY_ATTACK:
                category = ATTACK;
                break;
            case CATEGORY_DEFENSE:
                category = DEFENSE;
                break;
            case CATEGORY_SPECIAL:
                category = SPECIAL;
                break;
            }
            return category;
        }
    }
}
