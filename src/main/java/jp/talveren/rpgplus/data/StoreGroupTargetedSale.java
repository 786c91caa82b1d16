package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import unnamed.Game;

/**
 * The Integer fields are null when the server leaves a key out.
 */
public final class StoreGroupTargetedSale {
    
    @JsonProperty("group_id")
    public Integer groupId;
    
    @JsonProperty("discount")
    public Integer discount;
    
    @JsonProperty("start_date")
    public Date startDate;
    
    @JsonProperty("duration")
    public Integer durationHours;
    
    // Applies the sale's percentage discount when the sale is valid.
    public static long calculateNewPrice(StoreGroupTargetedSale storeSale, long initialCost) {
        if (isValid(storeSale)) {
            initialCost = ((100 - storeSale.discount) * initialCost) / 100;
        }

        return initialCost;
    }

    public static boolean isValid(StoreGroupTargetedSale storeSale) {
        // Only discounts from 1 to 99 count as valid. A null discount is not valid and
        // returns false.
        if (storeSale == null || storeSale.discount == null || storeSale.discount >= 100 || storeSale.discount <= 0) {
            return false;
        }

        return Game.getStore().isSaleActive(storeSale.startDate, storeSale.durationHours);
    }
}
