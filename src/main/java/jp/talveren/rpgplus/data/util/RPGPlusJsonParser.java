/*
 * Turns server JSON trees into the app's data objects, with one static reader per type and no
 * state of its own. Most readers follow one shape: a non-null key first narrows the node to that
 * child, a missing or JSON-null node yields null, and otherwise a new object is filled field by
 * field through the inherited getInt, getString, getLong, getDate and related helpers. Composite
 * readers such as the news feed dispatcher, the startup popup bundle and the World Domination
 * details call the smaller readers for nested objects and arrays, so changing one reader changes
 * what every caller gets. A few types are instead bound whole through the application's shared
 * ObjectMapper.
 */
package jp.talveren.rpgplus.data.util;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.common.model.json.PlayerScratcher;
import jp.talveren.rpgplus.common.model.json.Scratcher;
import jp.talveren.rpgplus.common.model.json.ScratcherItem;
import jp.talveren.rpgplus.data.BattleLostFeedEntry;
import jp.talveren.rpgplus.data.BattleWonFeedEntry;
import jp.talveren.rpgplus.data.CommerceProduct;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.data.EventSchedule;
import jp.talveren.rpgplus.data.FZGuild;
import jp.talveren.rpgplus.data.Feed;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.GenericEventItem;
import jp.talveren.rpgplus.data.GenericPlayerEvent;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.HardCoreBossEvent;
import jp.talveren.rpgplus.data.LimitedTimeGoalChain;
import jp.talveren.rpgplus.data.LimitedTimeGuildGoalChain;
import jp.talveren.rpgplus.data.NewsConsumedItem;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.data.RaidBossEvent;
import jp.talveren.rpgplus.data.RaidBossGuildDetails;
import jp.talveren.rpgplus.data.RaidBossLeaderboardResult;
import jp.talveren.rpgplus.data.RaidBossLoot;
import jp.talveren.rpgplus.data.RaidBossPlayer;
import jp.talveren.rpgplus.data.RaidBossToken;
import jp.talveren.rpgplus.data.RobLostFeedEntry;
import jp.talveren.rpgplus.data.RobWonFeedEntry;
import jp.talveren.rpgplus.data.StartupPopups;
import jp.talveren.rpgplus.data.SystemNewsFeedEntry;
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
import jp.talveren.rpgplus.data.WorldDominationOptedInGuild;
import jp.talveren.rpgplus.data.WorldDominationRewardItem;
import jp.talveren.rpgplus.kingofthehill.data.WarResult;

import unnamed.DefenseReductionRange;
import unnamed.WarPointMultiplier;

/**
 * This class spells out the server's input objects field by field. If the server changes the formatting, then this
 * will not parse those values anymore, and the other code will have to be updated accordingly.
 */

public final class RPGPlusJsonParser extends JsonParserSupport{

    /**
     * Reads a lost-battle news entry. When key is non-null, node itself must be non-null, because
     * get is called on it before any check. Without a consumed_items key, setNewsConsumedItems is
     * never called and the entry keeps whatever the constructor left. getCCFeed calls this with a
     * null key after it has already matched the type tag.
     */
    private static BattleLostFeedEntry getCCBattleLostFeedEntry(String key, JsonNode node) {
        if (key != null) {
            node = node.get(key);
        }
        BattleLostFeedEntry out = null;
        // isNull covers an explicit JSON null, which Jackson returns as a node rather than as Java
        // null; both that case and a missing child end with a null result.
        if(node !=null && !node.isNull()) {
            out = new BattleLostFeedEntry();
            out.mAreaId = getInt("area_id", node);
            out.mAttackerId = getString("attacker_id",node);
            out.mAttackerImageBaseCacheKey = getString("attacker_image_base_cache_key", node);
            out.mAttackerLevel = getInt("attacker_level",node);
            out.mAttackerOutfitBaseCacheKey = getString("attacker_outfit_base_cache_key", node);
            out.mAttackerUsername = getString("attacker_username",node);
            if (node.has("consumed_items")){
                // The initial capacity comes from the entry's own field count, not from the array
                // length; it only sizes the first allocation and does not affect which items are
                // added. Each element goes through getCCNewsConsumedItem with a null key, so a
                // JSON-null element becomes a null list entry.
                List<NewsConsumedItem> items = new ArrayList<>(node.size());
                for (JsonNode child : node.get("consumed_items")) {
                    items.add(getCCNewsConsumedItem(null, child));
                }
                out.setNewsConsumedItems(items);
            }
            out.mDate = getDate("date",node);
            out.mExplicitType = getString("_explicitType",node);
            out.mIsRevenge = getBoolean("is_revenge",node);
            out.mItemLost = getInt("item_lost",node);
            // money_lost is read as an int here, while the rob-lost reader reads the same key with
            // getLong.
            out.mMoneyLost = getInt("money_lost",node);
            out.mSuccess = getBoolean("success",node);
            out.mTimes = getInt("times",node);
        }
        return out;
    }
    /**
     * Reads a won-battle news entry. It mirrors getCCBattleLostFeedEntry, including the
     * consumed_items handling and the null rules, but stores experience_won and money_won in place
     * of item_lost and money_lost.
     */
    private static BattleWonFeedEntry getCCBattleWonFeedEntry(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        BattleWonFeedEntry out = null;
        if(node !=null && !node.isNull()) {
            out = new BattleWonFeedEntry();
            out.mAreaId = getInt("area_id", node);
            out.mAttackerId = getString("attacker_id",node);
            out.mAttackerImageBaseCacheKey = getString("attacker_image_base_cache_key", node);
            out.mAttackerLevel = getInt("attacker_level",node);
            out.mAttackerOutfitBaseCacheKey = getString("attacker_outfit_base_cache_key", node);
            out.mAttackerUsername = getString("attacker_username",node);
            if (node.has("consumed_items")){
                List<NewsConsumedItem> items = new ArrayList<>(node.size());
                for (JsonNode child : node.get("consumed_items")) {
                    items.add(getCCNewsConsumedItem(null, child));
                }
                out.setNewsConsumedItems(items);
            }
            out.mDate = getDate("date",node);
            out.mExperienceWon = getInt("experience_won",node);
            out.mExplicitType = getString("_explicitType",node);
            out.mIsRevenge = getBoolean("is_revenge",node);
            out.mMoneyWon = getInt("money_won",node);
            out.mSuccess = getBoolean("success",node);
            out.mTimes = getInt("times",node);
        }
        return out;
    }
    /**
     * Reads an epic boss definition from flat fields, with the raw battle start time and end date
     * kept as read and the derived date set only at the end.
     */
    public static EpicBoss getCCEpicBoss(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        EpicBoss out = null;
        if(node !=null && !node.isNull()) {
            out = new EpicBoss();
            out.mId= getInt("id",node);
            out.mBossName = getString("boss_name",node);
            out.mRawBattleStartTime = getInt("battle_start_time",node);
            out.mRawBattleEndDate = getString("battle_end_date",node);
            out.mBossLevel = getInt("boss_level",node);
            // Both health values are read as long, while levels, costs and the loot group id are
            // ints.
            out.mBossMaxHealth = getLong("boss_max_health",node);
            out.mBossCurrentHealth = getLong("boss_current_health",node);
            out.mMinPlayerHealth = getInt("min_player_health",node);
            out.mRefillCost = getInt("refill_cost",node);
            out.mSoftAttackCost = getInt("soft_attack_cost",node);
            out.mHardAttackCost = getInt("hard_attack_cost",node);
            out.mVipAttackCost = getInt("vip_attack_cost",node);
            out.mLootGroupId = getInt("loot_group_id",node);
            out.mCacheKey = getString("cache_key",node);
            out.mBioText = getString("bio_text",node);
            out.mHintText = getString("hint_text",node);
            out.mBossOutfit = getString("boss_outfit",node);
            out.mBattleBackground = getString("battle_background",node);
            out.isHardCoreBoss = getBoolean("is_hardcore_boss",node);
            // Called last, after battle_start_time and battle_end_date have been copied into the
            // raw fields, so any date it derives from the object's fields sees the parsed values;
            // moving it above those assignments would let it read unset fields.
            out.setDateFromRaw();
        }
        return out;
    }

    /**
     * Binds the whole child object through the shared ObjectMapper instead of reading fields by
     * hand, so the field mapping follows HardCoreBossEvent's own Jackson setup. Unlike the other
     * readers, node.get(key) is called directly without first checking key; a missing or JSON-null
     * child returns null.
     */
    public static HardCoreBossEvent getHardCoreBossEvent(String key, JsonNode node) {
        JsonNode child = node.get(key);
        return (child != null && !child.isNull()) ? RPGPlusApplication.getObjectMapper().convertValue(child, HardCoreBossEvent.class) : null;
    }

    /**
     * Dispatches a news feed entry on its _explicitType tag to one of six typed readers. An entry
     * with an unrecognised or missing tag falls through every branch and returns null, as does a
     * missing or JSON-null node. For example, a node tagged newsfeed.RobWonFeedEntry goes to
     * getCCRobWonFeedEntry with a null key, so that reader parses this same node rather than a
     * child of it.
     */
    public static Feed getCCFeed(String key, JsonNode node) {
        if (key != null) {
            node = node.get(key);
        }
        Feed out = null;

        if (node != null && !node.isNull()) {
            final String type = getString("_explicitType",node);

            // The literal is on the left, so a null type from a missing tag compares as false
            // instead of throwing.
            if ("newsfeed.BattleLostFeedEntry".equals(type)) {
                out = getCCBattleLostFeedEntry(null, node);
            }
            else if ("newsfeed.BattleWonFeedEntry".equals(type)) {
                out = getCCBattleWonFeedEntry(null, node);
            }
            else if ("newsfeed.RobLostFeedEntry".equals(type)) {
                out = getCCRobLostFeedEntry(null, node);
            }
            else if ("newsfeed.RobWonFeedEntry".equals(type)) {
                out = getCCRobWonFeedEntry(null, node);
            }
            else if ("newsfeed.WallPostNewsFeedEntry".equals(type)) {
                out = getCCWallPostNewsFeedEntry(null, node);
            }
            else if ("newsfeed.SystemNewsFeedEntry".equals(type)) {
                out = getCCSystemNewsFeedEntry(null, node);
            }
        }
        return out;
    }

    /**
     * Reads a player's lockbox event progress into a GenericPlayerEvent. The
     * time_lockbox_unlockable date is stored as the generic availability time; lockbox_tokens is
     * read as a long while lockboxes_opened is an int.
     */
    public static GenericPlayerEvent getCCLockboxPlayerEvent(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        GenericPlayerEvent out = null;
        if(node !=null && !node.isNull()) {
            out = new GenericPlayerEvent();
            out.mEventID = getInt("event_id",node);
            out.mPlayerID = getString("player_id",node);
            out.mTimeEventAvailable = getDate("time_lockbox_unlockable",node);
            out.mLockboxTokens = getLong("lockbox_tokens", node);
            out.mLockboxesOpened = getInt("lockboxes_opened", node);
        }
        return out;
    }

    /**
     * Reads one item_id and quantity pair, with quantity as a long. Every consumed_items array in
     * the battle and rob readers uses it, always with a null key, because each array element is
     * already the node to read.
     */
    private static NewsConsumedItem getCCNewsConsumedItem(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        NewsConsumedItem out = null;
        if(node !=null && !node.isNull()) {
            out = new NewsConsumedItem();
            out.mItemID = getInt("item_id", node);
            out.mQuantity = getLong("quantity", node);
        }
        return out;
    }
    /**
     * Reads a lost-robbery entry. It shares the attacker and consumed-item handling of the battle
     * readers, but has no is_revenge or item_lost field and additionally passes building_id to
     * setBuildingId.
     */
    private static RobLostFeedEntry getCCRobLostFeedEntry(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        RobLostFeedEntry out = null;
        if(node !=null && !node.isNull()) {
            out = new RobLostFeedEntry();
            out.mAreaId = getInt("area_id", node);
            out.mAttackerId = getString("attacker_id", node);
            out.mAttackerImageBaseCacheKey = getString("attacker_image_base_cache_key", node);
            out.mAttackerLevel = getInt("attacker_level",node);
            out.mAttackerOutfitBaseCacheKey = getString("attacker_outfit_base_cache_key", node);
            out.mAttackerUsername = getString("attacker_username", node);
            if (node.has("consumed_items")){
                List<NewsConsumedItem> items = new ArrayList<>(node.size());
                for (JsonNode child : node.get("consumed_items")) {
                    items.add(getCCNewsConsumedItem(null, child));
                }
                out.setNewsConsumedItems(items);
            }
            out.mDate = getDate("date", node);
            out.mExplicitType = getString("_explicitType", node);
            // Read with getLong, unlike the int money_lost of the battle-lost reader.
            out.mMoneyLost = getLong("money_lost", node);
            out.mSuccess = getBoolean("success", node);
            out.mTimes = getInt("times", node);
            out.setBuildingId(getString("building_id", node));
        }
        return out;
    }
    /**
     * Reads a won-robbery entry, mirroring the rob-lost reader but with experience_won, read as a
     * long, in place of money_lost.
     */
    private static RobWonFeedEntry getCCRobWonFeedEntry(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        RobWonFeedEntry out = null;
        if(node !=null && !node.isNull()) {
            out = new RobWonFeedEntry();
            out.mAreaId = getInt("area_id", node);
            out.mAttackerId = getString("attacker_id", node);
            out.mAttackerImageBaseCacheKey = getString("attacker_image_base_cache_key", node);
            out.mAttackerLevel = getInt("attacker_level",node);
            out.mAttackerOutfitBaseCacheKey = getString("attacker_outfit_base_cache_key", node);
            out.mAttackerUsername = getString("attacker_username", node);
            if (node.has("consumed_items")){
                List<NewsConsumedItem> items = new ArrayList<>(node.size());
                for (JsonNode child : node.get("consumed_items")) {
                    items.add(getCCNewsConsumedItem(null, child));
                }
                out.setNewsConsumedItems(items);
            }
            out.mDate = getDate("date", node);
            out.mExperienceWon = getLong("experience_won", node);
            out.mExplicitType = getString("_explicitType", node);
            out.mSuccess = getBoolean("success", node);
            out.mTimes = getInt("times", node);
            out.setBuildingId(getString("building_id", node));
        }
        return out;
    }

    /**
     * Reads a scratcher into a PlayerScratcher and accepts both a wrapped and a bare form. For
     * example, an object holding generated_scratcher with scratcher_item_id 5 inside it and an
     * object with scratcher_item_id 5 at the top level both yield scratcherItemId 5. Collections
     * are set only when their keys exist, so absent ones keep the constructor's values.
     */
    public static PlayerScratcher getCCScratcher(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        PlayerScratcher out = null;
        if(node !=null && !node.isNull()) {
            // The switch happens before anything is read, so scratcher_combo, scratcher and
            // scratcher_items are also looked up inside the wrapper, never beside it.
            if (node.has("generated_scratcher")) {
                node = node.get("generated_scratcher");
            }
            out = new PlayerScratcher();
            out.scratcherItemId = getInt("scratcher_item_id", node);
            out.baseCacheKey = getString("base_cache_key", node);
            if (node.has("scratcher_combo")) {
                JsonNode combo = node.get("scratcher_combo");
                ArrayList<String> items = new ArrayList<>(combo.size());
                for (JsonNode item : combo) {
                    // Each combo element is itself the value node, so getString is called with a
                    // null key to read it directly.
                    items.add(getString(null, item));
                }
                out.scratcherCombo = items;
            }

            if (node.has("scratcher")) {
                JsonNode scratcherJson = node.get("scratcher");
                // has only tells that the key exists; a JSON null value is still skipped here,
                // leaving scratcher unset rather than handing a null node to the Scratcher
                // constructor.
                if(scratcherJson != null && !scratcherJson.isNull()) {
                    Scratcher scratcher = new Scratcher(scratcherJson);
                    out.scratcher  = scratcher;
                }
            }

            if (node.has("scratcher_items")) {
                JsonNode scratcherItems = node.get("scratcher_items");
                // The list is created whenever the key exists, so an empty array gives an empty
                // list; each element is handed to the ScratcherItem constructor.
                out.scratcherItems =  new ArrayList<>(scratcherItems.size());
                for (JsonNode item : scratcherItems) {
                    out.scratcherItems.add(new ScratcherItem(item));
                }
            }

        }
        return out;
    }
    /**
     * Builds the StartupPopups bundle from one response node. Each section is filled only when its
     * key is present, so absent sections keep whatever the StartupPopups constructor set.
     * Scratchers, World Domination war and campaign results go through the nested readers here,
     * while raid boss results, the daily group rank detail and king-of-the-hill results are bound
     * through the shared ObjectMapper. Each section writes its own field, so the sections do not
     * depend on each other's order.
     */
    public static StartupPopups getCCStartupPopups(String key, JsonNode node) {
        if (key != null) {
            node = node.get(key);
        }
        StartupPopups out = null;
        if(node !=null && !node.isNull()) {
            out = new StartupPopups();
            if (node.has("mystery_group_items")){
                ArrayList<Integer> crates = new ArrayList<>(node.size());
                for (JsonNode child : node.get("mystery_group_items")) {
                    // Each element node is read directly with a null key, and getIntObj supplies
                    // the boxed Integer the list stores.
                    crates.add(getIntObj(null, child));
                }
                out.mCratePopupIds = crates;
            }
            // Both scratcher sections go through getCCScratcher with a key, so each is null when
            // its key is missing or its value is JSON null.
            out.mFreeScratcher = getCCScratcher("free_scratcher", node);
            out.mLimitedEditionItemsSetId = getInt("limited_edition_items_set_id", node);
            out.mLimitedEditionItems = getInt("limited_edition_items", node);
            out.mPlayerScratcher = getCCScratcher("player_scratcher",node);

            // Popup names and the world_domination names below are copied as strings in array
            // order.
            if (node.has("popup_names")) {
                ArrayList<String> strings = new ArrayList<>(node.size());
                for (JsonNode child : node.get("popup_names")) {
                    strings.add(getString(null, child));
                }
                out.mPopupNames = strings;
            }

            if (node.has("world_domination")) {
                ArrayList<String> strings = new ArrayList<>(node.size());
                for (JsonNode child : node.get("world_domination")) {
                    strings.add(getString(null, child));
                }
                out.mWdNames = strings;
            }

            if (node.has("world_domination_gvg_war_result")) {
                final ArrayList<WorldDominationGVGWarResult> results = new ArrayList<>(node.size());
                for (final JsonNode child : node.get("world_domination_gvg_war_result")) {
                    // Each element goes to getWarResult with a null key, so a JSON-null element
                    // becomes a null entry in mWarResults.
                    results.add(getWarResult(null, child));
                }
                out.mWarResults = results;
            }
            if (node.has("world_domination_campaign_over_result")) {
                // The result object is created as soon as the key exists, even if none of the
                // inner keys below are present, so mCampaignResults can then be non-null but
                // unfilled.
                out.mCampaignResults = new WorldDominationCampaignResult();
                final JsonNode campNode = node.get("world_domination_campaign_over_result");
                if (campNode.has("previous_event")) {
                    final WorldDominationEvent event = getWDEvent("previous_event", campNode);
                    out.mCampaignResults.mPreviousEvent = event;
                }
                if (campNode.has("event_winner")) {
                    final WorldDominationGuild wdGuild = getWDGuild("event_winner", campNode);
                    out.mCampaignResults.mWinner = wdGuild;
                }
                if (campNode.has("was_rewarded")) {
                    // Jackson's booleanValue gives false for a node that is not a JSON boolean,
                    // such as the string "true", rather than throwing.
                    out.mCampaignResults.mWasRewarded = campNode.get("was_rewarded").booleanValue();
                }
                if (campNode.has("rewards")) {
                    final JsonNode rewards = campNode.get("rewards");
                    // If rewards has no leaderboard_rewards, get returns null and
                    // getLeaderboardRewards returns null, so mRewards becomes null. The cast holds
                    // because getLeaderboardRewards builds an ArrayList whenever it returns
                    // non-null.
                    final List<LeaderboardReward> rewardList = getLeaderboardRewards(null, rewards.get("leaderboard_rewards"));
                    out.mCampaignResults.mRewards = (ArrayList<LeaderboardReward>) rewardList;
                }
                // Each all_rewards entry is sorted by leaderboard_type. A type containing
                // wd_individual fills the individual rank and rewards, and every other entry is
                // treated as guild data. A guild entry with leaderboard_rewards replaces any mRewards
                // set from the rewards key above. If several such entries appear, the last one wins.
                if (campNode.has("all_rewards") && campNode.get("all_rewards").isArray()) {
                    for (final JsonNode child : campNode.get("all_rewards")) {
                        // contains, not equals, so any leaderboard_type that has wd_individual as
                        // a substring takes the individual branch; getWdEventLeaderboardRewards
                        // uses an exact match instead.
                        if (child.has("leaderboard_type") && child.get("leaderboard_type").asText().contains("wd_individual")) {
                            if (child.has("leaderboard_rank")) {
                                // asInt yields 0 for a rank that is not a number, the same value
                                // the else branch sets.
                                out.mCampaignResults.mIndividualRank = child.get("leaderboard_rank").asInt();
                            }
                            else {
                                // A missing rank sets 0 rather than keeping a rank from an earlier
                                // entry.
                                out.mCampaignResults.mIndividualRank = 0;
                            }
                            if (child.has("leaderboard_rewards")) {
                                out.mCampaignResults.mIndividualRewards = new ArrayList<LeaderboardRewardInterface>(child.get("leaderboard_rewards").size());
                                // Within the individual list each reward is typed by its own
                                // _explicitType: only leaderboards.LeaderboardReward becomes a
                                // LeaderboardReward, and anything else, including an entry with no
                                // tag, is read as a WorldDominationRewardItem. Both kinds share
                                // one LeaderboardRewardInterface list.
                                for (final JsonNode individualReward : child.get("leaderboard_rewards")) {
                                    if (individualReward.has("_explicitType") && individualReward.get("_explicitType").asText().equals("leaderboards.LeaderboardReward")) {
                                        final LeaderboardReward leaderboardReward = new LeaderboardReward(individualReward);
                                        out.mCampaignResults.mIndividualRewards.add(leaderboardReward);
                                    }
                                    else {
                                        out.mCampaignResults.mIndividualRewards.add(getWorldDominationRewardItem(null, individualReward));
                                    }
                                }
                            }
                        }
                        else {
                            if (child.has("leaderboard_rank")) {
                                out.mCampaignResults.mGuildRank = child.get("leaderboard_rank").asInt();
                            }
                            else {
                                out.mCampaignResults.mGuildRank = 0;
                            }
                            // The guild branch reads leaderboard_rewards only when the key exists.
                            if (child.has("leaderboard_rewards")) {
                                // Unlike the individual branch, every guild reward is built as a
                                // LeaderboardReward without looking at its tag.
                                out.mCampaignResults.mRewards = new ArrayList<LeaderboardReward>(child.get("leaderboard_rewards").size());
                                for (final JsonNode guildReward : child.get("leaderboard_rewards")) {
                                    final LeaderboardReward leaderboardReward = new LeaderboardReward(guildReward);
                                    out.mCampaignResults.mRewards.add(leaderboardReward);
                                }
                            }
                        }
                    }
                }
            }

            // Goal chain ids are collected as boxed integers in array order.
            if (node.has("limited_time_goal_chain_ids")) {
                ArrayList<Integer> intList = new ArrayList<>(node.size());
                for (JsonNode child : node.get("limited_time_goal_chain_ids")) {
                    intList.add(getIntObj(null, child));
                }
                out.mLimitedTimeGoalChainIDs = intList;
            }
            if(node.has("raidboss_event_over")){
                // convertValue binds the node through the shared mapper; if binding fails,
                // Jackson's IllegalArgumentException is not caught here and ends the whole popup
                // parse, unlike the king-of-the-hill entries below.
                out.mRaidBossEventResults = RPGPlusApplication.getObjectMapper().convertValue(node.get("raidboss_event_over"), RaidBossLeaderboardResult.class);
            }
            if(node.has("daily_group_rank_event_detail")) {
                // The daily group rank detail is stored in the hardcoreBoss field as a
                // StartupPopups.DailyGroupRankEventDetail.
                out.hardcoreBoss = RPGPlusApplication.getObjectMapper().convertValue(node.get("daily_group_rank_event_detail"), StartupPopups.DailyGroupRankEventDetail.class);
            }

            if (node.has("kinghill_war_result")) {
                ArrayList<WarResult> warResultPopups = new ArrayList<WarResult>(node.size());
                for(JsonNode child : node.get("kinghill_war_result")) {
                    // Each war result is parsed on its own and any exception is discarded, so one
                    // malformed entry is dropped while the rest are kept; with three entries where
                    // the second fails, mKothResults holds the first and third.
                    try {
                        WarResult result = RPGPlusApplication.getObjectMapper().readValue(child.traverse(), WarResult.class);
                        warResultPopups.add(result);
                    } catch (Exception e) {
                        //Do nothing
                    }
                }
                // Assigned even when every entry failed, which leaves mKothResults as an empty
                // list rather than null.
                out.mKothResults = warResultPopups;
            }
        }
        return out;
    }
    /**
     * Reads a wall-post news entry. Poster fields take the place of the attacker fields of the
     * battle and rob entries, and time_created is kept as a raw string next to the parsed date.
     */
    private static WallPostNewsFeedEntry getCCWallPostNewsFeedEntry(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WallPostNewsFeedEntry out  = null;
        if(node !=null && !node.isNull()) {
            out  = new WallPostNewsFeedEntry();
            out.mDate = getDate("date", node);
            out.mExplicitType = getString("_explicitType", node);
            out.mMessage = getString("message", node);
            out.mPosterID = getString("poster_id", node);
            out.mPosterImageBaseCacheKey = getString("poster_image_base_cache_key",node);
            out.mPosterOutfitBaseCacheKey = getString("poster_outfit_base_cache_key",node);
            out.mPosterUsername = getString("poster_username", node);
            out.mTimeCreated = getString("time_created", node);
        }
        return out;
    }
    /**
     * Reads a system news entry with only the date, type tag, message and poster name. It is
     * declared to return Feed rather than its concrete type, unlike the other feed readers.
     */
    private static Feed getCCSystemNewsFeedEntry(String key, JsonNode node) {
        if (key != null) {
            node = node.get(key);
        }
        SystemNewsFeedEntry out  = null;
        if(node !=null && !node.isNull()) {
            out  = new SystemNewsFeedEntry();
            out.mDate = getDate("date", node);
            out.mExplicitType = getString("_explicitType", node);
            out.message = getString("message", node);
            out.posterUsername = getString("poster_username", node);
        }
        return out;
    }
    /**
     * Reads a store product. Only calculated_amount is read as a long; the other amounts and costs
     * are ints. app_store_key goes into mRawAppStoreKey and prices is kept as a single string, so
     * neither is broken down here.
     */
    public static CommerceProduct getCommerceProduct(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        CommerceProduct out = null;
        if(node !=null && !node.isNull()) {
            out  = new CommerceProduct();
            out.mActualAmount = getInt("actual_amount",node);
            out.mBaseAmount = getInt("base_amount",node);
            out.mBestValue = getInt("best_value",node);
            out.mCalculatedAmount = getLong("calculated_amount",node);
            out.mDescription = getString("description",node);
            out.mDisplayOrder = getInt("display_order",node);
            out.mExplicitType = getString("_explicitType",node);
            out.mGoldCost = getInt("gold_cost",node);
            out.mInStore = getBoolean("in_store",node);
            out.mIsAvailable = getBoolean("is_available",node);
            out.mName = getString("name",node);
            out.mObjectId = getInt("id",node);
            out.mProductId = getString("product_id",node);
            out.mRawAppStoreKey = getString("app_store_key", node);
            out.mType = getString("type",node);
            out.mUsdCost = getInt("usd_cost", node);
            out.mPrices = getString("prices", node);
        }
        return out;
    }
    /**
     * Reads a lockbox-style event definition into a GenericEvent. Fields come in groups: UI cache
     * keys and texts, four lockpick kit tiers with cooldown, cost, name and success chance each,
     * lockbox cooldown settings, and drop chances, currency and schedule.
     */
    public static GenericEvent getEvent(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        GenericEvent out = null;
        if(node !=null && !node.isNull()) {
            out = new GenericEvent();
            // The type tag is read from the key mExplicitType, not from the _explicitType key the
            // other readers use.
            out.mExplicitType = getString("mExplicitType",node);
            out.mObjectId = getInt("id",node);
            out.mName = getString("name",node);
            out.mDescription = getString("description",node);
            out.mEventItemID = getInt("lockbox_id",node);
            out.mRequirement1Id = getInt("requirement_1_id",node);
            out.mRequirement2Id = getInt("requirement_2_id",node);

            // UI Elements
            out.mEventUIButtonImage = getString("ui_button_base_cache_key", node);
            out.mLockpickBaseCacheKey = getString("lockpick_base_cache_key", node);
            out.mWelcomeDialogBaseCacheKey = getString("welcome_base_cache_key", node);
            out.mSplashDialogBaseCacheKey = getString("splash_base_cache_key", node);
            out.mForegroundBaseCacheKey = getString("foreground_base_cache_key", node);
            out.mFaqTextBaseCacheKey = getString("help_base_cache_key", node);
            out.mHelpDescription = getString("help_description", node);
            out.mInvasionDescription = getString("invasion_description", node);
            out.mWelcomeDescription1 = getString("welcome_description_1", node);
            out.mWelcomeDescription2 = getString("welcome_description_2", node);
            out.mWelcomeHeader1 = getString("welcome_header_1", node);
            out.mWelcomeHeader2 = getString("welcome_header_2", node);
            out.mFaqPersonBaseCacheKey = getString("person_base_cache_key", node);
            out.mKitName = getString("lockpick_kit_name", node);
            out.mKitNamePlural = getString("lockpick_kit_name_plural", node);

            // Novice Lockpick Kits
            out.mNoviceCoolDownMinutes = getInt("novice_minutes_to_cooldown", node);
            out.mNoviceGoldCost = getInt("novice_lockpick_kit_gold_cost", node);
            out.mNoviceInfo = getString("novice_lockpick_kit_info", node);
            out.mNoviceMoneyCostPerLevel = getInt("novice_lockpick_kit_money_cost_per_level", node);
            out.mNoviceName = getString("novice_lockpick_kit_name", node);
            out.mNoviceRespectCostPerLevel = getInt("novice_lockpick_kit_respect_cost_per_level", node);
            // Success chances for the novice, expert and master tiers use getFloatObj, whereas the
            // VIP tier below uses getFloat.
            out.mNoviceSuccessChance = getFloatObj("novice_lockpick_open_chance", node);

            // Expert Lockpicks Kits
            out.mExpertCoolDownMinutes = getInt("expert_minutes_to_cooldown", node);
            out.mExpertGoldCost = getInt("expert_lockpick_kit_gold_cost", node);
            out.mExpertInfo = getString("expert_lockpick_kit_info", node);
            out.mExpertMoneyCostPerLevel = getInt("expert_lockpick_kit_money_cost_per_level", node);
            out.mExpertName = getString("expert_lockpick_kit_name", node);
            out.mExpertRespectCostPerLevel = getInt("expert_lockpick_kit_respect_cost_per_level", node);
            out.mExpertSuccessChance = getFloatObj("expert_lockpick_open_chance", node);

            // Master Lockpick Kits
            out.mMasterCoolDownMinutes = getInt("master_minutes_to_cooldown", node);
            out.mMasterGoldCost = getInt("master_lockpick_kit_gold_cost", node);
            out.mMasterInfo = getString("master_lockpick_kit_info", node);
            out.mMasterMoneyCostPerLevel = getInt("master_lockpick_kit_money_cost_per_level", node);
            out.mMasterName = getString("master_lockpick_kit_name", node);
            out.mMasterRespectCostPerLevel = getInt("master_lockpick_kit_respect_cost_per_level", node);
            out.mMasterSuccessChance = getFloatObj("master_lockpick_open_chance", node);

            // VIP Lockpick Kit
            out.mVipName = getString("vip_lockpick_kit_name", node);
            out.mVipInfo = getString("vip_lockpick_kit_info", node);
            out.mVipSuccessChance = getFloat("vip_lockpick_open_chance", node);
            out.mVipMoneyCostPerLevel = getInt("vip_lockpick_kit_money_cost_per_level", node);
            out.mVipGoldCost = getInt("vip_lockpick_kit_gold_cost", node);
            out.mVipRespectCostPerLevel = getInt("vip_lockpick_kit_respect_cost_per_level", node);
            out.mVipCoolDownMinutes = getInt("vip_minutes_to_cooldown", node);

            // Lockbox Cooldown
            out.mIsCooldownPerHour = getBoolean("is_lockbox_cooldown_cost_per_hour", node);
            out.mCoolDownGoldCost = getInt("lockbox_cooldown_gold_cost", node);

            // Other Stuff
            out.mMinsToFreeze = getInt("minutes_to_freeze", node);
            out.mLeaderboardTier1Winnders = getString("leaderboard_tier1_winnders", node);
            out.mLeaderboardTier2Winnders = getString("leaderboard_tier2_winnders", node);
            out.mRobDropChance = getFloatObj("rob_drop_chance", node);
            out.mFightDropChance = getFloatObj("fight_drop_chance", node);
            out.mCurrencyID = getInt("token_id", node);
            out.mStartDate = getDate("start_date", node);
            out.mDuration = getInt("duration_hours", node);
            out.mMinClientVersion = getString("min_client_version", node);
            // is_available is read as an int here, whereas several other readers read their
            // is_available with getBoolean.
            out.mIsAvailable = getInt("is_available", node);
            out.mEventType = getString("event_type", node);
        }
        return out;
    }

    /**
     * Reads one reward tier of an event. tokens_required is read as a long into
     * mCurrencyRequirement; the availability and display flags are ints rather than booleans.
     */
    public static GenericEventItem getEventItem(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        GenericEventItem out = null;
        if(node !=null && !node.isNull()) {
            out = new GenericEventItem();
            out.mCurrencyRequirement = getLong("tokens_required",node);
            out.mEventID = getInt("event_id",node);
            out.mIsAvailable = getInt("is_available",node);
            out.mMaxLevelRequired = getInt("max_level_required",node);
            out.mMinLevelRequired = getInt("min_level_required",node);
            out.mRewardDescription = getString("reward_description",node);
            out.mRewardItemID = getInt("reward_id",node);
            out.mRewardQuantity = getInt("reward_quantity",node);
            out.mSilhouetteBaseCacheKey = getString("silhouette_base_cache_key",node);
            out.mIsDisplayed = getInt("is_displayed",node);
            out.mTierName = getString("tier_name",node);
            out.mTierNamePlural = getString("tier_name_plural",node);
        }
        return out;
    }
    /**
     * Reads a guild summary made only of plain values, with no nested readers;
     * getGVGWarGuildDetails calls this for its guild key.
     */
    public static FZGuild getGuild(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        FZGuild out = null;
        if(node !=null && !node.isNull()) {
            out = new FZGuild();
            out.mName = getString("name",node);
            out.mTag = getString("tag",node);
            out.mGuildDescription = getString("guild_description",node);
            out.mGuildId = getString("guild_id",node);
            out.mInviteCode = getString("invite_code",node);
            out.mOwnerId = getString("owner_id",node);
            out.mOwnerName = getString("owner_name",node);
            out.mRank = getInt("rank",node);
            out.mLevel = getInt("level",node);
            out.mWarPoints = getInt("war_points",node);
            out.mMemberCount = getInt("member_count",node);
            out.mMemberLimit = getInt("member_limit",node);
        }
        return out;
    }
    /**
     * Reads a guild member. Roles arrive as an array of strings; when role is absent, mRole is not
     * assigned at all.
     */
    public static GuildMember getGuildMember(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        GuildMember out = null;
        if(node !=null && !node.isNull()) {
            out = new GuildMember();
            out.mPlayerID = getString("player_id",node);
            out.mUsername = getString("username",node);
            // donation_amount is read as a string and handed to setDonationAmount rather than
            // assigned to a field.
            out.setDonationAmount(getString("donation_amount", node));
            if (node.has("role")) {
                ArrayList<String> strings = new ArrayList<>(node.size());
                for (JsonNode child : node.get("role")) {
                    strings.add(getString(null, child));
                }
                out.mRole = strings;
            }
            out.mRankId = getInt("rank_id",node);
            out.mLevel = getInt("level",node);
            out.mImageBaseCacheKey = getString("image_base_cache_key", node);
            out.mOutfitBaseCacheKey = getString("outfit_base_cache_key", node);
            // Runs last, once every field of the member has been assigned, so whatever it derives
            // sees the parsed values.
            out.updateDefenseLeader();
        }
        return out;
    }
    /**
     * Assembles one guild's side of a World Domination war: the guild, the war record, its
     * progress, and the fortification and member arrays, each through its own reader. The keyed
     * readers return null for a missing guild, war or war_progress, so that field stays null while
     * the rest are still read.
     */
    public static WorldDominationGVGWarGuildDetails getGVGWarGuildDetails(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WorldDominationGVGWarGuildDetails out = null;
        if(node !=null && !node.isNull()) {
            out = new WorldDominationGVGWarGuildDetails();
            out.mGuild = getGuild("guild", node);
            out.mWar = getWar("war", node);
            out.mWarProgress = getWarProgress("war_progress", node);
            if (node.has("war_fortifications")) {
                // These lists start at default capacity; each element is passed with a null key,
                // so a JSON-null element becomes a null entry.
                final ArrayList<WorldDominationGVGWarFortification> fortifications = new ArrayList<>();
                for (JsonNode child : node.get("war_fortifications")) {
                    fortifications.add(getWarFortifications(null, child));
                }
                out.mWarFortifications = fortifications;
            }
            if (node.has("members")) {
                final ArrayList<GuildMember> members = new ArrayList<>();
                for (JsonNode child : node.get("members")) {
                    members.add(getGuildMember(null, child));
                }
                out.mMembers = members;
            }
        }
        return out;
    }
    /**
     * Reads one guild's line in a war result: ids and name, points from this war and in total, the
     * guild's rank, its image key and victory_bonus, all numbers as ints.
     */
    public static WorldDominationGVGWarGuildResult getGVGWarGuildResult(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WorldDominationGVGWarGuildResult out = null;
        if(node !=null && !node.isNull()) {
            out = new WorldDominationGVGWarGuildResult();
            out.mGuildId = getString("guild_id",node);
            out.mGuildName = getString("guild_name",node);
            out.mWdPointsGained = getInt("war_wd_points", node);
            out.mWdTotalPointsGained = getInt("total_wd_points",node);
            out.mGuildRank = getInt("guild_rank",node);
            out.mBaseImageCacheKey = getString("base_image_cache_key",node);
            out.mVictoryBonus = getInt("victory_bonus", node);
        }
        return out;
    }
    /**
     * Reads a World Domination reward item. Its keys rewardName and rewardId are camelCase, unlike
     * the snake_case keys elsewhere, and amount is a long. The startup popup parser and
     * getWdEventLeaderboardRewards both call it with a null key on array elements.
     */
    public static WorldDominationRewardItem getWorldDominationRewardItem(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WorldDominationRewardItem out = null;
        if (node !=null && !node.isNull()) {
            out = new WorldDominationRewardItem();
            out.mAmount = getLong("amount",node);
            out.mName = getString("rewardName",node);
            out.mType = getString("type", node);
            out.mRewardId = getString("rewardId", node);
        }
        return out;
    }
    /**
     * Builds a LeaderboardReward for every element of the node, in order. It returns null, not an
     * empty list, when the node is missing or JSON null, and an empty list for an empty array. The
     * startup popup parser passes a null key together with an already selected node.
     */
    public static List<LeaderboardReward> getLeaderboardRewards(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        List<LeaderboardReward> out = null;
        if(node !=null && !node.isNull()) {
            out  = new ArrayList<>();
            for (final JsonNode childNode : node) {
                final LeaderboardReward reward = new LeaderboardReward(childNode);
                out.add(reward);
            }
        }
        return out;
    }
    /**
     * Reads a limited-time goal chain definition. start_date is parsed as a date here, whereas
     * getLimitedTimeGuildGoalChain keeps its start_date as a raw string.
     */
    public static LimitedTimeGoalChain getLimitedTimeGoalChain(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        LimitedTimeGoalChain out = null;
        if(node !=null && !node.isNull()) {
            out = new LimitedTimeGoalChain();
            out.mName = getString("name",node);
            out.mExplicitType = getString("_explicitType",node);
            out.mIsAvailable = getBoolean("is_available",node);
            out.mFrequency = getInt("frequency",node);
            out.mFlavorText = getString("flavor_text",node);
            out.mEventStartPushNoteText = getString("event_start_push_note_text",node);
            out.mEventEndPushNoteText = getString("event_end_push_note_text",node);
            out.mMinDataVersion = getString("min_data_version",node);
            out.mMinClientVersion = getString("min_client_version",node);
            out.mRootGoalID = getInt("root_goal_id",node);
            out.mEndGoalId = getInt("end_goal_id",node);
            out.mStartDate = getDate("start_date",node);
            out.mDurationHours = getInt("duration_hours",node);
            out.mId = getInt("id",node);
            out.mRewardItemId = getInt("reward_item_id",node);
            out.mRewardItemQuantity = getInt("reward_quantity",node);
        }
        return out;
    }

    /**
     * Reads the guild version of a limited-time goal chain, a smaller field set than the player
     * version: no root goal, availability flag, push note texts or minimum versions.
     */
    public static LimitedTimeGuildGoalChain getLimitedTimeGuildGoalChain(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        LimitedTimeGuildGoalChain out = null;
        if(node !=null && !node.isNull()) {
            out = new LimitedTimeGuildGoalChain();
            out.mName = getString("name",node);
            out.mExplicitType = getString("_explicitType",node);
            out.mId = getInt("id",node);
            out.mFrequency = getInt("frequency",node);
            out.mFlavorText = getString("flavor_text",node);
            out.mEndGoalId = getInt("end_goal_id",node);
            out.mRewardItemId = getInt("reward_item_id",node);
            out.mRewardItemQuantity = getInt("reward_quantity",node);
            out.mStartDate = getString("start_date",node);
            out.mDurationHours = getInt("duration_hours",node);
        }
        return out;
    }

    /**
     * Reads one World Domination leaderboard result. Every reward follows the leaderboard type:
     * exactly wd_individual gives WorldDominationRewardItem values, and any other type, including
     * a null or empty one, gives LeaderboardReward values. For example, a type of wd_individual_2
     * yields LeaderboardReward entries here, although the startup popup parser's substring test
     * would send it to its individual branch.
     */
    public static WorldDominationEventLeaderboardReward getWdEventLeaderboardRewards(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WorldDominationEventLeaderboardReward out  = null;
        if(node !=null && !node.isNull()) {
            out  = new WorldDominationEventLeaderboardReward();
            out.mEventId = getInt("event_id",node);
            out.mLeaderboardRank = getInt("leaderboard_rank",node);
            out.mLeaderboardType = getString("leaderboard_type",node);

            if (node.has("leaderboard_rewards")) {
                final ArrayList<LeaderboardRewardInterface> rewards = new ArrayList<>(node.size());
                for (JsonNode rewardNode:node.get("leaderboard_rewards")) {
                    // mLeaderboardType is set before the loop, so every reward of one leaderboard
                    // takes the same branch.
                    if (out.mLeaderboardType!=null && !out.mLeaderboardType.isEmpty() && out.mLeaderboardType.equals("wd_individual")) {
                        final WorldDominationRewardItem rewardItem = getWorldDominationRewardItem(null, rewardNode);
                        rewards.add(rewardItem);
                    } else {
                        final LeaderboardReward reward = new LeaderboardReward(rewardNode);
                        rewards.add(reward);
                    }
                }
                out.mLeaderboardRewards = rewards;
            }
            // getWDGuild gets the child directly with a null key, so a missing event_winner gives
            // a null node and therefore a null winner.
            out.mWinner = getWDGuild(null, node.get("event_winner"));
            out.mIsLeaderboardRewarded = getBoolean("is_leaderboard_rewarded",node);
        }
        return out;
    }
    /**
     * Reads only is_active, as an int, from a guild's opt-in status.
     */
    public static WorldDominationOptedInGuild getOptInStatus(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WorldDominationOptedInGuild out  = null;
        if(node !=null && !node.isNull()) {
            out = new WorldDominationOptedInGuild();
            out.mIsActive = getInt("is_active",node);
        }
        return out;
    }
    /**
     * Reads one raid boss; getRaidBosses calls it once per array element with a null key.
     * defeat_damage is a long and token_multiplier a float, and the other numbers are ints.
     */
    private static RaidBoss getRaidBoss(String key, JsonNode node) {
        if (key != null) {
            node = node.get(key);
        }
        RaidBoss out = null;
        if(node !=null && !node.isNull()) {
            out = new RaidBoss();
            out.mBackgroundEffect = getString("background_effect",node);
            out.mBattleBackground = getString("battle_background",node);
            out.mBattleBoss = getString("battle_boss",node);
            out.mBossCounterAttackName = getString("boss_counter_attack_name",node);
            out.mBossIcon = getString("boss_icon",node);
            out.mBossId = getInt("boss_id",node);
            out.mBossPortrait = getString("boss_portrait",node);
            out.mDefeatDamage = getLong("defeat_damage",node);
            out.mDefeatTime = getInt("defeat_time",node);
            out.mEventId = getInt("event_id",node);
            out.mForegroundEffect = getString("foreground_effect",node);
            out.mId = getInt("id",node);
            out.mLevel = getInt("level",node);
            out.mName = getString("name",node);
            out.mRank = getInt("rank",node);
            out.mTokenRequired = getInt("token_cost",node);
            out.mTokenMultiplier = getFloat("token_multiplier",node);

        }
        return out;
    }

    /**
     * Always returns a list, never null: empty when key is absent or its value is JSON null,
     * otherwise one entry per element in order. key is not used to narrow node first, so node must
     * be non-null; a JSON-null element adds a null entry.
     */
    public static List<RaidBoss> getRaidBosses(String key, JsonNode node) {
        List<RaidBoss> out = new ArrayList<>();
        if(node.has(key)) {
            for(JsonNode child : node.get(key)) {
                out.add(getRaidBoss(null, child));
            }
        }
        return out;
    }

    /**
     * Reads a raid boss event; start_date is kept raw in mRawStartDate.
     */
    public static RaidBossEvent getRaidBossEvent(String key, JsonNode node) {
        if (key != null) {
            node = node.get(key);
        }
        RaidBossEvent out = null;
        if(node !=null && !node.isNull()) {
            out = new RaidBossEvent();
            out.mDescription = getString("description",node);
            out.mDurationHours = getInt("duration_hours",node);
            out.mEventIcon = getString("event_icon",node);
            out.mEventId = getInt("event_id",node);
            out.mId = getInt("id",node);
            out.mIsAvailable = getBoolean("is_available",node);
            out.mName = getString("name",node);
            out.mRefillCost = getInt("refill_cost",node);
            out.mSplashBaseCacheKey = getString("splash_base_cache_key",node);
            out.mRawStartDate = getString("start_date",node);
            out.mStartupIcon = getString("startup_icon",node);
            out.mTokenId = getInt("token_id",node);
            out.mGoalHeaderText = getString("goal_header_text",node);
            out.mWelcomeBaseCacheKey = getString("welcome_base_cache_key", node);
            // Runs last, after mRawStartDate and mDurationHours have been assigned, so whatever it
            // derives from the object's fields sees the parsed values.
            out.setTimeFromRaw();
        }
        return out;
    }

    /**
     * Reads one raid boss loot rule: the boss, event, rule and loot group ids, an availability
     * flag and the minimum ammo required. getRaidBossLoots calls it per array element with a null
     * key.
     */
    private static RaidBossLoot getRaidBossLoot(String key, JsonNode node) {
        if (key != null) {
            node = node.get(key);
        }
        RaidBossLoot out = null;
        if(node !=null && !node.isNull()) {
            out = new RaidBossLoot();
            out.mBossId = getInt("boss_id",node);
            out.mEventId = getInt("event_id",node);
            out.mId = getInt("id",node);
            out.mIsAvailable = getBoolean("is_available",node);
            out.mLootGroupId = getInt("loot_group_id",node);
            out.mMinAmmoRequired = getInt("min_ammo_required",node);
        }
        return out;
    }


    /**
     * Same contract as getRaidBosses: a list is always returned, empty when key is absent or holds
     * JSON null or an empty array.
     */
    public static List<RaidBossLoot> getRaidBossLoots(String key, JsonNode node) {
        List<RaidBossLoot> out = new ArrayList<>();
        if(node.has(key)) {
            for(JsonNode child : node.get(key)) {
                out.add(getRaidBossLoot(null, child));
            }
        }
        return out;
    }

    /**
     * Reads a player's raid boss record: the event id, the player id and the token amount as an
     * int.
     */
    public static RaidBossPlayer getRaidBossPlayer(String key, JsonNode node) {
        if (key != null) {
            node = node.get(key);
        }
        RaidBossPlayer out = null;
        if(node !=null && !node.isNull()) {
            out = new RaidBossPlayer();
            out.mEventId = getInt("event_id",node);
            out.mPlayerId = getString("player_id",node);
            out.mTokenAmount = getInt("token_amount",node);
        }
        return out;
    }

    /**
     * Reads a guild's raid boss totals; total_damage_to_boss is read as a long while token_amount
     * is an int.
     */
    public static RaidBossGuildDetails getRaidBossGuildDetails(String key, JsonNode node) {
        if (key != null) {
            node = node.get(key);
        }
        RaidBossGuildDetails out = null;
        if(node !=null && !node.isNull()) {
            out = new RaidBossGuildDetails();
            out.mEventId = getInt("event_id", node);
            out.mId = getInt("id", node);
            out.mGuildId = getString("guild_id", node);
            out.mTotalDamageToBoss = getLong("total_damage_to_boss", node);
            out.mTokenAmount = getInt("token_amount", node);
        }
        return out;
    }

    /**
     * Reads the recent battle section of the World Domination details: one getGVGWarGuildDetails
     * result per element of guilds, plus the war type and hotspot bonus from their own child
     * objects. The guild list is set only when guilds exists.
     */
    private static WorldDominationGVGWarDetails getRecentBattle(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WorldDominationGVGWarDetails warDetails = null;
        if(node != null && !node.isNull()) {
            warDetails = new WorldDominationGVGWarDetails();
            if (node.has("guilds")) {
                final ArrayList<WorldDominationGVGWarGuildDetails> warGuildDetailsList = new ArrayList<>();
                for (final JsonNode warGuild : node.get("guilds")) {
                    final WorldDominationGVGWarGuildDetails warGuildDetails = getGVGWarGuildDetails(null, warGuild);
                    warGuildDetailsList.add(warGuildDetails);
                }
                warDetails.mGuilds = warGuildDetailsList;
            }
            // warType and hotspotBonus are assigned unconditionally and are null when their keys
            // are missing or JSON null.
            final WarPointMultiplier warType = getWarType("war_type", node);
            warDetails.warType = warType;
            final DefenseReductionRange hotspotBonus = getHotspotBonus("hotspot_bonus", node);
            warDetails.hotspotBonus = hotspotBonus;
        }
        return warDetails;
    }

    /**
     * Reads the war type entry: its id, its type name and its point multiplier as a float.
     */
    private static WarPointMultiplier getWarType(String key, JsonNode node) {
        if (key != null) {
            node = node.get(key);
        }
        WarPointMultiplier warType = null;
        if(node != null && !node.isNull()) {
            warType = new WarPointMultiplier();
            warType.warId = getInt("id", node);
            warType.warType = getString("war_type", node);
            warType.pointMultiplier = getFloat("point_multiplier",node);
        }
        return warType;
    }

    /**
     * Reads the hotspot bonus as an id plus minimum and maximum defence reduction, all ints.
     */
    private static DefenseReductionRange getHotspotBonus(String key, JsonNode node) {
        if (key != null) {
            node = node.get(key);
        }
        DefenseReductionRange hotSpot = null;
        if(node != null && !node.isNull()) {
            hotSpot = new DefenseReductionRange();
            hotSpot.reductionId = getInt("id",node);
            hotSpot.minDefenseReduction = getInt("min_defense_reduction",node);
            hotSpot.maxDefenseReduction = getInt("max_defense_reduction",node);
        }
        return hotSpot;
    }

    /**
     * Reads a GvG war record. time_created and start_time stay raw strings, and SetTimeFromRaw
     * runs only after they and the ids have been assigned. The war and event ids are longs.
     */
    private static WorldDominationGVGWar getWar(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WorldDominationGVGWar out = null;
        if (node !=null && !node.isNull()) {
            out = new WorldDominationGVGWar();
            out.mTimeCreatedString = getString("time_created", node);
            out.mStartTimeString = getString("start_time", node);
            out.mGuildId = getString("guild_id", node);
            out.mGvGWarId = getLong("gvg_war_id", node);
            out.mEventId = getLong("event_id", node);
            // The key partifipants is used as spelled, so mParticipants is filled only when the
            // server sends that exact key.
            out.mParticipants = getString("partifipants", node);
            out.SetTimeFromRaw();
        }
        return out;
    }
    /**
     * Reads one fortification's state in a war: the guild id, the war and fortification ids as
     * longs, current and maximum health, level and an active flag.
     */
    private static WorldDominationGVGWarFortification getWarFortifications(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WorldDominationGVGWarFortification out = null;
        if(node !=null && !node.isNull()) {
            out = new WorldDominationGVGWarFortification();
            out.mGuildId = getString("guild_id", node);
            out.mGvgWarId = getLong("gvg_war_id",node);
            out.mFortificationId = getLong("fortification_id",node);
            out.mFortificationHealth = getInt("fortification_health",node);
            out.mFortificationMaxHealth = getInt("fortification_max_health",node);
            out.mIsActive = getBoolean("is_active",node);
            out.mFortificationLevel = getInt("fortification_level",node);
        }
        return out;
    }
    /**
     * Reads a guild's war progress: the shield amount and its base amount plus World Domination
     * points, all as longs.
     */
    private static WorldDominationGVGWarProgress getWarProgress(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WorldDominationGVGWarProgress out = null;
        if(node !=null && !node.isNull()) {
            out = new WorldDominationGVGWarProgress();
            out.mGuildId = getString("guild_id",node);
            out.mGvgWarId = getLong("gvg_war_id",node);
            out.mShieldAmount = getLong("shield_amount",node);
            out.mShieldBaseAmount = getLong("shield_base_amount",node);
            out.mWdPoints = getLong("wd_points",node);
        }
        return out;
    }

    /**
     * Reads one finished GvG war: a result line per element of guild_arr, each via
     * getGVGWarGuildResult with a null key.
     */
    private static WorldDominationGVGWarResult getWarResult(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WorldDominationGVGWarResult myGVGWarResult = null;
        if(node != null && !node.isNull()) {
            myGVGWarResult = new WorldDominationGVGWarResult();
            if (node.has("guild_arr")) {
                final ArrayList<WorldDominationGVGWarGuildResult>  guildWarResult  = new ArrayList<>();
                for (final JsonNode conGuild :  node.get("guild_arr")) {
                    final WorldDominationGVGWarGuildResult warGuildResult = getGVGWarGuildResult(null,conGuild);
                    guildWarResult.add(warGuildResult);
                }
                myGVGWarResult.mGuilds = guildWarResult;
            }
            // The war id and my_guild_id are read even when guild_arr is missing, so a result can
            // carry ids with a null guild list.
            myGVGWarResult.mGvGWarId = getLong("gvg_war_id", node);
            myGVGWarResult.mMyGuildId = getString("my_guild_id", node);
        }
        return myGVGWarResult;
    }
    /**
     * Reads a World Domination event definition, used both by getWDEventDetails and by the
     * campaign-over popup's previous_event. Health costs and the refill cost are longs; durations,
     * point limits and the shield base amount are ints.
     */
    private static WorldDominationEvent getWDEvent(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WorldDominationEvent out = null;
        if(node !=null && !node.isNull()) {
            out = new WorldDominationEvent();
            out.mEventId = getInt("event_id",node);
            out.mName = getString("name",node);
            out.mCountryName = getString("country_name",node);
            out.mDisplayName = getString("display_name",node);
            out.mStartDate = getDate("start_date",node);
            out.mCampaignDuration = getInt("campaign_duration",node);
            out.mWarDurationMinutes = getInt("war_duration_minutes",node);
            out.isAvailable = getInt("is_available",node);
            out.mBaseCacheKey = getString("cc_base_cache_key",node);
            out.mGvGVictoryPointsMin = getInt("gvg_victory_wd_pts_min",node);
            out.mGvGVictoryPointsMax = getInt("gvg_victory_wd_pts_max",node);
            // pct_wd_pts_reduction_for_fortification is stored as the integer the server sends,
            // with no scaling applied here.
            out.mGvGWdPtsReductionForFortification = getInt("pct_wd_pts_reduction_for_fortification",node);
            out.mShieldBaseAmount = getInt("shield_base_amount",node);
            out.mBattleHealthRefillCost = getLong("battle_health_refill_cost",node);
            out.mAttackPlayerHealthCost = getLong("attack_player_health_cost",node);
            out.mPowerAttackPlayerHealthCost = getLong("power_attack_player_health_cost",node);
            out.mAttackFortificationHealthCost = getLong("attack_fortification_health_cost",node);
            out.mAttackCommandcenteHealthCost = getLong("attack_commandcenter_health_cost",node);
            out.mMaxNumTimesPlayerDefeatedPerGvgWar = getInt("max_num_times_player_defeated_per_gvg_war",node);
            out.mNextCountry = getString("next_country_name",node);
        }
        return out;
    }
    /**
     * Reads the full World Domination view: the event, its schedule, the player's guild standing,
     * the recent battle and the opt-in status. Each keyed part is optional and becomes null when
     * missing, and the schedule list is set only when event_schedule exists.
     */
    public static WorldDominationEventDetails getWDEventDetails(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WorldDominationEventDetails out = null;
        if(node !=null && !node.isNull()) {
            out = new WorldDominationEventDetails();
            out.mEvent = getWDEvent("event",node);

            if (node.has("event_schedule")) {
                final ArrayList<EventSchedule> eventSchedules = new ArrayList<>(node.size());
                for (JsonNode child : node.get("event_schedule")) {
                    // Schedule entries are built by EventSchedule's own JsonNode constructor
                    // rather than by a reader in this class.
                    eventSchedules.add(new EventSchedule(child));
                }
                out.mEventSchedule = eventSchedules;
            }
            out.mWDGuild = getWDGuild("wd_guild", node);
            // getRecentBattle returns null when recent_battle is absent, so mRecentBattle can be
            // null while mEvent is filled.
            out.mRecentBattle = getRecentBattle("recent_battle", node);
            out.mOptInStatus = getOptInStatus("opt_in_status", node);
        }
        return out;
    }
    /**
     * Reads a guild's World Domination standing: id, name and tag, event id, wars won and lost,
     * points and the active war id, all numbers as ints. It serves wd_guild in the event details
     * and event_winner in both campaign-over and leaderboard results.
     */
    private static WorldDominationGuild getWDGuild(String key, JsonNode node) {
        if (key != null) {
			node = node.get(key);
		}
        WorldDominationGuild out = null;
        if(node !=null && !node.isNull()) {
            out = new WorldDominationGuild();
            out.mGuildId = getString("guild_id",node);
            out.mGuildName = getString("guild_name",node);
            out.mGuildTag = getString("guild_tag",node);
            out.mEventId = getInt("event_id",node);
            out.mStatWarsWon = getInt("stat_wars_won",node);
            out.mStatWarsLost = getInt("stat_wars_lost",node);
            out.mWDPoints = getInt("wd_points",node);
            out.mActiveGvGWarId = getInt("active_gvg_war_id",node);
        }

        return out;
    }

    /**
     * Reads a raid boss token's drop rule: the token and event ids, the minimum energy required,
     * the drop rate as a float and an availability flag.
     */
    public static RaidBossToken getRaidBossToken(String key, JsonNode node) {
        if (key != null) {
            node = node.get(key);
        }
        RaidBossToken out = null;
        if (node != null && !node.isNull()) {
            out = new RaidBossToken();
            out.mId = getInt("id", node);
            out.mEventId = getInt("event_id", node);
            out.mMinEnergyRequired = getInt("min_energy_required", node);
            out.mDropRate = getFloat("drop_rate", node);
            out.mIsAvailable = getBoolean("is_available", node);
        }
        return out;
    }

}
