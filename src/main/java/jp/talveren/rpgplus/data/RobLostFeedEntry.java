/*
 * News-feed entry for a robbery the player lost: Jackson fills the amount lost, and the getters
 * turn it and the attacker's name into red title and body text, with consumed items shown.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorsarix.crimecity.R;

public final class RobLostFeedEntry extends RobFeedEntry {
    /**
     * The amount of money that the player lost.
     */
    @JsonProperty("money_lost")
    public long mMoneyLost;

    @Override
    public final String getBody() {
        return mResources.getString(R.string.news_you_were_robbed, (Object) mAttackerUsername);
    }

    @Override
    public final int getTextColor() {
        return mResources.getColor(R.color.red);
    }

    @Override
    public final boolean hasDisplayableConsumedItems() {
        return true;
    }

    @Override
    public final String getTitle() {
        // The long amount is boxed and formatted into the news_you_lost string resource.
        return mResources.getString(R.string.news_you_lost, (Object) mMoneyLost);

    }

}
