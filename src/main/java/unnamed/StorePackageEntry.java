/*
 * Pairs a store package with its detail row; both fields are public and mutable.
 */
package unnamed;

import jp.talveren.rpgplus.data.databaserow.StorePackage;
import jp.talveren.rpgplus.data.databaserow.StorePackageDetail;

public final class StorePackageEntry {
    public StorePackage storePackage;
    public StorePackageDetail storePackageDetail;
}
