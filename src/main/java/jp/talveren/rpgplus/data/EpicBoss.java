/*
 * Holds the state of one epic boss fight and lets observers watch it change. parse fills the
 * fields from a Jackson token stream without notifying anyone. setDateFromRaw then turns the raw
 * start seconds and end text into Date objects, which isValid needs. updateWithEpicBoss copies a
 * freshly parsed boss into this long-lived instance, rebuilds its dates and notifies observers, as
 * clear and updateBossHealth also do.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;
import java.util.Observable;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

import unnamed.ServerClock;

/**
 * This class is a model for Epic Boss that this player plays. This object can parse itself
 * from a json stream.
 */

public class EpicBoss extends Observable implements RPGJsonStreamParser {
    public static final String TAG = EpicBoss.class.getSimpleName();

    @JsonProperty("id")
    public int mId = 0;

    @JsonProperty("boss_name")
    public String mBossName;

    @JsonProperty("battle_start_time")
    public long mRawBattleStartTime;
    /**
     * Stays null after parse; only setDateFromRaw fills this field and mBattleEndDate from the raw
     * values.
     */
    public Date mBattleStartDate;

    @JsonProperty("battle_end_date")
    public String mRawBattleEndDate;
    public Date mBattleEndDate;

    @JsonProperty("boss_level")
    public int mBossLevel;

    @JsonProperty("boss_max_health")
    public long mBossMaxHealth;

    @JsonProperty("boss_current_health")
    public long mBossCurrentHealth;

    @JsonProperty("min_player_health")
    public int mMinPlayerHealth;

    @JsonProperty("refill_cost")
    public int mRefillCost;

    @JsonProperty("soft_attack_cost")
    public int mSoftAttackCost;

    @JsonProperty("hard_attack_cost")
    public int mHardAttackCost;

    @JsonProperty("vip_attack_cost")
    public int mVipAttackCost;

    @JsonProperty("loot_group_id")
    public int mLootGroupId;

    @JsonProperty("cache_key")
    public String mCacheKey;

    @JsonProperty("bio_text")
    public String mBioText;

    @JsonProperty("hint_text")
    public String mHintText;

    @JsonProperty("boss_outfit")
    public String mBossOutfit;

    @JsonProperty("battle_background")
    public String mBattleBackground;

    @JsonProperty("is_hardcore_boss")
    public boolean isHardCoreBoss;

    /**
     * Resets every field to its Java default, so isValid turns false because mId becomes 0.
     * setChanged must come before notifyObservers, or Observable sends nothing.
     */
    public void clear() {
        mId = 0;
        mBossName = null;
        mRawBattleStartTime = 0;
        mBattleStartDate = null;
        mRawBattleEndDate = null;
        mBattleEndDate = null;
        mBossLevel = 0;
        mBossMaxHealth = 0;
        mBossCurrentHealth = 0;
        mMinPlayerHealth = 0;
        mRefillCost = 0;
        mSoftAttackCost = 0;
        mHardAttackCost = 0;
        mVipAttackCost = 0;
        mLootGroupId = 0;
        mCacheKey = null;
        mBioText = null;
        mHintText = null;
        mBossOutfit = null;
        mBattleBackground = null;
        isHardCoreBoss = false;
        setChanged();
        this.notifyObservers(this);
    }

    /**
     * True only when the boss has a nonzero id and a battle end date later than the server clock's
     * current time. With mBattleEndDate still null, as after parse alone, it returns false.
     * Example: an end at 5,000 ms with now at 4,000 ms gives true, and now at 5,000 ms gives
     * false.
     */
    public boolean isValid() {
        long now = ServerClock.getInstance().getCurrentTime();
        boolean isItOver = (mBattleEndDate != null && mBattleEndDate.getTime() > now);
        return (mId != 0 && isItOver);
    }

    /**
     * The start value is multiplied by 1000 to turn seconds into the milliseconds Date expects, so
     * a raw 60 becomes one minute past the epoch. The end text goes through ServerClock.parseDate,
     * and its result is stored as is.
     */
    public void setDateFromRaw() {
        mBattleEndDate = ServerClock.getInstance().parseDate(mRawBattleEndDate);
        mBattleStartDate = new Date(mRawBattleStartTime * 1000);
    }

    /**
     * Updates the health of the boss and notifies observers.
     * 
     * @param EpicBossCurrentHealth the new current health of the boss
     */
    public void updateBossHealth(int EpicBossCurrentHealth) {
        // The int argument widens into the long field, and observers receive this object as the
        // argument.
        mBossCurrentHealth = EpicBossCurrentHealth;
        setChanged();
        notifyObservers(this);
    }

    /**
     * Copies the raw fields rather than the derived Dates and then rebuilds the Dates with
     * setDateFromRaw, so the source only needs to have been parsed. Observers are notified once,
     * after all fields have changed.
     */
    public void updateWithEpicBoss(EpicBoss newBoss) {
        mId = newBoss.mId;
        mBossName = newBoss.mBossName;
        mRawBattleStartTime = newBoss.mRawBattleStartTime;
        mRawBattleEndDate = newBoss.mRawBattleEndDate;
        mBossLevel = newBoss.mBossLevel;
        mBossMaxHealth = newBoss.mBossMaxHealth;
        mBossCurrentHealth = newBoss.mBossCurrentHealth;
        mMinPlayerHealth = newBoss.mMinPlayerHealth;
        mRefillCost = newBoss.mRefillCost;
        mSoftAttackCost = newBoss.mSoftAttackCost;
        mHardAttackCost = newBoss.mHardAttackCost;
        mVipAttackCost = newBoss.mVipAttackCost;
        mLootGroupId = newBoss.mLootGroupId;
        mCacheKey = newBoss.mCacheKey;
        mBioText = newBoss.mBioText;
        mHintText = newBoss.mHintText;
        mBossOutfit = newBoss.mBossOutfit;
        mBattleBackground = newBoss.mBattleBackground;
        isHardCoreBoss = newBoss.isHardCoreBoss;
        setDateFromRaw();
        setChanged();
        this.notifyObservers(this);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        // Expects the parser to be just past this object's START_OBJECT. Each turn reads a key and
        // steps to its value, and the loop ends at the matching END_OBJECT.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // let's move to value
            jp.nextToken();

            if ("id".equals(fieldName)) {
                this.mId = jp.getIntValue();
            } else if ("boss_name".equals(fieldName)) {
                this.mBossName = jp.getText();
            } else if ("battle_start_time".equals(fieldName)) {
                this.mRawBattleStartTime = jp.getLongValue();
            } else if ("battle_end_date".equals(fieldName)) {
                this.mRawBattleEndDate = jp.getText();
            } else if ("boss_level".equals(fieldName)) {
                this.mBossLevel = jp.getIntValue();
            } else if ("boss_max_health".equals(fieldName)) {
                this.mBossMaxHealth = jp.getLongValue();
            } else if ("boss_current_health".equals(fieldName)) {
                this.mBossCurrentHealth = jp.getLongValue();
            } else if ("min_player_health".equals(fieldName)) {
                this.mMinPlayerHealth = jp.getIntValue();
            } else if ("refill_cost".equals(fieldName)) {
                this.mRefillCost = jp.getIntValue();
            } else if ("soft_attack_cost".equals(fieldName)) {
                this.mSoftAttackCost = jp.getIntValue();
            } else if ("hard_attack_cost".equals(fieldName)) {
                this.mHardAttackCost = jp.getIntValue();
            } else if ("vip_attack_cost".equals(fieldName)) {
                // A JSON null here yields 0, since getIntValue throws on a null token; the other
                // numeric keys have no such guard.
                this.mVipAttackCost = (jp.getCurrentToken() != JsonToken.VALUE_NULL) ? jp
                        .getIntValue() : 0;
            } else if ("loot_group_id".equals(fieldName)) {
                this.mLootGroupId = jp.getIntValue();
            } else if ("cache_key".equals(fieldName)) {
                this.mCacheKey = jp.getText();
            } else if ("bio_text".equals(fieldName)) {
                this.mBioText = jp.getText();
            } else if ("hint_text".equals(fieldName)) {
                this.mHintText = jp.getText();
            } else if ("boss_outfit".equals(fieldName)) {
                this.mBossOutfit = jp.getText();
            } else if ("battle_background".equals(fieldName)) {
                this.mBattleBackground = jp.getText();
            } else if ("is_hardcore_boss".equals(fieldName)) {
                // getBooleanValue accepts only true or false tokens and throws on anything else.
                this.isHardCoreBoss = jp.getBooleanValue();
            } else {
                // Unknown keys are logged under TAG. skipChildren passes over object or array
                // values and leaves scalars alone.
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // Wipe out any nested objects so we don't parse them.
                jp.skipChildren();
            }
        }
    }
}
