package com.lorsarix.crimecity.datamodel.newsfeed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.game.Game;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * Jackson chooses the concrete subclass from the "_explicitType" property, so every name the
 * server sends must be listed here or deserialization fails.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "_explicitType")
@JsonSubTypes({
    @JsonSubTypes.Type(value = CCWallPostNewsFeedEntry.class, name = "newsfeed.WallPostNewsFeedEntry"),
    @JsonSubTypes.Type(value = CCBattleWonFeedEntry.class, name = "newsfeed.BattleWonFeedEntry"),
    @JsonSubTypes.Type(value = CCBattleLostFeedEntry.class, name = "newsfeed.BattleLostFeedEntry"),
    @JsonSubTypes.Type(value = CCRobWonFeedEntry.class, name = "newsfeed.RobWonFeedEntry"),
    @JsonSubTypes.Type(value = CCRobLostFeedEntry.class, name = "newsfeed.RobLostFeedEntry")
})
/**
 * Abstract base class for all news feed entry types.
 *
 */
public abstract class CCFeed {

    @JsonProperty("_explicitType")
    public String mExplicitType;

    @JsonProperty("date")
    public Date mDate;

    // Resources are taken from the application context when the instance is created, so the
    // application must already exist when entries are deserialized.
    protected Resources mResources = CrimeCityApplication.getContext().getResources();

    /**
     * Gets the portrait image base cache key for the feed.
     */
    public abstract String getPortraitUrl();

    /**
     * Gets base cache key of the outfitted image.
     */
    public abstract String getOutfitBaseCacheKey();

    /**
     * Gets text color. RED for bad things or GREEN for good things
     */
    public int getTextColor() {
        return Color.GREEN;
    }

    /**
     * Get the Title of the Message to be Displayed in App.
     */
    public abstract String getTitle();

    /**
     * Get the Body of the Message to be Displayed in App.
     */
    public abstract String getBody();

    /**
     * Gets Consumed Item and displays whether or not you won it (aka, you won, or you lost drug x)
     */
    public abstract String getConsumedItemText();

    /**
     * Gets the text displayed on the button in the upper right corner (such as "attack" or "reply")
     */
    public abstract String getActionText();

    /**
     * Run when action button is pressed
     */
    public abstract void performAction(Activity act);

    /**
     * Whether the given feed is new
     * @param time timestamp of reference
     */
    public boolean isNew(final long time) {
        // An entry with no date is never treated as new.
        return (mDate != null) && (mDate.getTime() > time);
    }

    /**
     * Whether the feed is new, compared to player's newsReadTime
     */
    public boolean isNew() {
        // When no read time has been stored, the default of 0 makes every dated entry count as
        // new.
        long time = Game.preferences().getLong("newsReadTime", 0);
        return isNew(time);
    }

    // Example: the key "abc" gives "images/profile/abc.png".
    protected String buildPortraitUrl(String baseCaceKey) {
        return "images/profile/" + baseCaceKey + ".png";
    }
}
