/*
 * A Jackson-mapped boss event: texts, icons, cache keys, duration, availability, refill cost and
 * token id. Two fields are filled outside mapping. mStartDate is parsed from the raw start_date
 * text by setTimeFromRaw. mTokenItem is ignored by Jackson and must be assigned by callers.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.Game;

public final class RaidBossEvent {
    @JsonProperty(value = "description")
    public String mDescription;
    @JsonProperty(value = "duration_hours")
    public int mDurationHours;
    @JsonProperty(value = "event_icon")
    public String mEventIcon;
    @JsonProperty(value = "event_id")
    public int mEventId;
    @JsonProperty(value = "goal_header_text")
    public String mGoalHeaderText;
    @JsonProperty(value = "id")
    public int mId;
    @JsonProperty(value = "is_available")
    public boolean mIsAvailable;
    @JsonProperty(value = "name")
    public String mName;
    @JsonProperty(value = "start_date")
    public String mRawStartDate;
    @JsonProperty(value = "refill_cost")
    public int mRefillCost;
    @JsonProperty(value = "splash_base_cache_key")
    public String mSplashBaseCacheKey;
    /**
     * Not bound to start_date, which goes to mRawStartDate. It reads null until setTimeFromRaw
     * runs.
     */
    public Date mStartDate;
    @JsonProperty(value = "startup_icon")
    public String mStartupIcon;
    @JsonProperty(value = "token_id")
    public int mTokenId;
    /**
     * Excluded from mapping, so it stays null unless other code assigns the token's item row.
     */
    @JsonIgnore
    public Item mTokenItem;
    @JsonProperty(value = "welcome_base_cache_key")
    public String mWelcomeBaseCacheKey;

    /**
     * Convert mRawStartDate into a usable Date object.
     */
    public final void setTimeFromRaw() {
        mStartDate = Game.getStore().parseDate(mRawStartDate);
    }
}
