/*
 * Maps one record of a player's epic boss fight: ids, the player's status code, the boss's
 * remaining health and level, the start and end times, a payload string and version, and creation
 * and update times.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class CCEpicBossStatus {
    @JsonProperty("database_id")
    public String mDatabaseId;
    @JsonProperty("id")
    public int    mId;
    @JsonProperty("unique_id")
    public String mUniqueId;
    @JsonProperty("epic_boss_id")
    public int    mEpicBossId;
    @JsonProperty("player_status")
    public int    mPlayerStatus;
    /**
     * A long, unlike the int fields, so health above the int range still decodes.
     */
    @JsonProperty("boss_current_health")
    public long   mBossCurrentHealth;
    @JsonProperty("start_time")
    public int    mStartTime;
    @JsonProperty("end_time")
    public int    mEndTime;
    @JsonProperty("boss_level")
    public int    mBossLevel;
    @JsonProperty("player_id")
    public String mPlayerId;
    @JsonProperty("payload")
    public String mPayload;
    @JsonProperty("version")
    public int    mVersion;
    @JsonProperty("time_created")
    public String mTimeCreated;
    @JsonProperty("time_updated")
    public String mTimeUpdated;
}
