/*
 * Abstract base for news-feed entries that Jackson builds from JSON, picking the concrete subclass
 * from the _explicitType value through the subtype table on the class. Subclasses supply the
 * title, body, portrait and the action run against an Activity. The base keeps the entry date, its
 * consumed items and the defaults every entry shares. Whether an entry counts as new comes from
 * comparing its date with a last-read time kept in the preferences service.
 */
package jp.talveren.rpgplus.data;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Date;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.Game;

/**
 * The value of the _explicitType property decides which subclass of Feed is created when deserializing.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "_explicitType")
@JsonSubTypes({ @JsonSubTypes.Type(name = "newsfeed.BattleLostFeedEntry", value = BattleLostFeedEntry.class),
                @JsonSubTypes.Type(name = "newsfeed.BattleWonFeedEntry", value = BattleWonFeedEntry.class),
                @JsonSubTypes.Type(name = "newsfeed.RobLostFeedEntry", value = RobLostFeedEntry.class),
                @JsonSubTypes.Type(name = "newsfeed.RobWonFeedEntry", value = RobWonFeedEntry.class),
                @JsonSubTypes.Type(name = "newsfeed.WallPostNewsFeedEntry", value = WallPostNewsFeedEntry.class),
                @JsonSubTypes.Type(name = "newsfeed.SystemNewsFeedEntry", value = SystemNewsFeedEntry.class),

                @JsonSubTypes.Type(name = "newsfeed.AcBuildingStartFeedEntry", value = AcBuildingStartFeedEntry.class),
                @JsonSubTypes.Type(name = "newsfeed.AcBuildingCompletedFeedEntry", value = AcBuildingCompletedFeedEntry.class),
                @JsonSubTypes.Type(name = "newsfeed.AcMaterialStartFeedEntry", value = AcMaterialStartFeedEntry.class),
                @JsonSubTypes.Type(name = "newsfeed.AcMaterialCompletedFeedEntry", value = AcMaterialCompletedFeedEntry.class),
                @JsonSubTypes.Type(name = "newsfeed.AcResourceStartFeedEntry", value = AcResourceStartFeedEntry.class),
                @JsonSubTypes.Type(name = "newsfeed.AcResourceCompletedFeedEntry", value = AcResourceCompletedFeedEntry.class),
                @JsonSubTypes.Type(name = "newsfeed.AcResearchStartFeedEntry", value = AcResearchStartFeedEntry.class),
                @JsonSubTypes.Type(name = "newsfeed.AcResearchCompletedFeedEntry", value = AcResearchCompletedFeedEntry.class) })

public abstract class Feed {

    @JsonProperty("_explicitType")
    public String                         mExplicitType;

    @JsonProperty("date")
    public Date                           mDate;

    // Filled from "consumed_items" and otherwise read or replaced only through the accessors
    // below; it stays null when nothing sets it.
    @JsonProperty("consumed_items")
    private List<NewsConsumedItem>        mNewsConsumedItems;

    // Looked up once per instance at construction from the application context, so that context
    // must already exist when Jackson instantiates a subclass.
    protected Resources                   mResources = RPGPlusApplication.getAppContext().getResources();

    public boolean isNew() {
        // Falls back to 0 when "newsReadTime" was never stored, which makes every entry with a
        // date count as new.
        long lastRead = Game.getPrefsService().getLong("newsReadTime", 0L);
        return isNew(lastRead);
    }

    public boolean isNew(long lastRead) {
        // Compares epoch milliseconds strictly: an entry dated exactly at lastRead is not new, and
        // an entry without a date is never new.
        return mDate != null && mDate.getTime() > lastRead;
    }

    public void setNewsConsumedItems(List<NewsConsumedItem> newsConsumedItems) {
        mNewsConsumedItems = newsConsumedItems;
    }

    public List<NewsConsumedItem> getNewsConsumedItems() {
        return mNewsConsumedItems;
    }

    // Default colour for every entry unless a subclass overrides it.
    public int getTextColor() {
        return Color.GREEN;
    }

    /**
     * Returns a url string to a portrait image.
     */
    public abstract String getPortraitUrl();

    public abstract String getOutfitBaseCacheKey();

    public boolean isPortraitImage() {
        return true;
    }

    public abstract boolean hasDisplayableConsumedItems();

    public abstract String getTitle();

    public abstract String getBody();

    public abstract String getActionText();

    public abstract void performAction(Activity activity);

    // Default for entries with no image of their own is the empty string.
    public String getImagePath() {
        return "";
    }

    // Wraps the key in a relative path, e.g. "abc" gives "images/profile/abc.png"; a null key is
    // appended as the text "null".
    protected String buildPortraitUrl(String baseKey) {
        return new StringBuilder("images/").append("profile/").append(baseKey).append(".png").toString();
    }
}
