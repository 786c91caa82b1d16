/*
 * Holds one player's account, progress, currency and statistics values as public fields, and fills
 * them from a JSON object in one of two ways: Jackson data binding driven by the @JsonProperty
 * names, or the hand-written streaming parse method, which tests the same key strings. parse walks
 * the object one field at a time and stores each recognised value into its field. It logs and
 * skips any other key, so fields absent from the input keep whatever they held before. The nested
 * Factory, reached through FACTORY, gives generic parsing code a way to make an empty Player
 * before handing it a parser.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

/**
 * Implements RPGJsonStreamParser so it can be filled through parse, and Serializable so instances
 * can go through Java serialization; every instance field is a primitive, String or Date, all of
 * which are serializable themselves.
 */
public class Player implements Serializable, RPGJsonStreamParser {
    /**
     * Log tag passed to JsonParserSupport.logUnusedField when parse meets a key it has no branch
     * for.
     */
    public static final String TAG = Player.class.getSimpleName();

    /**
     * Single shared factory; Factory's constructor is private, so code outside Player can only
     * reach a Factory through this field.
     */
    public static final RPGParserFactory<Player> FACTORY = new Factory();

    /**
     * Kept as the raw text of ab_test; parse stores it with getText and does no splitting into
     * groups here.
     */
    @JsonProperty("ab_test")
    public String mAbTestGroups = null;
    @JsonProperty("attack")
    public int mAttack = 0;
    @JsonProperty("database_id")
    public String mDatabaseId = null;
    @JsonProperty("defense")
    public int mDefense = 0;
    /**
     * Boolean fields are read in parse with getValueAsBoolean, which also accepts JSON numbers
     * (non-zero is true) and the string "true", and yields false for other tokens such as null.
     */
    @JsonProperty("is_banned")
    public boolean mIsBanned;
    @JsonProperty("diamond")
    public long mDiamond;
    /**
     * Stored as the unparsed string, unlike time_created and time_updated, which are converted to
     * Date.
     */
    @JsonProperty("time_of_first_attack")
    public String mTimeOfFirstAttack;
    @JsonProperty("num_attacks_this_hour")
    public int mNumAttacksThisHour;
    /**
     * An int rather than a boolean: parse reads it with getIntValue, so the JSON value must be a
     * number, not true or false.
     */
    @JsonProperty("is_spender")
    public int mIsSpender;
    /**
     * Date fields are filled in parse through readValueAs(Date.class), which delegates to the
     * parser's codec; a parser with no codec, such as one made from a bare JsonFactory, throws
     * IllegalStateException there.
     */
    @JsonProperty("time_created")
    public Date mTimeCreated;
    @JsonProperty("time_updated")
    public Date mTimeUpdated;
    @JsonProperty("is_tutorial_complete")
    public boolean mIsTutorialComplete = false;
    @JsonProperty("is_test_account")
    public boolean mIsTestAccount = false;

    @JsonProperty("bank_balance")
    public long mBankBalance = 0L;
    @JsonProperty("character_class_id")
    public int mCharacterClassId = 0;
    @JsonProperty("level")
    public int mLevel = 0;
    @JsonProperty("level_up")
    public int mLevelUp;
    /**
     * Currency and resource amounts such as money and gold are longs read with getLongValue, so
     * they accept any JSON integer that fits in 64 bits.
     */
    @JsonProperty("money")
    public long mMoney = 0L;
    @JsonProperty("gold")
    public long mGold = 0L;
    @JsonProperty("gold_spent")
    public long mGoldSpent;
    /**
     * The three last_update_*_time fields keep the raw server strings and pair with the matching
     * last_update_*_value fields; no conversion to a time is done in this class.
     */
    @JsonProperty("last_update_energy_time")
    public String mRawLastUpdateEnergyTime = null;
    @JsonProperty("last_update_stamina_time")
    public String mRawLastUpdateStaminaTime = null;
    @JsonProperty("last_update_health_time")
    public String mRawLastUpdateHealthTime = null;
    @JsonProperty("max_energy")
    public int mMaxEnergy = 0;
    @JsonProperty("max_stamina")
    public int mMaxStamina = 0;
    @JsonProperty("experience")
    public long mExperience = 0L;
    @JsonProperty("respect")
    public long mRespect = 0L;
    @JsonProperty("clan_size")
    public int mClanSize = 0;
    @JsonProperty("paid_clan_size")
    public int mPaidClanSize = 0;
    @JsonProperty("skill_points")
    public int mSkillPoints = 0;

    @JsonProperty("skill_points_spent")
    public int mSkillPointsSpent;
    @JsonProperty("last_update_energy_value")
    public int mLastUpdateEnergyValue = 0;

    @JsonProperty("last_update_stamina_value")
    public int mLastUpdateStaminaValue;
    @JsonProperty("last_update_health_value")
    public long mLastUpdateHealthValue = 0L;
    @JsonProperty("last_game_load_time")
    public Date mLastGameLoadTime;
    @JsonProperty("num_game_loads")
    public int mNumGameLoads;
    /**
     * player_id and id are separate keys mapped to separate fields; parse never copies one into
     * the other, so either can stay null when its key is missing.
     */
    @JsonProperty("player_id")
    public String mPlayerIdCopy;

    /**
     * The invite_code key is stored in this field.
     */
    @JsonProperty("invite_code")
    public String mFriendID = null;
    @JsonProperty("version")
    public int mVersion;
    @JsonProperty("id")
    public String mPlayerID = null;
    @JsonProperty("unique_id")
    public String mUniqueId = null;
    @JsonProperty("username")
    public String mUsername = null;
    @JsonProperty("town_name")
    public String mTownName = null;

    @JsonProperty("invite_vip_time")
    public String mRawInviteVipTime = null;

    /*
     * STAT TRACKING
     */
    @JsonProperty("stat_jobs_completed")
    public long mStatJobsCompleted = 0L;
    @JsonProperty("stat_jobs_failed")
    public long mStatJobsFailed;
    @JsonProperty("stat_bosses_beaten")
    public long mStatBossesBeaten;
    @JsonProperty("stat_fights_won")
    public long mStatFightsWon = 0L;
    @JsonProperty("stat_fights_won_as_attacker")
    public long mStatFightsWonAsAttacker;
    @JsonProperty("stat_fights_won_as_defender")
    public long mStatFightsWonAsDefender;
    @JsonProperty("stat_fights_lost")
    public long mStatFightsLost = 0L;
    @JsonProperty("stat_fights_lost_as_attacker")
    public long mStatFightsLostAsAttacker;
    @JsonProperty("stat_fights_lost_as_defender")
    public long mStatFightsLostAsDefender;
    /**
     * The stat_robs_* counters are stored in fields named for building robs, and as ints, while
     * the other stat counters are longs.
     */
    @JsonProperty("stat_robs_completed")
    public int mBuildingRobsWon = 0;
    @JsonProperty("stat_robs_failed")
    public int mBuildingRobsLost = 0;
    @JsonProperty("stat_jobs_money_earned")
    public long mStatJobsMoneyEarned;
    @JsonProperty("stat_fights_money_attack_won")
    public long mStatFightsMoneyAttackWon;
    @JsonProperty("stat_fights_money_attack_lost")
    public long mStatFightsMoneyAttackLost;
    @JsonProperty("stat_fights_money_defense_won")
    public long mStatFightsMoneyDefenseWon;
    @JsonProperty("stat_fights_money_defense_lost")
    public long mStatFightsMoneyDefenseLost;
    @JsonProperty("stat_robs_money_won")
    public long mStatRobsMoneyWon;
    @JsonProperty("stat_robs_money_lost")
    public long mStatRobsMoneyLost;

    @JsonProperty("number_buildings_owned")
    public int mNumberBuildingOwned = 0;
    @JsonProperty("width_expansion_level")
    public int mWidthExpansionLevel = 0;
    @JsonProperty("length_expansion_level")
    public int mLengthExpansionLevel = 0;
    @JsonProperty("expansion_direction")
    public String mExpansionDirection = null;
    /**
     * Starts as null and stays null unless expansion_time_started is present; parse fills it
     * through readValueAs like the other Date fields.
     */
    @JsonProperty("expansion_time_started")
    public Date mExpansionTimeStarted = null;
    @JsonProperty("total_building_area")
    public int mTotalBuildingArea = 0;

    @JsonProperty("stat_money_earned")
    public long mStatMoneyEarned;
    @JsonProperty("stat_respect_earned")
    public long mStatRespectEarned;
    @JsonProperty("stat_buildings_purchased")
    public long mStatBuildingsPurchased;
    @JsonProperty("stat_building_collect_count")
    public long mStatBuildingCollectCount;
    @JsonProperty("stat_items_purchased")
    public long mStatItemsPurchased;
    @JsonProperty("stat_guns_purchased")
    public long mStatGunsPurchased;
    @JsonProperty("stat_melee_purchased")
    public long mStatMeleePurchased;
    @JsonProperty("stat_armor_purchased")
    public long mStatArmorPurchased;
    @JsonProperty("stat_cars_purchased")
    public long mStatCarsPurchased;
    @JsonProperty("stat_expansions_purchased")
    public long mStatExpansionsPurchased;
    @JsonProperty("stat_props_purchased")
    public long mStatPropsPurchased;

    @JsonProperty("image_version")
    public int mImageVersion = 0;
    @JsonProperty("image_base_cache_key")
    public String mImageBaseCacheKey = null;

    // For outfits
    @JsonProperty("outfit_base_cache_key")
    public String mOutfitBaseCacheKey = null;

    // For invites
    @JsonProperty("available_vip_invites")
    public int mAvailableVipInvites = 0;

    /**
     * Defaults to false when game_account_created is absent from the input.
     */
    @JsonProperty("game_account_created")
    public boolean mGameAccountCreated = false;
    @JsonProperty("stamina_cost_to_fight")
    public int mStaminaCostToFight;

    @JsonProperty("total_prop_area")
    public int mTotalPropArea = 0;

    @JsonProperty("max_health")
    public long mMaxHealth = 0L;

    @JsonProperty("material1")
    public long mMaterial1 = 0L;

    @JsonProperty("material2")
    public long mMaterial2 = 0L;
    @JsonProperty("material3")
    public long mMaterial3 = 0L;
    @JsonProperty("material4")
    public long mMaterial4 = 0L;

    /**
     * No initializer, so it holds the Java default 0 until a steel key is parsed.
     */
    @JsonProperty("steel")
    public long mSteel;

    /**
     * Precondition: p is positioned on this object's START_OBJECT, so each nextToken at the loop
     * head lands on a FIELD_NAME; the loop stops on the matching END_OBJECT and leaves p there for
     * the caller. Values are stored in arrival order, so a repeated key overwrites the earlier
     * value, and key order otherwise does not change the result. Called on an already filled
     * instance, it overwrites only the keys present.
     */
    @Override
    public void parse(final JsonParser p) throws IOException {

        while (p.nextToken() != JsonToken.END_OBJECT) {
            // On a FIELD_NAME token getCurrentName returns the key; it is captured here, before
            // advancing, so the if-chain below can compare it.
            String fieldName = p.getCurrentName();

            // The getters below (getText, getIntValue, getLongValue, readValueAs) read the current
            // token, so without this step they would see the field name instead of its value.
            p.nextToken(); // get value token

            // Branches are tried top to bottom with String.equals; a new field needs both an
            // annotated declaration and a branch here, or the streaming path logs and skips its
            // key.
            if ("invite_code".equals(fieldName)) {
                mFriendID = p.getText();
            } else if ("username".equals(fieldName)) {
                mUsername = p.getText();
            } else if ("town_name".equals(fieldName)) {
                mTownName = p.getText();
            } else if ("character_class_id".equals(fieldName)) {
                // The numeric getters need a number token: a quoted number or null makes
                // getIntValue and getLongValue throw, and getIntValue also throws for a value
                // outside int range.
                mCharacterClassId = p.getIntValue();
            } else if ("last_update_energy_value".equals(fieldName)) {
                mLastUpdateEnergyValue = p.getIntValue();
            } else if ("last_update_energy_time".equals(fieldName)) {
                mRawLastUpdateEnergyTime = p.getText();
            } else if ("max_energy".equals(fieldName)) {
                mMaxEnergy = p.getIntValue();
            } else if ("last_update_stamina_value".equals(fieldName)) {
                mLastUpdateStaminaValue = p.getIntValue();
            } else if ("last_update_stamina_time".equals(fieldName)) {
                mRawLastUpdateStaminaTime = p.getText();
            } else if ("last_update_health_value".equals(fieldName)) {
                mLastUpdateHealthValue = p.getIntValue();
            } else if ("last_update_health_time".equals(fieldName)) {
                mRawLastUpdateHealthTime = p.getText();
            } else if ("max_stamina".equals(fieldName)) {
                mMaxStamina = p.getIntValue();
            } else if ("money".equals(fieldName)) {
                mMoney = p.getLongValue();
            } else if ("steel".equals(fieldName)) {
                mSteel = p.getLongValue();
            } else if ("respect".equals(fieldName)) {
                mRespect = p.getLongValue();
            } else if ("gold".equals(fieldName)) {
                mGold = p.getLongValue();
            } else if ("gold_spent".equals(fieldName)) {
                mGoldSpent = p.getLongValue();
            } else if ("is_spender".equals(fieldName)) {
                mIsSpender = p.getIntValue();
            } else if ("experience".equals(fieldName)) {
                mExperience = p.getLongValue();
            } else if ("bank_balance".equals(fieldName)) {
                mBankBalance = p.getLongValue();
            } else if ("skill_points".equals(fieldName)) {
                mSkillPoints = p.getIntValue();
            } else if ("skill_points_spent".equals(fieldName)) {
                mSkillPointsSpent = p.getIntValue();
            } else if ("level".equals(fieldName)) {
                mLevel = p.getIntValue();
            } else if ("level_up".equals(fieldName)) {
                mLevelUp = p.getIntValue();
            } else if ("attack".equals(fieldName)) {
                mAttack = p.getIntValue();
            } else if ("defense".equals(fieldName)) {
                mDefense = p.getIntValue();
            } else if ("clan_size".equals(fieldName)) {
                mClanSize = p.getIntValue();
            } else if ("paid_clan_size".equals(fieldName)) {
                mPaidClanSize = p.getIntValue();
            } else if ("is_tutorial_complete".equals(fieldName)) {
                mIsTutorialComplete = p.getValueAsBoolean();
            } else if ("time_of_first_attack".equals(fieldName)) {
                mTimeOfFirstAttack = p.getText();
            } else if ("num_attacks_this_hour".equals(fieldName)) {
                mNumAttacksThisHour = p.getIntValue();
            } else if ("ab_test".equals(fieldName)) {
                mAbTestGroups = p.getText();
            } else if ("is_banned".equals(fieldName)) {
                mIsBanned = p.getValueAsBoolean();
            } else if ("is_test_account".equals(fieldName)) {
                mIsTestAccount = p.getValueAsBoolean();
            } else if ("image_version".equals(fieldName)) {
                mImageVersion = p.getIntValue();
            } else if ("image_base_cache_key".equals(fieldName)) {
                mImageBaseCacheKey = p.getText();
            } else if ("stat_jobs_completed".equals(fieldName)) {
                mStatJobsCompleted = p.getLongValue();
            } else if ("stat_jobs_failed".equals(fieldName)) {
                mStatJobsFailed = p.getLongValue();
            } else if ("stat_bosses_beaten".equals(fieldName)) {
                mStatBossesBeaten = p.getLongValue();
            } else if ("stat_fights_won".equals(fieldName)) {
                mStatFightsWon = p.getLongValue();
            } else if ("stat_fights_won_as_attacker".equals(fieldName)) {
                mStatFightsWonAsAttacker = p.getLongValue();
            } else if ("stat_fights_won_as_defender".equals(fieldName)) {
                mStatFightsWonAsDefender = p.getLongValue();
            } else if ("stat_fights_lost".equals(fieldName)) {
                mStatFightsLost = p.getLongValue();
            } else if ("stat_fights_lost_as_attacker".equals(fieldName)) {
                mStatFightsLostAsAttacker = p.getLongValue();
            } else if ("stat_fights_lost_as_defender".equals(fieldName)) {
                mStatFightsLostAsDefender = p.getLongValue();
            } else if ("stat_robs_completed".equals(fieldName)) {
                mBuildingRobsWon = p.getIntValue();
            } else if ("stat_robs_failed".equals(fieldName)) {
                mBuildingRobsLost = p.getIntValue();
            } else if ("stat_jobs_money_earned".equals(fieldName)) {
                mStatJobsMoneyEarned = p.getLongValue();
            } else if ("stat_fights_money_attack_won".equals(fieldName)) {
                mStatFightsMoneyAttackWon = p.getLongValue();
            } else if ("stat_fights_money_attack_lost".equals(fieldName)) {
                mStatFightsMoneyAttackLost = p.getLongValue();
            } else if ("stat_fights_money_defense_won".equals(fieldName)) {
                mStatFightsMoneyDefenseWon = p.getLongValue();
            } else if ("stat_fights_money_defense_lost".equals(fieldName)) {
                mStatFightsMoneyDefenseLost = p.getLongValue();
            } else if ("stat_robs_money_won".equals(fieldName)) {
                mStatRobsMoneyWon = p.getLongValue();
            } else if ("stat_robs_money_lost".equals(fieldName)) {
                mStatRobsMoneyLost = p.getLongValue();
            } else if ("last_game_load_time".equals(fieldName)) {
                // readValueAs consumes the whole value; with Jackson's default Date handling a
                // number is taken as epoch milliseconds, so 0 gives the epoch instant, and a
                // string is parsed as an ISO-8601 style date.
                mLastGameLoadTime = p.readValueAs(Date.class);
            } else if ("num_game_loads".equals(fieldName)) {
                mNumGameLoads = p.getIntValue();
            } else if ("number_buildings_owned".equals(fieldName)) {
                mNumberBuildingOwned = p.getIntValue();
            } else if ("width_expansion_level".equals(fieldName)) {
                mWidthExpansionLevel = p.getIntValue();
            } else if ("length_expansion_level".equals(fieldName)) {
                mLengthExpansionLevel = p.getIntValue();
            } else if ("expansion_direction".equals(fieldName)) {
                mExpansionDirection = p.getText();
            } else if ("expansion_time_started".equals(fieldName)) {
                mExpansionTimeStarted = p.readValueAs(Date.class);
            } else if ("server_sequence_num".equals(fieldName)) {
                // Sets a field declared below parse; declaration order does not matter for Java
                // fields.
                mServerSequenceNum = p.getIntValue();
            } else if ("total_building_area".equals(fieldName)) {
                mTotalBuildingArea = p.getIntValue();
            } else if ("outfit_base_cache_key".equals(fieldName)) {
                mOutfitBaseCacheKey = p.getText();
            } else if ("available_vip_invites".equals(fieldName)) {
                mAvailableVipInvites = p.getIntValue();
            } else if ("invite_vip_time".equals(fieldName)) {
                mRawInviteVipTime = p.getText();
            } else if ("id".equals(fieldName)) {
                mPlayerID = p.getText();
            } else if ("database_id".equals(fieldName)) {
                mDatabaseId = p.getText();
            } else if ("unique_id".equals(fieldName)) {
                mUniqueId = p.getText();
            } else if ("player_id".equals(fieldName)) {
                mPlayerIdCopy = p.getText();
            } else if ("time_created".equals(fieldName)) {
                mTimeCreated = p.readValueAs(Date.class);
            } else if ("time_updated".equals(fieldName)) {
                mTimeUpdated = p.readValueAs(Date.class);
            } else if ("version".equals(fieldName)) {
                mVersion = p.getIntValue();
            } else if ("game_account_created".equals(fieldName)) {
                mGameAccountCreated = p.getValueAsBoolean();
            } else if ("diamond".equals(fieldName)) {
                mDiamond = p.getLongValue();
            }

            else if ("stat_money_earned".equals(fieldName)) {
                mStatMoneyEarned = p.getLongValue();
            } else if ("stat_respect_earned".equals(fieldName)) {
                mStatRespectEarned = p.getLongValue();
            } else if ("stat_buildings_purchased".equals(fieldName)) {
                mStatBuildingsPurchased = p.getLongValue();
            } else if ("stat_building_collect_count".equals(fieldName)) {
                mStatBuildingCollectCount = p.getLongValue();
            } else if ("stat_items_purchased".equals(fieldName)) {
                mStatItemsPurchased = p.getLongValue();
            } else if ("stat_guns_purchased".equals(fieldName)) {
                mStatGunsPurchased = p.getLongValue();
            } else if ("stat_melee_purchased".equals(fieldName)) {
                mStatMeleePurchased = p.getLongValue();
            } else if ("stat_armor_purchased".equals(fieldName)) {
                mStatArmorPurchased = p.getLongValue();
            } else if ("stat_cars_purchased".equals(fieldName)) {
                mStatCarsPurchased = p.getLongValue();
            } else if ("stat_expansions_purchased".equals(fieldName)) {
                mStatExpansionsPurchased = p.getLongValue();
            } else if ("stat_props_purchased".equals(fieldName)) {
                mStatPropsPurchased = p.getLongValue();
            } else if ("stamina_cost_to_fight".equals(fieldName)) {
                mStaminaCostToFight = p.getIntValue();
            } else if ("total_prop_area".equals(fieldName)) {
                mTotalPropArea = p.getIntValue();
            }

            else if ("max_health".equals(fieldName)) {
                mMaxHealth = p.getIntValue();
            } else if ("material1".equals(fieldName)) {
                mMaterial1 = p.getLongValue();
            } else if ("material2".equals(fieldName)) {
                mMaterial2 = p.getLongValue();
            } else if ("material3".equals(fieldName)) {
                mMaterial3 = p.getLongValue();
            } else if ("material4".equals(fieldName)) {
                mMaterial4 = p.getLongValue();
            }

            // Log any other field and skip its value, including nested structures.
            else {
                // Unknown keys are reported under TAG rather than causing a failure.
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // For an object or array value, skipChildren advances to the matching end token so
                // the next loop step reads the following key; for a scalar it does nothing, which
                // is enough because a scalar is a single token.
                p.skipChildren();
            }
        }
    }

    /**
     * Declared after parse but initialised like every other field when a Player is constructed;
     * parse sets it from server_sequence_num.
     */
    @JsonProperty("server_sequence_num")
    public int mServerSequenceNum = 0;

    /**
     * No-argument constructor used by Factory.create and by Jackson data binding; each field
     * starts at its initializer or its Java default.
     */
    public Player() {
    }

    /**
     * Lets generic code build a Player through the RPGParserFactory type alone: create hands back
     * an empty instance ready to be filled by parse.
     */
    static final class Factory implements RPGParserFactory<Player> {

        /**
         * Private, so only Player can construct a Factory, which it does once for FACTORY.
         */
        private Factory() {
        }

        @Override
        public final Player create() {
            // A new instance on every call, so callers never share a Player through the factory.
            return new Player();
        }
    }
}
