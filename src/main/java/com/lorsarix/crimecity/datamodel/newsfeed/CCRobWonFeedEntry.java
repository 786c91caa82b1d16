/*
 * Won-robbery news entry: a fixed win title, a body naming the robber, the default green color and
 * no consumed-item text.
 */
package com.lorsarix.crimecity.datamodel.newsfeed;

import com.lorsarix.crimecity.R;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCRobWonFeedEntry extends CCRobFeedEntry
{
    @JsonProperty("experience_won")
    public int mExperienceWon;

    @Override
    public String getTitle()
    {
        return mResources.getString(R.string.news_you_won);
    }

    @Override
    public String getBody()
    {
        return mResources.getString(R.string.news_you_were_robbed,
            mAttackerUsername);
    }

    /**
     * Always null, because won robberies report no items.
     */
    @Override
    public String getConsumedItemText()
    {
        return null;
    }
}
