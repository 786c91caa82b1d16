package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;

import unnamed.Game;

/**
 * LimitedItems - Holds all the information for the server side limited edition items.
 */
public class LimitedItems {
    /**
     * Shared instance that updateWith replaces outright. It may become null if updateWith gets
     * null.
     */
    public static LimitedItems sLimitedItems    = new LimitedItems();

    @JsonProperty("items")
    public ArrayList<Integer>  mItems           = null;

    @JsonProperty("time_available")
    public Date                mTimeAvailable   = null;

    /**
     * Not mapped from JSON, so isAvailable() is false until something sets it.
     */
    public Date                mStartDate       = null;

    /**
     * Check if the limited item is available.
     */
    public boolean isAvailable() {
        // Check if the items are null.
        boolean itemsNull = mItems == null || mItems.isEmpty();

        // Check if the time available is null.
        boolean timeNull = mTimeAvailable == null || mStartDate == null;

        boolean isBefore = !itemsNull && !timeNull && mStartDate.before(new Date(Game.getStore().getCurrentTime()));
        boolean isAfter = isBefore && mTimeAvailable.after(new Date(Game.getStore().getCurrentTime()));

        // Available only when items and times are set and the present date lies
        // between the start date and the time available.
        return !itemsNull && !timeNull && isBefore && isAfter;
    }

    /**
     * Update the local limited edition object.
     */
    public static void updateWith(LimitedItems limitedItems) {
        // The text built here is never used; only the assignment below has any effect.
        StringBuilder buf = new StringBuilder();
        buf.append("Date Available: ");
        buf.append(limitedItems != null && limitedItems.mStartDate != null ? limitedItems.mStartDate.toString() : "NULL");
        sLimitedItems = limitedItems;
    }
}
