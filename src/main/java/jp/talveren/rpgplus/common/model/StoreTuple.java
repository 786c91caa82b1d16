package jp.talveren.rpgplus.common.model;

import jp.talveren.rpgplus.data.databaserow.StorePackage;
import jp.talveren.rpgplus.data.databaserow.StorePackageDetail;

/**
 * Pairs a store package with its detail.
 */
public class StoreTuple {
    /**
     * Both fields may be null until the caller sets them.
     */
    public StorePackage storePackage;
    public StorePackageDetail  storePackageDetail;
}
