package jp.talveren.rpgplus.data.databaserow;

import java.io.Serializable;
import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * One row of the ac_release_date table. Its MIME types use "acReleaseDate", unlike TABLE_NAME, so
 * the two must not be derived from each other.
 */
@SuppressWarnings("serial")
public final class AcReleaseDate extends DatabaseRow implements Serializable {

    /**
     * MIME type for a list of acReleaseDate content items under your app's specific authority, to use with
     * ContentProvider.getType().
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/acReleaseDate";
    /**
     * MIME type for a specific acReleaseDate content item under your app's specific authority, to use with
     * ContentProvider.getType().
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.acReleaseDate";

    /**
     * The table name for this data table.
     */
    public static final String TABLE_NAME = "ac_release_date";

    /**
     * Column names of this table.
     */
    public enum ColumnName {
        ID("id"),
        VERSION("version"),
        RELEASE_DATE("release_date");


        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    };

    /**
     * ID_V092 is the value 1 as shown. This class does not say which row it selects.
     */
    public static final int ID_V092 = 1;

    /**
     * The columns of this table, in field order.
     */
    public static final String[] PROJECTION = new String[] {
            ColumnName.ID.getName(),
            ColumnName.VERSION.getName(),
            ColumnName.RELEASE_DATE.getName(),
    };

    public final int id;
    public final String version;
    public final Date release_date;

    //Constructor with no arguments
    public AcReleaseDate() {
        id = 0;
        version = "";
        // The no-argument row carries its own creation time, not a stored date.
        release_date = new Date();
    }

    /**
     * The version and release_date values are stored as given, and null is not rejected.
     */
    public AcReleaseDate(int id,
            String version,
            Date release_date) {

        super();
        this.id = id;
        this.version = version;
        this.release_date = release_date;
    }
}
