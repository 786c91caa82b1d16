/*
 * Holds one row of the npc_outfit table: an id plus five strings for gender and the top, body,
 * bottom and hair entries, each in an immutable public field. ColumnName and PROJECTION list the
 * columns in the full constructor's parameter order.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class NpcOutfit extends DatabaseRow {
    // data read in from "npc_outfit" table
    public final int mId;
    /**
     * All five strings are free text here, with no set of allowed values enforced.
     */
    public final String mGender;
    public final String mTop;
    public final String mBody;
    public final String mBottom;
    public final String mHair;

    public enum ColumnName {
        ID("id"),
        GENDER("gender"),
        TOP("top"),
        BODY("body"),
        BOTTOM("bottom"),
        HAIR("hair");

        private final String name;

        private ColumnName(String value) {
            this.name = value;
        }

        public final String getName() {
            return this.name;
        }
    }

    // table info
    public static final String TABLE_NAME = "npc_outfit";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/npcOutfit";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.npcOutfit";
    public static final String[] PROJECTION = { ColumnName.ID.getName(),
            ColumnName.GENDER.getName(), ColumnName.TOP.getName(),
            ColumnName.BODY.getName(), ColumnName.BOTTOM.getName(),
            ColumnName.HAIR.getName() };

    /**
     * Uses empty strings, not null, so methods can be called on every field of a default row
     * without null checks.
     */
    public NpcOutfit() {
        mId = 0;
        mGender = "";
        mTop = "";
        mBody = "";
        mBottom = "";
        mHair = "";
    }

    public NpcOutfit(final int id, final String gender, final String top, final String body, final String bottom, final String hair) {
        this.mId = id;
        this.mGender = gender;
        this.mTop = top;
        this.mBody = body;
        this.mBottom = bottom;
        this.mHair = hair;
    }
}
