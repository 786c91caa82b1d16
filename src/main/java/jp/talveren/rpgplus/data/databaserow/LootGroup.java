/*
 * Holds one loot_group row: a named group with an integer drop chance and an availability flag
 * stored as an int. Fields are final and set once by a constructor. PROJECTION lists the columns
 * in ColumnName declaration order.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * Represents the database row for a group of loots.
 */
public final class LootGroup extends DatabaseRow {
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.NAME.getName(),
                                                             ColumnName.DROP_CHANCE.getName(),
                                                             ColumnName.IS_AVAILABLE.getName()};
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.lootGroup";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/lootGroup";
    public static final String TABLE_NAME = "loot_group";

    public final int mId;
    public final String mName;
    /**
     * Stored as an int here, while Job keeps its loot drop chance as a float.
     */
    public final int mDropChance;
    public final int mIsAvailable;

    /**
     * The id, chance and flag are zero, and the name is empty rather than null.
     */
    public LootGroup() {
        mId = 0;
        mName = "";
        mDropChance = 0;
        mIsAvailable = 0;
    }

    public LootGroup(int id, String name, int dropChance, int isAvailable) {
        mId = id;
        mName = name;
        mDropChance = dropChance;
        mIsAvailable = isAvailable;
    }

    /**
     * Maps each constant to its loot_group column name.
     */
    public enum ColumnName {
        ID("id"),
        NAME("name"),
        DROP_CHANCE("drop_chance"),
        IS_AVAILABLE("is_available");

        private final String name;

        private ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }
    }
}
