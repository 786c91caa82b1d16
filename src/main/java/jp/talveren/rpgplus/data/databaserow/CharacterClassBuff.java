/*
 * Holds one row of the character_class_buff table: one buff type tied to a character class id,
 * with an additive and a multiplicative float value and an availability flag. ColumnName gives the
 * six column names, PROJECTION lists all of them in enum order, and the constructors build either
 * a default row or one from given values.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class CharacterClassBuff extends DatabaseRow {

    public static final String TABLE_NAME = "character_class_buff";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/characterClassBuff";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.characterClassBuff";
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.CHARACTER_CLASS_ID.getName(), ColumnName.BUFF_TYPE.getName(),
            ColumnName.ADDITIVE.getName(), ColumnName.MULTIPLICATIVE.getName(), ColumnName.IS_AVAILABLE.getName() };

    public final int mId;
    public final int mCharacterClassId;
    public final String mBuffType;
    public final float mAdditive;
    public final float mMultiplicative;
    public final int mIsAvailable;

    public enum ColumnName {
        ID("id"),
        CHARACTER_CLASS_ID("character_class_id"),
        BUFF_TYPE("buff_type"),
        ADDITIVE("additive"),
        MULTIPLICATIVE("multiplicative"),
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
     * The default row sets both float modifiers to 0.0f, the multiplicative one included, and
     * strings to empty rather than null.
     */
    public CharacterClassBuff() {
        mId = 0;
        mCharacterClassId = 0;
        mBuffType =  "";
        mAdditive = 0.0f;
        mMultiplicative = 0.0f;
        mIsAvailable = 0;
    }

    /**
     * Arguments are stored exactly as given; the modifiers and the flag are not range-checked
     * here.
     */
    public CharacterClassBuff(int id, int characterClassId, String buffType, float additive, float multiplicative, int isAvailable) {
        mId = id;
        mCharacterClassId = characterClassId;
        mBuffType = buffType;
        mAdditive = additive;
        mMultiplicative = multiplicative;
        mIsAvailable = isAvailable;
    }
}
