/*
 * One guild's record of a guild-versus-guild war, read by Jackson. Times arrive as strings and are
 * parsed into the Date fields by SetTimeFromRaw, which warTimeRemaining calls when mStartTime is
 * still null. The remaining time depends on the war duration of the event held in GameState, so
 * that event must be loaded before either time method is used.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import unnamed.GameState;
import unnamed.Game;

public class WorldDominationGVGWar {

    @JsonProperty("time_created")
    public String mTimeCreatedString;

    @JsonProperty("start_time")
    public String mStartTimeString;

    public Date mTimeCreated;

    public Date mStartTime;

    @JsonProperty("event_id")
    public long mEventId;

    @JsonProperty("gvg_war_id")
    public long mGvGWarId;

    @JsonProperty("guild_id")
    public String mGuildId;

    @JsonProperty("defense_leader_id")
    public String mDefenseLeaderId;

    @JsonProperty("partifipants")
    public String mParticipants;

    @JsonProperty("base_image_cache_key")
    public String mBaseImageCacheKey;

    public String mGuildName;

    /**
     * Runs before Jackson sets fields, so mGuildId is still null here; the name is set again
     * when guild_id is read.
     */
    public WorldDominationGVGWar() {
        mGuildName = "NAME: " + mGuildId;
    }

    /**
     * Jackson routes guild_id through this setter, so mGuildName is rebuilt from the id it
     * receives.
     */
    @JsonProperty("guild_id")
    private void setGuildId(String guildId) {
        mGuildId = guildId;
        mGuildName = "NAME: " + guildId;
    }

    /**
     * Re-parses both strings with the store's date parser each time, replacing any earlier Date
     * values.
     */
    public void SetTimeFromRaw() {
        mStartTime = Game.getStore().parseDate(mStartTimeString);
        mTimeCreated = Game.getStore().parseDate(mTimeCreatedString);
    }

    /**
     * A war is active only while time remains and its start time is already past on the store's
     * millisecond clock.
     */
    public boolean IsWarActive() {
        return warTimeRemaining() > 0 && mStartTime.getTime() < Game.getStore().getCurrentTimeMillis();
    }

    /**
     * Remaining seconds are the duration in seconds plus the start in epoch seconds, minus the
     * server time. For example, a 60-minute war starting at 1000 s, with server time 2800 s, gives
     * 3600 + 1000 - 2800 = 1800. The result goes negative once the war has ended.
     */
    public long warTimeRemaining() {
        long result = 60 * GameState.getInstance().worldDominationDetails.mEvent.mWarDurationMinutes;

        if (null == mStartTime) {
            SetTimeFromRaw();
        }

        result += mStartTime.getTime() / 1000;
        result -= Game.getStore().getServerTimeSeconds();

        return result;
    }
}
