/*
 * Jackson-bound model of a limited-time goal chain, identified by root and end goal ids, with a
 * reward item and quantity, a duration in hours, an availability flag and texts for start and end
 * notifications. The start date is bound straight into a Date. No logic runs here; callers read
 * the public fields.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public final class LimitedTimeGoalChain {

    @JsonProperty("id")
    public int    mId;
    @JsonProperty("reward_item_id")
    public int    mRewardItemId;
    @JsonProperty("reward_quantity")
    public int    mRewardItemQuantity;
    /**
     * Both minimum versions are kept as strings; nothing in this class compares them.
     */
    @JsonProperty("min_client_version")
    public String mMinClientVersion;
    @JsonProperty("min_data_version")
    public String mMinDataVersion;
    @JsonProperty("duration_hours")
    public int    mDurationHours;
    @JsonProperty("is_available")
    public boolean    mIsAvailable;
    @JsonProperty("_explicitType")
    public String mExplicitType;
    @JsonProperty("flavor_text")
    public String mFlavorText;
    @JsonProperty("name")
    public String mName;
    @JsonProperty("frequency")
    public int    mFrequency;
    @JsonProperty("root_goal_id")
    public int    mRootGoalID;
    @JsonProperty("end_goal_id")
    public int    mEndGoalId;
    @JsonProperty("event_start_push_note_text")
    public String mEventStartPushNoteText;
    @JsonProperty("event_end_push_note_text")
    public String mEventEndPushNoteText;
    @JsonProperty("start_date")
    public Date mStartDate;
}
