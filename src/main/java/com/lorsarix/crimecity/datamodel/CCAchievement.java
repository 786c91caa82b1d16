/*
 * Maps an achievement definition from JSON: its type, texts, image, target, required count, points
 * and link to a following achievement. Availability and secrecy arrive as int flags rather than
 * booleans, and points arrive as a string, so callers must convert them before doing arithmetic or
 * tests.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCAchievement
{

    @JsonProperty("achievement_type")
    public String mAchievementType;

    @JsonProperty("description")
    public String mDescription;

    @JsonProperty("id")
    public int    mId;

    @JsonProperty("image")
    public String mImage;

    /**
     * An int flag, like mIsSecret, so test it against a number rather than treating it as a
     * boolean.
     */
    @JsonProperty("is_available")
    public int    mIsAvailable;

    @JsonProperty("is_secret")
    public int    mIsSecret;

    @JsonProperty("job_group")
    public int    mJobGroup;

    @JsonProperty("name")
    public String mName;

    @JsonProperty("next_achievement")
    public int    mNextAchievement;

    @JsonProperty("num_required")
    public int    mNumRequired;

    @JsonProperty("points")
    public String mPoints;

    @JsonProperty("target_id")
    public int    mTargetId;

    @JsonProperty("target_type")
    public String mTargetType;

    @JsonProperty("title")
    public String mTitle;
}
