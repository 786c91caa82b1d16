/*
 * Holds one store_package_detail table row as immutable public fields. The row has an id, a name
 * and three int cost values. ColumnName holds the column names, and PROJECTION lists them in enum
 * order. A detail row is built either as a placeholder with zero costs and an empty name, or from
 * five arguments in projection order.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class StorePackageDetail extends DatabaseRow {

    private static final long serialVersionUID = 4823501021342558293L;
    
    public static final String TABLE_NAME = "store_package_detail";

    /**
     * Android content MIME types: dir for a set of detail rows, item for a single one.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/store_package_detail";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.store_package_detail";

    /**
     * The order is ID, NAME, then the three costs, matching the ordinals 0 to 4 in ColumnName.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(),
                                                ColumnName.NAME.getName(),
                                                ColumnName.MONEY_COST.getName(),
                                                ColumnName.GOLD_COST.getName(),
                                                ColumnName.RESPECT_COST.getName() };

    public final int mId;
    public final String mName;
    public final int mMoneyCost;
    public final int mGoldCost;
    public final int mRespectCost;

    /**
     * Placeholder detail: an empty name and all three costs 0.
     */
    public StorePackageDetail() {
        mId = 0;
        mName = "";
        mMoneyCost = 0;
        mGoldCost = 0;
        mRespectCost = 0;
    }

    public StorePackageDetail(int id, 
                              String name, 
                              int moneyCost, 
                              int goldCost, 
                              int respectCost) {
        mId = id;
        mName = name;
        mMoneyCost = moneyCost;
        mGoldCost = goldCost;
        mRespectCost = respectCost;
    }

    /**
     * Column text for each field, declared in the same order PROJECTION uses.
     */
    public enum ColumnName {

        ID("id"), 
        NAME("name"), 
        MONEY_COST("money_cost"),
        GOLD_COST("gold_cost"),
        RESPECT_COST("respect_cost");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }

}
