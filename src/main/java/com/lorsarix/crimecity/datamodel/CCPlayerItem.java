/*
 * Represents an item a player owns, read from JSON, plus a static index of owned items keyed by
 * item id. updateItems rebuilds that index from a fresh list and attaches each item's catalogue
 * Item as it goes.
 */
package com.lorsarix.crimecity.datamodel;

import android.util.SparseArray;

import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.Game;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCPlayerItem {

    @JsonProperty("_explicitType")
    public String _explicitType;
    @JsonProperty("id")
    public int mId;

    @JsonProperty("item_id")
    public int mItemId;

    @JsonProperty("player_id")
    public String mPlayerId;

    @JsonProperty("version")
    public int mVersion;

    @JsonProperty("unique_id")
    public int mUniqueId;

    @JsonProperty("database_id")
    public int mDatabaseId;

    @JsonProperty("time_created")
    public String mTimeCreated;

    @JsonProperty("time_updated")
    public String mTimeUpdated;

    @JsonProperty("quantity")
    public int mQuantity;

    @JsonProperty("payload")
    public Object mPayload;

    /**
     * Shared by all instances and keyed by mItemId, so a later entry with the same item id
     * replaces an earlier one.
     */
    public static SparseArray<CCPlayerItem> sPlayerItemSparseArray = new SparseArray<CCPlayerItem>();

    public Item mItem;

    @Override
    public String toString() {
        return "CCPlayerItem [ id=" + mItemId + " quantity=" + mQuantity + "]";
    }

    /**
     * The index is cleared first, so a null or empty list leaves it empty. Items with no catalogue
     * entry are dropped and keep mItem unset.
     */
    public static void updateItems(ArrayList<CCPlayerItem> playerItems) {
      sPlayerItemSparseArray.clear();
        if (playerItems == null || playerItems.size() <= 0)
          return;
        
        for (CCPlayerItem item : playerItems) {
          Item serverItem = Game.data().get(Item.class, item.mItemId);
          if (serverItem != null) {
            item.mItem = serverItem;
            sPlayerItemSparseArray.put(item.mItemId, item);
          }
        }
    }
}
