/*
 * Lost-robbery news entry: the title shows the money lost, the text is red, the body names the
 * robber, and the consumed-item line lists known items.
 */
package com.lorsarix.crimecity.datamodel.newsfeed;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.Game;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCRobLostFeedEntry extends CCRobFeedEntry {
    @JsonProperty("money_lost")
    public int mMoneyLost;

    @Override
    public int getTextColor()
    {
        return mResources.getColor(R.color.red);
    }

    @Override
    public String getTitle()
    {
        return mResources.getString(R.string.news_you_lost, mMoneyLost);
    }

    @Override
    public String getBody()
    {
        return mResources.getString(R.string.news_you_were_robbed,
            mAttackerUsername);
    }

    /**
     * Only items found in Game.data() are listed, each as quantity and name, joined by commas. An
     * empty list or no matches gives null. Example: quantities 3 and 1 for two known items give "3
     * <first name>, 1 <second name>" inside the news_consumed_item_lost text.
     */
    @Override
    public String getConsumedItemText() {
        String delim = ""; // Separator between items; stays empty until an item has been appended.
        StringBuffer strBuffer = new StringBuffer();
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

            if (delim != "") {
                return mResources.getString(R.string.news_consumed_item_lost, strBuffer.toString());
            }
        }

        return null;
    }
}
