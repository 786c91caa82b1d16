/*
 * A Jackson-mapped loot tier for a boss, naturally ordered by the minimum ammo it requires.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class RaidBossLoot implements Comparable<RaidBossLoot> {
    @JsonProperty(value = "boss_id")
    public int mBossId;
    @JsonProperty(value = "event_id")
    public int mEventId;
    @JsonProperty(value = "id")
    public int mId;
    @JsonProperty(value = "is_available")
    public boolean mIsAvailable;
    @JsonProperty(value = "loot_group_id")
    public int mLootGroupId;
    @JsonProperty(value = "min_ammo_required")
    public int mMinAmmoRequired;

    /**
     * Sorts ascending by mMinAmmoRequired. Comparing 50 with 20 returns 30, which places the 20
     * tier first.
     */
    @Override
    public final int compareTo(final RaidBossLoot another) {
        return mMinAmmoRequired - another.mMinAmmoRequired;
    }

}
