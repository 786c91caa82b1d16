/*
 * Holds one row of the character_class table as an immutable value. ColumnName supplies the column
 * names, PROJECTION lists them in the enum's order for queries, and the two constructors build
 * either an all-default row or one from given values.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class CharacterClass extends DatabaseRow {

    public static final String TABLE_NAME = "character_class";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/characterClass";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.characterClass";
    /**
     * Column order matches ColumnName's declaration order, so a cursor queried with this array has
     * each column at its enum ordinal.
     */
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.NAME.getName(), ColumnName.DESCRIPTION.getName(),
            ColumnName.IS_AVAILABLE.getName() };

    public final int mId;
    public final String mName;
    public final String mDescription;
    /**
     * Availability is kept as the raw integer column value, not converted to a boolean.
     */
    public final int mIsAvailable;

    public enum ColumnName {
        ID("id"),
        NAME("name"),
        DESCRIPTION("description"),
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
     * Default row uses zero for the id and flag and empty strings rather than null.
     */
    public CharacterClass() {
        mId = 0;
        mName = "";
        mDescription = "";
        mIsAvailable = 0;
    }

    public CharacterClass(int id, String name, String description, int isAvailable) {
        mId = id;
        mName = name;
        mDescription = description;
        mIsAvailable = isAvailable;
    }
}
