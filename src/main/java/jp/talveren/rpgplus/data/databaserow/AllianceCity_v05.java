/*
 * Holds one row of the alliance city table as an immutable value. ColumnName ties each constant to
 * its column string, PROJECTION lists those strings in declaration order, and the public final
 * fields hold one row's values in that same order. The fields are set only by the two
 * constructors: one makes every field zero, the other takes every value positionally. Nothing here
 * reads a cursor or checks the values it is given.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class AllianceCity_v05 extends DatabaseRow {
    public static final String TABLE_NAME = "alliance_city_v05";
    /**
     * The item and dir strings follow the Android content-provider MIME convention: the first
     * describes a single row and the second a set of rows.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.alliance_city_v05";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/alliance_city_v05";

    public static final int MAX_PHASE = 10;

    public enum ColumnName {
        ID("id"),
        PHASE("phase"),
        SOFT_CURRENCY("soft_currency"),
        MATERIAL0("material0"),
        MATERIAL1("material1"),
        MATERIAL2("material2"),
        MATERIAL3("material3"),
        MATERIAL4("material4"),
        BONUS_GROUP_ID("bonus_group_id"),
        METASCORE("metascore");

        private final String name;

        ColumnName(final String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }

    /**
     * The names here follow the enum order and the constructor parameter order. A column added to
     * ColumnName is not requested until it is also listed here and passed through both
     * constructors.
     */
    public static final String[] PROJECTION = new String[] {
            ColumnName.ID.getName(),
            ColumnName.PHASE.getName(),
            ColumnName.SOFT_CURRENCY.getName(),
            ColumnName.MATERIAL0.getName(),
            ColumnName.MATERIAL1.getName(),
            ColumnName.MATERIAL2.getName(),
            ColumnName.MATERIAL3.getName(),
            ColumnName.MATERIAL4.getName(),
            ColumnName.BONUS_GROUP_ID.getName(),
            ColumnName.METASCORE.getName()
    };

    public final int id;
    public final int phase;
    /**
     * The currency, material and metascore values are long, while id, phase and bonusGroupId are
     * int.
     */
    public final long softCurrency;
    public final long material0;
    public final long material1;
    public final long material2;
    public final long material3;
    public final long material4;
    public final int bonusGroupId;
    public final long metascore;

    public AllianceCity_v05() {
        id = 0;
        phase = 0;
        softCurrency = 0;
        material0 = 0;
        material1 = 0;
        material2 = 0;
        material3 = 0;
        material4 = 0;
        bonusGroupId = 0;
        metascore = 0;
    }

    /**
     * The parameters are positional and the five material values share one type. Swapping two
     * material arguments still compiles and stores them in the wrong fields, so callers must
     * follow PROJECTION order.
     */
    public AllianceCity_v05(final int id,
                            final int phase,
                            final long softCurrency,
                            final long material0,
                            final long material1,
                            final long material2,
                            final long material3,
                            final long material4,
                            final int bonusGroupId,
                            final long metascore) {
        this.id = id;
        this.phase = phase;
        this.softCurrency = softCurrency;
        this.material0 = material0;
        this.material1 = material1;
        this.material2 = material2;
        this.material3 = material3;
        this.material4 = material4;
        this.bonusGroupId = bonusGroupId;
        this.metascore = metascore;
    }
}
