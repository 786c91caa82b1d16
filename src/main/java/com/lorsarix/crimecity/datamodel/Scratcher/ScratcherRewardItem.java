/*
 * Turns one reward entry into a typed reward. For type "item", blob is an id looked up as an Item
 * in game data, with quantity 1. For "money" or "respect", blob is the quantity itself. Any other
 * type gives quantity 0 and no item.
 */
package com.lorsarix.crimecity.datamodel.Scratcher;

import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.Game;

public class ScratcherRewardItem {
	public String mCategory;
	public String mType;
	public Item mItem;
	public int mQuantity; 

	public boolean mIsItem;
	
	public ScratcherRewardItem(String category, String type, int blob) { 

		mType = type;
		mCategory = category.toLowerCase();
		if (mType.compareTo("item") == 0) { 
			mItem = Game.data().get(Item.class, blob);
			mQuantity = 1;
			mIsItem = true;
		}
		else if (mType.compareTo("money") == 0 || mType.compareTo("respect") == 0) {
			mQuantity = blob;
			mIsItem = false;
		}
		else {
			mIsItem = false;
			mQuantity = 0;
		}
	}

}
