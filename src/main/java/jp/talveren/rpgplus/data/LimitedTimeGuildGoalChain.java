/*
 * Guild counterpart of the goal-chain model, bound by Jackson. It has no root goal, version
 * limits, availability flag or notification texts, and keeps start_date as a raw string, not a
 * Date, so callers parse it themselves.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class LimitedTimeGuildGoalChain {

    @JsonProperty("id")
    public int    mId;
    @JsonProperty("reward_item_id")
    public int    mRewardItemId;
    @JsonProperty("reward_quantity")
    public int    mRewardItemQuantity;
    @JsonProperty("duration_hours")
    public int    mDurationHours;
    @JsonProperty("_explicitType")
    public String mExplicitType;
    @JsonProperty("flavor_text")
    public String mFlavorText;
    @JsonProperty("name")
    public String mName;
    @JsonProperty("frequency")
    public int    mFrequency;
    @JsonProperty("end_goal_id")
    public int    mEndGoalId;
    @JsonProperty("start_date")
    public String mStartDate;
}
