/*
 * News-feed entry for a robbery the player won; Jackson fills the experience gained, yet neither
 * title nor body reads it.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorsarix.crimecity.R;

public final class RobWonFeedEntry extends RobFeedEntry {
    /**
     * The amount of experience the player gained.
     */
    @JsonProperty("experience_won")
    public long mExperienceWon;

    @Override
    public final String getBody() {
        // The body reuses the news_you_were_robbed text with the attacker's name, the same text as
        // for a lost robbery.
        return mResources.getString(R.string.news_you_were_robbed, (Object) mAttackerUsername);
    }


    @Override
    public final boolean hasDisplayableConsumedItems() {
        return false;
    }


    @Override
    public final String getTitle() {
        return mResources.getString(R.string.news_you_won);
    }
}
