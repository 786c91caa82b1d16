/*
 * Item slot record bound from JSON and joined with a locally stored HrItem row, which supplies the
 * amount, name, image key and category.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import jp.talveren.rpgplus.data.databaserow.HrItem;
import jp.talveren.rpgplus.data.databaserow.HrItemModel;

public class HrPlayerItem implements Serializable
{

    @JsonProperty("player_id")
    public String      playerId;
    @JsonProperty("slot_id")
    public int         slotId;
    @JsonProperty("hr_item_id")
    public int         hrItemId;
    @JsonProperty("remaining_seconds")
    public int         remainingSeconds;
    @JsonProperty("count_available")
    public int         countAvailable;
    
    public HrItem      hrItem;

    /**
     * Each accessor returns 0 or null until setHrItem has been given a non-null row.
     */
    public int getAmount() {
        return hrItem == null ? 0 : hrItem.amount;
    }

    public String getName() {
        return hrItem == null ? null : hrItem.name;
    }

    public String getBaseCacheKey() {
        return hrItem == null ? null : hrItem.baseCacheKey;
    }

    public HrItemModel.Category getCategory() {
        // The category is derived from the row's numeric category through
        // HrItemModel.Category.convertFromId.
        return hrItem == null ? null : HrItemModel.Category.convertFromId(hrItem.category);
    }

    /**
     * A null argument is ignored, so once the row is set it cannot be cleared through this method.
     */
    public void setHrItem(HrItem hrItem) {
        if (hrItem != null) {
            this.hrItem = hrItem;
        }
    }

}
