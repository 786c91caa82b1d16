/*
 * Holds one row of the mystery_gift table as an immutable object. ColumnName maps each field to
 * its SQL column name, and PROJECTION lists those names in the enum's declared order. A row is
 * built either as an empty placeholder or from seven constructor arguments. All fields are public
 * final, so a row cannot change after construction.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class MysteryGift extends DatabaseRow {
    private static final long serialVersionUID = 4989325924292653980L;

    public static final String TABLE_NAME = "mystery_gift";

    /**
     * These follow the Android content MIME convention: the dir form describes a set of rows and
     * the item form describes a single row.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/mystery_gift";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.mystery_gift";

    /**
     * The order matches ColumnName, so index i names the column whose ordinal is i. ID is at 0 and
     * TAG is at 6.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(),
                                                ColumnName.MYSTERY_GROUP_ID.getName(),
                                                ColumnName.TYPE.getName(),
                                                ColumnName.OBJECT_ID.getName(),
                                                ColumnName.QUANTITY.getName(),
                                                ColumnName.MYSTERY_GIFT_WEIGHT.getName(),
                                                ColumnName.TAG.getName() };

    public final int mId;
    public final int mMysteryGroupId;
    public final String mType;
    public final int mObjectId;
    public final int mQuantity;
    public final int mMysteryGiftWeight;
    public final String mTag;

    /**
     * Placeholder row: numbers are 0 and both strings are empty, not null.
     */
    public MysteryGift() {
        mId = 0;
        mMysteryGroupId = 0;
        mType = "";
        mObjectId = 0;
        mQuantity = 0;
        mMysteryGiftWeight = 0;
        mTag = "";
    }

    public MysteryGift(int id, int mysteryGroupId, String type, int objectId, int quantity, int mysteryGiftWeight, String tag) {
        mId = id;
        mMysteryGroupId = mysteryGroupId;
        mType = type;
        mObjectId = objectId;
        mQuantity = quantity;
        mMysteryGiftWeight = mysteryGiftWeight;
        mTag = tag;
    }
    /**
     * Each constant carries its column text. getName returns that text, so MYSTERY_GIFT_WEIGHT
     * gives mystery_gift_weight.
     */
    public enum ColumnName {
        ID("id"),
        MYSTERY_GROUP_ID("mystery_group_id"),
        TYPE("type"),
        OBJECT_ID("object_id"),
        QUANTITY("quantity"),
        MYSTERY_GIFT_WEIGHT("mystery_gift_weight"),
        TAG("tag");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }
}
