/*
 * Holds one row of the guild donatable description table as an immutable object built from an
 * Android Cursor. newInstance reads each column at its ColumnName ordinal, so the cursor must be
 * queried with PROJECTION or with the same column order. The final fields here hide the same-named
 * fields of GuildDonatableDescriptionModel, so code holding a Model reference reads the base
 * fields, which neither constructor sets.
 */
package jp.talveren.rpgplus.data.databaserow;

import android.database.Cursor;

public final class GuildDonatableDescription extends GuildDonatableDescriptionModel {
    public static final String   TABLE_NAME          = "guild_donatable_description";
    public static final String   CONTENT_TYPE        = "vnd.android.cursor.dir/" + TABLE_NAME;
    public static final String   CONTENT_ITEM_TYPE   = "vnd.android.cursor.item/vnd.gree." + TABLE_NAME;
    /**
     * Order must match the ColumnName declaration order (id, name, channel_acquisition), because
     * newInstance reads columns by ordinal rather than by name.
     */
    public static final String[] PROJECTION          = new String[] { ColumnName.ID.getName(), ColumnName.NAME.getName(),
            ColumnName.CHANNEL_ACQUISITION.getName() };

    public final int    id;
    public final String name;
    public final String channelAcquisition;

    /**
     * Reads id from column 0, name from column 1 and channel acquisition from column 2 of the
     * cursor's current row. The caller must position the cursor on a row first.
     */
    public static final GuildDonatableDescription newInstance(Cursor c) {
        int id = c.getInt(ColumnName.ID.ordinal());
        String name = c.getString(ColumnName.NAME.ordinal());
        String channelAcquisition = c.getString(ColumnName.CHANNEL_ACQUISITION.ordinal());
        return new GuildDonatableDescription(id, name, channelAcquisition);
    }

    public enum ColumnName {
        ID("id"), NAME("name"), CHANNEL_ACQUISITION("channel_acquisition");

        public final String name;

        private ColumnName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Empty row with id 0 and empty strings rather than nulls.
     */
    public GuildDonatableDescription() {
        id = 0;
        name = "";
        channelAcquisition = "";
    }

    public GuildDonatableDescription(int id, String name, String channelAcquisition) {
        this.id = id;
        this.name = name;
        this.channelAcquisition = channelAcquisition;
    }
}
