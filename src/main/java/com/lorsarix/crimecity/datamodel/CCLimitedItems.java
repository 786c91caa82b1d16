/*
 * Keeps one process-wide offer of limited items, a list of item ids with an end time. JSON data
 * replaces the shared instance through updateWith, and isAvailable checks it against the game
 * clock.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.game.Game;

import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCLimitedItems {
    public static CCLimitedItems sLimitedItems = new CCLimitedItems();

    @JsonProperty("items")
    public ArrayList<Integer> mItems = null;

    @JsonProperty("time_available")
    public Date mTimeAvailable = null;

    public boolean isAvailable() {
        // True only with a non-empty id list and an end time strictly later than game time now, so
        // the default instance is never available.
        return ((mItems != null)
                && !mItems.isEmpty()
                && (mTimeAvailable != null) && (mTimeAvailable.after(new Date(Game.time().inMillis()))));
    }

    public static void updateWith(CCLimitedItems other) {
        sLimitedItems = other;
    }
}
