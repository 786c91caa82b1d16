package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row in the CrateItem table
 *
 */
public final class CrateItem extends DatabaseRow {

    /** Content type for more than one row */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/crateItem";

    /** Content type for one item */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.crateItem";

    /** The table that this row comes from */
    public static final String TABLE_NAME = "mystery_gift";

    /** All the columns in a crate item */
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(),
            ColumnName.QUANTITY.getName(), ColumnName.MYSTERY_GIFT_WEIGHT.getName(), ColumnName.TYPE.getName(), ColumnName.TAG.getName(), ColumnName.OBJECT_ID.getName(),
            ColumnName.MYSTERY_GROUP_ID.getName() };

    /** Enum for the names of columns in a crate item */
    public static enum ColumnName {
        /**
         * The crate item table is mystery_gift. MYSTERY_GIFT_WEIGHT maps to mWeight, OBJECT_ID to
         * mItemId, and MYSTERY_GROUP_ID to mCrateId, which links to the crate row's mId.
         */
        ID("id"), QUANTITY("quantity"), MYSTERY_GIFT_WEIGHT("mystery_gift_weight"), TYPE("type"), TAG("tag"), OBJECT_ID("object_id"), MYSTERY_GROUP_ID("mystery_group_id");

        private ColumnName(String name) {
            mName = name;
        }

        public final String getName() {
            return mName;
        }

        private final String mName;
    }

    /** The unique ID of this crate item, from the server */
    public final int mId;

    /** The quantity of this item to be given out in a crate*/
    public final int mQuantity;

    /** The weight of this item to influence how often it will appear in a crate */
    public final int mWeight;

    /** The kind of object this represents */
    public final String mType;

    /** The tag of this crate item, if any */
    public final String mTag;

    /** The item's ID */
    public final int mItemId;

    /** The ID of this item's parent crate */
    public final int mCrateId;

    /**
     * Constructs a new CrateItem with default values
     */
    public CrateItem() {
        // The default item has weight 0 and quantity 0, with empty type and tag strings.
        mId = 0;
        mQuantity = 0;
        mWeight = 0;
        mType = "";
        mTag = "";
        mItemId = 0;
        mCrateId = 0;
    }

    /**
     * The weight is kept as given; zero or negative weights are not rejected here.
     */
    public CrateItem(int id,
            int quantity,
            int weight,
            String type,
            String tag,
            int itemId,
            int crateId) {
        super();
        mId = id;
        mQuantity = quantity;
        mWeight = weight;
        mType = type;
        mTag = tag;
        mItemId = itemId;
        mCrateId = crateId;
    }

}
