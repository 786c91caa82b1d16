/*
 * World domination event settings bound from server JSON: names, health costs, GvG limits and
 * points, shield values and campaign timing. The start time arrives as the string
 * mStartDateString. isEventActive parses it into mStartDate on first use and tests the current
 * server time against the campaign window, which is mCampaignDuration hours long.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import unnamed.ServerClock;

/**
 * WorldDominationEvent.java
 *
 * This class is for world domination event info from server.
 *
 */
public class WorldDominationEvent {

    @JsonProperty("cc_base_cache_key")
    public String mBaseCacheKey;
    @JsonProperty("country_name")
    public String mCountryName;
    @JsonProperty("display_name")
    public String mDisplayName;
    @JsonProperty("name")
    public String mName;
    @JsonProperty("battle_health_refill_cost")
    public long mBattleHealthRefillCost;
    /**
     * Not bound from JSON. isEventActive fills it lazily from mStartDateString.
     */
    public Date mStartDate = null;
    @JsonProperty("start_date")
    public String mStartDateString;
    @JsonProperty("attack_player_health_cost")
    public long mAttackPlayerHealthCost;
    @JsonProperty("attack_commandcenter_health_cost")
    public long mAttackCommandcenteHealthCost;
    @JsonProperty("attack_fortification_health_cost")
    public long mAttackFortificationHealthCost;
    @JsonProperty("max_num_times_player_defeated_per_gvg_war")
    public long mMaxNumTimesPlayerDefeatedPerGvgWar;
    @JsonProperty("power_attack_player_health_cost")
    public long mPowerAttackPlayerHealthCost;
    @JsonProperty ("next_country_name")
    public String mNextCountry;
    @JsonProperty ("is_available")
    public int isAvailable;
    @JsonProperty ("gvg_victory_wd_pts_max")
    public int mGvGVictoryPointsMax;
    @JsonProperty ("gvg_victory_wd_pts_min")
    public int mGvGVictoryPointsMin;
    @JsonProperty ("gvg_max_fortifications_per_war")
    public int mGvGMaxFortificationsPerWar;
    @JsonProperty ("pct_wd_pts_reduction_for_fortification")
    public int mGvGWdPtsReductionForFortification;
    @JsonProperty ("war_duration_minutes")
    public int mWarDurationMinutes;
    @JsonProperty ("campaign_duration")
    public int mCampaignDuration;
    @JsonProperty ("event_id")
    public int mEventId;
    public int mShieldRegenTime;
    public int mShieldRegenAmount;
    @JsonProperty ("shield_base_amount")
    public int mShieldBaseAmount;
    public int mShieldRefillCost;

    /**
     * Returns the end time in epoch seconds. It reads mStartDate directly, so that field must
     * already be set, for example by an earlier isEventActive call. Example: a 48-hour campaign
     * adds 172800 seconds to the start.
     */
    public long getEventEndTime() {
        return (long) ((this.mCampaignDuration * 60) * 60) + (this.mStartDate.getTime() / 1000);
    }

    public boolean isEventActive() {
        if (this.mStartDate == null) {
            this.mStartDate = ServerClock.getInstance().parseDate(this.mStartDateString);
        }
        // The product is computed in int arithmetic and then widened to long.
        long duration = (mCampaignDuration * 60) * 60;
        long startTime = this.mStartDate.getTime() / 1000;
        long endTime = startTime + duration;
        long currentTime = ServerClock.getInstance().getNowSeconds();

        StringBuilder stringBuilder = new StringBuilder("Event");
        stringBuilder.append("   start = ").append(startTime);
        stringBuilder.append(" end = ").append(endTime).append(" now = ").append(currentTime);
        stringBuilder.append(" warDuration = ").append(duration);

        // The window runs from start inclusive to end exclusive. Example: start 1000 and a 1-hour
        // campaign give end 4600, so now = 4600 is already inactive.
        return startTime <= currentTime && endTime - currentTime > 0;
    }
}
