/*
 * Describes one lockbox_loot row as an immutable value and builds it from an Android Cursor. Each
 * row ties an event and a loot group to minimum level and token requirements, an action type
 * string and an availability flag. newInstance reads columns by ColumnName ordinal, so it only
 * works on a cursor whose columns follow PROJECTION, which lists the enum constants in declaration
 * order. The availability column is an integer in storage and a boolean here.
 */
package jp.talveren.rpgplus.data.databaserow;

import android.database.Cursor;

public final class LockboxLoot extends LockboxLootModel {
    /**
     * Position i must hold the column whose ordinal is i; for example ACTION_TYPE is ordinal 5 and
     * the sixth entry.
     */
    public static final String[] PROJECTION = new String[]{LockboxLoot.ColumnName.ID.getName(), LockboxLoot.ColumnName.EVENT_ID.getName(), LockboxLoot.ColumnName.LOOT_GROUP_ID.getName(), LockboxLoot.ColumnName.MIN_LEVEL_REQUIRED.getName(), LockboxLoot.ColumnName.MIN_TOKENS_REQUIRED.getName(), LockboxLoot.ColumnName.ACTION_TYPE.getName(), LockboxLoot.ColumnName.IS_AVAILABLE.getName()};
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.lockbox_loot";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/lockbox_loot";
    public static final String TABLE_NAME = "lockbox_loot";
    public final int id;
    public final int eventId;
    public final int lootGroupId;
    public final int minLevelRequired;
    public final int minTokensRequired;
    public final String actionType;
    public final boolean isAvailable;

    /**
     * The action type is empty rather than null, and availability is false.
     */
    public LockboxLoot() {
        this.id = 0;
        this.eventId = 0;
        this.lootGroupId = 0;
        this.minLevelRequired = 0;
        this.minTokensRequired = 0;
        this.actionType = "";
        this.isAvailable = false;
    }

    public LockboxLoot(int id, int eventId, int lootGroupId, int minLevelRequired, int minTokensRequired, String actionType, boolean isAvailable) {
        this.id = id;
        this.eventId = eventId;
        this.lootGroupId = lootGroupId;
        this.minLevelRequired = minLevelRequired;
        this.minTokensRequired = minTokensRequired;
        this.actionType = actionType;
        this.isAvailable = isAvailable;
    }

    /**
     * Reads the row the cursor is already on and does not move the cursor.
     */
    public static final LockboxLoot newInstance(Cursor cursor) {
        int id = cursor.getInt(LockboxLoot.ColumnName.ID.ordinal());
        int eventId = cursor.getInt(LockboxLoot.ColumnName.EVENT_ID.ordinal());
        int lootGroupId = cursor.getInt(LockboxLoot.ColumnName.LOOT_GROUP_ID.ordinal());
        int minLevelRequired = cursor.getInt(LockboxLoot.ColumnName.MIN_LEVEL_REQUIRED.ordinal());
        int minTokensRequired = cursor.getInt(LockboxLoot.ColumnName.MIN_TOKENS_REQUIRED.ordinal());
        // The only text column, read with getString at ordinal 5.
        String actionType = cursor.getString(LockboxLoot.ColumnName.ACTION_TYPE.ordinal());
        // Nonzero means available: 1 gives true and 0 gives false.
        boolean isAvailable = cursor.getInt(LockboxLoot.ColumnName.IS_AVAILABLE.ordinal()) != 0;
        return new LockboxLoot(id, eventId, lootGroupId, minLevelRequired, minTokensRequired, actionType, isAvailable);
    }

    public enum ColumnName {
        ID("id"),
        EVENT_ID("event_id"),
        LOOT_GROUP_ID("loot_group_id"),
        MIN_LEVEL_REQUIRED("min_level_required"),
        MIN_TOKENS_REQUIRED("min_tokens_required"),
        ACTION_TYPE("action_type"),
        IS_AVAILABLE("is_available");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }
    }
}
