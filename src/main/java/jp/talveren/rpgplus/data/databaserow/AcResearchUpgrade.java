/*
 * Holds one row of the ac_research_upgrade table, with its 17 column names defined once in the
 * nested ColumnName enum and gathered into PROJECTION in constructor-argument order. Unlike
 * AcResearchTree, it is Serializable and stores release_date as a java.util.Date. It also leaves
 * seconds_to_complete and the four material quantities writable after construction, while every
 * other field stays final. The no-argument constructor gives zeros and a release_date equal to the
 * moment of construction.
 */
package jp.talveren.rpgplus.data.databaserow;

import java.io.Serializable;
import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * Serializable lets an instance be written to a Java object stream; the fields declared here are
 * ints, longs and a Date, each of which is a serialisable type.
 */
public final class AcResearchUpgrade extends DatabaseRow implements Serializable {

    /**
     * The name of this table in the database
     */
    public static final String TABLE_NAME = "ac_research_upgrade";

    /* DatabaseRow used to provide content provider type */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_research_upgrade";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_research_upgrade";

    /**
     * Material ids and quantities alternate (id1, quantity1, id2, quantity2 and so on), matching
     * the constructor; keeping each pair adjacent is what lets argument i line up with column i.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(), ColumnName.RESEARCH_ID.getName(),
            ColumnName.LEVEL.getName(), ColumnName.REWARD_ITEM_ID.getName(), ColumnName.REWARD_ITEM_QUANTITY.getName(),
            ColumnName.METASCORE.getName(), ColumnName.SECONDS_TO_COMPLETE.getName(),
            ColumnName.REQUIRED_BUILDING_LEVEL.getName(), ColumnName.REQUIRED_AC_MATERIAL_ID1.getName(),
            ColumnName.REQUIRED_AC_MATERIAL_QUANTITY1.getName(), ColumnName.REQUIRED_AC_MATERIAL_ID2.getName(),
            ColumnName.REQUIRED_AC_MATERIAL_QUANTITY2.getName(), ColumnName.REQUIRED_AC_MATERIAL_ID3.getName(),
            ColumnName.REQUIRED_AC_MATERIAL_QUANTITY3.getName(), ColumnName.REQUIRED_AC_MATERIAL_ID4.getName(),
            ColumnName.REQUIRED_AC_MATERIAL_QUANTITY4.getName(), ColumnName.RELEASE_DATE.getName() };

    public final int id;
    public final int research_id;
    public final int level;
    public final int reward_item_id;
    public final int reward_item_quantity;
    /**
     * metascore and the four material quantities are long, so values beyond the int maximum of
     * 2,147,483,647 fit; the matching constructor parameters are long too.
     */
    public final long metascore;
    /**
     * Not final: seconds_to_complete and required_ac_material_quantity1 to 4 can be reassigned by
     * any code holding the row, so a value read from the table may differ from the value seen
     * later.
     */
    public int seconds_to_complete;
    public final int required_building_level;
    public final int required_ac_material_id1;
    public long required_ac_material_quantity1;
    public final int required_ac_material_id2;
    public long required_ac_material_quantity2;
    public final int required_ac_material_id3;
    public long required_ac_material_quantity3;
    public final int required_ac_material_id4;
    public long required_ac_material_quantity4;
    /**
     * The release date arrives here as a Date object, not as the String that AcResearchTree keeps.
     */
    public final Date release_date;

    /**
     * Constructor: Defines row properties with default values
     */
    public AcResearchUpgrade() {
        this.id = 0;
        this.research_id = 0;
        this.level = 0;
        this.reward_item_id = 0;
        this.reward_item_quantity = 0;
        this.metascore = 0;
        this.seconds_to_complete = 0;
        this.required_building_level = 0;
        this.required_ac_material_id1 = 0;
        this.required_ac_material_quantity1 = 0;
        this.required_ac_material_id2 = 0;
        this.required_ac_material_quantity2 = 0;
        this.required_ac_material_id3 = 0;
        this.required_ac_material_quantity3 = 0;
        this.required_ac_material_id4 = 0;
        this.required_ac_material_quantity4 = 0;
        // new Date() captures the current time, so two default rows made at different moments
        // carry different release dates.
        this.release_date = new Date();
    }

    /**
     * Constructor: Defines row properties in order they are listed in PROJECTION Defines row properties with provided
     * values
     * 
     * @param id
     *            ,integer
     * @param research_id
     *            ,integer
     * @param level
     *            ,integer
     * @param reward_item_id
     *            ,integer
     * @param reward_item_quantity
     *            ,integer
     * @param metascore
     *            ,long
     * @param seconds_to_complete
     *            ,integer
     * @param required_building_level
     *            ,integer
     * @param required_ac_material_id1
     *            ,integer
     * @param required_ac_material_quantity1
     *            ,long
     * @param required_ac_material_id2
     *            ,integer
     * @param required_ac_material_quantity2
     *            ,long
     * @param required_ac_material_id3
     *            ,integer
     * @param required_ac_material_quantity3
     *            ,long
     * @param required_ac_material_id4
     *            ,integer
     * @param required_ac_material_quantity4
     *            ,long
     * @param release_date
     *            ,Date
     */
    public AcResearchUpgrade(int id, int research_id, int level, int reward_item_id, int reward_item_quantity,
            long metascore, int seconds_to_complete, int required_building_level, int required_ac_material_id1,
            long required_ac_material_quantity1, int required_ac_material_id2, long required_ac_material_quantity2,
            int required_ac_material_id3, long required_ac_material_quantity3, int required_ac_material_id4,
            long required_ac_material_quantity4, Date release_date) {
        this.id = id;
        this.research_id = research_id;
        this.level = level;
        this.reward_item_id = reward_item_id;
        this.reward_item_quantity = reward_item_quantity;
        this.metascore = metascore;
        this.seconds_to_complete = seconds_to_complete;
        this.required_building_level = required_building_level;
        this.required_ac_material_id1 = required_ac_material_id1;
        this.required_ac_material_quantity1 = required_ac_material_quantity1;
        this.required_ac_material_id2 = required_ac_material_id2;
        this.required_ac_material_quantity2 = required_ac_material_quantity2;
        this.required_ac_material_id3 = required_ac_material_id3;
        this.required_ac_material_quantity3 = required_ac_material_quantity3;
        this.required_ac_material_id4 = required_ac_material_id4;
        this.required_ac_material_quantity4 = required_ac_material_quantity4;
        this.release_date = release_date;
    }

    /**
     * Constants are declared in PROJECTION order. getName() yields the stored column string, such
     * as "required_ac_material_id1", not the identifier that name() would give.
     */
    public enum ColumnName {
        ID("id"),
        RESEARCH_ID("research_id"),
        LEVEL("level"),
        REWARD_ITEM_ID("reward_item_id"),
        REWARD_ITEM_QUANTITY("reward_item_quantity"),
        METASCORE("metascore"),
        SECONDS_TO_COMPLETE("seconds_to_complete"),
        REQUIRED_BUILDING_LEVEL("required_building_level"),
        REQUIRED_AC_MATERIAL_ID1("required_ac_material_id1"),
        REQUIRED_AC_MATERIAL_QUANTITY1("required_ac_material_quantity1"),
        REQUIRED_AC_MATERIAL_ID2("required_ac_material_id2"),
        REQUIRED_AC_MATERIAL_QUANTITY2("required_ac_material_quantity2"),
        REQUIRED_AC_MATERIAL_ID3("required_ac_material_id3"),
        REQUIRED_AC_MATERIAL_QUANTITY3("required_ac_material_quantity3"),
        REQUIRED_AC_MATERIAL_ID4("required_ac_material_id4"),
        REQUIRED_AC_MATERIAL_QUANTITY4("required_ac_material_quantity4"),
        RELEASE_DATE("release_date");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    };
}
