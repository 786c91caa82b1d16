/*
 * A Jackson-mapped token drop rule for an event: a float drop rate, the minimum energy needed, and
 * whether the rule is available.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class RaidBossToken {
    @JsonProperty(value = "drop_rate")
    public float mDropRate;
    @JsonProperty(value = "event_id")
    public int mEventId;
    @JsonProperty(value = "id")
    public int mId;
    @JsonProperty(value = "is_available")
    public boolean mIsAvailable;
    @JsonProperty(value = "min_energy_required")
    public int mMinEnergyRequired;
}
