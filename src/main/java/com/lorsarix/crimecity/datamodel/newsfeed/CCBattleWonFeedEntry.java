/*
 * Won-battle news entry: a fixed win title, a body naming the attacker, the default green color
 * and no consumed-item text.
 */
package com.lorsarix.crimecity.datamodel.newsfeed;

import com.lorsarix.crimecity.R;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCBattleWonFeedEntry extends CCPVPNewsFeedEntry {

    @JsonProperty("money_won")
    public int mMoneyWon;

    @JsonProperty("experience_won")
    public int mExperienceWon;

    @JsonProperty("is_revenge")
    public boolean mIsRevenge;

    @Override
    public String getTitle()
    {
        return mResources.getString(R.string.news_you_won);
    }

    @Override
    public String getBody()
    {
        return mResources.getString(R.string.news_you_were_attacked,
            mAttackerUsername);
    }

    /**
     * Always null, because won battles report no consumed items.
     */
    @Override
    public String getConsumedItemText()
    {
        return null;
    }
}
