/*
 * A news-feed entry for a won PvP battle: a fixed localized title, a body naming the attacker, and
 * no displayable consumed items.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorsarix.crimecity.R;

public final class BattleWonFeedEntry extends PVPNewsFeedEntry {
    @JsonProperty("experience_won")
    public int     mExperienceWon;
    @JsonProperty("is_revenge")
    public boolean mIsRevenge;
    @JsonProperty("money_won")
    public int     mMoneyWon;

    @Override
    public final String getTitle() {
        // The title takes no format argument, so the won amounts do not appear in it.
        return mResources.getString(R.string.news_you_won);
    }

    @Override
    public final String getBody() {
        return mResources.getString(R.string.news_you_were_attacked, mAttackerUsername);
    }

    @Override
    public final boolean hasDisplayableConsumedItems() {
        return false;
    }
}
