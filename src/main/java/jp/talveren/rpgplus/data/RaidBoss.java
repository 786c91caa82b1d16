/*
 * A Jackson-mapped definition of one boss. It holds display assets such as backgrounds, effects,
 * icon, portrait and counter attack name, along with ids, event link, level, rank, defeat damage,
 * defeat time and token figures. Every field is public and set straight from its annotated key.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class RaidBoss {
    @JsonProperty(value = "background_effect")
    public String mBackgroundEffect;
    @JsonProperty(value = "battle_background")
    public String mBattleBackground;
    @JsonProperty(value = "battle_boss")
    public String mBattleBoss;
    @JsonProperty(value = "boss_counter_attack_name")
    public String mBossCounterAttackName;
    @JsonProperty(value = "boss_icon")
    public String mBossIcon;
    @JsonProperty(value = "boss_id")
    public int mBossId;
    @JsonProperty(value = "boss_portrait")
    public String mBossPortrait;
    @JsonProperty(value = "defeat_damage")
    public long mDefeatDamage;
    @JsonProperty(value = "defeat_time")
    public int mDefeatTime;
    @JsonProperty(value = "event_id")
    public int mEventId;
    @JsonProperty(value = "foreground_effect")
    public String mForegroundEffect;
    @JsonProperty(value = "id")
    public int mId;
    @JsonProperty(value = "level")
    public int mLevel;
    @JsonProperty(value = "name")
    public String mName;
    @JsonProperty(value = "rank")
    public int mRank;
    @JsonProperty(value = "token_multiplier")
    public float mTokenMultiplier;
    /**
     * The field name differs from its key: JSON token_cost lands in mTokenRequired. Search by the
     * key when tracing server data.
     */
    @JsonProperty(value = "token_cost")
    public int mTokenRequired;
}
