package jp.talveren.rpgplus.game.datamodel.epicboss;

import org.codehaus.jackson.annotate.JsonProperty;

/*
 * Class holding all the status of a player's EpicBoss
 */
public class CCEpicBossStatus
{
	/** Id of the entry. */
    @JsonProperty("id")
    public int mId;

    /** Unique ID. */
    @JsonProperty("unique_id")
    public String mUniqueId;

    /** Player ID. */
    @JsonProperty("player_id")
    public String mPlayerId;

    /** Database ID. */
    @JsonProperty("database_id")
    public String mDatabaseId;

    /** Epic boss ID. */
    @JsonProperty("epic_boss_id")
    public int mEpicBossId;

    /** Version. */
    @JsonProperty("version")
    public int mVersion;

    /** Player status. */
    @JsonProperty("player_status")
    public int mPlayerStatus;

    /** Start time. */
    @JsonProperty("start_time")
    public int mStartTime;

    /** End time. */
    @JsonProperty("end_time")
    public int mEndTime;

    /** Creation time. */
    @JsonProperty("time_created")
    public String mTimeCreated;

    /** Time updated. */
    @JsonProperty("time_updated")
    public String mTimeUpdated;

    /** Boss level. */
    @JsonProperty("boss_level")
    public int mBossLevel;

    /** Current health. */
    @JsonProperty("boss_current_health")
    public int mBossCurrentHealth;

    /** Payload. */
    @JsonProperty("payload")
    public String mPayload;
}
