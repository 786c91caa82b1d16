package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
* Custom bean describing a achievement object.
*/
public final class Achievement {

    /** ID of this achievement. */
    @JsonProperty("id")
    public int mId;

    /** Name for this achievement. */
    @JsonProperty("name")
    public String mName;

    /** Description for this achievement. */
    @JsonProperty("description")
    public String mDescription;

    /** Title for this achievement. */
    @JsonProperty("title")
    public String mTitle;

    /** Points for this achievement, as a string. */
    @JsonProperty("points")
    public String mPoints;

    /** Image of this achievement. */
    @JsonProperty("image")
    public String mImage;

    /** ID of the next achievement. */
    @JsonProperty("next_achievement")
    public int mNextAchievement;

    /** Type of this achievement. */
    @JsonProperty("achievement_type")
    public String mAchievementType;

    /** ID of the achievement's target. */
    @JsonProperty("target_id")
    public int mTargetId;

    /** Type of target for this achievement. */
    @JsonProperty("target_type")
    public String mTargetType;

    /** Number required in order to achieve this achievement. */
    @JsonProperty("num_required")
    public int mNumRequired;

    /** Flag for whether this achievement is a secret. */
    @JsonProperty("is_secret")
    public int mIsSecret;

    /** Job group of this achievement. */
    @JsonProperty("job_group")
    public int mJobGroup;

    /** Flag for whether this achievement is available. */
    @JsonProperty("is_available")
    public int mIsAvailable;

}
