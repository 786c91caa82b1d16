/*
 * Describes an item slot bound from JSON by Jackson, together with an HrItem reference. Its
 * accessors read the cache key and category through that item and return null until it is set.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import jp.talveren.rpgplus.data.databaserow.HrItem;
import jp.talveren.rpgplus.data.databaserow.HrItemModel;

public final class HrItemSlot implements Serializable
{
    @JsonProperty("hr_item_id")
    public int itemId;
    @JsonProperty("remaining_seconds")
    public int remainingSeconds;
    @JsonProperty("count_available")
    public int countAvailable;
    @JsonProperty("slot_id")
    public int slotId;

    public HrItem item;

    public final String getBaseCacheKey()
    {
        return item == null ? null : item.baseCacheKey;
    }

    /**
     * Turns the item's numeric category id into an enum value with
     * HrItemModel.Category.convertFromId. Returns null when no item is attached.
     */
    public final HrItemModel.Category getCategory()
    {
        return item == null ? null : HrItemModel.Category.convertFromId(item.category);
    }
}
