/*
 * Holds game-wide settings read from one JSON object and lets the rest of the program read them
 * through public fields. parse walks the object's fields one token at a time and matches each key
 * against a fixed chain of names, and each match writes one field. A key that is absent leaves its
 * field at its initial value, whether set here in the declaration or left at Java's zero, false or
 * null. Unknown keys are logged under TAG and their values skipped, so later keys still line up.
 * The only nested value taken in is "health_type", which is copied into healthTypeMap.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class SharedGameProperty implements RPGJsonStreamParser {
    /**
     * Passed to JsonParserSupport.logUnusedField so the log shows which class met the unknown key.
     */
    public static final String TAG = SharedGameProperty.class.getSimpleName();

    public static final String DEFAULT_HARD_CORE_BOSS_URL = "http://www.gamestudio.example/cc-mobile/hardcoreboss.php";

    /**
     * Float field, and parse fills it with getFloatValue, so any fractional part in the JSON is
     * kept.
     */
    public float mAreaMasteryJobMoneyPercentAdd;
    /**
     * Fields from here with no initializer stay 0, 0.0, false or null until parse meets their key.
     */
    public int mEnergyRegenerationAmount;
    public int mEnergyRegenerationTimeSecs;
    public float mExpansionGoldCostPerHour;
    public int mHealthRegenerationAmount;
    public float mHealthRegenerationTimeSecs;
    public float mHealthRegenerationTimeSecsInitial;
    public int mMaxExpansionLevel;
    public int mNameChangeCost;
    public int mServerSyncTimeSeconds;
    public int mStaminaRegenerationAmount;
    public int mStaminaRegenerationTimeSecs;
    public int mStoreBuildingLookahead;
    public int mStoreItemLookahead;
    public int mUserSaleDiscount;
    public String mUserSaleTitle;
    public boolean mHideGuildGoalTab;
    public int mVipCost;
    public int mVipDuration;
    public String mWDHintText;
    public String mGvgWarEndAlertMessageText;
    public int mWdEventDialogRefreshTime;
    public String mGuildPointHelpText;
    /**
     * Defaults used when the JSON has no "guild_name_max_length" or
     * "guild_description_max_length".
     */
    public int mGuildNameMaxLength = 25;
    public int mGuildDescriptionMaxLength = 18;
    /**
     * Raid boss defaults hold until parse overwrites them; the three costs are read from the
     * "raidboss_*_attack_health_cost" keys and the multipliers from the "*_damage_multiplier"
     * keys.
     */
    public int raidBossMaxPopups = 3;
    public int raidBossQuickAttackCost = 1000;
    public int raidBossMediumAttackCost = 3000;
    public int raidBossPowerAttackCost = 6000;
    public float raidBossQuickAttackMult = 1.0F;
    public float raidBossMediumAttackMult = 3.25F;
    public float raidBossPowerAttackMult = 7.0F;
    public int raidBossHealthPerBullet = 1000;
    /**
     * Kept as a long and read with getLongValue, so a JSON value above the int range still fits.
     */
    public long raidBossMaxHealth = 6000L;
    public int raidBossGoalType = 17;
    public float raidBossHealthRegenerationTime; // in seconds
    public int referralTimeLimit = 24;

    public float wdHealthRegenerationTimeSecs; // In seconds
    public float ebHealthRegenerationTimeSecs; // In seconds

    /**
     * Defaults for the kinghill settings, used when their keys are absent.
     */
    public int kinghillDefaultBattleDurationMinutes = 10;
    public int kinghillDefaultWarDurationMinutes = 60;
    public int kinghillHeatMapMaxMultiplier = 5;
    public int kinghillNodeNumber = 5;
    /**
     * Filled from "kinghill_battle_complete_time_max" and "kinghill_battle_complete_time_min", not
     * from keys matching these names.
     */
    public int maximumKingOfTheHillBattleResultRequestDelay = 10;
    public int minimumKingOfTheHillBattleResultRequestDelay = 3;
    /**
     * Uplink defaults; parse replaces each one only when its own key is present.
     */
    public int maxUplinkConnectionRetries = 5;
    public int uplinkHeartbeatTime = 10;
    public int uplinkRetryInterval = 5;

    public int invitationValidPlayerLevel = 3;
    public String appleStoreUrl = "http://store.example/CrimeCityiOS";
    public String androidStoreUrl = "http://store.example/CrimeCityAndroid";

    public int tieredPackSaleDiscount;
    public int starterPackNotificationTime;
    public String battleStatsText;
    public boolean showSingleTierPack;

    public boolean enableVideoOffers;
    public boolean enableOfferWall;
    public int kothPollingInterval = 10;
    public int guildNameChangeCost;
    public boolean useNewRelic;
    public String xpromoQAUrl;
    public String raidBossHelpUrl;
    public String worldDominationHelpUrl;
    public String pvpHelpUrl;
    public int playerMaxLevel;
    public boolean suppressHeroEquip;
    public boolean enableWDHotspots;
    public String limitedGoalInfoText;
    public int perWarLimitedTimeQuestGoalType;
    /**
     * Filled from "kinghill_participation_min_deploys".
     */
    public int minKothParticipationDeploys = 0;
    public int hrMaxChain;
    public int hrStaminaAttack;
    public int hrStaminaRevenge;
    public int hrStaminaAltRevenge;
    /**
     * Set from a number, not a JSON boolean: any value above zero turns it on.
     */
    public boolean vipEnabled = false;
    public String vipEventHelpPageUrl = "";
    /**
     * The four visibility flags are read as ints and become true only when the value is greater
     * than zero.
     */
    public boolean playerHistoryVisibility = false;
    public boolean rivalHistoryVisibility = false;
    public boolean mainHudAttackVisibility = false;
    public boolean statsRankingVisibility = false;


    /**
     * Empty until "hr_event_help_page_url" or "hr_battle_help_page_url" is read.
     */
    public String hateAndRevengeEventUrl = "";
    public String hateAndRevengeBattleUrl = "";

    @Override
    public void parse(JsonParser jp) throws IOException {

        // The caller must have already moved the parser onto the object's START_OBJECT, so each
        // nextToken here lands on a field name or on the closing END_OBJECT that ends the loop.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            // Read while the parser sits on the FIELD_NAME token, before it moves on.
            String field = jp.getCurrentName();
            // Every branch below reads the current token as the value, so this step must come
            // before the key is matched.
            jp.nextToken(); // move to value
            if ("area_mastery_job_money_percent_add".equals(field)) {
                // The value is read as a float, so a value such as 12.5 in the JSON
                // arrives here as 12.5.
                mAreaMasteryJobMoneyPercentAdd = jp.getFloatValue();
            } else if ("energy_regeneration_amount".equals(field)) {
                // getIntValue works only on a numeric token; a string or boolean value here makes
                // the parser throw, which ends parse partway through.
                mEnergyRegenerationAmount = jp.getIntValue();
            } else if ("energy_regeneration_time_secs".equals(field)) {
                mEnergyRegenerationTimeSecs = jp.getIntValue();
            } else if ("expansion_gold_cost_per_hour".equals(field)) {
                mExpansionGoldCostPerHour = jp.getFloatValue();
            } else if ("health_regeneration_amount".equals(field)) {
                mHealthRegenerationAmount = jp.getIntValue();
            } else if ("health_regeneration_time_secs".equals(field)) {
                mHealthRegenerationTimeSecs = jp.getFloatValue();
            } else if ("health_regeneration_time_secs_initial".equals(field)) {
                mHealthRegenerationTimeSecsInitial = jp.getFloatValue();
            } else if ("hide_guild_goal_tab".equals(field)) {
                // getValueAsBoolean also takes non-boolean tokens: a non-zero integer or the
                // string "true" gives true, and most other values give false.
                mHideGuildGoalTab = jp.getValueAsBoolean();
            } else if ("kinghill_default_battle_duration_minutes".equals(field)) {
                kinghillDefaultBattleDurationMinutes = jp.getIntValue();
            } else if ("kinghill_default_war_duration_minutes".equals(field)) {
                kinghillDefaultWarDurationMinutes = jp.getIntValue();
            } else if ("kinghill_heat_map_max_multiplier".equals(field)) {
                kinghillHeatMapMaxMultiplier = jp.getIntValue();
            } else if ("kinghill_node_number".equals(field)) {
                kinghillNodeNumber = jp.getIntValue();
            } else if ("kinghill_battle_complete_time_max".equals(field)) {
                // This key and the next feed the max and min delay fields, so the JSON names end
                // in "time_max" and "time_min".
                maximumKingOfTheHillBattleResultRequestDelay = jp.getIntValue();
            } else if ("kinghill_battle_complete_time_min".equals(field)) {
                minimumKingOfTheHillBattleResultRequestDelay = jp.getIntValue();
            } else if ("max_expansion_level".equals(field)) {
                mMaxExpansionLevel = jp.getIntValue();
            } else if ("max_uplink_connection_retries".equals(field)) {
                maxUplinkConnectionRetries = jp.getIntValue();
            } else if ("uplink_heartbeat_time".equals(field)) {
                uplinkHeartbeatTime = jp.getIntValue();
            } else if ("uplink_retry_interval".equals(field)) {
                uplinkRetryInterval = jp.getIntValue();
            } else if ("name_change_cost".equals(field)) {
                mNameChangeCost = jp.getIntValue();
            } else if ("server_sync_time_seconds".equals(field)) {
                mServerSyncTimeSeconds = jp.getIntValue();
            } else if ("stamina_regeneration_amount".equals(field)) {
                mStaminaRegenerationAmount = jp.getIntValue();
            } else if ("stamina_regeneration_time_secs".equals(field)) {
                mStaminaRegenerationTimeSecs = jp.getIntValue();
            } else if ("store_building_lookahead".equals(field)) {
                mStoreBuildingLookahead = jp.getIntValue();
            } else if ("store_item_lookahead".equals(field)) {
                mStoreItemLookahead = jp.getIntValue();
            } else if ("user_sale_discount".equals(field)) {
                mUserSaleDiscount = jp.getIntValue();
            } else if ("user_sale_title".equals(field)) {
                mUserSaleTitle = jp.getText();
            } else if ("vip_cost".equals(field)) {
                mVipCost = jp.getIntValue();
            } else if ("vip_duration".equals(field)) {
                mVipDuration = jp.getIntValue();
            } else if ("holy_war_hint_text".equals(field)) {
                // The "holy_war_hint_text" key fills mWDHintText.
                mWDHintText = jp.getText();
            } else if ("wd_event_dialog_refresh_time".equals(field)) {
                mWdEventDialogRefreshTime = jp.getIntValue();
            } else if ("gvg_war_end_alert_message_text".equals(field)) {
                mGvgWarEndAlertMessageText = jp.getText();
            } else if ("guild_point_help_text".equals(field)) {
                mGuildPointHelpText = jp.getText();
            } else if ("guild_name_max_length".equals(field)) {
                mGuildNameMaxLength = jp.getIntValue();
            } else if ("guild_description_max_length".equals(field)) {
                mGuildDescriptionMaxLength = jp.getIntValue();
            } else if ("raidboss_max_popups".equals(field)) {
                raidBossMaxPopups = jp.getIntValue();
            } else if ("raidboss_quick_attack_health_cost".equals(field)) {
                raidBossQuickAttackCost = jp.getIntValue();
            } else if ("raidboss_medium_attack_health_cost".equals(field)) {
                raidBossMediumAttackCost = jp.getIntValue();
            } else if ("raidboss_power_attack_health_cost".equals(field)) {
                raidBossPowerAttackCost = jp.getIntValue();
            } else if ("raidboss_quick_attack_damage_multiplier".equals(field)) {
                raidBossQuickAttackMult = jp.getFloatValue();
            } else if ("raidboss_medium_attack_damage_multiplier".equals(field)) {
                raidBossMediumAttackMult = jp.getFloatValue();
            } else if ("raidboss_power_attack_damage_multiplier".equals(field)) {
                raidBossPowerAttackMult = jp.getFloatValue();
            } else if ("raidboss_ammo_per_bullet".equals(field)) {
                // The "raidboss_ammo_per_bullet" key fills raidBossHealthPerBullet.
                raidBossHealthPerBullet = jp.getIntValue();
            } else if ("raidboss_max_health".equals(field)) {
                raidBossMaxHealth = jp.getLongValue();
            } else if ("raidboss_goal_type".equals(field)) {
                raidBossGoalType = jp.getIntValue();
            } else if ("rb_health_regeneration_time_secs".equals(field)) {
                raidBossHealthRegenerationTime = jp.getFloatValue();
            } else if ("referral_time_limit".equals(field)) {
                referralTimeLimit = jp.getIntValue();
            } else if ("invitation_valid_player_level".equals(field)) {
                invitationValidPlayerLevel = jp.getIntValue();
            } else if ("appleStoreUrl".equals(field)) {
                appleStoreUrl = jp.getText();
            } else if ("androidStoreUrl".equals(field)) {
                androidStoreUrl = jp.getText();
            } else if ("tiered_pack_sale_discount".equals(field)) {
                tieredPackSaleDiscount = jp.getIntValue();
            } else if ("tiered_pack_starter_notification_time".equals(field)) {
                starterPackNotificationTime = jp.getIntValue();
            } else if ("holy_war_battle_stats_text".equals(field)) {
                battleStatsText = jp.getText();
            } else if ("showSingleTierPack".equals(field)) {
                showSingleTierPack = jp.getValueAsBoolean();
            } else if ("enable_android_video_offers".equals(field)) {
                enableVideoOffers = jp.getValueAsBoolean();
            } else if ("enable_android_offer_wall".equals(field)) {
                enableOfferWall = jp.getValueAsBoolean();
            } else if ("koth_polling_interval".equals(field)) {
                kothPollingInterval = jp.getIntValue();
            } else if ("guild_name_change_cost".equals(field)) {
                guildNameChangeCost = jp.getIntValue();
            } else if ("use_new_relic".equals(field)) {
                useNewRelic = jp.getValueAsBoolean();
            } else if ("xpromo_url".equals(field)) {
                // The "xpromo_url" key fills xpromoQAUrl.
                xpromoQAUrl = jp.getText();
            } else if ("raid_boss_help_url".equals(field)) {
                raidBossHelpUrl = jp.getText();
            } else if ("wd_help_url".equals(field)) {
                worldDominationHelpUrl = jp.getText();
            } else if ("pvp_help_url".equals(field)) {
                pvpHelpUrl = jp.getText();
            } else if ("max_level".equals(field)) {
                // The "max_level" key fills playerMaxLevel.
                playerMaxLevel = jp.getIntValue();
            } else if ("suppress_hero_equip".equals(field)) {
                suppressHeroEquip = jp.getValueAsBoolean();
            } else if ("enable_wd_hotspots".equals(field)) {
                enableWDHotspots = jp.getValueAsBoolean();
            } else if ("limited_time_quest_help_text".equals(field)) {
                limitedGoalInfoText = jp.getText();
            }
            else if("kinghill_participation_min_deploys".equals(field)) {
            	minKothParticipationDeploys = jp.getIntValue();
		    }
		    else if("per_war_limited_time_quest_goal_type".equals(field)){
		    	perWarLimitedTimeQuestGoalType = jp.getIntValue();
		    }
            else if("health_type".equals(field)) {
                // A JSON null leaves healthTypeMap as it was and the outer loop goes on to the
                // next key.
                if (!(jp.getCurrentToken() == JsonToken.VALUE_NULL)) {
                    if ((jp.getCurrentToken() == JsonToken.START_OBJECT)) {
                        // Each pass reads one key and its value from the nested object, and stops
                        // at that object's END_OBJECT so the outer loop resumes at the next
                        // top-level key.
                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            // On a FIELD_NAME token getText returns the key itself.
                            String fieldName = jp.getText();
                            jp.nextToken();
                            String value = jp.getText();
                            // A key seen twice keeps its last value, and the map is never cleared,
                            // so a second parse on the same instance adds to the entries of the
                            // first.
                            healthTypeMap.put(fieldName, value);
                        }
                    } else {
                        // Any value that is neither null nor an object, such as an array or a
                        // string, stops the whole parse with this exception.
                        throw new IOException("Expected START_OBJECT");
                    }
                }
            } else if ("player_history_visibility".equals(field)) {
                // getValueAsInt coerces the value: 1 or "2" gives true, while 0, null or "abc"
                // gives 0 and so false.
                this.playerHistoryVisibility = jp.getValueAsInt() > 0;
            } else if ("rival_history_visibility".equals(field)) {
                this.rivalHistoryVisibility = jp.getValueAsInt() > 0;
            } else if ("main_hud_attack_visibility".equals(field)) {
                this.mainHudAttackVisibility = jp.getValueAsInt() > 0;
            } else if ("stats_ranking_visibility".equals(field)) {
                this.statsRankingVisibility = jp.getValueAsInt() > 0;
            } else if ("hr_event_help_page_url".equals(field)) {
                this.hateAndRevengeEventUrl = jp.getText();
            } else if ("hr_battle_help_page_url".equals(field)) {
                this.hateAndRevengeBattleUrl = jp.getText();
            } else if ("hr_max_chain".equals(field)) {
                // getValueAsInt does not throw on a non-numeric value as getIntValue does; a
                // string such as "4" gives 4, and null or unparsable text gives 0.
                this.hrMaxChain = jp.getValueAsInt();
            } else if ("hr_stamina_attack".equals(field)) {
                this.hrStaminaAttack = jp.getValueAsInt();
            } else if ("hr_stamina_revenge".equals(field)) {
                this.hrStaminaRevenge = jp.getValueAsInt();
            } else if ("hr_stamina_alt_revenge".equals(field)) {
                this.hrStaminaAltRevenge = jp.getValueAsInt();
            } else if ("vip_enabled".equals(field)) {
                this.vipEnabled = jp.getValueAsInt() > 0;
            } else if ("vip_event_help_page_url".equals(field)) {
                this.vipEventHelpPageUrl = jp.getText();
            } else if ("eb_health_regeneration_time_secs".equals(field)) {
                ebHealthRegenerationTimeSecs = jp.getFloatValue();
            } else if ("wd_health_regeneration_time_secs".equals(field)) {
                wdHealthRegenerationTimeSecs = jp.getFloatValue();
            } else {
                // Unknown keys are logged and skipped rather than rejected, so new server keys do
                // not break parsing.
                JsonParserSupport.logUnusedField(field, TAG);
                // For an object or array value this moves to its matching end token; without it
                // the nested keys would be read as top-level fields and the loop would stop at the
                // nested END_OBJECT. For a scalar it does nothing.
                jp.skipChildren();
            }
        }
    }


    /**
     * Built when the instance is created, before parse can run, so the "health_type" branch always
     * has a map to put into.
     */
    public Map<String, String> healthTypeMap = new HashMap<String, String>();
}
