package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row in the Guild Bonus Tree table
 *
 */
public final class GuildBonusTree extends DatabaseRow {

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/guildBonusTree";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.guildBonusTree";

    public static final String TABLE_NAME = "guild_bonus_tree";

    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.BREADTH.getName(), ColumnName.MAX_LEVEL.getName(), ColumnName.DEPTH.getName(),
            ColumnName.PREREQ_COUNT.getName(), ColumnName.ITEM_ID.getName(), };

    /**
     * These are the column names of guild_bonus_tree; PROJECTION lists the six in this order.
     */
    public static enum ColumnName {
        ID("id"), BREADTH("breadth"), MAX_LEVEL("max_level"), DEPTH("depth"), PREREQ_COUNT("prereq_count"), ITEM_ID("item_id");

        private ColumnName(String name) {
            mName = name;
        }

        public final String getName() {
            return mName;
        }

        private final String mName;
    }

    /** The server-side ID */
    public final int mId;

    /** The breadth of this tree element */
    public final int mBreadth;

    /** The max level of this tree element */
    public final int mMaxLevel;

    /** The depth of this tree element */
    public final int mDepth;

    /** The number of prereqs for an individual item */
    public final int mPrereqCount;

    /** The ID of the item in this tree element */
    public final int mItemId;

    /**
     * Constructs a GuildBonusTree with default values
     */
    public GuildBonusTree() {
        mId = 0;
        mBreadth = 0;
        mMaxLevel = 0;
        mDepth = 0;
        mPrereqCount = 0;
        mItemId = 0;
    }

    /**
     * Snake_case arguments map to the fields of the same name, for example prereq_count to
     * mPrereqCount. No range checks are made.
     */
    public GuildBonusTree(int id, int breadth, int max_level, int depth, int prereq_count, int item_id) {
        super();
        this.mId = id;
        this.mBreadth = breadth;
        this.mMaxLevel = max_level;
        this.mDepth = depth;
        this.mPrereqCount = prereq_count;
        this.mItemId = item_id;
    }

}
