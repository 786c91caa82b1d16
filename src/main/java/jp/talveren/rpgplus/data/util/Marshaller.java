/*
 * Builds the client's game model from the JSON trees the server sends, with one reader method for
 * each model type. The readers call one another along the nesting of the payload. The login reader
 * sits at the top and fans out into players, buildings, items, guild details, events,
 * leaderboards, world domination state, raid bosses and sales, and each of these descends into
 * smaller readers. News feed entries are chosen by their type tag, and a few readers call a method
 * on the new object once its fields are copied. Besides returning a LoginResult, the login reader
 * overwrites the state held by the shared raid boss manager.
 */
package jp.talveren.rpgplus.data.util;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.chat.data.ChatInfo;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.BattleLostFeedEntry;
import jp.talveren.rpgplus.data.BattleWonFeedEntry;
import jp.talveren.rpgplus.data.CommerceProduct;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.data.EpicBossPromotion;
import jp.talveren.rpgplus.data.EventSchedule;
import jp.talveren.rpgplus.data.FZGuild;
import jp.talveren.rpgplus.data.Feed;
import jp.talveren.rpgplus.data.GarLeaderboard;
import jp.talveren.rpgplus.data.GeneratedPlayerBuildingValues;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.GenericEventItem;
import jp.talveren.rpgplus.data.GenericEventLeaderboardRewards;
import jp.talveren.rpgplus.data.GenericPlayerEvent;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildInternalRankTable;
import jp.talveren.rpgplus.data.GuildInventory;
import jp.talveren.rpgplus.data.GuildJoinRequests;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.GuildResources;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.data.HoodExpansion;
import jp.talveren.rpgplus.data.InvitationRewardsTier;
import jp.talveren.rpgplus.data.LeaderboardReward;
import jp.talveren.rpgplus.data.LimitedItems;
import jp.talveren.rpgplus.data.LimitedTimeGoalChain;
import jp.talveren.rpgplus.data.LimitedTimeGuildGoalChain;
import jp.talveren.rpgplus.data.LockpickRequirement;
import jp.talveren.rpgplus.data.LoginResult;
import jp.talveren.rpgplus.data.MysteryGift;
import jp.talveren.rpgplus.data.NewsConsumedItem;
import jp.talveren.rpgplus.data.Newspaper;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerAreaMastery;
import jp.talveren.rpgplus.data.PlayerBoss;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.PlayerOutfitUnlock;
import jp.talveren.rpgplus.data.PlayerProp;
import jp.talveren.rpgplus.data.PlayerTutorial;
import jp.talveren.rpgplus.data.Popup;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.data.RaidBossEvent;
import jp.talveren.rpgplus.data.RaidBossGuildDetails;
import jp.talveren.rpgplus.data.RaidBossLoot;
import jp.talveren.rpgplus.data.RaidBossPlayer;
import jp.talveren.rpgplus.data.RaidBossToken;
import jp.talveren.rpgplus.data.RobLostFeedEntry;
import jp.talveren.rpgplus.data.RobWonFeedEntry;
import jp.talveren.rpgplus.data.RobbablePlayerBuilding;
import jp.talveren.rpgplus.data.Scratcher;
import jp.talveren.rpgplus.data.StartupPopups;
import jp.talveren.rpgplus.data.SystemNewsFeedEntry;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.TieredInvitationReward;
import jp.talveren.rpgplus.data.WallPostNewsFeedEntry;
import jp.talveren.rpgplus.data.WorldDominationCampaignResult;
import jp.talveren.rpgplus.data.WorldDominationEvent;
import jp.talveren.rpgplus.data.WorldDominationEventDetails;
import jp.talveren.rpgplus.data.WorldDominationEventLeaderboardReward;
import jp.talveren.rpgplus.data.WorldDominationGVGWar;
import jp.talveren.rpgplus.data.WorldDominationGVGWarDetails;
import jp.talveren.rpgplus.data.WorldDominationGVGWarFortification;
import jp.talveren.rpgplus.data.WorldDominationGVGWarGuildDetails;
import jp.talveren.rpgplus.data.WorldDominationGVGWarGuildResult;
import jp.talveren.rpgplus.data.WorldDominationGVGWarProgress;
import jp.talveren.rpgplus.data.WorldDominationGVGWarResult;
import jp.talveren.rpgplus.data.WorldDominationGuild;
import jp.talveren.rpgplus.data.WorldDominationHotspotBonus;
import jp.talveren.rpgplus.data.WorldDominationOptedInGuild;
import jp.talveren.rpgplus.data.WorldDominationRewardItem;
import jp.talveren.rpgplus.data.WorldDominationWarType;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import unnamed.InvitationRewardGiven;
import unnamed.PlayerHeroEquip;
import unnamed.TierPack;
import unnamed.TierPackEvent;
import unnamed.TierPackInformation;
import unnamed.TierReward;
import unnamed.RaidBossManager;

/**
 * Turns server JSON trees into the game's data objects. Every reader follows one pattern: with a
 * non-null key it first steps into that child of source, and a missing child or a JSON null gives
 * back null instead of an object. Fields are copied one by one through the JsonParserSupport getters.
 */
public final class Marshaller extends JsonParserSupport {
    /**
     * Reads a news entry for a fight the player lost. getCCFeed reaches it when the tag is
     * newsfeed.BattleLostFeedEntry and passes a null key, so this reader works on the node
     * getCCFeed already resolved. It shares the attacker fields with the other three fight and rob
     * readers and adds item_lost and money_lost.
     */
    public final BattleLostFeedEntry getCCBattleLostFeedEntry (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        BattleLostFeedEntry dest = null;
        if (source != null && !source.isNull()) {
            dest = new BattleLostFeedEntry();

            dest.mAreaId = getInt("area_id", source);
            dest.mAttackerId = getString("attacker_id", source);
            dest.mAttackerImageBaseCacheKey = getString("attacker_image_base_cache_key", source);
            dest.mAttackerLevel = getInt("attacker_level", source);
            dest.mAttackerOutfitBaseCacheKey = getString("attacker_outfit_base_cache_key", source);
            dest.mAttackerUsername = getString("attacker_username", source);
            // consumed_items is optional. When it is absent the setter is never called and the
            // entry keeps its initial value. Each element goes through getCCNewsConsumedItem with
            // a null key, so a JSON null element becomes a null in the list instead of being
            // skipped.
            if (source.has("consumed_items")) {
                // The capacity comes from the entry's field count, not from the array length. It
                // is only a starting size, and the list still grows to hold every element.
                List<NewsConsumedItem> consumed_items1 = new ArrayList<NewsConsumedItem>(source.size());
                for (final JsonNode consumed_items0 : source.get("consumed_items")) {
                    consumed_items1.add(getCCNewsConsumedItem(null, consumed_items0));
                }
                // The list is stored through setNewsConsumedItems instead of a direct field write,
                // unlike the plain fields around it.
                dest.setNewsConsumedItems(consumed_items1);
            }
            dest.mDate = getDate("date", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mIsRevenge = getBoolean("is_revenge", source);
            dest.mItemLost = getInt("item_lost", source);
            dest.mMoneyLost = getInt("money_lost", source);
            dest.mSuccess = getBoolean("success", source);
            dest.mTimes = getInt("times", source);
        }
        return dest;
    }
    /**
     * Reads a news entry for a fight the player won. It mirrors getCCBattleLostFeedEntry step for
     * step but reads experience_won and money_won in place of item_lost and money_lost. A key
     * added to one fight entry has to be added separately to the reader of every entry type that
     * should carry it.
     */
    public final BattleWonFeedEntry getCCBattleWonFeedEntry (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        BattleWonFeedEntry dest = null;
        if (source != null && !source.isNull()) {
            dest = new BattleWonFeedEntry();

            dest.mAreaId = getInt("area_id", source);
            dest.mAttackerId = getString("attacker_id", source);
            dest.mAttackerImageBaseCacheKey = getString("attacker_image_base_cache_key", source);
            dest.mAttackerLevel = getInt("attacker_level", source);
            dest.mAttackerOutfitBaseCacheKey = getString("attacker_outfit_base_cache_key", source);
            dest.mAttackerUsername = getString("attacker_username", source);
            if (source.has("consumed_items")) {
                List<NewsConsumedItem> consumed_items1 = new ArrayList<NewsConsumedItem>(source.size());
                for (final JsonNode consumed_items0 : source.get("consumed_items")) {
                    consumed_items1.add(getCCNewsConsumedItem(null, consumed_items0));
                }
                dest.setNewsConsumedItems(consumed_items1);
            }
            dest.mDate = getDate("date", source);
            dest.mExperienceWon = getInt("experience_won", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mIsRevenge = getBoolean("is_revenge", source);
            dest.mMoneyWon = getInt("money_won", source);
            dest.mSuccess = getBoolean("success", source);
            dest.mTimes = getInt("times", source);
        }
        return dest;
    }
    /**
     * Reads the epic boss definition that getCCLoginResult stores from epic_boss. Health values
     * use getLong, while costs, levels and the loot group use getInt. battle_start_time is read as
     * a number and battle_end_date as a string, and both go into raw fields.
     */
    public final EpicBoss getCCEpicBoss (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        EpicBoss dest = null;
        if (source != null && !source.isNull()) {
            dest = new EpicBoss();

            dest.mId = getInt("id", source);
            dest.mBossName = getString("boss_name", source);
            dest.mRawBattleStartTime = getInt("battle_start_time", source);
            dest.mRawBattleEndDate = getString("battle_end_date", source);
            dest.mBossLevel = getInt("boss_level", source);
            dest.mBossMaxHealth = getLong("boss_max_health", source);
            dest.mBossCurrentHealth = getLong("boss_current_health", source);
            dest.mMinPlayerHealth = getInt("min_player_health", source);
            dest.mRefillCost = getInt("refill_cost", source);
            dest.mSoftAttackCost = getInt("soft_attack_cost", source);
            dest.mHardAttackCost = getInt("hard_attack_cost", source);
            dest.mLootGroupId = getInt("loot_group_id", source);
            dest.mCacheKey = getString("cache_key", source);
            dest.mBioText = getString("bio_text", source);
            dest.mHintText = getString("hint_text", source);
            dest.mBossOutfit = getString("boss_outfit", source);
            dest.mBattleBackground = getString("battle_background", source);

            // setDateFromRaw runs only after every field is copied, so anything it computes from
            // the fields sees the values just read. Moving it above those assignments would leave
            // it working on unset fields.
            dest.setDateFromRaw();
        }
        return dest;
    }
    /**
     * Reads the epic boss promotion block for getCCLoginResult. The end of the event arrives both
     * as a string, event_end_date, and as a number, event_end_time, and both are kept as read with
     * no conversion here.
     */
    public final EpicBossPromotion getCCEpicBossPromotion (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        EpicBossPromotion dest = null;
        if (source != null && !source.isNull()) {
            dest = new EpicBossPromotion();

            dest.mBossName = getString("boss_name", source);
            dest.mCacheKey = getString("cache_key", source);
            dest.mEventEndDate = getString("event_end_date", source);
            dest.mEventEndTime = getInt("event_end_time", source);
            dest.mMaxLevel = getInt("max_level", source);
            dest.mRewardItemId = getInt("reward_item_id", source);
            dest.mRewardQuantity = getInt("reward_quantity", source);
        }
        return dest;
    }
    /**
     * Picks the concrete entry reader from the _explicitType tag and delegates with a null key, so
     * the subtype reader works on the same node. The match is exact and case-sensitive through
     * String.equals. For example, a tag of newsfeed.RobWonFeedEntry goes to getCCRobWonFeedEntry,
     * while a missing tag or any tag outside the six leaves dest null. getCCNewspaper adds that
     * null to its feed list, so code that walks the feed has to expect null entries.
     */
    public final Feed getCCFeed (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        Feed dest = null;
        if (source != null && !source.isNull()) {
            // The tag is read here only to choose the branch. Each subtype reader reads it again
            // into its own mExplicitType field.
            final String _explicitType = getString("_explicitType", source);
            if ("newsfeed.BattleLostFeedEntry".equals(_explicitType)) {
                dest = getCCBattleLostFeedEntry(null, source);
            } else if ("newsfeed.BattleWonFeedEntry".equals(_explicitType)) {
                dest = getCCBattleWonFeedEntry(null, source);
            } else if ("newsfeed.RobLostFeedEntry".equals(_explicitType)) {
                dest = getCCRobLostFeedEntry(null, source);
            } else if ("newsfeed.RobWonFeedEntry".equals(_explicitType)) {
                dest = getCCRobWonFeedEntry(null, source);
            } else if ("newsfeed.WallPostNewsFeedEntry".equals(_explicitType)) {
                dest = getCCWallPostNewsFeedEntry(null, source);
            } else if ("newsfeed.SystemNewsFeedEntry".equals(_explicitType)) {
                dest = getCCSystemNewsFeedEntry(null, source);
            }
        }
        return dest;
    }
    /**
     * Reads the computed numbers of a player building for getPlayerBuilding. Unlike most readers
     * here, it does not return null for a missing or JSON null node. It falls back to the object
     * from getDefaultGeneratedPlayerBuildingValues, so a building without this block still gets
     * that default.
     */
    public final GeneratedPlayerBuildingValues getCCGeneratedPlayerBuildingValues (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        GeneratedPlayerBuildingValues dest = null;
        if (source != null && !source.isNull()) {
            dest = new GeneratedPlayerBuildingValues();

            // Quantities and money costs are read as longs, and hourly income and the
            // construction, output and upgrade hours as floats. The enhancement values come in
            // previous, current and next sets, each with an additive and a multiplicative part.
            // The current and next sets also have a type, and the previous and next sets a harvest
            // quantity.
            dest.mActualHarvestQuantity = getLong("actual_harvest_quantity", source);
            dest.mDefense = getInt("defense", source);
            dest.mEnhancementAdditive = getFloatObj("enhancement_additive", source);
            dest.mEnhancementMultiplicative = getFloatObj("enhancement_multiplicative", source);
            dest.mEnhancementType = getString("enhancement_type", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mFullHarvestQuantity = getLong("full_harvest_quantity", source);
            dest.mHourlyIncome = getFloat("hourly_income", source);
            dest.mHoursToConstruct = getFloat("hours_to_construct", source);
            dest.mHoursToOutput = getFloat("hours_to_output", source);
            dest.mHoursToUpgrade = getFloat("hours_to_upgrade", source);
            dest.mInstantConstructionGoldCost = getInt("instant_construction_gold_cost", source);
            dest.mInstantUpgradeGoldCost = getInt("instant_upgrade_gold_cost", source);
            dest.mIsBuffed = getBoolean("is_buffed", source);
            dest.mNextEnhancementAdditive = getFloatObj("next_enhancement_additive", source);
            dest.mNextEnhancementMultiplicative = getFloatObj("next_enhancement_multiplicative", source);
            dest.mNextEnhancementType = getString("next_enhancement_type", source);
            dest.mNextHarvestQuantity = getLong("next_harvest_quantity", source);
            dest.mPreviousEnhancementAdditive = getFloatObj("previous_enhancement_additive", source);
            dest.mPreviousEnhancementMultiplicative = getFloatObj("previous_enhancement_multiplicative", source);
            dest.mPreviousHarvestQuantity = getLong("previous_harvest_quantity", source);
            dest.mSellMoneyCost = getLong("sell_money_cost", source);
            dest.mUpgradeMoneyCost = getLong("upgrade_money_cost", source);
        } else {
            dest = GeneratedPlayerBuildingValues.getDefaultGeneratedPlayerBuildingValues();
        }
        return dest;
    }
    /**
     * Reads one neighborhood expansion offer. getCCLoginResult calls it three times, for
     * hood_expansion, upgrade_hood_length and upgrade_hood_width, so one three-field layout serves
     * all of them. The JSON key time_to_complete lands in mMinutesToComplete, the one field whose
     * name does not follow its key.
     */
    public final HoodExpansion getCCHoodExpansion (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        HoodExpansion dest = null;
        if (source != null && !source.isNull()) {
            dest = new HoodExpansion();

            dest.mMaxBuildingArea = getInt("max_building_area", source);
            dest.mMinutesToComplete = getInt("time_to_complete", source);
            dest.mMoneyCost = getInt("money_cost", source);
        }
        return dest;
    }
    /**
     * Reads the limited items popup: an optional items array of ids, plus the time the items
     * become available. The ids are converted one by one with getIntObj and kept in array order.
     */
    public final LimitedItems getCCLimitedItems (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        LimitedItems dest = null;
        if (source != null && !source.isNull()) {
            dest = new LimitedItems();

            if (source.has("items")) {
                ArrayList<Integer> items1 = new ArrayList<Integer>(source.size());
                for (final JsonNode items0 : source.get("items")) {
                    // getIntObj gets the element node and a null key, the same convention the
                    // object readers use, so the element itself is the value and no child is
                    // looked up.
                    items1.add(getIntObj(null, items0));
                }
                dest.mItems = items1;
            }
            dest.mTimeAvailable = getDate("time_available", source);
        }
        return dest;
    }
    /**
     * Reads the player's own progress in the current lockbox event into a GenericPlayerEvent for
     * getCCLoginResult. The JSON key time_lockbox_unlockable is stored in mTimeEventAvailable, so
     * a generic field name holds a lockbox-specific key.
     */
    public final GenericPlayerEvent getCCLockboxPlayerEvent (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        GenericPlayerEvent dest = null;
        if (source != null && !source.isNull()) {
            dest = new GenericPlayerEvent();

            dest.mEventID = getInt("event_id", source);
            dest.mPlayerID = getString("player_id", source);
            dest.mTimeEventAvailable = getDate("time_lockbox_unlockable", source);
            dest.mLockboxTokens = getInt("lockbox_tokens", source);
            dest.mLockboxesOpened = getInt("lockboxes_opened", source);
        }
        return dest;
    }
    /**
     * Top-level reader for the login response. Every other reader in this class is reached from
     * here, either directly or through the readers it calls. Nested objects go to their own
     * readers with a key. Each array goes through a has check and then a loop that reads each
     * element with a null key. An absent array leaves its LoginResult field untouched rather than
     * setting it to an empty list, while a present but empty array gives an empty list.
     */
    public final LoginResult getCCLoginResult (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        LoginResult dest = null;
        if (source != null && !source.isNull()) {
            dest = new LoginResult();

            // The active lockbox event and the player's standing in it are read side by side:
            // current_lockbox_event through getEvent and player_lockbox_event through
            // getCCLockboxPlayerEvent. Either one can be null on its own when the server leaves it
            // out.
            dest.mActiveEvent = getEvent("current_lockbox_event", source);
            dest.mActivePlayerEvent = getCCLockboxPlayerEvent("player_lockbox_event", source);
            dest.mCdnUrl = getString("cdn_url", source);
            // The chat block is handed whole to the ChatInfo constructor rather than to a reader
            // in this class, so ChatInfo parses its keys. It is built only when the key exists.
            if (source.has("chat")) {
            	dest.chatInfo = new ChatInfo(source.get("chat"));
            }
            if (source.has("commerce_products")) {
                // Here the initial capacity is the array's own length, so the list does not grow
                // while it is filled.
                ArrayList<CommerceProduct> commerce_products1 = new ArrayList<CommerceProduct>(source.get("commerce_products").size());
                for (final JsonNode commerce_products0 : source.get("commerce_products")) {
                    commerce_products1.add(getCommerceProduct(null, commerce_products0));
                }
                dest.mCommerceProducts = commerce_products1;
            }
            if (source.has("crate_items")) {
                List<MysteryGift> crate_items1 = new ArrayList<MysteryGift>(source.get("crate_items").size());
                for (final JsonNode crate_items0 : source.get("crate_items")) {
                    crate_items1.add(getMysteryGift(null, crate_items0));
                }
                dest.mCrateItems = crate_items1;
            }
            // outfits_female is an array of arrays of strings and becomes a list of lists with the
            // same shape. Each inner list is added to the outer list before it is filled. For
            // example, [["a","b"],["c"]] gives two inner lists of sizes two and one. An inner
            // element that is not an array iterates as nothing in Jackson, which gives an empty
            // inner list.
            if (source.has("outfits_female")) {
                List<List<String>> outfits_female1 = new ArrayList<List<String>>(source.get("outfits_female").size());
                for (final JsonNode outfits_female0 : source.get("outfits_female")) {
                    List<String> outfits_female2 = new ArrayList<String>(outfits_female0.size());
                    outfits_female1.add(outfits_female2);
                    for (final JsonNode outfits_female3 : outfits_female0) {
                        outfits_female2.add(getString(null, outfits_female3));
                    }
                }
                dest.mFemaleOutfits = outfits_female1;
            }
            // The three expansion reads differ only in their key. hood_expansion,
            // upgrade_hood_length and upgrade_hood_width each become a separate HoodExpansion, and
            // each is null when its key is absent.
            dest.mHoodExpansion = getCCHoodExpansion("hood_expansion", source);
            dest.mHoodExpansionFinished = getBooleanObj("hood_expansion_finished", source);
            dest.mHoodExpansionLength = getCCHoodExpansion("upgrade_hood_length", source);
            dest.mHoodExpansionWidth = getCCHoodExpansion("upgrade_hood_width", source);
            if (source.has("leaderboard_rewards")) {
                ArrayList<LeaderboardReward> leaderboard_rewards1 = new ArrayList<LeaderboardReward>(source.get("leaderboard_rewards").size());
                for (final JsonNode leaderboard_rewards0 : source.get("leaderboard_rewards")) {
                    leaderboard_rewards1.add(getLeaderboardReward(null, leaderboard_rewards0));
                }
                dest.mLeaderboardRewards = leaderboard_rewards1;
            }
            // The limited items come from the key limited_items_popup, not from a key named
            // limited_items.
            dest.mLimitedItems = getCCLimitedItems("limited_items_popup", source);
            if (source.has("lockbox_reward")) {
                ArrayList<GenericEventItem> lockbox_reward1 = new ArrayList<GenericEventItem>(source.get("lockbox_reward").size());
                for (final JsonNode lockbox_reward0 : source.get("lockbox_reward")) {
                    lockbox_reward1.add(getEventItem(null, lockbox_reward0));
                }
                dest.mActiveEventAwards = lockbox_reward1;
            }
            // Each element holds the player's result on a finished lockbox leaderboard and is read
            // by getLockboxEventLeaderboardRewards into mActiveEventLeaderboardRewarded.
            if (source.has("lockbox_event_leaderboard_rewards")) {
                ArrayList<GenericEventLeaderboardRewards> lockbox_event_leaderboard_rewards1 = new ArrayList<GenericEventLeaderboardRewards>(source.get("lockbox_event_leaderboard_rewards").size());
                for (final JsonNode lockbox_event_leaderboard_rewards0 : source.get("lockbox_event_leaderboard_rewards")) {
                    lockbox_event_leaderboard_rewards1.add(getLockboxEventLeaderboardRewards(null, lockbox_event_leaderboard_rewards0));
                }
                dest.mActiveEventLeaderboardRewarded = lockbox_event_leaderboard_rewards1;
            }
            // World domination leaderboard results have their own reader because the rewards of
            // each entry can be of two kinds. getWdEventLeaderboardRewards chooses the kind from
            // the entry's leaderboard_type.
            if (source.has("wd_event_leaderboard_rewards")) {
                ArrayList<WorldDominationEventLeaderboardReward> wd_event_leaderboard_rewards1 = new ArrayList<WorldDominationEventLeaderboardReward>(source.get("wd_event_leaderboard_rewards").size());
                for (final JsonNode wd_event_leaderboard_rewards0 : source.get("wd_event_leaderboard_rewards")) {
                    wd_event_leaderboard_rewards1.add(getWdEventLeaderboardRewards(null, wd_event_leaderboard_rewards0));
                }
                dest.mWdEventLeaderboardRewarded = wd_event_leaderboard_rewards1;
            }
            // Same nested string layout and add-then-fill order as outfits_female, stored in
            // mMaleOutfits.
            if (source.has("outfits_male")) {
                List<List<String>> outfits_male1 = new ArrayList<List<String>>(source.get("outfits_male").size());
                for (final JsonNode outfits_male0 : source.get("outfits_male")) {
                    List<String> outfits_male2 = new ArrayList<String>(outfits_male0.size());
                    outfits_male1.add(outfits_male2);
                    for (final JsonNode outfits_male3 : outfits_male0) {
                        outfits_male2.add(getString(null, outfits_male3));
                    }
                }
                dest.mMaleOutfits = outfits_male1;
            }
            // neighbors and requesters both use getPlayer, the reader used for the logged-in
            // player, so every Player field the server sends is filled for them as well.
            if (source.has("neighbors")) {
                ArrayList<Player> neighbors1 = new ArrayList<Player>(source.get("neighbors").size());
                for (final JsonNode neighbors0 : source.get("neighbors")) {
                    neighbors1.add(getPlayer(null, neighbors0));
                }
                dest.mNeighbors = neighbors1;
            }
            dest.mNewspaper = getCCNewspaper("newspaper", source);
            // player is a single object read with a key. A missing player gives a null mPlayer
            // while the rest of the result is still filled.
            dest.mPlayer = getPlayer("player", source);
            if (source.has("player_area_mastery")) {
                ArrayList<PlayerAreaMastery> player_area_mastery1 = new ArrayList<PlayerAreaMastery>(source.get("player_area_mastery").size());
                for (final JsonNode player_area_mastery0 : source.get("player_area_mastery")) {
                    player_area_mastery1.add(getPlayerAreaMastery(null, player_area_mastery0));
                }
                dest.mPlayerAreaMastery = player_area_mastery1;
            }
            if (source.has("player_bosses")) {
                ArrayList<PlayerBoss> player_bosses1 = new ArrayList<PlayerBoss>(source.get("player_bosses").size());
                for (final JsonNode player_bosses0 : source.get("player_bosses")) {
                    player_bosses1.add(getPlayerBoss(null, player_bosses0));
                }
                dest.mPlayerBosses = player_bosses1;
            }
            if (source.has("player_buildings")) {
                ArrayList<PlayerBuilding> player_buildings1 = new ArrayList<PlayerBuilding>(source.get("player_buildings").size());
                for (final JsonNode player_buildings0 : source.get("player_buildings")) {
                    player_buildings1.add(getPlayerBuilding(null, player_buildings0));
                }
                dest.mPlayerBuildings = player_buildings1;
            }
            if (source.has("player_items")) {
                ArrayList<PlayerItem> player_items1 = new ArrayList<PlayerItem>(source.get("player_items").size());
                for (final JsonNode player_items0 : source.get("player_items")) {
                    player_items1.add(getPlayerItem(null, player_items0));
                }
                dest.mPlayerItems = player_items1;
            }
            // player_items and player_equipment share getPlayerItem and the PlayerItem type. Only
            // the target field, mPlayerItems or mPlayerEquipItems, tells them apart.
            if (source.has("player_equipment")) {
                ArrayList<PlayerItem> player_equipment1 = new ArrayList<PlayerItem>(source.get("player_equipment").size());
                for (final JsonNode player_equipment0 : source.get("player_equipment")) {
                    player_equipment1.add(getPlayerItem(null, player_equipment0));
                }
                dest.mPlayerEquipItems = player_equipment1;
            }
            if (source.has("player_hero_equip")) {
                ArrayList<PlayerHeroEquip> player_hero_equip1 = new ArrayList<PlayerHeroEquip>(source.get("player_hero_equip").size());
                for (final JsonNode player_hero_equip0 : source.get("player_hero_equip")) {
                    player_hero_equip1.add(getPlayerHeroEquip(null, player_hero_equip0));
                }
                dest.mPlayerHeroEquips = player_hero_equip1;
            }
            dest.mPlayerOutfit = getPlayerOutfit("player_outfit", source);
            if (source.has("player_outfit_unlock")) {
                ArrayList<PlayerOutfitUnlock> player_outfit_unlock1 = new ArrayList<PlayerOutfitUnlock>(source.get("player_outfit_unlock").size());
                for (final JsonNode player_outfit_unlock0 : source.get("player_outfit_unlock")) {
                    player_outfit_unlock1.add(getPlayerOutfitUnlock(null, player_outfit_unlock0));
                }
                dest.mPlayerOutfitUnlocks = player_outfit_unlock1;
            }
            if (source.has("player_props")) {
                ArrayList<PlayerProp> player_props1 = new ArrayList<PlayerProp>(source.get("player_props").size());
                for (final JsonNode player_props0 : source.get("player_props")) {
                    player_props1.add(getPlayerProp(null, player_props0));
                }
                dest.mPlayerProps = player_props1;
            }
            // player_terrain is a grid: an array of rows, each an array of integers, read into
            // nested lists with the same add-then-fill order as the outfit lists. Rows [[1,2],[3]]
            // give two rows with two and one entries. Rows of unequal length are kept as they are.
            if (source.has("player_terrain")) {
                List<List<Integer>> player_terrain1 = new ArrayList<List<Integer>>(source.get("player_terrain").size());
                for (final JsonNode player_terrain0 : source.get("player_terrain")) {
                    List<Integer> player_terrain2 = new ArrayList<Integer>(player_terrain0.size());
                    player_terrain1.add(player_terrain2);
                    for (final JsonNode player_terrain3 : player_terrain0) {
                        player_terrain2.add(getIntObj(null, player_terrain3));
                    }
                }
                dest.mPlayerTerrain = player_terrain1;
            }
            dest.mPlayerTutorial = getPlayerTutorial("player_tutorial", source);
            dest.mPopup = getCCPopup("popup", source);
            if (source.has("requesters")) {
                ArrayList<Player> requesters1 = new ArrayList<Player>(source.get("requesters").size());
                for (final JsonNode requesters0 : source.get("requesters")) {
                    requesters1.add(getPlayer(null, requesters0));
                }
                dest.mRequesters = requesters1;
            }
            if (source.has("lockpick_requirement")) {
                ArrayList<LockpickRequirement> lockpick_requirement1 = new ArrayList<LockpickRequirement>(source.get("lockpick_requirement").size());
                for (final JsonNode lockpick_requirement0 : source.get("lockpick_requirement")) {
                    lockpick_requirement1.add(getLockpickRequirement(null, lockpick_requirement0));
                }
                dest.mLockpickRequirements = lockpick_requirement1;
            }
            if (source.has("current_event_schedule")) {
                ArrayList<EventSchedule> current_event_schedule1 = new ArrayList<EventSchedule>(source.get("current_event_schedule").size());
                for (final JsonNode current_event_schedule0 : source.get("current_event_schedule")) {
                    current_event_schedule1.add(getEventSchedule(null, current_event_schedule0));
                }
                dest.mEventSchedule = current_event_schedule1;
            }
            if (source.has("limited_time_goal_chains")) {
                List<LimitedTimeGoalChain> limited_time_goal_chains1 = new ArrayList<LimitedTimeGoalChain>(source.get("limited_time_goal_chains").size());
                for (final JsonNode limited_time_goal_chains0 : source.get("limited_time_goal_chains")) {
                    limited_time_goal_chains1.add(getLimitedTimeGoalChain(null, limited_time_goal_chains0));
                }
                dest.mLimitedTimeGoalChains = limited_time_goal_chains1;
            }
            if (source.has("limited_time_guild_goal_chains")) {
                ArrayList<LimitedTimeGuildGoalChain> limited_time_guild_goal_chains1 = new ArrayList<LimitedTimeGuildGoalChain>(source.get("limited_time_guild_goal_chains").size());
                for (final JsonNode limited_time_guild_goal_chains0 : source.get("limited_time_guild_goal_chains")) {
                    limited_time_guild_goal_chains1.add(getLimitedTimeGuildGoalChain(null, limited_time_guild_goal_chains0));
                }
                dest.mLimitedTimeGuildGoalChains = limited_time_guild_goal_chains1;
            }
            if (source.has("raid_boss_token")) {
                ArrayList<RaidBossToken> raid_boss_token1 = new ArrayList<RaidBossToken>(source.get("raid_boss_token").size());
                for (final JsonNode raid_boss_token0 : source.get("raid_boss_token")) {
                    raid_boss_token1.add(getRaidBossToken(null, raid_boss_token0));
                }
                dest.mRaidBossTokens = raid_boss_token1;
            }
            // The tier info list and the starter tier list below both use
            // getTieredInvitationReward. getInvitationRewardsTier also uses it for the rewards
            // already given.
            if (source.has("invitation_rewards_tier_info")) {
                ArrayList<TieredInvitationReward> tieredInvitationRewards1 = new ArrayList<TieredInvitationReward>(source.get("invitation_rewards_tier_info").size());
                for (final JsonNode tieredInvitationRewards0 : source.get("invitation_rewards_tier_info")) {
                    tieredInvitationRewards1.add(getTieredInvitationReward(null, tieredInvitationRewards0));
                }
                dest.tieredInvitationRewards = tieredInvitationRewards1;
            }
            if (source.has("invitation_rewards_tier_starter_reward_info")) {
                ArrayList<TieredInvitationReward> tieredInvitationRewardStarterInfo1 = new ArrayList<TieredInvitationReward>(source.get("invitation_rewards_tier_starter_reward_info").size());
                for (final JsonNode tieredInvitationRewardStarterInfo0 : source.get("invitation_rewards_tier_starter_reward_info")) {
                    tieredInvitationRewardStarterInfo1.add(getTieredInvitationReward(null, tieredInvitationRewardStarterInfo0));
                }
                dest.tieredInvitationRewardStarterInfo = tieredInvitationRewardStarterInfo1;
            }
            // getTargetedSale takes the node itself rather than a key. The has check here skips
            // the call when the key is absent, and getTargetedSale would return null for a null
            // node in any case.
            if (source.has("targeted_sale_info")) {
                dest.targetedSale = getTargetedSale(source.get("targeted_sale_info"));
            }
            // wall_offer_provider is stored as the number the server sends. No mapping is made
            // here.
            dest.wallOfferProvider = getInt("wall_offer_provider", source);

            dest.invitationRewardsTier = getInvitationRewardsTier("invitation_rewards_tier", source);
            // tier_pack_information starts the tier pack chain. The pack list, the reward grid and
            // the spending pack event are all read inside getTierPackInformation.
            dest.tierPackInformation = getTierPackInformation("tier_pack_information", source);
            
            dest.mEpicBossPromotion = getCCEpicBossPromotion("epic_boss_promotion", source);
            dest.mEpicBoss = getCCEpicBoss("epic_boss", source);
            dest.mSaleEndDate = getDate("sale_end_date", source);
            dest.mScratcherEventCategory = getString("scratcher_event_category", source);
            dest.mScratcherEventEndTime = getDate("scratcher_event_end_time", source);
            dest.mScratcherEventStartTime = getDate("scratcher_event_start_time", source);
            dest.mServerGameDataChangesMd5 = getString("game_data_changes_md5", source);
            dest.mSharedGamePropertiesMd5 = getString("shared_game_properties_md5", source);
            dest.mShowPromo = getBooleanObj("show_promo", source);
            dest.mStartupPopups = getCCStartupPopups("startup_popups", source);
            dest.mStaticDataToLoad = getString("static_data_to_load", source);
            dest.mTargetFps = getInt("target_fps", source);
            dest.mVIPExpireDate = getString("vip_expire_date", source);
            // game_data_changes and shared_game_properties are stored through setters rather than
            // field writes. Their md5 counterparts are stored earlier as plain strings, and this
            // method compares nothing between a payload and its md5.
            dest.setGameDataChanges(getString("game_data_changes", source));
            dest.setSharedGameProperties(getString("shared_game_properties", source));
            // worlddomination_event_details pulls in the whole world domination subtree: the
            // event, the schedule, the player's guild, the recent battle and the opt-in status.
            dest.mWDEventDetails = getWDEventDetails("worlddomination_event_details", source);
            
            
            // getGarLeaderboards builds this list itself. It returns null rather than an empty
            // list when current_leaderboards is missing.
            dest.mCurrentLeaderBoards = getGarLeaderboards("current_leaderboards", source);
            dest.mGuild = getGuildDetails("guild_details", source);
            
            // The raid boss state is not kept on the LoginResult. It goes into the process-wide
            // RaidBossManager singleton, so every parsed login result replaces whatever an earlier
            // login left there.
            RaidBossManager raidBossCache = RaidBossManager.getInstance();
            // All five raid boss pieces are read before any of them is stored. If reading throws,
            // the manager keeps its earlier state because no write has happened yet.
            RaidBossEvent raidBossEvent = getRaidBossEvent("active_raidboss_event", source);
            RaidBossPlayer raidBossPlayer = getRaidBossPlayer("raidboss_event_player", source);
            RaidBossGuildDetails raidBossGuildDetails = getRaidBossGuildDetails("raid_boss_event_guild", source);
            // getRaidBosses and getRaidBossLoots return an empty list, never null, when their key
            // is missing, and the clear and addAll below rely on that. A response without
            // raidboss_bosses therefore empties the manager's boss list.
            List<RaidBoss> raidBosses = getRaidBosses("raidboss_bosses", source);
            List<RaidBossLoot> raidBossLoots = getRaidBossLoots("raidboss_loot_table", source);
            
            // currentEvent and guildDetails are set even when the response lacks them, and
            // setPlayer is then called with null. A login without an active raid boss event
            // therefore leaves null in the event slot.
            raidBossCache.currentEvent = raidBossEvent;
            raidBossCache.setPlayer(raidBossPlayer);
            // The manager's bosses and loots lists are emptied and refilled in place rather than
            // replaced. Any code holding a reference to those lists sees the new contents.
            raidBossCache.bosses.clear();
            raidBossCache.bosses.addAll(raidBosses);
            raidBossCache.loots.clear();
            raidBossCache.loots.addAll(raidBossLoots);
            raidBossCache.guildDetails = raidBossGuildDetails;
        }
        return dest;
    }
    /**
     * Reads one item used up in a fight or rob, its item id and quantity. The four fight and rob
     * feed readers call it for each element of consumed_items.
     */
    public final NewsConsumedItem getCCNewsConsumedItem (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        NewsConsumedItem dest = null;
        if (source != null && !source.isNull()) {
            dest = new NewsConsumedItem();
            
            dest.mItemID = getInt("item_id", source);
            dest.mQuantity = getInt("quantity", source);
        }
        return dest;
    }
    /**
     * Reads the news page for getCCLoginResult: its tag, the feed and the time the player last
     * read it. Each feed element goes through getCCFeed, so the list keeps feed order and holds
     * null for any element whose tag has no reader.
     */
    public final Newspaper getCCNewspaper (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        Newspaper dest = null;
        if (source != null && !source.isNull()) {
            dest = new Newspaper();
            
            // The tag is read from explicitType here, while the entries inside the feed read
            // _explicitType.
            dest.mExplicitType = getString("explicitType", source);
            if (source.has("feed")) {
                // The capacity hint is the newspaper's field count, not the feed length. The list
                // grows as needed.
                ArrayList<Feed> feed1 = new ArrayList<Feed>(source.size());
                for (final JsonNode feed0 : source.get("feed")) {
                    feed1.add(getCCFeed(null, feed0));
                }
                dest.mFeed = feed1;
            }
            dest.mTimeLastRead = getDate("time_last_read", source);
        }
        return dest;
    }
    /**
     * Reads the single login popup. Several JSON keys differ from the field names: url_link fills
     * mClickURL, link fills mImageLink, size fills mImageSize, and frequency fills
     * mDisplayFrequency.
     */
    public final Popup getCCPopup (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        Popup dest = null;
        if (source != null && !source.isNull()) {
            dest = new Popup();
            
            dest.mCantDismiss = getBoolean("cant_dismiss", source);
            dest.mClickURL = getString("url_link", source);
            dest.mDisplayFrequency = getString("frequency", source);
            dest.mImageLink = getString("link", source);
            dest.mImageSize = getString("size", source);
            dest.mImageType = getString("image_type", source);
            dest.mMessage = getString("message", source);
            dest.mTag = getString("tag", source);
            dest.mTitle = getString("title", source);
        }
        return dest;
    }
    /**
     * Reads whether a building can be robbed, its defense and the stamina a rob costs, for
     * getPlayerBuilding. Unlike the generated values read beside it, a missing block here leaves
     * the field null.
     */
    public final RobbablePlayerBuilding getCCRobbablePlayerBuilding (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        RobbablePlayerBuilding dest = null;
        if (source != null && !source.isNull()) {
            dest = new RobbablePlayerBuilding();
            
            dest.mDefense = getInt("defense", source);
            dest.mIsRobbable = getBoolean("is_robbable", source);
            dest.mStaminaCostToRob = getInt("stamina_cost_to_rob", source);
        }
        return dest;
    }
    /**
     * Reads a news entry for a rob the player lost. It carries the shared attacker fields and
     * money_lost but no item or experience figure. It stores building_id through setBuildingId,
     * after the plain fields.
     */
    public final RobLostFeedEntry getCCRobLostFeedEntry (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        RobLostFeedEntry dest = null;
        if (source != null && !source.isNull()) {
            dest = new RobLostFeedEntry();
            
            dest.mAreaId = getInt("area_id", source);
            dest.mAttackerId = getString("attacker_id", source);
            dest.mAttackerImageBaseCacheKey = getString("attacker_image_base_cache_key", source);
            dest.mAttackerLevel = getInt("attacker_level", source);
            dest.mAttackerOutfitBaseCacheKey = getString("attacker_outfit_base_cache_key", source);
            dest.mAttackerUsername = getString("attacker_username", source);
            if (source.has("consumed_items")) {
                List<NewsConsumedItem> consumed_items1 = new ArrayList<NewsConsumedItem>(source.size());
                for (final JsonNode consumed_items0 : source.get("consumed_items")) {
                    consumed_items1.add(getCCNewsConsumedItem(null, consumed_items0));
                }
                dest.setNewsConsumedItems(consumed_items1);
            }
            dest.mDate = getDate("date", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mMoneyLost = getInt("money_lost", source);
            dest.mSuccess = getBoolean("success", source);
            dest.mTimes = getInt("times", source);
            dest.setBuildingId(getString("building_id", source));
        }
        return dest;
    }
    /**
     * Reads a news entry for a rob the player won: the shared attacker fields, experience_won, and
     * the building through setBuildingId. Unlike the rob-lost entry and both fight entries, it
     * reads no money field.
     */
    public final RobWonFeedEntry getCCRobWonFeedEntry (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        RobWonFeedEntry dest = null;
        if (source != null && !source.isNull()) {
            dest = new RobWonFeedEntry();
            
            dest.mAreaId = getInt("area_id", source);
            dest.mAttackerId = getString("attacker_id", source);
            dest.mAttackerImageBaseCacheKey = getString("attacker_image_base_cache_key", source);
            dest.mAttackerLevel = getInt("attacker_level", source);
            dest.mAttackerOutfitBaseCacheKey = getString("attacker_outfit_base_cache_key", source);
            dest.mAttackerUsername = getString("attacker_username", source);
            if (source.has("consumed_items")) {
                List<NewsConsumedItem> consumed_items1 = new ArrayList<NewsConsumedItem>(source.size());
                for (final JsonNode consumed_items0 : source.get("consumed_items")) {
                    consumed_items1.add(getCCNewsConsumedItem(null, consumed_items0));
                }
                dest.setNewsConsumedItems(consumed_items1);
            }
            dest.mDate = getDate("date", source);
            dest.mExperienceWon = getInt("experience_won", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mSuccess = getBoolean("success", source);
            dest.mTimes = getInt("times", source);
            dest.setBuildingId(getString("building_id", source));
        }
        return dest;
    }
    /**
     * Reads one scratcher offer, which getCCStartupPopups uses for both free_scratcher and
     * player_scratcher. scratcher_level fills mLevel and unique_id fills mUniquId.
     * scratcher_combo, when present, becomes a list of strings in array order.
     */
    public final Scratcher getCCScratcher (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        Scratcher dest = null;
        if (source != null && !source.isNull()) {
            dest = new Scratcher();
            
            dest.mBaseCacheKey = getString("base_cache_key", source);
            dest.mGoldCost = getInt("gold_cost", source);
            dest.mId = getInt("id", source);
            dest.mLevel = getInt("scratcher_level", source);
            if (source.has("scratcher_combo")) {
                ArrayList<String> scratcher_combo1 = new ArrayList<String>(source.size());
                for (final JsonNode scratcher_combo0 : source.get("scratcher_combo")) {
                    scratcher_combo1.add(getString(null, scratcher_combo0));
                }
                dest.mScratcherCombo = scratcher_combo1;
            }
            dest.mScratcherRewardID = getInt("scratcher_reward_id", source);
            dest.mUniquId = getInt("unique_id", source);
        }
        return dest;
    }
    /**
     * Reads the startup_popups block of the login response: crate ids, the two scratchers, limited
     * edition item settings, popup names, world domination notices, war results and the
     * end-of-campaign summary. Each optional array becomes a list only when its key exists. The
     * campaign summary is built by hand from a sub-node rather than through a dedicated reader.
     */
    public final StartupPopups getCCStartupPopups (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        StartupPopups dest = null;
        if (source != null && !source.isNull()) {
            dest = new StartupPopups();
            
            if (source.has("mystery_group_items")) {
                // mystery_group_items fills mCratePopupIds, a field whose name does not follow the
                // key.
                ArrayList<Integer> mystery_group_items1 = new ArrayList<Integer>(source.size());
                for (final JsonNode mystery_group_items0 : source.get("mystery_group_items")) {
                    mystery_group_items1.add(getIntObj(null, mystery_group_items0));
                }
                dest.mCratePopupIds = mystery_group_items1;
            }
            dest.mFreeScratcher = getCCScratcher("free_scratcher", source);
            dest.mLimitedEditionItemsSetId = getInt("limited_edition_items_set_id", source);
            dest.mLimitedEditionItems = getInt("limited_edition_items", source);
            dest.mPlayerScratcher = getCCScratcher("player_scratcher", source);
            if (source.has("popup_names")) {
                ArrayList<String> popup_names1 = new ArrayList<String>(source.size());
                for (final JsonNode popup_names0 : source.get("popup_names")) {
                    popup_names1.add(getString(null, popup_names0));
                }
                dest.mPopupNames = popup_names1;
            }
            if (source.has("world_domination")) {
                // world_domination is a list of popup name strings, kept in mWdNames in array
                // order.
                ArrayList<String> wdNames1 = new ArrayList<String>(source.size());
                for (final JsonNode wdNames0 : source.get("world_domination")) {
                    wdNames1.add(getString(null, wdNames0));
                }
                dest.mWdNames = wdNames1; 
            }
            if (source.has("world_domination_gvg_war_result")) {
                // Each war result is read by getWarResult with a null key. That reader in turn
                // reads the guild_arr list of per-guild outcomes.
                ArrayList<WorldDominationGVGWarResult> warResults1 = new ArrayList<WorldDominationGVGWarResult>(source.size());
                for (final JsonNode warResults0 : source.get("world_domination_gvg_war_result")) {
                    warResults1.add(getWarResult(null, warResults0));
                }
                dest.mWarResults = warResults1; 
            }
            if (source.has("world_domination_campaign_over_result")) {
            	// The campaign result object is created as soon as the key exists, even if none of
            	// the sub-keys below is present. A present but empty block gives a result whose
            	// fields all keep their initial values.
            	dest.mCampaignResults = new WorldDominationCampaignResult();
            	// Because has returned true, get gives a non-null node here. If the value is JSON
            	// null, every has below returns false and only the empty result object remains.
            	JsonNode subNode = source.get("world_domination_campaign_over_result");
            	
            	if (subNode.has("previous_event")) {
            		// previous_event and event_winner go through getWDEvent and getWDGuild with
            		// their keys. The has checks only skip the call, because those readers already
            		// give null for a missing key.
            		dest.mCampaignResults.mPreviousEvent = getWDEvent("previous_event", subNode);
            	}
            	if (subNode.has("event_winner")) {
            		dest.mCampaignResults.mWinner = getWDGuild("event_winner", subNode);
            	}
            	if (subNode.has("was_rewarded")) {
            		// Jackson's booleanValue gives the value of a JSON boolean and false for any
            		// other node type, so a string or number in was_rewarded reads as false.
            		dest.mCampaignResults.mWasRewarded = subNode.get("was_rewarded").booleanValue();
            	}
            	if (subNode.has("rewards")) {
            		// rewards is an object whose leaderboard_rewards array goes to
            		// getLeaderboardRewards with a null key. If the inner key is missing, get
            		// returns null and that reader returns null. The cast holds because
            		// getLeaderboardRewards builds an ArrayList. A guild entry in all_rewards
            		// below replaces this value.
            		dest.mCampaignResults.mRewards = (ArrayList<LeaderboardReward>) getLeaderboardRewards(null, subNode.get("rewards").get("leaderboard_rewards"));
            	}
            	// all_rewards is an array of outcomes, one per leaderboard, and a value that is
            	// not an array is skipped entirely. Each entry is routed by leaderboard_type. A
            	// type that contains wd_individual fills the individual rank and rewards. Every
            	// other entry, including one with no type, fills the guild rank and replaces
            	// mRewards. When several entries go to the same branch, the last one wins.
            	if (subNode.has("all_rewards") && subNode.get("all_rewards").isArray()) {
            		for (JsonNode node0 : subNode.get("all_rewards")) {
            			if (node0.has("leaderboard_type") && node0.get("leaderboard_type").asText().contains("wd_individual")) {
            				// A missing rank is stored as 0. Jackson's asInt also gives 0 for a
            				// value it cannot read as a number, so 0 stands for no rank in both
            				// cases.
            				if (node0.has("leaderboard_rank")) {
            					dest.mCampaignResults.mIndividualRank = node0.get("leaderboard_rank").asInt();
            				}
            				else {
            					dest.mCampaignResults.mIndividualRank = 0;
            				}
            				if (node0.has("leaderboard_rewards")) {
            					// Individual rewards can mix two types in one list, so the list
            					// holds LeaderboardRewardInterface. An element tagged exactly
            					// leaderboards.LeaderboardReward is read by getLeaderboardReward.
            					// Any other element, including one without a tag, is read by
            					// getWorldDominationRewardItem.
            					dest.mCampaignResults.mIndividualRewards = new ArrayList<LeaderboardRewardInterface>(node0.get("leaderboard_rewards").size());
            					for (JsonNode node1 : node0.get("leaderboard_rewards")) {
            						if (node1.has("_explicitType") && node1.get("_explicitType").asText().equals("leaderboards.LeaderboardReward")) {
            							dest.mCampaignResults.mIndividualRewards.add(getLeaderboardReward(null, node1));
            						} else {
            							dest.mCampaignResults.mIndividualRewards.add(getWorldDominationRewardItem(null, node1));
            						}
            					}
            				}
            			}
        				else {
        					// Guild entries follow the same rank rule as individual ones: 0 when
        					// leaderboard_rank is absent or not numeric.
        					if (node0.has("leaderboard_rank")) {
	        					dest.mCampaignResults.mGuildRank = node0.get("leaderboard_rank").asInt();
        					}
        					else {
        						dest.mCampaignResults.mGuildRank = 0;
        					}
	        				if (node0.has("leaderboard_rewards")) {
	        					// This new list replaces any rewards taken from the rewards key
	        					// above. Every element here is read as a LeaderboardReward, with
	        					// no tag check, unlike the individual branch.
	        					dest.mCampaignResults.mRewards = new ArrayList<LeaderboardReward>(node0.get("leaderboard_rewards").size());
	        					for (JsonNode node1 : node0.get("leaderboard_rewards")) {
	        						dest.mCampaignResults.mRewards.add(getLeaderboardReward(null, node1));
	        					}
	        				}
        				}
            		}
            	}
            }
            
			// limited_time_goal_chain_ids becomes a list of Integers in array order.
			// getCCLoginResult reads the chains themselves separately, from
			// limited_time_goal_chains.
			if (source.has("limited_time_goal_chain_ids")) {
				ArrayList<Integer> limitedTimeGoalChainIDs = new ArrayList<Integer>(source.size());
				for (final JsonNode mystery_group_items0 : source
						.get("limited_time_goal_chain_ids")) {
					limitedTimeGoalChainIDs.add(getIntObj(null,
							mystery_group_items0));
				}
				dest.mLimitedTimeGoalChainIDs = limitedTimeGoalChainIDs;
			}

        }
        return dest;
    }
    /**
     * Reads a wall post shown in the news feed: the poster's id, name and image keys, the message,
     * and two times. date is read through getDate, while time_created is kept as a raw string.
     */
    public final WallPostNewsFeedEntry getCCWallPostNewsFeedEntry (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        WallPostNewsFeedEntry dest = null;
        if (source != null && !source.isNull()) {
            dest = new WallPostNewsFeedEntry();
            
            dest.mDate = getDate("date", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mMessage = getString("message", source);
            dest.mPosterID = getString("poster_id", source);
            dest.mPosterImageBaseCacheKey = getString("poster_image_base_cache_key", source);
            dest.mPosterOutfitBaseCacheKey = getString("poster_outfit_base_cache_key", source);
            dest.mPosterUsername = getString("poster_username", source);
            dest.mTimeCreated = getString("time_created", source);
        }
        return dest;
    }
    
	/**
	 * Reads a system message for the feed. It is private and declared to return Feed, and its only
	 * caller is getCCFeed. It copies just the date, tag, message and poster name, into the fields
	 * message and posterUsername, which lack the m prefix.
	 */
	private Feed getCCSystemNewsFeedEntry (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        SystemNewsFeedEntry dest = null;
        if (source != null && !source.isNull()) {
            dest = new SystemNewsFeedEntry();
            
            dest.mDate = getDate("date", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.message = getString("message", source);
            dest.posterUsername = getString("poster_username", source);
        }
        return dest;
	}
    
    /**
     * Reads one store product for the commerce_products list. id fills mObjectId and app_store_key
     * fills mRawAppStoreKey. calculated_amount is the only amount read as a long, and prices is
     * kept as an unparsed string.
     */
    public final CommerceProduct getCommerceProduct (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        CommerceProduct dest = null;
        if (source != null && !source.isNull()) {
            dest = new CommerceProduct();
            
            dest.mActualAmount = getInt("actual_amount", source);
            dest.mBaseAmount = getInt("base_amount", source);
            dest.mBestValue = getInt("best_value", source);
            dest.mCalculatedAmount = getLong("calculated_amount", source);
            dest.mDescription = getString("description", source);
            dest.mDisplayOrder = getInt("display_order", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mGoldCost = getInt("gold_cost", source);
            dest.mInStore = getBoolean("in_store", source);
            dest.mIsAvailable = getBoolean("is_available", source);
            dest.mName = getString("name", source);
            dest.mObjectId = getInt("id", source);
            dest.mProductId = getString("product_id", source);
            dest.mRawAppStoreKey = getString("app_store_key", source);
            dest.mType = getString("type", source);
            dest.mUsdCost = getInt("usd_cost", source);

            dest.mPrices = getString("prices", source);
        }
        return dest;
    }
    /**
     * Reads one crate item for crate_items. id and object_id are kept apart, in mId and mObjectId,
     * and mystery_gift_weight fills mGiftWeight.
     */
    public final MysteryGift getMysteryGift (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        MysteryGift dest = null;
        if (source != null && !source.isNull()) {
            dest = new MysteryGift();
            
            dest.mExplicitType = getString("_explicitType", source);
            dest.mId = getInt("id", source);
            dest.mObjectId = getInt("object_id", source);
            dest.mType = getString("type", source);
            dest.mGiftWeight = getInt("mystery_gift_weight", source);
            dest.mMysteryGroupId = getInt("mystery_group_id", source);
            dest.mQuantity = getInt("quantity", source);
            dest.mTag = getString("tag", source);
            dest.mIsFeatured = getBoolean("is_featured", source);
        }
        return dest;
    }

    /**
     * Reads a lockbox event definition for current_lockbox_event. The lockbox id and token id land
     * in the generic fields mEventItemID and mCurrencyID. The lockpick kits come in three tiers,
     * novice, expert and master. Each tier has seven keys: cooldown minutes, gold cost, info,
     * money cost per level, name, respect cost per level and open chance.
     */
    public final GenericEvent getEvent (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        GenericEvent dest = null;
        if (source != null && !source.isNull()) {
            dest = new GenericEvent();

            // The tag here is read from the key mExplicitType, not from _explicitType.
            dest.mExplicitType = getString("mExplicitType", source);
            dest.mObjectId = getInt("id", source);
            dest.mName = getString("name", source);
            dest.mDescription = getString("description", source);
            dest.mEventItemID = getInt("lockbox_id", source);
            dest.mRequirement1Id = getInt("requirement_1_id", source);
            dest.mRequirement2Id = getInt("requirement_2_id", source);
            dest.mEventUIButtonImage = getString("ui_button_base_cache_key", source);
            dest.mLockpickBaseCacheKey = getString("lockpick_base_cache_key", source);
            dest.mWelcomeDialogBaseCacheKey = getString("welcome_base_cache_key", source);
            dest.mSplashDialogBaseCacheKey = getString("splash_base_cache_key", source);
            dest.mForegroundBaseCacheKey = getString("foreground_base_cache_key", source);
            dest.mFaqTextBaseCacheKey = getString("help_base_cache_key", source);
            dest.mHelpDescription = getString("help_description", source);
            dest.mInvasionDescription = getString("invasion_description", source);
            dest.mWelcomeDescription1 = getString("welcome_description_1", source);
            dest.mWelcomeDescription2 = getString("welcome_description_2", source);
            dest.mWelcomeHeader1 = getString("welcome_header_1", source);
            dest.mWelcomeHeader2 = getString("welcome_header_2", source);
            dest.mFaqPersonBaseCacheKey = getString("person_base_cache_key", source);
            dest.mKitName = getString("lockpick_kit_name", source);
            dest.mKitNamePlural = getString("lockpick_kit_name_plural", source);
            dest.mNoviceCoolDownMinutes = getInt("novice_minutes_to_cooldown", source);
            dest.mNoviceGoldCost = getInt("novice_lockpick_kit_gold_cost", source);
            dest.mNoviceInfo = getString("novice_lockpick_kit_info", source);
            dest.mNoviceMoneyCostPerLevel = getInt("novice_lockpick_kit_money_cost_per_level", source);
            dest.mNoviceName = getString("novice_lockpick_kit_name", source);
            dest.mNoviceRespectCostPerLevel = getInt("novice_lockpick_kit_respect_cost_per_level", source);
            dest.mNoviceSuccessChance = getFloatObj("novice_lockpick_open_chance", source);
            dest.mExpertCoolDownMinutes = getInt("expert_minutes_to_cooldown", source);
            dest.mExpertGoldCost = getInt("expert_lockpick_kit_gold_cost", source);
            dest.mExpertInfo = getString("expert_lockpick_kit_info", source);
            dest.mExpertMoneyCostPerLevel = getInt("expert_lockpick_kit_money_cost_per_level", source);
            dest.mExpertName = getString("expert_lockpick_kit_name", source);
            dest.mExpertRespectCostPerLevel = getInt("expert_lockpick_kit_respect_cost_per_level", source);
            dest.mExpertSuccessChance = getFloatObj("expert_lockpick_open_chance", source);
            dest.mMasterCoolDownMinutes = getInt("master_minutes_to_cooldown", source);
            dest.mMasterGoldCost = getInt("master_lockpick_kit_gold_cost", source);
            dest.mMasterInfo = getString("master_lockpick_kit_info", source);
            dest.mMasterMoneyCostPerLevel = getInt("master_lockpick_kit_money_cost_per_level", source);
            dest.mMasterName = getString("master_lockpick_kit_name", source);
            dest.mMasterRespectCostPerLevel = getInt("master_lockpick_kit_respect_cost_per_level", source);
            dest.mMasterSuccessChance = getFloatObj("master_lockpick_open_chance", source);
            dest.mIsCooldownPerHour = getBoolean("is_lockbox_cooldown_cost_per_hour", source);
            dest.mCoolDownGoldCost = getInt("lockbox_cooldown_gold_cost", source);
            dest.mMinsToFreeze = getInt("minutes_to_freeze", source);
            dest.mLeaderboardTier1Winnders = getString("leaderboard_tier1_winnders", source);
            dest.mLeaderboardTier2Winnders = getString("leaderboard_tier2_winnders", source);
            dest.mRobDropChance = getFloatObj("rob_drop_chance", source);
            dest.mFightDropChance = getFloatObj("fight_drop_chance", source);
            dest.mCurrencyID = getInt("token_id", source);
            // start_date and duration_hours are stored separately, and no end time is computed
            // here.
            dest.mStartDate = getDate("start_date", source);
            dest.mDuration = getInt("duration_hours", source);
            dest.mMinClientVersion = getString("min_client_version", source);
            dest.mIsAvailable = getInt("is_available", source);
            dest.mEventType = getString("event_type", source);
        }
        return dest;
    }
    /**
     * Reads one reward tier of the lockbox event: the tokens it needs, the level range it applies
     * to, the reward and its quantity, and the tier's display names. is_available and is_displayed
     * are read as ints, not booleans.
     */
    public final GenericEventItem getEventItem (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        GenericEventItem dest = null;
        if (source != null && !source.isNull()) {
            dest = new GenericEventItem();

            dest.mCurrencyRequirement = getInt("tokens_required", source);
            dest.mEventID = getInt("event_id", source);
            dest.mIsAvailable = getInt("is_available", source);
            dest.mMaxLevelRequired = getInt("max_level_required", source);
            dest.mMinLevelRequired = getInt("min_level_required", source);
            dest.mRewardDescription = getString("reward_description", source);
            dest.mRewardItemID = getInt("reward_id", source);
            dest.mRewardQuantity = getInt("reward_quantity", source);
            dest.mSilhouetteBaseCacheKey = getString("silhouette_base_cache_key", source);
            dest.mIsDisplayed = getInt("is_displayed", source);
            dest.mTierName = getString("tier_name", source);
            dest.mTierNamePlural = getString("tier_name_plural", source);
        }
        return dest;
    }
    /**
     * Reads one schedule entry with a start and an end date. It is used for current_event_schedule
     * in the login response and for event_schedule in the world domination details. Like
     * getCCNewspaper, it reads the tag from explicitType without an underscore.
     */
    public final EventSchedule getEventSchedule (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        EventSchedule dest = null;
        if (source != null && !source.isNull()) {
            dest = new EventSchedule();
            
            dest.mExplicitType = getString("explicitType", source);
            dest.id = getInt("id", source);
            dest.mName = getString("name", source);
            dest.mStartDate = getDate("start_date", source);
            dest.mEndDate = getDate("end_date", source);
            dest.mIsAvailable = getInt("is_available", source);
        }
        return dest;
    }
    /**
     * Reads the guild attached to one side of a guild-versus-guild war, for getGVGWarGuildDetails.
     * It covers name, tag, ids, owner, invite code, rank, level, war points and member counts.
     * getGuildSummary reads a larger set of fields for the player's own guild.
     */
    public final FZGuild getGuild (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        FZGuild dest = null;
        if (source != null && !source.isNull()) {
            dest = new FZGuild();
            
            dest.mName = getString("name", source);
            dest.mTag = getString("tag", source);
            dest.mGuildDescription = getString("guild_description", source);
            dest.mGuildId = getString("guild_id", source);
            dest.mInviteCode = getString("invite_code", source);
            dest.mOwnerId = getString("owner_id", source);
            dest.mOwnerName = getString("owner_name", source);
            dest.mRank = getInt("rank", source);
            dest.mLevel = getInt("level", source);
            dest.mWarPoints = getInt("war_points", source);
            dest.mMemberCount = getInt("member_count", source);
            dest.mMemberLimit = getInt("member_limit", source);
        }
        return dest;
    }
    /**
     * Reads the player's guild for getCCLoginResult: the summary plus five optional arrays. These
     * are members, internal rank table, join requests, inventory and resources, and each is read
     * element by element with its own reader. An absent array leaves its field untouched, so a
     * guild without join requests keeps mJoinRequests at its initial value rather than an empty
     * list.
     */
    public final GuildDetails getGuildDetails (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        GuildDetails dest = null;
        if (source != null && !source.isNull()) {
            dest = new GuildDetails();
            
            dest.mExplicitType = getString("_explicitType", source);
            
            dest.mSummary = getGuildSummary("summary", source);
            if (source.has("members")) {
                
                ArrayList<GuildMember> members1 = new ArrayList<GuildMember>();
                for (final JsonNode members0 : source.get("members")) {
                    members1.add(getGuildMember(null, members0));
                }
                dest.mGuildMembers = members1;
            }
            if (source.has("internal_rank_table")) {
                
                ArrayList<GuildInternalRankTable> rankTable1 = new ArrayList<GuildInternalRankTable>();
                for (final JsonNode rankTable0 : source.get("internal_rank_table")) {
                    rankTable1.add(getGuildInternalRankTable(null, rankTable0));
                }
                dest.mInternalRankTable = rankTable1;
            }
            if (source.has("join_requests")) {
                
                ArrayList<GuildJoinRequests> joinRequests1 = new ArrayList<GuildJoinRequests>();
                for (final JsonNode joinRequests0 : source.get("join_requests")) {
                    joinRequests1.add(getGuildJoinRequests(null, joinRequests0));
                }
                dest.mJoinRequests = joinRequests1;
            }
            if (source.has("guild_inventory")) {
                
                ArrayList<GuildInventory> invList1 = new ArrayList<GuildInventory>();
                for (final JsonNode invList0 : source.get("guild_inventory")) {
                    invList1.add(getGuildInventory(null, invList0));
                }
                dest.mInventoryList = invList1;
            }
            if (source.has("guild_resources")) {
                
                ArrayList<GuildResources> resourceList1 = new ArrayList<GuildResources>();
                for (final JsonNode resourceList0 : source.get("guild_resources")) {
                    resourceList1.add(getGuildResources(null, resourceList0));
                }
                dest.mResourceList = resourceList1;
            }
        }
        
        return dest;
    }
    /**
     * Reads one custom rank of a guild: its tag, value, default flag, and a permissions string
     * kept unparsed. Both times are stored as raw strings, with no date conversion.
     */
    public final GuildInternalRankTable getGuildInternalRankTable (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        GuildInternalRankTable dest = null;
        if (source != null && !source.isNull()) {
            dest = new GuildInternalRankTable();
            
            dest.mExplicitType = getString("_explicitType", source);
            dest.mGuildId = getString("guild_id", source);
            dest.mRankId = getInt("rank_id", source);
            dest.mRankTag = getString("rank_tag", source);
            dest.mPermissions = getString("permissions", source);
            dest.mIsDefault = getInt("is_default", source);
            dest.mRankValue = getInt("rank_value", source);
            dest.mRawTimeCreated = getString("time_created", source);
            dest.mDatabaseId = getString("database_id", source);
            dest.mId = getString("id", source);
            dest.mRawTimeUpdated = getString("time_updated", source);
            dest.mVersion = getInt("version", source);
            dest.mUniqueId = getString("unique_id", source);
        }
        return dest;
    }
    /**
     * Reads one item stack owned by the guild: the item id and quantity plus record fields such as
     * version and ids. Both times stay raw strings.
     */
    public final GuildInventory getGuildInventory (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        GuildInventory dest = null;
        if (source != null && !source.isNull()) {
            dest = new GuildInventory();
            
            dest.mExplicitType = getString("_explicitType", source);
            dest.mGuildId = getString("guild_id", source);
            dest.mUniqueId = getString("unique_id", source);
            dest.mItemId = getInt("item_id", source);
            dest.mQuantity = getInt("quantity", source);
            dest.mRawTimeCreated = getString("time_created", source);
            dest.mRawTimeUpdated = getString("time_updated", source);
            dest.mVersion = getInt("version", source);
            dest.mDatabaseId = getString("database_id", source);
            dest.mId = getString("id", source);
        }
        return dest;
    }
    /**
     * Reads one pending request to join the guild. The first group of fields describes the request
     * record. The second group holds the requesting player's username, level and image keys.
     */
    public final GuildJoinRequests getGuildJoinRequests (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        GuildJoinRequests dest = null;
        if (source != null && !source.isNull()) {
            dest = new GuildJoinRequests();
            
            dest.mExplicitType = getString("_explicitType", source);
            dest.mId = getString("id", source);
            dest.mGuildId = getString("guild_id", source);
            dest.mRawTimeCreated = getString("time_created", source);
            dest.mRawTimeUpdated = getString("time_updated", source);
            dest.mVersion = getInt("version", source);
            dest.mPlayerId = getString("player_id", source);
            dest.mTimeReceived = getString("time_received", source);
            dest.mDatabaseId = getString("database_id", source);

            dest.mUserName = getString("username", source);
            dest.mLevel = getInt("level", source);
            dest.mImageBaseCacheKey = getString("image_base_cache_key", source);
            dest.mOutfitBaseCacheKey = getString("outfit_base_cache_key", source);
        }
        return dest;
    }
    /**
     * Reads one guild member. It is used both for the player's own guild and for each guild in a
     * war. role, when present, is a list of strings in array order, and donation_amount is kept as
     * a string.
     */
    public final GuildMember getGuildMember (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        GuildMember dest = null;
        if (source != null && !source.isNull()) {
            dest = new GuildMember();
            
            dest.mExplicitType = getString("_explicitType", source);
            dest.mPlayerID = getString("player_id", source);
            dest.mUsername = getString("username", source);
            dest.mDonationAmount = getString("donation_amount", source);
            if (source.has("role")) {
                ArrayList<String> role1 = new ArrayList<String>(source.size());
                for (final JsonNode role0 : source.get("role")) {
                    role1.add(getString(null, role0));
                }
                dest.mRole = role1;
            }
            dest.mRankId = getInt("rank_id", source);
            dest.mLevel = getInt("level", source);
            dest.mImageBaseCacheKey = getString("image_base_cache_key", source);
            dest.mOutfitBaseCacheKey = getString("outfit_base_cache_key", source);
            
            // updateDefenseLeader runs after role and the other fields are copied, so anything it
            // works out from them sees this member's values. Called earlier, it would see the role
            // list unset.
            dest.updateDefenseLeader();
        }
        return dest;
    }
    /**
     * Reads one guild resource balance: the amount as a long, the resource type as both a name and
     * an id from resource_type_id, and a payload kept as an unparsed string.
     */
    public final GuildResources getGuildResources (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        GuildResources dest = null;
        if (source != null && !source.isNull()) {
            dest = new GuildResources();
            
            dest.mId = getString("id", source);
            dest.mGuildId = getString("guild_id", source);
            dest.mPayload = getString("payload", source);
            dest.mRawTimeCreated = getString("time_created", source);
            dest.mRawTimeUpdated = getString("time_updated", source);
            dest.mVersion = getInt("version", source);
            dest.mUniqueId = getString("unique_id", source);
            dest.mResourceType = getString("resource_type", source);
            dest.mResourceAmount = getLong("resource_amount", source);
            dest.mResourceId = getInt("resource_type_id", source);
            dest.mDatabaseId = getString("database_id", source);
        }
        return dest; 
    }
    /**
     * Reads the guild summary: attack, defense, member count and limit, war points, rank, level
     * and identity fields. owner_id fills mOwner and guild_description fills mGuildDesc, and both
     * id and guild_id are kept.
     */
    public final GuildSummary getGuildSummary (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        GuildSummary dest = null;
        if (source != null && !source.isNull()) {
            dest = new GuildSummary();
            
            dest.mTag = getString("tag", source);
            dest.mAttack = getInt("attack", source);
            dest.mDefense = getInt("defense", source);
            dest.mMemberCount = getInt("member_count", source);
            dest.mMemberLimit = getInt("member_limit", source);
            dest.mWarPoints = getInt("war_points", source);
            dest.mRank = getInt("rank", source);
            dest.mLevel = getInt("level", source);
            dest.mInviteCode = getString("invite_code", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mOwner = getString("owner_id", source);
            dest.mOwnerName = getString("owner_name", source);
            dest.mName = getString("name", source);
            dest.mGuildDesc = getString("guild_description", source);
            dest.mRawTimeCreated = getString("time_created", source);
            dest.mId = getString("id", source);
            dest.mRawTimeUpdated = getString("time_updated", source);
            dest.mVersion = getInt("version", source);
            dest.mGuildId = getString("guild_id", source);  
        }
        return dest;
    }
    
    /**
     * Reads one side of a guild-versus-guild war for getRecentBattle: the guild through getGuild,
     * the war record, its progress, a list of fortifications and the members. The three object
     * fields are null when their key is absent. The two arrays keep their initial value when
     * absent.
     */
    public final WorldDominationGVGWarGuildDetails getGVGWarGuildDetails(String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationGVGWarGuildDetails dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationGVGWarGuildDetails();
            
            dest.mGuild = getGuild("guild", source);
            dest.mWar = getWar("war", source);
            dest.mWarProgress = getWarProgress("war_progress", source);
            if (source.has("war_fortifications")) {
                ArrayList<WorldDominationGVGWarFortification> fortifications1 = new ArrayList<WorldDominationGVGWarFortification>();
                for (final JsonNode fortifications0 : source.get("war_fortifications")) {
                    fortifications1.add(getWarFortifications(null, fortifications0));
                }
                dest.mWarFortifications = fortifications1;
            }
            if (source.has("members")) {
                ArrayList<GuildMember> members1 = new ArrayList<GuildMember>();
                for (final JsonNode members0 : source.get("members")) {
                    members1.add(getGuildMember(null, members0));
                }
                dest.mMembers = members1;
            }
        }
        return dest;
    }
    /**
     * Reads one guild's outcome in a finished war, for getWarResult. war_wd_points fills
     * mWdPointsGained and total_wd_points fills mWdTotalPointsGained, so the points from this war
     * and the running total sit side by side.
     */
    public final WorldDominationGVGWarGuildResult getGVGWarGuildResult(String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationGVGWarGuildResult dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationGVGWarGuildResult();
            
            dest.mGuildId = getString("guild_id", source);
            dest.mGuildName = getString("guild_name", source);
            dest.mWdPointsGained = getInt("war_wd_points", source);
            dest.mWdTotalPointsGained = getInt("total_wd_points", source);
            dest.mGuildRank = getInt("guild_rank", source);
            dest.mBaseImageCacheKey = getString("base_image_cache_key", source);
            dest.mVictoryBonus = getInt("victory_bonus", source);
        }
        return dest;
    }
    /**
     * Reads one leaderboard reward band: the rank range from min_rank to max_rank, the reward type
     * and the quantity. It is shared by the login lists, the lockbox and world domination results,
     * and the campaign summary. getLeaderboardRewards copies the same eleven keys inline, so a
     * field added here has to be added there too for campaign rewards to carry it.
     */
    public final LeaderboardReward getLeaderboardReward (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        LeaderboardReward dest = null;
        if (source != null && !source.isNull()) {
            dest = new LeaderboardReward();

            dest.id = getInt("id", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mIsAvailable = getBoolean("is_available", source);
            dest.mLeaderboardType = getString("leaderboard_type", source);
            dest.mLeaderboardTypeId = getInt("leaderboard_type_id", source);
            dest.mMaxRank = getInt("max_rank", source);
            dest.mMinRank = getInt("min_rank", source);
            dest.mRewardDescription = getString("reward_description", source);
            dest.mRewardQuantity = getInt("reward_quantity", source);
            dest.mRewardType = getString("reward_type", source);
            dest.mRewardTypeId = getInt("reward_type_id", source);
        }
        return dest;
    }
    
    /**
     * Reads a world domination reward item, the alternative to LeaderboardReward in mixed reward
     * lists. Its keys rewardName and rewardId are camel case, unlike the rest of the payload, and
     * the reward id is kept as a string.
     */
    public final WorldDominationRewardItem getWorldDominationRewardItem (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationRewardItem dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationRewardItem();
            
            dest.mAmount = getInt("amount", source);
            dest.mName = getString("rewardName", source);
            dest.mType = getString("type", source);
            dest.mRewardId = getString("rewardId", source);
        }
        return dest;
    }
    
    /**
     * Builds the list of current leaderboards straight from the array, one GarLeaderboard per
     * element, without a single-item reader. Unlike the per-item readers, it does not check an
     * element for JSON null before reading its fields. A missing key gives null and an empty array
     * gives an empty list.
     */
    public final List<GarLeaderboard> getGarLeaderboards (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        List<GarLeaderboard> dest = null;
        if (source != null && !source.isNull()) {
            dest = new ArrayList<GarLeaderboard>();

            for (final JsonNode child : source) {
                GarLeaderboard dest0 = new GarLeaderboard();
                dest0.id = getInt("id", child);
                dest0.mExplicitType = getString("_explicitType", child);
                dest0.mIsAvailable = getBoolean("is_available", child);
                dest0.mLeaderboardType = getString("leaderboard_type", child);
                dest0.mLeaderboardTypeId = getInt("leaderboard_type_id", child);
                dest0.mName = getString("name", child);
                dest0.mMinutesToFreeze = getInt("minutes_to_freeze", child);
                dest0.mGarLeaderboardId = getString("gar_leaderboard_id", child);
                dest.add(dest0);
            }
        }
        return dest;
    }
    /**
     * Reads an array of reward bands into a list, for getCCStartupPopups and the rewards of a
     * finished campaign. The mapping repeats getLeaderboardReward key for key. Here an ArrayList
     * is built directly and elements are not checked for JSON null. The caller's cast to ArrayList
     * relies on the type built here.
     */
    public final List<LeaderboardReward> getLeaderboardRewards (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        List<LeaderboardReward> _leaderboard_rewards = null;
        if (source != null && !source.isNull()) {
            _leaderboard_rewards = new ArrayList<LeaderboardReward>();

            for (final JsonNode child : source) {
                LeaderboardReward dest0 = new LeaderboardReward();
                dest0.id = getInt("id", child);
                dest0.mExplicitType = getString("_explicitType", child);
                dest0.mIsAvailable = getBoolean("is_available", child);
                dest0.mLeaderboardType = getString("leaderboard_type", child);
                dest0.mLeaderboardTypeId = getInt("leaderboard_type_id", child);
                dest0.mMaxRank = getInt("max_rank", child);
                dest0.mMinRank = getInt("min_rank", child);
                dest0.mRewardDescription = getString("reward_description", child);
                dest0.mRewardQuantity = getInt("reward_quantity", child);
                dest0.mRewardType = getString("reward_type", child);
                dest0.mRewardTypeId = getInt("reward_type_id", child);
                _leaderboard_rewards.add(dest0);
            }
        }
        return _leaderboard_rewards;
    }

    /**
     * Reads one limited time goal chain: the ids of its root and end goals, its start date and
     * duration in hours, the reward, and min_data_version and min_client_version kept as strings.
     * reward_quantity fills mRewardItemQuantity.
     */
    public final LimitedTimeGoalChain getLimitedTimeGoalChain (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        LimitedTimeGoalChain dest = null;
        if (source != null && !source.isNull()) {
            dest = new LimitedTimeGoalChain();

            dest.mName = getString("name", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mIsAvailable = getBoolean("is_available", source);
            dest.mFrequency = getInt("frequency", source);
            dest.mFlavorText = getString("flavor_text", source);
            dest.mEventStartPushNoteText = getString("event_start_push_note_text", source);
            dest.mEventEndPushNoteText = getString("event_end_push_note_text", source);
            dest.mMinDataVersion = getString("min_data_version", source);
            dest.mMinClientVersion = getString("min_client_version", source);
            dest.mRootGoalID = getInt("root_goal_id", source);
            dest.mEndGoalId = getInt("end_goal_id", source);
            dest.mStartDate = getDate("start_date", source);
            dest.mDurationHours = getInt("duration_hours", source);
            dest.mId = getInt("id", source);
            dest.mRewardItemId = getInt("reward_item_id", source);
            dest.mRewardItemQuantity = getInt("reward_quantity", source);
        }
        return dest;
    }

    /**
     * Reads the guild form of a goal chain. It has fewer fields than getLimitedTimeGoalChain, with
     * no root goal or version strings. start_date is kept as a raw string here instead of going
     * through getDate.
     */
    public final LimitedTimeGuildGoalChain getLimitedTimeGuildGoalChain (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        LimitedTimeGuildGoalChain dest = null;
        if (source != null && !source.isNull()) {
            dest = new LimitedTimeGuildGoalChain();

            dest.mName = getString("name", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mId = getInt("id", source);
            dest.mFrequency = getInt("frequency", source);
            dest.mFlavorText = getString("flavor_text", source);
            dest.mEndGoalId = getInt("end_goal_id", source);
            dest.mRewardItemId = getInt("reward_item_id", source);
            dest.mRewardItemQuantity = getInt("reward_quantity", source);
            dest.mStartDate = getString("start_date", source);
            dest.mDurationHours = getInt("duration_hours", source);
        }
        return dest;
    }

    /**
     * Reads the player's result on a finished lockbox event leaderboard: the event, the rank
     * reached, and the reward bands, each read by getLeaderboardReward.
     */
    public final GenericEventLeaderboardRewards getLockboxEventLeaderboardRewards (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        GenericEventLeaderboardRewards dest = null;
        if (source != null && !source.isNull()) {
            dest = new GenericEventLeaderboardRewards();

            dest.mEventId = getInt("event_id", source);
            dest.mLeaderboardRank = getInt("leaderboard_rank", source);
            if (source.has("leaderboard_rewards")) {
                ArrayList<LeaderboardReward> leaderboard_rewards1 = new ArrayList<LeaderboardReward>(source.size());
                for (final JsonNode leaderboard_rewards0 : source.get("leaderboard_rewards")) {
                    leaderboard_rewards1.add(getLeaderboardReward(null, leaderboard_rewards0));
                }
                dest.mLeaderboardRewards = leaderboard_rewards1;
            }
        }
        return dest;
    }
    
    /**
     * Reads a result on a world domination leaderboard. The leaderboard type is read before the
     * rewards because it decides how each reward element is read. Exactly wd_individual gives
     * WorldDominationRewardItem entries, and any other value, null or empty included, gives
     * LeaderboardReward entries. For example, a type of wd_individual with two elements yields two
     * WorldDominationRewardItem objects in the LeaderboardRewardInterface list.
     */
    public final WorldDominationEventLeaderboardReward getWdEventLeaderboardRewards (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        
        WorldDominationEventLeaderboardReward dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationEventLeaderboardReward();
            
            dest.mEventId = getInt("event_id", source);
            dest.mLeaderboardRank = getInt("leaderboard_rank", source);
            dest.mLeaderboardType = getString("leaderboard_type", source);
            if (source.has("leaderboard_rewards")) {
                ArrayList<LeaderboardRewardInterface> leaderboard_rewards1 = new ArrayList<LeaderboardRewardInterface>(source.size());
                for (final JsonNode leaderboard_rewards0 : source.get("leaderboard_rewards")) {
                	// The test is an exact match, unlike the contains check in getCCStartupPopups.
                	// A type that only contains wd_individual goes to getLeaderboardReward here.
                	if (dest.mLeaderboardType != null && !dest.mLeaderboardType.isEmpty() && dest.mLeaderboardType.equals("wd_individual")) {
                		leaderboard_rewards1.add(getWorldDominationRewardItem(null, leaderboard_rewards0));
                	}
                	else {
                		leaderboard_rewards1.add(getLeaderboardReward(null, leaderboard_rewards0));
                	}
                }
                dest.mLeaderboardRewards = leaderboard_rewards1;
            }
            // event_winner is fetched here and passed with a null key. When it is absent, get
            // returns null and getWDGuild returns null as well.
            dest.mWinner = getWDGuild(null, source.get("event_winner"));
            dest.mIsLeaderboardRewarded = getBoolean("is_leaderboard_rewarded", source);
        }
        return dest;
    }

    /**
     * Reads what one lockpick level consumes: the requirement type and its id, the quantity used
     * on success and on failure, and pvp_drop_weight.
     */
    public final LockpickRequirement getLockpickRequirement (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        LockpickRequirement dest = null;
        if (source != null && !source.isNull()) {
            dest = new LockpickRequirement();

            dest.mEventId = getInt("event_id", source);
            dest.mLockpickLevel = getInt("lockpick_level", source);
            dest.mRequirementType = getString("requirement_type", source);
            dest.mRequirementTypeId = getInt("requirement_type_id", source);
            dest.mQuantityConsumeSuccess = getInt("quantity_consume_success", source);
            dest.mQuantityConsumeFailure = getInt("quantity_consume_failure", source);
            dest.mPvpDropWeight = getInt("pvp_drop_weight", source);
        }
        return dest;
    }
    /**
     * Reads the guild's world domination opt-in state for getWDEventDetails. Only is_active is
     * kept, as an int.
     */
    public final WorldDominationOptedInGuild getOptInStatus (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationOptedInGuild dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationOptedInGuild();
            
            dest.mIsActive = getInt("is_active", source);
        }
        return dest;
    }
    
    /**
     * Reads a player record for the logged-in player and for each neighbor and requester. Several
     * keys map to fields with other names: invite_code fills mFriendID, stat_robs_failed and
     * stat_robs_completed fill mBuildingRobsLost and mBuildingRobsWon, and both id and player_id
     * are kept. Money, gold, bank balance, health, respect and job money earned are read as longs,
     * and most counters as ints.
     */
    public final Player getPlayer (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }

        Player dest = null;
        if (source != null && !source.isNull()) {
            dest = new Player();

            dest.mAbTestGroups = getString("ab_test", source);
            dest.mAttack = getInt("attack", source);
            dest.mAvailableVipInvites = getInt("available_vip_invites", source);
            dest.mBankBalance = getLong("bank_balance", source);
            dest.mBuildingRobsLost = getInt("stat_robs_failed", source);
            dest.mBuildingRobsWon = getInt("stat_robs_completed", source);
            dest.mCharacterClassId = getInt("character_class_id", source);
            dest.mClanSize = getInt("clan_size", source);
            dest.mDatabaseId = getString("database_id", source);
            dest.mDefense = getInt("defense", source);
            dest.mDiamond = getInt("diamond", source);
            dest.mExpansionDirection = getString("expansion_direction", source);
            dest.mExpansionTimeStarted = getDate("expansion_time_started", source);
            dest.mExperience = getInt("experience", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mFriendID = getString("invite_code", source);
            dest.mGameAccountCreated = getBoolean("game_account_created", source);
            dest.mGold = getLong("gold", source);
            dest.mGoldSpent = getInt("gold_spent", source);
            dest.mImageBaseCacheKey = getString("image_base_cache_key", source);
            dest.mImageVersion = getInt("image_version", source);
            dest.mIsBanned = getBoolean("is_banned", source);
            dest.mIsSpender = getInt("is_spender", source);
            dest.mIsTestAccount = getBoolean("is_test_account", source);
            dest.mIsTutorialComplete = getBoolean("is_tutorial_complete", source);
            dest.mLastGameLoadTime = getDate("last_game_load_time", source);
            dest.mLastUpdateEnergyValue = getInt("last_update_energy_value", source);
            dest.mLastUpdateHealthValue = getLong("last_update_health_value", source);
            dest.mLastUpdateStaminaValue = getInt("last_update_stamina_value", source);
            dest.mLengthExpansionLevel = getInt("length_expansion_level", source);
            dest.mLevel = getInt("level", source);
            dest.mLevelUp = getInt("level_up", source);
            dest.mMaxEnergy = getInt("max_energy", source);
            dest.mMaxHealth = getLong("max_health", source);
            dest.mMaxStamina = getInt("max_stamina", source);
            dest.mMoney = getLong("money", source);
            dest.mNumAttacksThisHour = getInt("num_attacks_this_hour", source);
            dest.mNumGameLoads = getInt("num_game_loads", source);
            dest.mNumberBuildingOwned = getInt("number_buildings_owned", source);
            dest.mOutfitBaseCacheKey = getString("outfit_base_cache_key", source);
            dest.mPaidClanSize = getInt("paid_clan_size", source);
            // payload is read with getObject rather than a typed getter. getPlayerItem reads its
            // payload the same way.
            dest.mPayload = getObject("payload", source);
            dest.mPlayerID = getString("id", source);
            dest.mPlayerIdCopy = getString("player_id", source);
            // The invite VIP time and the last update times for energy, health and stamina are
            // kept as raw strings. Other times, such as time_created and last_game_load_time, go
            // through getDate.
            dest.mRawInviteVipTime = getString("invite_vip_time", source);
            dest.mRawLastUpdateEnergyTime = getString("last_update_energy_time", source);
            dest.mRawLastUpdateHealthTime = getString("last_update_health_time", source);
            dest.mRawLastUpdateStaminaTime = getString("last_update_stamina_time", source);
            dest.mRespect = getLong("respect", source);
            dest.mServerSequenceNum = getInt("server_sequence_num", source);
            dest.mSkillPoints = getInt("skill_points", source);
            dest.mSkillPointsSpent = getInt("skill_points_spent", source);
            dest.mStaminaCostToFight = getInt("stamina_cost_to_fight", source);
            dest.mStatArmorPurchased = getInt("stat_armor_purchased", source);
            dest.mStatBossesBeaten = getInt("stat_bosses_beaten", source);
            dest.mStatBuildingCollectCount = getInt("stat_building_collect_count", source);
            dest.mStatBuildingsPurchased = getInt("stat_buildings_purchased", source);
            dest.mStatCarsPurchased = getInt("stat_cars_purchased", source);
            dest.mStatExpansionsPurchased = getInt("stat_expansions_purchased", source);
            dest.mStatFightsLost = getInt("stat_fights_lost", source);
            dest.mStatFightsLostAsAttacker = getInt("stat_fights_lost_as_attacker", source);
            dest.mStatFightsLostAsDefender = getInt("stat_fights_lost_as_defender", source);
            dest.mStatFightsMoneyAttackLost = getInt("stat_fights_money_attack_lost", source);
            dest.mStatFightsMoneyAttackWon = getInt("stat_fights_money_attack_won", source);
            dest.mStatFightsMoneyDefenseLost = getInt("stat_fights_money_defense_lost", source);
            dest.mStatFightsMoneyDefenseWon = getInt("stat_fights_money_defense_won", source);
            dest.mStatFightsWon = getInt("stat_fights_won", source);
            dest.mStatFightsWonAsAttacker = getInt("stat_fights_won_as_attacker", source);
            dest.mStatFightsWonAsDefender = getInt("stat_fights_won_as_defender", source);
            dest.mStatGunsPurchased = getInt("stat_guns_purchased", source);
            dest.mStatItemsPurchased = getInt("stat_items_purchased", source);
            dest.mStatJobsCompleted = getInt("stat_jobs_completed", source);
            dest.mStatJobsFailed = getInt("stat_jobs_failed", source);
            dest.mStatJobsMoneyEarned = getLong("stat_jobs_money_earned", source);
            dest.mStatMeleePurchased = getInt("stat_melee_purchased", source);
            dest.mStatMoneyEarned = getInt("stat_money_earned", source);
            dest.mStatPropsPurchased = getInt("stat_props_purchased", source);
            dest.mStatRespectEarned = getInt("stat_respect_earned", source);
            dest.mStatRobsMoneyLost = getInt("stat_robs_money_lost", source);
            dest.mStatRobsMoneyWon = getInt("stat_robs_money_won", source);
            dest.mSteel = getInt("steel", source);
            dest.mTimeCreated = getDate("time_created", source);
            dest.mTimeOfFirstAttack = getString("time_of_first_attack", source);
            dest.mTimeUpdated = getDate("time_updated", source);
            dest.mTotalBuildingArea = getInt("total_building_area", source);
            dest.mTotalPropArea = getInt("total_prop_area", source);
            dest.mTownName = getString("town_name", source);
            dest.mUniqueId = getString("unique_id", source);
            dest.mUsername = getString("username", source);
            dest.mVersion = getInt("version", source);
            dest.mWidthExpansionLevel = getInt("width_expansion_level", source);
        }
        return dest;
    }
    /**
     * Reads the player's progress in one area: mastery level, completed and total job counts, and
     * completed_jobs kept as a raw string.
     */
    public final PlayerAreaMastery getPlayerAreaMastery (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        PlayerAreaMastery dest = null;
        if (source != null && !source.isNull()) {
            dest = new PlayerAreaMastery();
            
            dest.mAreaId = getInt("area_id", source);
            dest.mCompletedJobs = getString("completed_jobs", source);
            dest.mMasteryLevel = getInt("mastery_level", source);
            dest.mNumCompletedJobs = getInt("num_completed_jobs", source);
            dest.mNumTotalJobs = getInt("num_total_jobs", source);
            dest.mPlayerId = getString("player_id", source);
        }
        return dest;
    }
    /**
     * Reads a boss the player has faced. effective_attacks is read twice, once into the field and
     * once for setEffectiveAttacks. The setter call comes after all other fields are set and
     * receives the same value the field already holds.
     */
    public final PlayerBoss getPlayerBoss (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        PlayerBoss dest = null;
        if (source != null && !source.isNull()) {
            dest = new PlayerBoss();
            
            dest.mBossId = getInt("boss_id", source);
            dest.mEffectiveAttacks = getInt("effective_attacks", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mName = getString("name", source);
            dest.mObjectId = getInt("id", source);
            dest.mPlayerId = getString("player_id", source);

            dest.setEffectiveAttacks(getInt("effective_attacks", source));
        }
        return dest;
    }
    /**
     * Reads one placed building: its position from iso_x, iso_y and iso_direction, its state
     * flags, and two nested value blocks. generated_player_building_values falls back to the
     * default object, while robbable_player_building_values is null when absent. time_created and
     * time_updated stay raw strings, but the construction and production start times go through
     * getDate.
     */
    public final PlayerBuilding getPlayerBuilding (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        PlayerBuilding dest = null;
        if (source != null && !source.isNull()) {
            dest = new PlayerBuilding();
            
            dest.mBuildingId = getInt("building_id", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mGeneratedPlayerBuildingValues = getCCGeneratedPlayerBuildingValues("generated_player_building_values", source);
            dest.mIsFinished = getBoolean("is_finished", source);
            dest.mIsSold = getBoolean("is_sold", source);
            dest.mIsoDirection = getString("iso_direction", source);
            dest.mIsoX = getInt("iso_x", source);
            dest.mIsoY = getInt("iso_y", source);
            dest.mLootableQuantity = getInt("lootable_quantity", source);
            dest.mName = getString("name", source);
            dest.mObjectId = getInt("id", source);
            dest.mPlayerId = getString("player_id", source);
            dest.mQuantityLootedSinceLastProduction = getInt("quantity_looted_since_last_production", source);
            dest.mRobbablePlayerBuildingValues = getCCRobbablePlayerBuilding("robbable_player_building_values", source);
            dest.mTimeCreated = getString("time_created", source);
            dest.mTimeLastConstructionStarted = getDate("time_last_construction_started", source);
            dest.mTimeLastProductionStarted = getDate("time_last_production_started", source);
            dest.mTimeUpdated = getString("time_updated", source);
            dest.mUpgradeRank = getInt("upgrade_rank", source);
        }
        return dest;
    }
    /**
     * Reads one owned item stack for either player_items or player_equipment. database_id and
     * unique_id are read as ints here, while getPlayer keeps its equivalents as strings. payload
     * goes through getObject.
     */
    public final PlayerItem getPlayerItem (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        PlayerItem dest = null;
        if (source != null && !source.isNull()) {
            dest = new PlayerItem();
            
            dest._explicitType = getString("_explicitType", source);
            dest.mDatabaseId = getInt("database_id", source);
            dest.mId = getInt("id", source);
            dest.mItemId = getInt("item_id", source);
            dest.mPayload = getObject("payload", source);
            dest.mPlayerId = getString("player_id", source);
            dest.mQuantity = getInt("quantity", source);
            dest.mTimeCreated = getString("time_created", source);
            dest.mTimeUpdated = getString("time_updated", source);
            dest.mLastTimeIncreased = getString("last_time_increased", source);
            dest.mUniqueId = getInt("unique_id", source);
            dest.mVersion = getInt("version", source);
        }
        return dest;
    }
    /**
     * Reads which item sits in which hero slot, as two ints.
     */
    public final PlayerHeroEquip getPlayerHeroEquip (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        PlayerHeroEquip dest = null;
        if (source != null && !source.isNull()) {
            dest = new PlayerHeroEquip();
            
            dest.itemId = getInt("item_id", source);
            dest.slotId = getInt("slot_id", source);
        }
        return dest;
    }
    /**
     * Reads the player's current outfit: strings for body, bottom, top, hair and gender, plus a
     * version number.
     */
    public final PlayerOutfit getPlayerOutfit (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        PlayerOutfit dest = null;
        if (source != null && !source.isNull()) {
            dest = new PlayerOutfit();
            
            dest.mBody = getString("body", source);
            dest.mBottom = getString("bottom", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mGender = getString("gender", source);
            dest.mHair = getString("hair", source);
            dest.mPlayerID = getString("player_id", source);
            dest.mTop = getString("top", source);
            dest.mVersion = getInt("version", source);
        }
        return dest;
    }
    /**
     * Reads one unlocked outfit option, linking player_id to outfit_option_id. The ids are ints
     * and the times are raw strings.
     */
    public final PlayerOutfitUnlock getPlayerOutfitUnlock (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        PlayerOutfitUnlock dest = null;
        if (source != null && !source.isNull()) {
            dest = new PlayerOutfitUnlock();
            
            dest.mDatabaseID = getInt("database_id", source);
            dest.mID = getInt("id", source);
            dest.mOutfitOptionID = getInt("outfit_option_id", source);
            dest.mPlayerID = getString("player_id", source);
            dest.mTimeCreated = getString("time_created", source);
            dest.mTimeUpdated = getString("time_updated", source);
            dest.mUniqueID = getInt("unique_id", source);
            dest.mVersion = getInt("version", source);
        }
        return dest;
    }
    /**
     * Reads one placed prop: its prop id, grid position and direction, sold flag, and raw time
     * strings.
     */
    public final PlayerProp getPlayerProp (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        PlayerProp dest = null;
        if (source != null && !source.isNull()) {
            dest = new PlayerProp();
            
            dest.mExplicitType = getString("_explicitType", source);
            dest.mExplicitType = getString("_explicitType", source);
            dest.mIsSold = getBoolean("is_sold", source);
            dest.mIsoDirection = getString("iso_direction", source);
            dest.mIsoX = getInt("iso_x", source);
            dest.mIsoY = getInt("iso_y", source);
            dest.mName = getString("name", source);
            dest.mObjectId = getInt("id", source);
            dest.mPlayerId = getString("player_id", source);
            dest.mPropId = getInt("prop_id", source);
            dest.mTimeCreated = getString("time_created", source);
            dest.mTimeUpdated = getString("time_updated", source);
        }
        return dest;
    }
    /**
     * Reads tutorial progress. steps_completed stays a raw string and is not split here.
     */
    public final PlayerTutorial getPlayerTutorial (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        PlayerTutorial dest = null;
        if (source != null && !source.isNull()) {
            dest = new PlayerTutorial();
            
            dest.mExplicitType = getString("_explicitType", source);
            dest.mId = getInt("id", source);
            dest.mIsComplete = getBoolean("is_complete", source);
            dest.mStepsCompleted = getString("steps_completed", source);
        }
        return dest;
    }
    /**
     * Reads one raid boss for the manager's boss list: display keys for the icon, portrait,
     * backgrounds and effects, the damage and time needed to defeat it, and the tokens it
     * requires. defeat_damage is read as a long.
     */
    private RaidBoss getRaidBoss(String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        RaidBoss dest = null;
        if (source != null && !source.isNull()) {
            dest = new RaidBoss();
            
            dest.mBackgroundEffect = getString("background_effect", source);
            dest.mBattleBackground = getString("battle_background", source);
            dest.mBattleBoss = getString("battle_boss", source);
            dest.mBossCounterAttackName = getString("boss_counter_attack_name", source);
            dest.mBossIcon = getString("boss_icon", source);
            dest.mBossId = getInt("boss_id", source);
            dest.mBossPortrait = getString("boss_portrait", source);
            dest.mDefeatDamage = getLong("defeat_damage", source);
            dest.mDefeatTime = getInt("defeat_time", source);
            dest.mEventId = getInt("event_id", source);
            dest.mForegroundEffect = getString("foreground_effect", source);
            dest.mId = getInt("id", source);
            dest.mLevel = getInt("level", source);
            dest.mName = getString("name", source);
            dest.mTokenRequired = getInt("token_required", source);
        }
        return dest;
    }
    /**
     * Collects the raid bosses under key into a new list that is never null, and a missing key
     * gives an empty list. It calls has and get on source directly, so source must not be null. A
     * JSON null element adds null, because getRaidBoss returns null for it.
     */
    private List<RaidBoss> getRaidBosses(String key, JsonNode source) {
        List<RaidBoss> dest = new ArrayList<RaidBoss>();
        if (source.has(key)) {
            for (final JsonNode dest0 : source.get(key)) {
                dest.add(getRaidBoss(null, dest0));
            }
        }
        return dest;
    }
    /**
     * Reads the active raid boss event. start_date is kept raw in mRawStartDate, and
     * setTimeFromRaw runs last, after every field it could use is set.
     */
    private RaidBossEvent getRaidBossEvent(String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        RaidBossEvent dest = null;
        if (source != null && !source.isNull()) {
            dest = new RaidBossEvent();
            
            dest.mDescription = getString("description", source);
            dest.mDurationHours = getInt("duration_hours", source);
            dest.mEventIcon = getString("event_icon", source);
            dest.mEventId = getInt("event_id", source);
            dest.mId = getInt("id", source);
            dest.mIsAvailable = getBoolean("is_available", source);
            dest.mName = getString("name", source);
            dest.mRefillCost = getInt("refill_cost", source);
            dest.mSplashBaseCacheKey = getString("splash_base_cache_key", source);
            dest.mRawStartDate = getString("start_date", source);
            dest.mStartupIcon = getString("startup_icon", source);
            dest.mTokenId = getInt("token_id", source);
            dest.mWelcomeBaseCacheKey = getString("welcome_base_cache_key", source);
            dest.setTimeFromRaw();
        }
        return dest;
    }
    /**
     * Reads one row of the raid boss loot table: the boss and event it belongs to, the loot group
     * it grants, and the minimum damage required.
     */
    private RaidBossLoot getRaidBossLoot(String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        RaidBossLoot dest = null;
        if (source != null && !source.isNull()) {
            dest = new RaidBossLoot();
            dest.mBossId = getInt("boss_id", source);
            dest.mEventId = getInt("event_id", source);
            dest.mId = getInt("id", source);
            dest.mIsAvailable = getBoolean("is_available", source);
            dest.mLootGroupId = getInt("loot_group_id", source);
            dest.mMinDamageRequired = getInt("min_damage_required", source);
        }
        return dest;
    }
    /**
     * Same shape as getRaidBosses, for loot rows. It never returns null and gives an empty list
     * when the key is absent.
     */
    private List<RaidBossLoot> getRaidBossLoots(String key, JsonNode source) {
        List<RaidBossLoot> dest = new ArrayList<RaidBossLoot>();
        if (source.has(key)) {
            for (final JsonNode dest0 : source.get(key)) {
                dest.add(getRaidBossLoot(null, dest0));
            }
        }
        return dest;
    }
    /**
     * Reads the player's raid boss token amount for an event.
     */
    private RaidBossPlayer getRaidBossPlayer(String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        RaidBossPlayer dest = null;
        if (source != null && !source.isNull()) {
            dest = new RaidBossPlayer();
            dest.mEventId = getInt("event_id", source);
            dest.mPlayerId = getString("player_id", source);
            dest.mTokenAmount = getInt("token_amount", source);
        }
        return dest;
    }
    /**
     * Reads the guild's raid boss standing: total damage dealt to the boss as a long, plus its
     * token amount.
     */
    private RaidBossGuildDetails getRaidBossGuildDetails(String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        RaidBossGuildDetails dest = null;
        if (source != null && !source.isNull()) {
            dest = new RaidBossGuildDetails();
            dest.mEventId = getInt("event_id", source);
            dest.mId = getInt("id", source);
            dest.mGuildId = getString("guild_id", source);
            dest.mTotalDamageToBoss = getLong("total_damage_to_boss", source);
            dest.mTokenAmount = getInt("token_amount", source);
        }
        return dest;
    }
    
    /**
     * Reads the most recent guild war for the world domination details. It reads the sides as a
     * list of getGVGWarGuildDetails results, the war type with its point multiplier, and the
     * hotspot bonus.
     */
    public final WorldDominationGVGWarDetails getRecentBattle(String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationGVGWarDetails dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationGVGWarDetails();
            
            if (source.has("guilds")) {
                ArrayList<WorldDominationGVGWarGuildDetails> guilds1 = new ArrayList<WorldDominationGVGWarGuildDetails>();
                for (final JsonNode guilds0 : source.get("guilds")) {
                    guilds1.add(getGVGWarGuildDetails(null, guilds0));
                }
                dest.mGuilds = guilds1;
            }
            dest.warType = getWarType("war_type", source);
            dest.hotspotBonus = getHotspotBonus("hotspot_bonus", source);
        }
        return dest;
    }
    /**
     * Reads a war type: its id, its name and point_multiplier as a float.
     */
    public final WorldDominationWarType getWarType (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationWarType dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationWarType();
            
            dest.id = getInt("id", source);
            dest.warType = getString("war_type", source);
            dest.pointMultiplier = getFloat("point_multiplier", source);
        }
        return dest;
    }
    
    /**
     * Reads a hotspot bonus as a defense reduction range from min_defense_reduction to
     * max_defense_reduction, both ints.
     */
    public final WorldDominationHotspotBonus getHotspotBonus (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationHotspotBonus dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationHotspotBonus();
            
            dest.id = getInt("id", source);
            dest.minDefenseReduction = getInt("min_defense_reduction", source);
            dest.maxDefenseReduction = getInt("max_defense_reduction", source);
        }
        return dest;
    }
    
    /**
     * Reads a war record. The creation and start times are kept raw in the two String fields, and
     * SetTimeFromRaw runs last, after they are set. The war id and event id are longs, and the
     * participants stay a raw string read from the key partifipants.
     */
    public final WorldDominationGVGWar getWar (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationGVGWar dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationGVGWar();
            
            dest.mTimeCreatedString = getString("time_created", source);
            dest.mStartTimeString = getString("start_time", source);
            dest.mGuildId = getString("guild_id", source);
            dest.mGvGWarId = getLong("gvg_war_id", source);
            dest.mEventId = getLong("event_id", source);
            dest.mParticipants = getString("partifipants", source);
            dest.SetTimeFromRaw();
        }
        return dest;
    }
    
    /**
     * Reads one fortification on a guild's side of a war: the fortification id and war id as
     * longs, current and maximum health, level, and whether it is active.
     */
    public final WorldDominationGVGWarFortification getWarFortifications (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationGVGWarFortification dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationGVGWarFortification();
            
            dest.mGuildId = getString("guild_id", source);
            dest.mGvgWarId = getLong("gvg_war_id", source);
            dest.mFortificationId = getLong("fortification_id", source);
            dest.mFortificationHealth = getInt("fortification_health", source);
            dest.mFortificationMaxHealth = getInt("fortification_max_health", source);
            dest.mIsActive = getBoolean("is_active", source);
            dest.mFortificationLevel = getInt("fortification_level", source);
        }
        return dest;        
    }
    
    /**
     * Reads a guild's progress in a war: the shield amount against its base amount, and the world
     * domination points, all as longs.
     */
    public final WorldDominationGVGWarProgress getWarProgress (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationGVGWarProgress dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationGVGWarProgress();
            
            dest.mGuildId = getString("guild_id", source);
            dest.mGvgWarId = getLong("gvg_war_id", source);
            dest.mShieldAmount = getLong("shield_amount", source);
            dest.mShieldBaseAmount = getLong("shield_base_amount", source);
            dest.mWdPoints = getLong("wd_points", source);
        }
        return dest;        
    }
    
    /**
     * Reads a finished war for the startup popups: the per-guild outcomes from guild_arr, the war
     * id as a long, and my_guild_id as a string.
     */
    public final WorldDominationGVGWarResult getWarResult (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationGVGWarResult dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationGVGWarResult();
            
            if (source.has("guild_arr")) {
                ArrayList<WorldDominationGVGWarGuildResult> guild1 = new ArrayList<WorldDominationGVGWarGuildResult>();
                for (final JsonNode guild0 : source.get("guild_arr")) {
                    guild1.add(getGVGWarGuildResult(null, guild0));
                }
                dest.mGuilds = guild1;
            }
            dest.mGvGWarId = getLong("gvg_war_id", source);
            dest.mMyGuildId = getString("my_guild_id", source);
        }
        return dest;        
    }
    /**
     * Reads a world domination campaign definition: the country, start date and durations, the
     * victory point range, the shield base, and the health costs for each kind of attack, all
     * costs as longs. It is used for the current event in getWDEventDetails and for previous_event
     * in the campaign summary.
     */
    public final WorldDominationEvent getWDEvent (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationEvent dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationEvent();
            
            dest.mEventId = getInt("event_id", source);
            dest.mName = getString("name", source);
            dest.mCountryName = getString("country_name", source);
            dest.mDisplayName = getString("display_name", source);
            dest.mStartDate = getDate("start_date", source);
            dest.mCampaignDuration = getInt("campaign_duration", source);
            dest.mWarDurationMinutes = getInt("war_duration_minutes", source);
            dest.isAvailable = getInt("is_available", source);
            dest.mBaseCacheKey = getString("cc_base_cache_key", source);
            dest.mGvGVictoryPointsMin = getInt("gvg_victory_wd_pts_min", source);
            dest.mGvGVictoryPointsMax = getInt("gvg_victory_wd_pts_max", source);
            dest.mGvGWdPtsReductionForFortification = getInt("pct_wd_pts_reduction_for_fortification", source);
            dest.mShieldBaseAmount = getInt("shield_base_amount", source);
            dest.mBattleHealthRefillCost = getLong("battle_health_refill_cost", source);
            dest.mAttackPlayerHealthCost = getLong("attack_player_health_cost", source);
            dest.mPowerAttackPlayerHealthCost = getLong("power_attack_player_health_cost", source);
            dest.mAttackFortificationHealthCost = getLong("attack_fortification_health_cost", source);
            dest.mAttackCommandcenteHealthCost = getLong("attack_commandcenter_health_cost", source);
            dest.mMaxNumTimesPlayerDefeatedPerGvgWar = getInt("max_num_times_player_defeated_per_gvg_war", source);
            dest.mNextCountry = getString("next_country_name", source);
        }
        return dest;
    }
    /**
     * Reads worlddomination_event_details from the login response and leads into the war readers:
     * the event, the schedule entries, the player's guild, the recent battle and the opt-in
     * status.
     */
    public final WorldDominationEventDetails getWDEventDetails (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationEventDetails dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationEventDetails();
            
            dest.mEvent = getWDEvent("event", source);
            if (source.has("event_schedule")) {
                // The capacity hint is the details object's field count, not the schedule length.
                // The list grows as needed.
                ArrayList<EventSchedule> event_schedule1 = new ArrayList<EventSchedule>(source.size());
                for (final JsonNode event_schedule0 : source.get("event_schedule")) {
                    event_schedule1.add(getEventSchedule(null, event_schedule0));
                }
                dest.mEventSchedule = event_schedule1;
            }
            dest.mWDGuild = getWDGuild("wd_guild", source);
            dest.mRecentBattle = getRecentBattle("recent_battle", source);
            dest.mOptInStatus = getOptInStatus("opt_in_status", source);
        }
        return dest;
    }
    /**
     * Reads a guild's world domination standing: wars won and lost, points, and the id of its
     * active war. It is used for the player's guild, for the campaign winner and for a leaderboard
     * winner.
     */
    public final WorldDominationGuild getWDGuild (String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        WorldDominationGuild dest = null;
        if (source != null && !source.isNull()) {
            dest = new WorldDominationGuild();
            
            dest.mGuildId = getString("guild_id", source);
            dest.mGuildName = getString("guild_name", source);
            dest.mGuildTag = getString("guild_tag", source);
            dest.mEventId = getInt("event_id", source);
            dest.mStatWarsWon = getInt("stat_wars_won", source);
            dest.mStatWarsLost = getInt("stat_wars_lost", source);
            dest.mWDPoints = getInt("wd_points", source);
            dest.mActiveGvGWarId = getInt("active_gvg_war_id", source);
        }
        return dest;
    }
    /**
     * Reads one raid boss token rule: its event, min_energy_required as an int and drop_rate as a
     * float.
     */
    public final RaidBossToken getRaidBossToken(String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        RaidBossToken dest = null;
        if (source != null && !source.isNull()) {
            dest = new RaidBossToken();
            dest.mId = getInt("id", source);
            dest.mEventId = getInt("event_id", source);
            dest.mMinEnergyRequired = getInt("min_energy_required", source);
            dest.mDropRate = getFloat("drop_rate", source);
            dest.mIsAvailable = getBoolean("is_available", source);
        }
        return dest;
    }
    
    /**
     * Reads one invitation reward tier: the number of referrals that unlocks it, the item and
     * quantity, and its type and description. It is reused for the tier list, the starter list and
     * the rewards already given.
     */
    public final TieredInvitationReward getTieredInvitationReward(String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        TieredInvitationReward dest = null;
        if (source != null && !source.isNull()) {
            dest = new TieredInvitationReward();
            dest.id = getInt("id", source);
            dest.isAvailable = getBoolean("is_available", source);
            dest.itemId = getInt("item_id", source);
            dest.numberReferralsToUnlock = getInt("number_referrals_to_unlock", source);
            dest.quantity = getInt("quantity", source);
            dest.rewardDescription = getString("reward_description", source);
            dest.typeOfReward = getString("type_of_reward", source);
        }
        return dest;
    }
    
    /**
     * Reads the player's invitation status: the invite flag, the number of players invited, the
     * rewards already given and the usernames invited.
     */
    public final InvitationRewardsTier getInvitationRewardsTier(String key, JsonNode source) {
        if (key != null) {
            source = source.get(key);
        }
        InvitationRewardsTier dest = null;
        if (source != null && !source.isNull()) {
            dest = new InvitationRewardsTier();
            dest.playerInviteFlag = getBoolean("player_invite_flag", source);
            dest.numberOfPlayerInvitation = getInt("number_of_player_invitation", source);
            
            if (source.has("reward_given")) {
                ArrayList<InvitationRewardGiven> rewardsGiven1 = new ArrayList<InvitationRewardGiven>();
                for (final JsonNode rewardsGiven0 : source.get("reward_given")) {
                    // Each given reward is first read as a TieredInvitationReward and then wrapped
                    // in an InvitationRewardGiven, so a JSON null element reaches that constructor
                    // as null.
                    rewardsGiven1.add(new InvitationRewardGiven(getTieredInvitationReward(null, rewardsGiven0)));
                }
                dest.rewardGiven = rewardsGiven1;
            }
            
            if (source.has("invited_player_usernames")) {
                ArrayList<String> invitedPlayerUsernames1 = new ArrayList<String>();
                for (final JsonNode invitedPlayerUsernames0 : source.get("invited_player_usernames")) {
                    invitedPlayerUsernames1.add(getString(null, invitedPlayerUsernames0));
                }
                dest.invitedPlayerUsernames = invitedPlayerUsernames1;
            }
        }
        return dest;
    }
    
    /**
     * Reads the tiered spending packs. Unlike the other readers, it leaves its final parameters
     * untouched and steps into a local, extractedSource. tier_pack_rewards is an array of arrays,
     * and each inner array becomes one inner list. For example, [[r1,r2],[r3]] gives lists of two
     * rewards and one reward.
     */
    private TierPackInformation getTierPackInformation(final String key, final JsonNode source) {
    	JsonNode extractedSource = source;
        if (key != null) {
            extractedSource = source.get(key);
        }
        TierPackInformation dest = null;
        if (extractedSource != null && !extractedSource.isNull()) {
            dest = new TierPackInformation();

            if (extractedSource.has("tier_packs")) {
            	JsonNode tierPacks = extractedSource.get("tier_packs");
            	dest.tierPacks = new ArrayList<TierPack>(tierPacks.size());
            	for (JsonNode node : tierPacks) {
            		dest.tierPacks.add(getTierPack(node));
            	}
            }
            
            if (extractedSource.has("tier_pack_rewards")) {
            	JsonNode tierPackRewards = extractedSource.get("tier_pack_rewards");
            	dest.tierPackRewards = new ArrayList<List<TierReward>>(tierPackRewards.size());
            	for (JsonNode node0 : tierPackRewards) {
            		List<TierReward> innerList = new ArrayList<TierReward>(node0.size());
            		for (JsonNode node1 : node0) {
            			innerList.add(getTierReward(node1));
            		}
            		dest.tierPackRewards.add(innerList);
            	}
            }
            // tiered_spending_pack is read from the same extracted node, so the event sits beside
            // the packs inside tier_pack_information.
            dest.tierPackEvent = getTierPackEvent("tiered_spending_pack", extractedSource);
        }
        return dest;
    }
    
    /**
     * Reads one pack straight from its node, with no key. The sale and original prices are floats,
     * and commerce_product_id and android_commerce_product_id are kept as separate ints.
     */
    private TierPack getTierPack(final JsonNode source) {
    	TierPack dest = null;
        if (source != null && !source.isNull()) {
            dest = new TierPack();
            dest.id = getInt("id", source);
            dest.salePrice = getFloat("sale_price", source);
            dest.tierNum = getInt("tier_num", source);
            dest.originalPrice = getFloat("original_price", source);
            dest.commerceProductId = getInt("commerce_product_id", source);
            dest.androidCommerceProductId = getInt("android_commerce_product_id", source);
            dest.packId = getInt("pack_id", source);
            dest.durationHours = getInt("duration_hours", source);
            dest.itemLimit = getInt("item_limit", source);
            dest.numPurchasable = getInt("num_purchasable", source);
        }
        return dest;
    }
    
    /**
     * Reads one reward inside a pack: the tier id, reward type and id, quantity and availability.
     */
    private TierReward getTierReward(final JsonNode source) {
    	TierReward dest = null;
        if (source != null && !source.isNull()) {
            dest = new TierReward();
            dest.id = getInt("id", source);
            dest.tierId = getInt("tier_id", source);
            dest.rewardType = getString("reward_type", source);
            dest.rewardId = getInt("reward_id", source);
            dest.quantity = getInt("quantity", source);
            dest.isAvailable = getBoolean("is_available", source);
        }
    	return dest;
    }
    
    /**
     * Reads the spending pack event: the starter flag, availability, tier count, name,
     * description, start time, duration in hours and minimum player level.
     */
    private TierPackEvent getTierPackEvent(final String key, final JsonNode source) {
        JsonNode extractedSource = source;
        if (key != null) {
            extractedSource = source.get(key);
        }
        TierPackEvent dest = null;
        if (extractedSource != null && !extractedSource.isNull()) {
            dest = new TierPackEvent();
            dest.id = getInt("id", extractedSource);
            dest.isStarterPack = getBoolean("is_starter_pack", extractedSource);
            dest.isAvailable = getBoolean("is_available", extractedSource);
            dest.tiersCount = getInt("tiers_count", extractedSource);
            dest.name = getString("name", extractedSource);
            dest.description = getString("description", extractedSource);
            dest.startTime = getDate("start_time", extractedSource);
            dest.durationHours = getInt("duration_hours", extractedSource);
            dest.minPlayerLevel = getInt("min_player_level", extractedSource);
        }
        return dest;
    }
    
    /**
     * Reads one discounted item: its sale cost in gold, money and respect, the minimum level, the
     * overall item_limit and the per-player player_item_limit.
     */
    private TargetedSale.SaleItem getTargetedSaleItem(JsonNode source) {
        TargetedSale.SaleItem dest = null;
        if (source != null && !source.isNull()) {
            dest = new TargetedSale.SaleItem();
            dest.id = getInt("id", source);
            dest.itemId = getInt("item_id", source);
            dest.minimumLevel = getInt("minimum_level", source);
            dest.goldCost = getInt("sale_gold_cost", source);
            dest.moneyCost = getInt("sale_money_cost", source);
            dest.respectCost = getInt("sale_respect_cost", source);
            dest.limit = getInt("item_limit", source);
            dest.playerLimit = getInt("player_item_limit", source);
        }
        return dest;
    }
    
    /**
     * Reads targeted_sale_info. The event fields come from the nested event object and keep their
     * initial values when that object is absent. item_sales becomes a list passed through
     * setItemSales, and a JSON null element adds null, because getTargetedSaleItem returns null
     * for it.
     */
    private TargetedSale getTargetedSale(JsonNode source) {
        TargetedSale dest = null;
        if (source != null && !source.isNull()) {
            dest = new TargetedSale();
            if (source.has("event")) {
                JsonNode event = source.get("event");
                dest.id = getInt("id", event);
                dest.eventName = getString("name", event);
                dest.durationHours = getInt("duration_hours", event);
                dest.startDate = getDate("start_date", event);
            }
            if (source.has("item_sales")) {
                List<TargetedSale.SaleItem> itemSales = new ArrayList<TargetedSale.SaleItem>();
                for (final JsonNode itemSale : source.get("item_sales")) {
                    itemSales.add(getTargetedSaleItem(itemSale));
                }
                dest.setItemSales(itemSales);
            }
        }
        return dest;
    }
}
