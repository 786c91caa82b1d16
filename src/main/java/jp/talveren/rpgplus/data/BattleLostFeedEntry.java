/*
 * A news-feed entry for a lost PvP battle: the title shows the money lost, the body names the
 * attacker, the text is red, and consumed items are reported as displayable.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorsarix.crimecity.R;

public final class BattleLostFeedEntry extends PVPNewsFeedEntry {
    @JsonProperty("is_revenge")
    public boolean mIsRevenge;
    @JsonProperty("item_lost")
    public int     mItemLost;
    @JsonProperty("money_lost")
    public int     mMoneyLost;

    @Override
    public final String getTitle() {
        // The money amount fills the format argument of the localized string.
        return mResources.getString(R.string.news_you_lost, mMoneyLost);
    }

    @Override
    public final String getBody() {
        return mResources.getString(R.string.news_you_were_attacked, mAttackerUsername);
    }

    @Override
    public final int getTextColor() {
        return mResources.getColor(R.color.red);
    }

    @Override
    public final boolean hasDisplayableConsumedItems() {
        return true;
    }
}
