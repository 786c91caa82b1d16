/*
 * Holds one row of guild_donateables: a donate type string with a type id and an availability
 * flag. ColumnName names the four columns, PROJECTION lists them in that order for queries, and
 * the constructors build either a zero and empty-string default or a row from given values.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class GuildDonateables extends DatabaseRow{
    public static final String TABLE_NAME = "guild_donateables";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/guildDonateables";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.guildDonateables";
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.DONATE_TYPE.getName(), 
        ColumnName.DONATE_TYPE_ID.getName(), ColumnName.IS_AVAILABLE.getName() };

    public final int mId;
    public final String mDonateType;
    public final int mDonateTypeId;
    /**
     * The flag stays the raw integer, whereas HrEvent and HrItem turn theirs into a boolean.
     */
    public final int mIsAvailable;

    public enum ColumnName {
        ID("id"),
        DONATE_TYPE("donate_type"),
        DONATE_TYPE_ID("donate_type_id"),
        IS_AVAILABLE("is_available");

        private final String name;

        ColumnName(String columnName) {
            name = columnName;
        }

        public final String getName() {
            return name;
        }
    }

    /**
     * Default strings are empty rather than null.
     */
    public GuildDonateables() {
        mId = 0;
        mDonateType = "";
        mDonateTypeId = 0;
        mIsAvailable = 0;
    }

    public GuildDonateables(int id, String donateType, int donateTypeId, int isAvailable) {
        mId = id;
        mDonateType = donateType;
        mDonateTypeId = donateTypeId;
        mIsAvailable = isAvailable;
    }
}
