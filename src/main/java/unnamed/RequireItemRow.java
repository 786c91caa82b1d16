/*
 * Display data for one required item in RequireItemAdapter: its store image path and name taken
 * from the Item, plus the required and owned counts that are compared to pick the check or the
 * cross.
 */
package unnamed;

import jp.talveren.rpgplus.data.databaserow.Item;

public final class RequireItemRow
{
    public final String imageKey;
    public final String name;
    public final long requiredCount;
    public final long ownedCount;

    public RequireItemRow(final Item item, final long requiredCount, final long ownedCount) {
        this.imageKey = ImagePaths.storeImagePath(item);
        this.name = item.mName;
        this.requiredCount = requiredCount;
        this.ownedCount = ownedCount;
    }
}
