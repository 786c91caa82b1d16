/*
 * Lost-battle news entry: the title shows the money lost, the text is red, the body names the
 * attacker, and the consumed-item line lists each known item as a quantity and name, separated by
 * commas.
 */
package com.lorsarix.crimecity.datamodel.newsfeed;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.Game;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCBattleLostFeedEntry extends CCPVPNewsFeedEntry {

    @JsonProperty("money_lost")
    public int mMoneyLost;

    @JsonProperty("item_lost")
    public int mItemLost;

    @JsonProperty("is_revenge")
    public boolean mIsRevenge;

    @Override
    public int getTextColor() {
        return mResources.getColor(R.color.red);
    }

    @Override
    public String getTitle() {
        return mResources.getString(R.string.news_you_lost, mMoneyLost);
    }

    @Override
    public String getBody() {
        return mResources.getString(R.string.news_you_were_attacked,
            mAttackerUsername);
    }

    @Override
    public String getConsumedItemText() {
        String delim = ""; // Separator between items; stays empty until an item has been appended.
        StringBuffer strBuffer = new StringBuffer();
        // Items whose ID has no match in Game.data() are skipped, and an empty list or no matches
        // returns null. Example: two known items with quantities 2 and 1 give "2 <first name>, 1
        // <second name>" inside the news_consumed_item_lost text.
        if (mConsumedItems.size() > 0) {
            for (CCNewsConsumedItem i : mConsumedItems) {
                Item item;
                if ((item = Game.data().get(Item.class, i.mItemID)) != null) {
                    strBuffer.append(String.format("%s%d %s",
                            delim,
                            i.mQuantity,
                            item.mName));

                    delim = ", ";
                }
            }

            // delim changes from empty only after a match, so this tells whether any item text was
            // built.
            if (delim != "") {
                return mResources.getString(R.string.news_consumed_item_lost, strBuffer.toString());
            }
        }

        return null;
    }
}
