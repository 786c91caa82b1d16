/*
 * Holds one row of the ac_temporary_boost_type table, with 17 columns named once in ColumnName and
 * listed in PROJECTION in constructor order. The columns cover identity and cache key, release
 * date, reward, duration, a required building level and four material id/quantity pairs. Like
 * AcResearchUpgrade, it is Serializable, keeps release_date as a Date and leaves one field,
 * duration_seconds, writable. It also carries getApplyBonusType, a fixed lookup from a numeric ID
 * to a string. That lookup reads no field of the row, so every instance gives the same answer for
 * the same ID.
 */
package jp.talveren.rpgplus.data.databaserow;

import java.io.Serializable;
import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * The fields declared here are ints, Strings and one Date, all serialisable types.
 */
public final class AcTemporaryBoostType extends DatabaseRow implements Serializable {

    /**
     * The name of this table in the database
     */
    public static final String TABLE_NAME = "ac_temporary_boost_type";

    /* DatabaseRow used to provide content provider type */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_temporary_boost_type";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_temporary_boost_type";

    /**
     * The material columns alternate id then quantity for four pairs, and the constructor takes
     * them in that same order.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(), ColumnName.NAME.getName(),
            ColumnName.TYPE.getName(), ColumnName.BASE_CACHE_KEY.getName(), ColumnName.RELEASE_DATE.getName(),
            ColumnName.REWARD_ITEM_ID.getName(), ColumnName.REWARD_ITEM_QUANTITY.getName(),
            ColumnName.DURATION_SECONDS.getName(), ColumnName.REQUIRED_BUILDING_LEVEL.getName(),
            ColumnName.REQUIRED_AC_MATERIAL_ID1.getName(), ColumnName.REQUIRED_AC_MATERIAL_QUANTITY1.getName(),
            ColumnName.REQUIRED_AC_MATERIAL_ID2.getName(), ColumnName.REQUIRED_AC_MATERIAL_QUANTITY2.getName(),
            ColumnName.REQUIRED_AC_MATERIAL_ID3.getName(), ColumnName.REQUIRED_AC_MATERIAL_QUANTITY3.getName(),
            ColumnName.REQUIRED_AC_MATERIAL_ID4.getName(), ColumnName.REQUIRED_AC_MATERIAL_QUANTITY4.getName() };

    public final int id;
    public final String name;
    public final String type;
    public final String base_cache_key;
    public final Date release_date;
    public final int reward_item_id;
    public final int reward_item_quantity;
    /**
     * duration_seconds is the only non-final field, so code holding the row can change it after
     * construction while every other value stays as first set.
     */
    public int duration_seconds;
    public final int required_building_level;
    public final int required_ac_material_id1;
    /**
     * Quantities here are int, whereas AcResearchUpgrade stores them as long, so a quantity above
     * 2,147,483,647 does not fit in this row.
     */
    public final int required_ac_material_quantity1;
    public final int required_ac_material_id2;
    public final int required_ac_material_quantity2;
    public final int required_ac_material_id3;
    public final int required_ac_material_quantity3;
    public final int required_ac_material_id4;
    public final int required_ac_material_quantity4;

    /**
     * Constructor: Defines row properties with default values
     */
    public AcTemporaryBoostType() {
        this.id = 0;
        this.name = "";
        this.type = "";
        this.base_cache_key = "";
        // new Date() stamps a default row with the time it was constructed.
        this.release_date = new Date();
        this.reward_item_id = 0;
        this.reward_item_quantity = 0;
        this.duration_seconds = 0;
        this.required_building_level = 0;
        this.required_ac_material_id1 = 0;
        this.required_ac_material_quantity1 = 0;
        this.required_ac_material_id2 = 0;
        this.required_ac_material_quantity2 = 0;
        this.required_ac_material_id3 = 0;
        this.required_ac_material_quantity3 = 0;
        this.required_ac_material_id4 = 0;
        this.required_ac_material_quantity4 = 0;
    }

    /**
     * Constructor: Defines row properties in order they are listed in PROJECTION Defines row properties with provided
     * values
     * 
     * @param id
     *            ,integer
     * @param name
     *            ,String
     * @param type
     *            ,String
     * @param base_cache_key
     *            ,String
     * @param release_date
     *            ,Date
     * @param reward_item_id
     *            ,integer
     * @param reward_item_quantity
     *            ,integer
     * @param duration_seconds
     *            ,integer
     * @param required_building_level
     *            ,integer
     * @param required_ac_material_id1
     *            ,integer
     * @param required_ac_material_quantity1
     *            ,integer
     * @param required_ac_material_id2
     *            ,integer
     * @param required_ac_material_quantity2
     *            ,integer
     * @param required_ac_material_id3
     *            ,integer
     * @param required_ac_material_quantity3
     *            ,integer
     * @param required_ac_material_id4
     *            ,integer
     * @param required_ac_material_quantity4
     *            ,integer
     */
    public AcTemporaryBoostType(int id, String name, String type, String base_cache_key, Date release_date,
            int reward_item_id, int reward_item_quantity, int duration_seconds, int required_building_level,
            int required_ac_material_id1, int required_ac_material_quantity1, int required_ac_material_id2,
            int required_ac_material_quantity2, int required_ac_material_id3, int required_ac_material_quantity3,
            int required_ac_material_id4, int required_ac_material_quantity4) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.base_cache_key = base_cache_key;
        this.release_date = release_date;
        this.reward_item_id = reward_item_id;
        this.reward_item_quantity = reward_item_quantity;
        this.duration_seconds = duration_seconds;
        this.required_building_level = required_building_level;
        this.required_ac_material_id1 = required_ac_material_id1;
        this.required_ac_material_quantity1 = required_ac_material_quantity1;
        this.required_ac_material_id2 = required_ac_material_id2;
        this.required_ac_material_quantity2 = required_ac_material_quantity2;
        this.required_ac_material_id3 = required_ac_material_id3;
        this.required_ac_material_quantity3 = required_ac_material_quantity3;
        this.required_ac_material_id4 = required_ac_material_id4;
        this.required_ac_material_quantity4 = required_ac_material_quantity4;
    }

    /**
     * Returns the corresponding bonus type of a specified bonus type ID.
     * 
     * @param bonusTypeId
     *            The bonus type ID.
     * @return The string representing the bonus type, or null for an unknown ID.
     */
    public final String getApplyBonusType(int bonusTypeId) {
        // Starts as null so that an ID matching no case is returned as null; callers must check
        // for null before using the result.
        String boostTypeColumnName = null;
        // There is no default branch, so only the nine IDs 9, 14, 33, 36, 38, 39, 40, 45 and 46
        // produce a string. Each case ends in break, so exactly one assignment happens; dropping a
        // break would let control fall into the next case and overwrite the value.
        switch (bonusTypeId) {
        case 9:
            boostTypeColumnName = "ac_boost_of_mafia_attack_enhance";
            break;
        case 14:
            boostTypeColumnName = "ac_boost_of_mafia_defence_enhance";
            break;
        case 33:
            boostTypeColumnName = "ac_boost_of_koth_points_enhance";
            break;
        case 36:
            boostTypeColumnName = "ac_boost_of_raid_boss_double_loot_rate_enhance";
            break;
        case 38:
            boostTypeColumnName = "ac_boost_of_resource_production_enhance";
            break;
        case 39:
            boostTypeColumnName = "ac_boost_of_resource_production_cost_down_enhance";
            break;
        case 40:
            boostTypeColumnName = "ac_boost_of_material_production_cost_down_enhance";
            break;
        case 45:
            boostTypeColumnName = "ac_boost_of_epic_boss_damage_enhance";
            break;
        case 46:
            boostTypeColumnName = "ac_boost_of_lockbox_token_drop_rate_enhance";
            break;
        }
        // For example, getApplyBonusType(38) sets the resource production string and returns it
        // here, while getApplyBonusType(37) matches no case and returns null.
        return boostTypeColumnName;

    }

    /**
     * Declared in PROJECTION order; each constant's getName() is its column string, for example
     * DURATION_SECONDS gives "duration_seconds".
     */
    public enum ColumnName {
        ID("id"),
        NAME("name"),
        TYPE("type"),
        BASE_CACHE_KEY("base_cache_key"),
        RELEASE_DATE("release_date"),
        REWARD_ITEM_ID("reward_item_id"),
        REWARD_ITEM_QUANTITY("reward_item_quantity"),
        DURATION_SECONDS("duration_seconds"),
        REQUIRED_BUILDING_LEVEL("required_building_level"),
        REQUIRED_AC_MATERIAL_ID1("required_ac_material_id1"),
        REQUIRED_AC_MATERIAL_QUANTITY1("required_ac_material_quantity1"),
        REQUIRED_AC_MATERIAL_ID2("required_ac_material_id2"),
        REQUIRED_AC_MATERIAL_QUANTITY2("required_ac_material_quantity2"),
        REQUIRED_AC_MATERIAL_ID3("required_ac_material_id3"),
        REQUIRED_AC_MATERIAL_QUANTITY3("required_ac_material_quantity3"),
        REQUIRED_AC_MATERIAL_ID4("required_ac_material_id4"),
        REQUIRED_AC_MATERIAL_QUANTITY4("required_ac_material_quantity4");

        private final String name;

        /**
         * Enum constructors are implicitly private, so these 17 constants are the only instances.
         */
        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    };
}
