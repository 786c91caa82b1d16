/*
 * Holds one scratcher reward and fixes up its fields from the type string at construction: an item
 * reward keeps its Item with quantity 1, money and respect rewards keep the given quantity, and
 * mItem is left unset for every non-item type.
 */
package jp.talveren.rpgplus.game.datamodel.scratcher;

import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * A scratcher reward item is a small data struct.
 */
public class ScratcherRewardItem {

    public String mType;
    public String mCategory;
    public int mQuantity;
    public Item mItem;
    public boolean mIsItem;

    public ScratcherRewardItem(String category, String type, int quantity, Item item) {

        mType = type;
        mCategory = category.toLowerCase();
        // Type matching is exact and case-sensitive, unlike the category, which is lowercased; for
        // example, type "item" with quantity 5 still stores mQuantity 1.
        if (mType.compareTo("item") == 0) {
            mItem = item;
            mQuantity = 1;
            mIsItem = true;

        }
        else if (mType.compareTo("money") == 0 || mType.compareTo("respect") == 0) {
            mQuantity = quantity;
            mIsItem = false;
        }
        else {
            // other reward types carry no quantity
            mQuantity = 0;
            mIsItem = false;
        }

    }
}
