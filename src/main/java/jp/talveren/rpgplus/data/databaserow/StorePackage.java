/*
 * Holds one store_package table row as five public final int fields. The row has its own id, a
 * store group id, a store package id, an item id and a quantity. ColumnName supplies the column
 * names, and PROJECTION lists them in enum order. Rows are built empty with all zeros or from five
 * arguments in that order, and they never change afterwards.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class StorePackage extends DatabaseRow {

    private static final long serialVersionUID = 2201000685097575699L;
    
    public static final String TABLE_NAME = "store_package";

    /**
     * Android content MIME types for many rows (dir) and for one row (item).
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/store_package";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.store_package";

    /**
     * Five columns in ColumnName order, from ID at index 0 to QUANTITY at index 4.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(),
                                                ColumnName.STORE_GROUP_ID.getName(),
                                                ColumnName.STORE_PACKAGE_ID.getName(),
                                                ColumnName.ITEM_ID.getName(),
                                                ColumnName.QUANTITY.getName() };

    public final int mId;
    public final int mStoreGroupId;
    public final int mStorePackageId;
    public final int mItemId;
    public final int mQuantity;

    /**
     * Placeholder package with every field 0.
     */
    public StorePackage() {
        mId = 0;
        mStoreGroupId = 0;
        mStorePackageId = 0;
        mItemId = 0;
        mQuantity = 0;
    }

    public StorePackage(int id, 
                        int storeGroupId, 
                        int storePackageId, 
                        int itemId, 
                        int quantity) {
        mId = id;
        mStoreGroupId = storeGroupId;
        mStorePackageId = storePackageId;
        mItemId = itemId;
        mQuantity = quantity;
    }

    /**
     * Column text for each field. getName returns it, so STORE_GROUP_ID gives store_group_id.
     */
    public enum ColumnName {

        ID("id"), 
        STORE_GROUP_ID("store_group_id"),
        STORE_PACKAGE_ID("store_package_id"),
        ITEM_ID("item_id"),
        QUANTITY("quantity");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }

}
