/*
 * Wraps PlayerItem records and keeps a process-wide cache of them keyed by item id. updateItems
 * empties sPlayerItemSparseArray, converts each PlayerItem with the copying constructor, looks up
 * its Item in StaticDataCache, and stores only the entries it finds, with that Item attached to
 * mItem.
 */
package jp.talveren.rpgplus.game.datamodel;

import android.util.SparseArray;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.Item;
import jp.talveren.rpgplus.data.PlayerItem;

import unnamed.StaticDataCache;

public class CCPlayerItem {

    /**
     * Keyed by mItemId, not mId, so when two player items share an item id only the later one is
     * kept.
     */
    public static SparseArray<CCPlayerItem> sPlayerItemSparseArray = new SparseArray<CCPlayerItem>();
    public int mItemId;

    public int mId;
    public String mPlayerId;
    public int mQuantity;
    public int mUniqueId;
    public int mDatabaseId;

    public Object mPayload;

    public String _explicitType;
    public Item mItem;

    public String mTimeCreated;
    public String mTimeUpdated;
    public int mVersion;

    public CCPlayerItem() {
    }

    /**
     * Copies fields one by one; mItem stays null until updateItems attaches it.
     */
    public CCPlayerItem(PlayerItem playerPlarm) {
        this._explicitType = playerPlarm.explicitType;
        this.mItemId = playerPlarm.itemId;
        this.mQuantity = playerPlarm.quantity;
        this.mId = playerPlarm.id;
        this.mDatabaseId = playerPlarm.databaseId;
        this.mUniqueId = playerPlarm.uniqueId;
        this.mPlayerId = playerPlarm.playerId;
        this.mPayload = playerPlarm.payload;
        this.mTimeCreated = playerPlarm.timeCreated;
        this.mTimeUpdated = playerPlarm.timeUpdated;
        this.mVersion = playerPlarm.version;
    }

    @Override
    public String toString() {
        // The id shown here is mItemId, not mId.
        String stats = "CCPlayerItem [ id=" + this.mItemId + " quantity=" + this.mQuantity + "]";
        return "" + stats;
    }

    /**
     * Rebuilds the player item cache, keeping only items whose data is known.
     */
    public static void updateItems(ArrayList<PlayerItem> items) {
        // Cleared first, so a null or empty list leaves the cache empty rather than holding the
        // previous items.
        sPlayerItemSparseArray.clear();
        if (items != null && items.size() > 0) {
            for (PlayerItem playerItem : items) {
                CCPlayerItem ccPlayerItem = new CCPlayerItem(playerItem);
                //Get Item from static cache
                Item itemData = StaticDataCache.getInstance().getById(Item.class, ccPlayerItem.mItemId);
                // Items with no entry in StaticDataCache are skipped; e.g. for item ids 5 and 9
                // where only 5 is cached, only key 5 is stored.
                if (itemData != null) {
                    ccPlayerItem.mItem = itemData;
                    sPlayerItemSparseArray.put(ccPlayerItem.mItemId, ccPlayerItem);
                }
            }
        }
    }
}
