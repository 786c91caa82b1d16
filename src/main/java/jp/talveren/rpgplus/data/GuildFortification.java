/*
 * One guild fortification as read from JSON, with raw time strings that setTimeFromRaw converts
 * into the Date fields.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import unnamed.Game;

public final class GuildFortification {
    @JsonProperty("version")
    public int mVersion;
    @JsonProperty("guild_id")
    public String mGuildId;
    @JsonProperty("payload")
    public String mPayload;
    @JsonProperty("type")
    public int type;
    @JsonProperty("quantity")
    public int mQuantity;
    @JsonProperty("id")
    public String mId;
    @JsonProperty("level")
    public int mLevel;

    @JsonProperty("time_created")
    public String mRawTimeCreated = "";
    /**
     * Stays null until setTimeFromRaw runs.
     */
    public Date mTimeCreated = null;
    @JsonProperty("time_updated")
    public String mRawTimeUpdated = "";
    public Date mTimeUpdated = null;
    @JsonProperty("database_id")
    public String mDatabaseId = "";

    /**
     * These two fields have no JSON key here and stay 0 unless other code assigns them.
     */
    public int mIsUpgradeable = 0;
    public int mHp = 0;

    /**
     * Populate the Date object using the raw time stamp string.
     */
    protected final void setTimeFromRaw() {
        // Must run after the raw strings are filled; both conversions go through
        // Game.getStore().identity, and if it runs first the default raw values are converted
        // instead.
        mTimeCreated = Game.getStore().identity(mRawTimeCreated);
        mTimeUpdated = Game.getStore().identity(mRawTimeUpdated);
    }

}
