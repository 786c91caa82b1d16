/*
 * Builds the game's datamodel objects from a parsed Jackson JSON tree, most broadly a login
 * response, with one public getter per target type. Every getter takes an optional key and a
 * parent node. With a key it reads that child of the parent; with null it treats the parent itself
 * as the object. It returns null when the node is absent or JSON null. getCCLoginResult fans out
 * into the other getters for nested objects and arrays, and getCCFeed chooses a concrete
 * feed-entry getter from the "_explicitType" string. Scalars are read through getInt, getString,
 * getDate and the other helpers inherited from MarshallingSupport.
 */
package com.lorsarix.crimecity.util.marshalling;

import com.lorsarix.crimecity.datamodel.CCCommerceProduct;
import com.lorsarix.crimecity.datamodel.CCGeneratedPlayerBuildingValues;
import com.lorsarix.crimecity.datamodel.CCHoodExpansion;
import com.lorsarix.crimecity.datamodel.CCLimitedItems;
import com.lorsarix.crimecity.datamodel.CCLoginResult;
import com.lorsarix.crimecity.datamodel.CCNewspaper;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPlayerAreaMastery;
import com.lorsarix.crimecity.datamodel.CCPlayerBoss;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodel.CCPlayerItem;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfitUnlock;
import com.lorsarix.crimecity.datamodel.CCPlayerProp;
import com.lorsarix.crimecity.datamodel.CCPlayerTutorial;
import com.lorsarix.crimecity.datamodel.CCPopup;
import com.lorsarix.crimecity.datamodel.CCRobbablePlayerBuilding;
import com.lorsarix.crimecity.datamodel.CCStartupPopups;
import com.lorsarix.crimecity.datamodel.CCUser;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEvent;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEventItem;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxPlayerEvent;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.LeaderboardReward;
import com.lorsarix.crimecity.datamodel.LockboxEventLeaderboardRewards;
import com.lorsarix.crimecity.datamodel.Scratcher.CCScratcher;
import com.lorsarix.crimecity.datamodel.newsfeed.CCBattleLostFeedEntry;
import com.lorsarix.crimecity.datamodel.newsfeed.CCBattleWonFeedEntry;
import com.lorsarix.crimecity.datamodel.newsfeed.CCFeed;
import com.lorsarix.crimecity.datamodel.newsfeed.CCNewsConsumedItem;
import com.lorsarix.crimecity.datamodel.newsfeed.CCRobLostFeedEntry;
import com.lorsarix.crimecity.datamodel.newsfeed.CCRobWonFeedEntry;
import com.lorsarix.crimecity.datamodel.newsfeed.CCWallPostNewsFeedEntry;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

/**
 * Declares no fields of its own. Each getter call creates new result objects and lists, so two
 * calls never hand back the same instance.
 */
public class Marshaller extends MarshallingSupport {
	public Marshaller() {
		super();
	}

	/**
	 * Maps one store product. Keys and fields do not always share a name: "id" fills mObjectId and
	 * "app_store_key" fills mRawAppStoreKey. Renaming a field therefore never changes which JSON
	 * key is read; only the string literal decides that.
	 */
	public CCCommerceProduct getCCCommerceProduct(String p, JsonNode parent) {
		JsonNode node;

		// A non-null p means the object sits under that key of parent. A null p is how the array
		// loops pass each element node directly. With a non-null p, parent must itself be
		// non-null, or parent.get throws NullPointerException. Every getter below repeats this
		// same lookup.
		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		// Covers both a missing key, where Jackson's get returns Java null, and an explicit JSON
		// null, which is a NullNode. Either way the caller receives null and must check before
		// use.
		if (node == null || node.isNull()) {
			return null;
		}

		// Each field below is read from node on its own, with no step depending on another, so the
		// assignments can be reordered without changing the result.
		CCCommerceProduct rvalue = new CCCommerceProduct();
		rvalue.mActualAmount = getInt("actual_amount", node);
		rvalue.mBaseAmount = getInt("base_amount", node);
		rvalue.mBestValue = getInt("best_value", node);
		rvalue.mCalculatedAmount = getInt("calculated_amount", node);
		rvalue.mDescription = getString("description", node);
		rvalue.mDisplayOrder = getInt("display_order", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mGoldCost = getInt("gold_cost", node);
		rvalue.mInStore = getBoolean("in_store", node);
		rvalue.mIsAvailable = getBoolean("is_available", node);
		rvalue.mName = getString("name", node);
		rvalue.mObjectId = getInt("id", node);
		rvalue.mProductId = getString("product_id", node);
		rvalue.mRawAppStoreKey = getString("app_store_key", node);
		rvalue.mType = getString("type", node);
		rvalue.mUsdCost = getInt("usd_cost", node);
		// "prices" is read as one string and passed to setPrices rather than being assigned
		// directly, so any handling of its content lives in CCCommerceProduct.
		rvalue.setPrices(getString("prices", node));

		return rvalue;
	}

	/**
	 * Reads the computed per-building numbers. Income and the hours_to_* durations go through
	 * getFloat, while the sell and upgrade money costs go through getLong. If a field's Java type
	 * changes, the matching helper call here must change with it.
	 */
	public CCGeneratedPlayerBuildingValues getCCGeneratedPlayerBuildingValues(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCGeneratedPlayerBuildingValues rvalue = new CCGeneratedPlayerBuildingValues();
		rvalue.mActualHarvestQuantity = getInt("actual_harvest_quantity", node);
		rvalue.mDefense = getInt("defense", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mFullHarvestQuantity = getInt("full_harvest_quantity", node);
		rvalue.mHourlyIncome = getFloat("hourly_income", node);
		rvalue.mHoursToConstruct = getFloat("hours_to_construct", node);
		rvalue.mHoursToOutput = getFloat("hours_to_output", node);
		rvalue.mHoursToUpgrade = getFloat("hours_to_upgrade", node);
		rvalue.mInstantConstructionGoldCost = getInt("instant_construction_gold_cost", node);
		rvalue.mInstantUpgradeGoldCost = getInt("instant_upgrade_gold_cost", node);
		rvalue.mIsBuffed = getBoolean("is_buffed", node);
		rvalue.mNextHarvestQuantity = getInt("next_harvest_quantity", node);
		rvalue.mPreviousHarvestQuantity = getInt("previous_harvest_quantity", node);
		rvalue.mSellMoneyCost = getLong("sell_money_cost", node);
		rvalue.mUpgradeMoneyCost = getLong("upgrade_money_cost", node);

		return rvalue;
	}

	/**
	 * "time_to_complete" is stored in mMinutesToComplete exactly as read; no unit conversion
	 * happens here. getCCLoginResult calls this getter for three different keys.
	 */
	public CCHoodExpansion getCCHoodExpansion(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCHoodExpansion rvalue = new CCHoodExpansion();
		rvalue.mMaxBuildingArea = getInt("max_building_area", node);
		rvalue.mMinutesToComplete = getInt("time_to_complete", node);
		rvalue.mMoneyCost = getInt("money_cost", node);

		return rvalue;
	}

	/**
	 * Reads a list of integer item entries plus an availability date.
	 */
	public CCLimitedItems getCCLimitedItems(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCLimitedItems rvalue = new CCLimitedItems();
		// When "items" is absent, mItems is not assigned here and keeps whatever CCLimitedItems
		// gives it by default.
		if (node.has("items")) {
			ArrayList<Integer> a = new ArrayList<Integer>(node.size());

			// Each array element is passed with a null key, so the element node itself is
			// converted. If "items" holds JSON null instead of an array, Jackson's iteration
			// yields nothing and mItems becomes an empty list rather than staying unassigned.
			for (JsonNode n : node.get("items")) {
				a.add(getIntObj(null, n));
			}
			rvalue.mItems = a;
		}
		rvalue.mTimeAvailable = getDate("time_available", node);

		return rvalue;
	}

	/**
	 * Assembles the whole login payload. It calls the single-object getters for nested objects and
	 * loops over arrays for list fields. Any missing section leaves its field null or unassigned
	 * instead of failing, so consumers must expect partial results.
	 */
	public CCLoginResult getCCLoginResult(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCLoginResult rvalue = new CCLoginResult();
		// The active event and the player's own event state come from two separate keys,
		// "current_lockbox_event" and "player_lockbox_event", and each may be null independently.
		rvalue.mActiveLockboxEvent = getCCLockboxEvent("current_lockbox_event", node);

		rvalue.mActiveLockboxPlayerEvent = getCCLockboxPlayerEvent("player_lockbox_event", node);
		rvalue.mCdnUrl = getString("cdn_url", node);
		// An element that is JSON null comes back from getCCCommerceProduct as null and is still
		// added. The list can therefore contain null entries, and the same holds for every array
		// loop below.
		if (node.has("commerce_products")) {
			ArrayList<CCCommerceProduct> a = new ArrayList<CCCommerceProduct>(node.size());

			for (JsonNode n : node.get("commerce_products")) {
				a.add(getCCCommerceProduct(null, n));
			}
			rvalue.mCommerceProducts = a;
		}
		// "outfits_female" is an array of arrays of strings. For each outer element, a new inner
		// list is added to huge first and then filled; this works because huge holds the list by
		// reference. Example: [["a","b"],["c"]] yields [[a, b], [c]].
		if (node.has("outfits_female")) {
			ArrayList<ArrayList<String>> huge = new ArrayList<ArrayList<String>>(node.size());

			for (JsonNode n : node.get("outfits_female")) {
				ArrayList<String> b = new ArrayList<String>(n.size());
				huge.add(b);

				for (JsonNode n1 : n) {
					b.add(getString(null, n1));
				}
			}
			rvalue.mFemaleOutfits = huge;
		}
		// Three CCHoodExpansion objects are read from three keys: "hood_expansion",
		// "upgrade_hood_length" and "upgrade_hood_width". Any of them may be null on its own.
		rvalue.mHoodExpansion = getCCHoodExpansion("hood_expansion", node);
		rvalue.mHoodExpansionFinished = getBooleanObj("hood_expansion_finished", node);
		rvalue.mHoodExpansionLength = getCCHoodExpansion("upgrade_hood_length", node);
		rvalue.mHoodExpansionWidth = getCCHoodExpansion("upgrade_hood_width", node);
		// The same "leaderboard_rewards" key is also read inside
		// getLockboxEventLeaderboardRewards, so this top-level list and the nested ones are filled
		// separately.
		if (node.has("leaderboard_rewards")) {
			ArrayList<LeaderboardReward> a = new ArrayList<LeaderboardReward>(node.size());

			for (JsonNode n : node.get("leaderboard_rewards")) {
				a.add(getLeaderboardReward(null, n));
			}
			rvalue.mLeaderboardRewards = a;
		}
		// The JSON key is "limited_items_popup", although the field is mLimitedItems.
		rvalue.mLimitedItems = getCCLimitedItems("limited_items_popup", node);
		// The singular key "lockbox_reward" fills the list field mLockboxAwards with
		// CCLockboxEventItem entries, not with LeaderboardReward entries.
		if (node.has("lockbox_reward")) {
			ArrayList<CCLockboxEventItem> a = new ArrayList<CCLockboxEventItem>(node.size());

			for (JsonNode n : node.get("lockbox_reward")) {
				a.add(getCCLockboxEventItem(null, n));
			}
			rvalue.mLockboxAwards = a;
		}
		if (node.has("lockbox_event_leaderboard_rewards")) {
			ArrayList<LockboxEventLeaderboardRewards> a = new ArrayList<LockboxEventLeaderboardRewards>(node.size());

			for (JsonNode n : node.get("lockbox_event_leaderboard_rewards")) {
				a.add(getLockboxEventLeaderboardRewards(null, n));
			}
			rvalue.mLockboxEventLeaderboardRewarded = a;
		}
		// Same two-level string layout and same filling order as "outfits_female" above.
		if (node.has("outfits_male")) {
			ArrayList<ArrayList<String>> huge = new ArrayList<ArrayList<String>>(node.size());

			for (JsonNode n : node.get("outfits_male")) {
				ArrayList<String> b = new ArrayList<String>(n.size());
				huge.add(b);

				for (JsonNode n1 : n) {
					b.add(getString(null, n1));
				}
			}
			rvalue.mMaleOutfits = huge;
		}
		// "neighbors", "requesters" and the single "player" object all go through getCCPlayer, so
		// a change to that getter affects all three.
		if (node.has("neighbors")) {
			ArrayList<CCPlayer> a = new ArrayList<CCPlayer>(node.size());

			for (JsonNode n : node.get("neighbors")) {
				a.add(getCCPlayer(null, n));
			}
			rvalue.mNeighbors = a;
		}
		rvalue.mNewspaper = getCCNewspaper("newspaper", node);
		rvalue.mPlayer = getCCPlayer("player", node);
		// Mastery, bosses, buildings, items, outfit unlocks and props all follow the same pattern:
		// a present key gives a list, and a missing key leaves the field unassigned.
		if (node.has("player_area_mastery")) {
			ArrayList<CCPlayerAreaMastery> a = new ArrayList<CCPlayerAreaMastery>(node.size());

			for (JsonNode n : node.get("player_area_mastery")) {
				a.add(getCCPlayerAreaMastery(null, n));
			}
			rvalue.mPlayerAreaMastery = a;
		}
		if (node.has("player_bosses")) {
			ArrayList<CCPlayerBoss> a = new ArrayList<CCPlayerBoss>(node.size());

			for (JsonNode n : node.get("player_bosses")) {
				a.add(getCCPlayerBoss(null, n));
			}
			rvalue.mPlayerBosses = a;
		}
		if (node.has("player_buildings")) {
			ArrayList<CCPlayerBuilding> a = new ArrayList<CCPlayerBuilding>(node.size());

			for (JsonNode n : node.get("player_buildings")) {
				a.add(getCCPlayerBuilding(null, n));
			}
			rvalue.mPlayerBuildings = a;
		}
		if (node.has("player_items")) {
			ArrayList<CCPlayerItem> a = new ArrayList<CCPlayerItem>(node.size());

			for (JsonNode n : node.get("player_items")) {
				a.add(getCCPlayerItem(null, n));
			}
			rvalue.mPlayerItems = a;
		}
		rvalue.mPlayerOutfit = getCCPlayerOutfit("player_outfit", node);
		if (node.has("player_outfit_unlock")) {
			ArrayList<CCPlayerOutfitUnlock> a = new ArrayList<CCPlayerOutfitUnlock>(node.size());

			for (JsonNode n : node.get("player_outfit_unlock")) {
				a.add(getCCPlayerOutfitUnlock(null, n));
			}
			rvalue.mPlayerOutfitUnlocks = a;
		}
		if (node.has("player_props")) {
			ArrayList<CCPlayerProp> a = new ArrayList<CCPlayerProp>(node.size());

			for (JsonNode n : node.get("player_props")) {
				a.add(getCCPlayerProp(null, n));
			}
			rvalue.mPlayerProps = a;
		}
		// "player_terrain" is an array of integer arrays, converted with the same two-level loop
		// as the outfit lists. Example: [[1,2],[3]] gives [[1, 2], [3]].
		if (node.has("player_terrain")) {
			ArrayList<ArrayList<Integer>> huge = new ArrayList<ArrayList<Integer>>(node.size());

			for (JsonNode n : node.get("player_terrain")) {
				ArrayList<Integer> b = new ArrayList<Integer>(n.size());
				huge.add(b);

				for (JsonNode n1 : n) {
					b.add(getIntObj(null, n1));
				}
			}
			rvalue.mPlayerTerrain = huge;
		}
		rvalue.mPlayerTutorial = getCCPlayerTutorial("player_tutorial", node);
		rvalue.mPopup = getCCPopup("popup", node);
		if (node.has("requesters")) {
			ArrayList<CCPlayer> a = new ArrayList<CCPlayer>(node.size());

			for (JsonNode n : node.get("requesters")) {
				a.add(getCCPlayer(null, n));
			}
			rvalue.mRequesters = a;
		}
		// The sale and scratcher times go through getDate, while "vip_expire_date" below is kept
		// as a raw string.
		rvalue.mSaleEndDate = getDate("sale_end_date", node);
		rvalue.mScratcherEventCategory = getString("scratcher_event_category", node);
		rvalue.mScratcherEventEndTime = getDate("scratcher_event_end_time", node);
		rvalue.mScratcherEventStartTime = getDate("scratcher_event_start_time", node);
		// The checksum strings are stored as plain fields, while the data they pair with,
		// "game_data_changes" and "shared_game_properties", is handed to setters at the end.
		rvalue.mServerGameDataChangesMd5 = getString("game_data_changes_md5", node);
		rvalue.mSharedGamePropertiesMd5 = getString("shared_game_properties_md5", node);
		rvalue.mShowPromo = getBooleanObj("show_promo", node);
		rvalue.mStartupPopups = getCCStartupPopups("startup_popups", node);
		rvalue.mStaticDataToLoad = getString("static_data_to_load", node);
		// "target_fps" uses getInt, unlike the flags "show_promo" and "hood_expansion_finished",
		// which use getBooleanObj.
		rvalue.mTargetFps = getInt("target_fps", node);
		rvalue.mUser = getCCUser("user", node);
		rvalue.mVIPExpireDate = getString("vip_expire_date", node);
		rvalue.setGameDataChanges(getString("game_data_changes", node));
		rvalue.setSharedGameProperties(getString("shared_game_properties", node));

		return rvalue;
	}

	/**
	 * Reads the news feed. The type tag here is taken from the key "explicitType", not from
	 * "_explicitType" as in the other getters.
	 */
	public CCNewspaper getCCNewspaper(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCNewspaper rvalue = new CCNewspaper();
		rvalue.mExplicitType = getString("explicitType", node);
		if (node.has("feed")) {
			ArrayList<CCFeed> a = new ArrayList<CCFeed>(node.size());

			// Each feed element is dispatched on its own "_explicitType" by getCCFeed. An element
			// with an unrecognised type becomes a null entry in mFeed rather than being skipped.
			for (JsonNode n : node.get("feed")) {
				a.add(getCCFeed(null, n));
			}
			rvalue.mFeed = a;
		}
		rvalue.mTimeLastRead = getDate("time_last_read", node);

		return rvalue;
	}

	/**
	 * Flat mapping of one player record, reused for the logged-in player, neighbors and
	 * requesters. Balances that can grow large ("bank_balance", "money", "respect") use getLong;
	 * almost every other count uses getInt.
	 */
	public CCPlayer getCCPlayer(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCPlayer rvalue = new CCPlayer();
		rvalue.mAbTestGroups = getString("ab_test", node);
		rvalue.mAttack = getInt("attack", node);
		rvalue.mAvailableVipInvites = getInt("available_vip_invites", node);
		rvalue.mBankBalance = getLong("bank_balance", node);
		// The rob counters map from "stat_robs_failed" to mBuildingRobsLost and from
		// "stat_robs_completed" to mBuildingRobsWon.
		rvalue.mBuildingRobsLost = getInt("stat_robs_failed", node);
		rvalue.mBuildingRobsWon = getInt("stat_robs_completed", node);
		rvalue.mCappedClanSize = getInt("capped_clan_size", node);
		rvalue.mCharacterClassId = getInt("character_class_id", node);
		rvalue.mClanSize = getInt("clan_size", node);
		rvalue.mDatabaseId = getString("database_id", node);
		rvalue.mDefense = getInt("defense", node);
		rvalue.mDiamond = getInt("diamond", node);
		rvalue.mExpansionDirection = getString("expansion_direction", node);
		rvalue.mExpansionTimeStarted = getDate("expansion_time_started", node);
		rvalue.mExperience = getInt("experience", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		// "invite_code" fills mFriendID here; getCCUser reads the same key into mInviteCode.
		rvalue.mFriendID = getString("invite_code", node);
		rvalue.mGameAccountCreated = getBoolean("game_account_created", node);
		rvalue.mGold = getInt("gold", node);
		rvalue.mGoldSpent = getInt("gold_spent", node);
		rvalue.mImageBaseCacheKey = getString("image_base_cache_key", node);
		rvalue.mImageVersion = getInt("image_version", node);
		rvalue.mIsBanned = getBoolean("is_banned", node);
		// "is_spender" is read as an int, not as a boolean like the other is_* keys in this
		// method.
		rvalue.mIsSpender = getInt("is_spender", node);
		rvalue.mIsTestAccount = getBoolean("is_test_account", node);
		rvalue.mIsTutorialComplete = getBoolean("is_tutorial_complete", node);
		rvalue.mLastGameLoadTime = getDate("last_game_load_time", node);
		rvalue.mLastUpdateEnergyValue = getInt("last_update_energy_value", node);
		rvalue.mLastUpdateStaminaValue = getInt("last_update_stamina_value", node);
		rvalue.mLengthExpansionLevel = getInt("length_expansion_level", node);
		rvalue.mLevel = getInt("level", node);
		rvalue.mLevelUp = getInt("level_up", node);
		rvalue.mMaxEnergy = getInt("max_energy", node);
		rvalue.mMaxStamina = getInt("max_stamina", node);
		rvalue.mMoney = getLong("money", node);
		rvalue.mNumAttacksThisHour = getInt("num_attacks_this_hour", node);
		rvalue.mNumGameLoads = getInt("num_game_loads", node);
		rvalue.mNumberBuildingOwned = getInt("number_buildings_owned", node);
		rvalue.mOutfitBaseCacheKey = getString("outfit_base_cache_key", node);
		rvalue.mPaidClanSize = getInt("paid_clan_size", node);
		// "payload" is read with getObject rather than a typed helper; getCCPlayerItem reads its
		// "payload" the same way.
		rvalue.mPayload = getObject("payload", node);
		// "id" goes to mPlayerID as a string, and "player_id" goes to mPlayerIdCopy, so both
		// identifiers are kept side by side.
		rvalue.mPlayerID = getString("id", node);
		rvalue.mPlayerIdCopy = getString("player_id", node);
		// These three times are kept as raw strings, while "expansion_time_started" and
		// "last_game_load_time" above go through getDate.
		rvalue.mRawInviteVipTime = getString("invite_vip_time", node);
		rvalue.mRawLastUpdateEnergyTime = getString("last_update_energy_time", node);
		rvalue.mRawLastUpdateStaminaTime = getString("last_update_stamina_time", node);
		rvalue.mRespect = getLong("respect", node);
		rvalue.mServerSequenceNum = getInt("server_sequence_num", node);
		rvalue.mSkillPoints = getInt("skill_points", node);
		rvalue.mSkillPointsSpent = getInt("skill_points_spent", node);
		rvalue.mStaminaCostToFight = getInt("stamina_cost_to_fight", node);
		rvalue.mStatArmorPurchased = getInt("stat_armor_purchased", node);
		rvalue.mStatBossesBeaten = getInt("stat_bosses_beaten", node);
		rvalue.mStatBuildingCollectCount = getInt("stat_building_collect_count", node);
		rvalue.mStatBuildingsPurchased = getInt("stat_buildings_purchased", node);
		rvalue.mStatCarsPurchased = getInt("stat_cars_purchased", node);
		rvalue.mStatExpansionsPurchased = getInt("stat_expansions_purchased", node);
		rvalue.mStatFightsLost = getInt("stat_fights_lost", node);
		rvalue.mStatFightsLostAsAttacker = getInt("stat_fights_lost_as_attacker", node);
		rvalue.mStatFightsLostAsDefender = getInt("stat_fights_lost_as_defender", node);
		rvalue.mStatFightsMoneyAttackLost = getInt("stat_fights_money_attack_lost", node);
		rvalue.mStatFightsMoneyAttackWon = getInt("stat_fights_money_attack_won", node);
		rvalue.mStatFightsMoneyDefenseLost = getInt("stat_fights_money_defense_lost", node);
		rvalue.mStatFightsMoneyDefenseWon = getInt("stat_fights_money_defense_won", node);
		rvalue.mStatFightsWon = getInt("stat_fights_won", node);
		rvalue.mStatFightsWonAsAttacker = getInt("stat_fights_won_as_attacker", node);
		rvalue.mStatFightsWonAsDefender = getInt("stat_fights_won_as_defender", node);
		rvalue.mStatGunsPurchased = getInt("stat_guns_purchased", node);
		rvalue.mStatItemsPurchased = getInt("stat_items_purchased", node);
		rvalue.mStatJobsCompleted = getInt("stat_jobs_completed", node);
		rvalue.mStatJobsFailed = getInt("stat_jobs_failed", node);
		rvalue.mStatJobsMoneyEarned = getInt("stat_jobs_money_earned", node);
		rvalue.mStatMeleePurchased = getInt("stat_melee_purchased", node);
		rvalue.mStatMoneyEarned = getInt("stat_money_earned", node);
		rvalue.mStatPropsPurchased = getInt("stat_props_purchased", node);
		rvalue.mStatRespectEarned = getInt("stat_respect_earned", node);
		rvalue.mStatRobsMoneyLost = getInt("stat_robs_money_lost", node);
		rvalue.mStatRobsMoneyWon = getInt("stat_robs_money_won", node);
		rvalue.mSteel = getInt("steel", node);
		rvalue.mTimeCreated = getString("time_created", node);
		rvalue.mTimeOfFirstAttack = getString("time_of_first_attack", node);
		rvalue.mTimeUpdated = getString("time_updated", node);
		rvalue.mTotalBuildingArea = getInt("total_building_area", node);
		rvalue.mTotalPropArea = getInt("total_prop_area", node);
		rvalue.mTownName = getString("town_name", node);
		rvalue.mUniqueId = getString("unique_id", node);
		rvalue.mUsername = getString("username", node);
		rvalue.mVersion = getInt("version", node);
		rvalue.mWidthExpansionLevel = getInt("width_expansion_level", node);

		return rvalue;
	}

	/**
	 * "completed_jobs" is read as a single string, while "num_completed_jobs" and "num_total_jobs"
	 * are separate integer counts.
	 */
	public CCPlayerAreaMastery getCCPlayerAreaMastery(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCPlayerAreaMastery rvalue = new CCPlayerAreaMastery();
		rvalue.mAreaId = getInt("area_id", node);
		rvalue.mCompletedJobs = getString("completed_jobs", node);
		rvalue.mMasteryLevel = getInt("mastery_level", node);
		rvalue.mNumCompletedJobs = getInt("num_completed_jobs", node);
		rvalue.mNumTotalJobs = getInt("num_total_jobs", node);
		rvalue.mPlayerId = getString("player_id", node);

		return rvalue;
	}

	/**
	 * Reads one boss record per player.
	 */
	public CCPlayerBoss getCCPlayerBoss(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCPlayerBoss rvalue = new CCPlayerBoss();
		rvalue.mBossId = getInt("boss_id", node);
		rvalue.mEffectiveAttacks = getInt("effective_attacks", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mName = getString("name", node);
		rvalue.mObjectId = getInt("id", node);
		rvalue.mPlayerId = getString("player_id", node);
		// "effective_attacks" is read a second time and passed to setEffectiveAttacks, so both the
		// field assigned above and anything the setter updates receive the same value.
		rvalue.setEffectiveAttacks(getInt("effective_attacks", node));

		return rvalue;
	}

	/**
	 * Reads one placed building, with its grid position, ownership, loot counters and two optional
	 * nested value objects.
	 */
	public CCPlayerBuilding getCCPlayerBuilding(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCPlayerBuilding rvalue = new CCPlayerBuilding();
		rvalue.mBuildingId = getInt("building_id", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		// A missing or null nested object leaves this reference null, and the same applies to
		// mRobbablePlayerBuildingValues below. Code reading building stats has to check them.
		rvalue.mGeneratedPlayerBuildingValues = getCCGeneratedPlayerBuildingValues("generated_player_building_values",
				node);
		rvalue.mIsFinished = getBoolean("is_finished", node);
		rvalue.mIsSold = getBoolean("is_sold", node);
		rvalue.mIsoDirection = getString("iso_direction", node);
		rvalue.mIsoX = getInt("iso_x", node);
		rvalue.mIsoY = getInt("iso_y", node);
		rvalue.mLootableQuantity = getInt("lootable_quantity", node);
		rvalue.mName = getString("name", node);
		rvalue.mObjectId = getInt("id", node);
		rvalue.mPlayerId = getString("player_id", node);
		rvalue.mQuantityLootedSinceLastProduction = getInt("quantity_looted_since_last_production", node);
		rvalue.mRobbablePlayerBuildingValues = getCCRobbablePlayerBuilding("robbable_player_building_values", node);
		rvalue.mTimeCreated = getString("time_created", node);
		// Construction and production start times go through getDate, while "time_created" and
		// "time_updated" stay raw strings.
		rvalue.mTimeLastConstructionStarted = getDate("time_last_construction_started", node);
		rvalue.mTimeLastProductionStarted = getDate("time_last_production_started", node);
		rvalue.mTimeUpdated = getString("time_updated", node);
		rvalue.mUpgradeRank = getInt("upgrade_rank", node);

		return rvalue;
	}

	/**
	 * Reads one inventory entry. "database_id" and "unique_id" are read as ints here, while
	 * getCCPlayer reads its "database_id" and "unique_id" as strings.
	 */
	public CCPlayerItem getCCPlayerItem(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCPlayerItem rvalue = new CCPlayerItem();
		rvalue._explicitType = getString("_explicitType", node);
		rvalue.mDatabaseId = getInt("database_id", node);
		rvalue.mId = getInt("id", node);
		rvalue.mItemId = getInt("item_id", node);
		rvalue.mPayload = getObject("payload", node);
		rvalue.mPlayerId = getString("player_id", node);
		rvalue.mQuantity = getInt("quantity", node);
		rvalue.mTimeCreated = getString("time_created", node);
		rvalue.mTimeUpdated = getString("time_updated", node);
		rvalue.mUniqueId = getInt("unique_id", node);
		rvalue.mVersion = getInt("version", node);

		return rvalue;
	}

	/**
	 * Reads the worn outfit. Every part is kept as a string, and only "version" is numeric.
	 */
	public CCPlayerOutfit getCCPlayerOutfit(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCPlayerOutfit rvalue = new CCPlayerOutfit();
		rvalue.mBody = getString("body", node);
		rvalue.mBottom = getString("bottom", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mGender = getString("gender", node);
		rvalue.mHair = getString("hair", node);
		rvalue.mPlayerID = getString("player_id", node);
		rvalue.mTop = getString("top", node);
		rvalue.mVersion = getInt("version", node);

		return rvalue;
	}

	/**
	 * Reads one unlocked outfit option, keyed by "outfit_option_id", with the usual id, version
	 * and timestamp fields.
	 */
	public CCPlayerOutfitUnlock getCCPlayerOutfitUnlock(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCPlayerOutfitUnlock rvalue = new CCPlayerOutfitUnlock();
		rvalue.mDatabaseID = getInt("database_id", node);
		rvalue.mID = getInt("id", node);
		rvalue.mOutfitOptionID = getInt("outfit_option_id", node);
		rvalue.mPlayerID = getString("player_id", node);
		rvalue.mTimeCreated = getString("time_created", node);
		rvalue.mTimeUpdated = getString("time_updated", node);
		rvalue.mUniqueID = getInt("unique_id", node);
		rvalue.mVersion = getInt("version", node);

		return rvalue;
	}

	/**
	 * Reads one placed prop. It has the same position and ownership keys as a building, but no
	 * production, loot or nested value objects.
	 */
	public CCPlayerProp getCCPlayerProp(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCPlayerProp rvalue = new CCPlayerProp();
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mIsSold = getBoolean("is_sold", node);
		rvalue.mIsoDirection = getString("iso_direction", node);
		rvalue.mIsoX = getInt("iso_x", node);
		rvalue.mIsoY = getInt("iso_y", node);
		rvalue.mName = getString("name", node);
		rvalue.mObjectId = getInt("id", node);
		rvalue.mPlayerId = getString("player_id", node);
		rvalue.mPropId = getInt("prop_id", node);
		rvalue.mTimeCreated = getString("time_created", node);
		rvalue.mTimeUpdated = getString("time_updated", node);

		return rvalue;
	}

	/**
	 * "steps_completed" is kept as one string; nothing here splits it into individual steps.
	 */
	public CCPlayerTutorial getCCPlayerTutorial(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCPlayerTutorial rvalue = new CCPlayerTutorial();
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mId = getInt("id", node);
		rvalue.mIsComplete = getBoolean("is_complete", node);
		rvalue.mStepsCompleted = getString("steps_completed", node);

		return rvalue;
	}

	/**
	 * Several keys differ from their fields: "url_link" fills mClickURL, "link" fills mImageLink,
	 * "size" fills mImageSize and "frequency" fills mDisplayFrequency.
	 */
	public CCPopup getCCPopup(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCPopup rvalue = new CCPopup();
		rvalue.mCantDismiss = getBoolean("cant_dismiss", node);
		rvalue.mClickURL = getString("url_link", node);
		rvalue.mDisplayFrequency = getString("frequency", node);
		rvalue.mImageLink = getString("link", node);
		rvalue.mImageSize = getString("size", node);
		rvalue.mImageType = getString("image_type", node);
		rvalue.mMessage = getString("message", node);
		rvalue.mTag = getString("tag", node);
		rvalue.mTitle = getString("title", node);

		return rvalue;
	}

	/**
	 * Reads whether a building can be robbed and at what stamina cost, together with its defense.
	 */
	public CCRobbablePlayerBuilding getCCRobbablePlayerBuilding(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCRobbablePlayerBuilding rvalue = new CCRobbablePlayerBuilding();
		rvalue.mDefense = getInt("defense", node);
		rvalue.mIsRobbable = getBoolean("is_robbable", node);
		rvalue.mStaminaCostToRob = getInt("stamina_cost_to_rob", node);

		return rvalue;
	}

	/**
	 * Reads what to show at startup: two optional scratchers and two lists.
	 */
	public CCStartupPopups getCCStartupPopups(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCStartupPopups rvalue = new CCStartupPopups();
		// The key "mystery_group_items" fills mCratePopupIds as a list of integers.
		if (node.has("mystery_group_items")) {
			ArrayList<Integer> a = new ArrayList<Integer>(node.size());

			for (JsonNode n : node.get("mystery_group_items")) {
				a.add(getIntObj(null, n));
			}
			rvalue.mCratePopupIds = a;
		}
		rvalue.mFreeScratcher = getCCScratcher("free_scratcher", node);
		rvalue.mLimitedEditionItems = getInt("limited_edition_items", node);
		rvalue.mPlayerScratcher = getCCScratcher("player_scratcher", node);
		// "popup_names" becomes a string list. A present JSON null yields an empty list, as with
		// the other loops.
		if (node.has("popup_names")) {
			ArrayList<String> a = new ArrayList<String>(node.size());

			for (JsonNode n : node.get("popup_names")) {
				a.add(getString(null, n));
			}
			rvalue.mPopupNames = a;
		}

		return rvalue;
	}

	/**
	 * Reads the account record: platform identifiers, country, entry source and invite code.
	 */
	public CCUser getCCUser(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCUser rvalue = new CCUser();
		rvalue.mCountryCode = getString("country_code", node);
		rvalue.mEntrySource = getString("entry_source", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mFacebookId = getString("facebook_id", node);
		rvalue.mGameCenterId = getString("game_center_id", node);
		rvalue.mIPhoneUdid = getString("iphone_udid", node);
		rvalue.mId = getInt("id", node);
		rvalue.mInviteCode = getString("invite_code", node);
		rvalue.mPlayerId = getString("player_id", node);
		rvalue.mRawTimeCreated = getString("time_created", node);
		rvalue.mThirdPartyId = getString("third_party_id", node);
		rvalue.mVersion = getInt("version", node);

		return rvalue;
	}

	/**
	 * Reads one lockbox event definition. It has three lockpick tiers, novice, expert and master,
	 * and each tier reads the same set of keys: gold cost, money and respect cost per level,
	 * cooldown minutes, name, info and open chance through getFloatObj.
	 */
	public CCLockboxEvent getCCLockboxEvent(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCLockboxEvent rvalue = new CCLockboxEvent();
		rvalue.mCoolDownGoldCost = getInt("lockbox_cooldown_gold_cost", node);
		// "token_id" fills mCurrencyID, and "lockbox_id" below fills mLockBoxItemID.
		// "duration_hours" fills mDuration as read, with no conversion.
		rvalue.mCurrencyID = getInt("token_id", node);
		rvalue.mDescription = getString("description", node);
		rvalue.mDuration = getInt("duration_hours", node);
		rvalue.mExpertCoolDownMinutes = getInt("expert_minutes_to_cooldown", node);
		rvalue.mExpertGoldCost = getInt("expert_lockpick_kit_gold_cost", node);
		rvalue.mExpertInfo = getString("expert_lockpick_kit_info", node);
		rvalue.mExpertMoneyCostPerLevel = getInt("expert_lockpick_kit_money_cost_per_level", node);
		rvalue.mExpertName = getString("expert_lockpick_kit_name", node);
		rvalue.mExpertRespectCostPerLevel = getInt("expert_lockpick_kit_respect_cost_per_level", node);
		rvalue.mExpertSuccessChance = getFloatObj("expert_lockpick_open_chance", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mFaqPersonBaseCacheKey = getString("person_base_cache_key", node);
		rvalue.mFaqTextBaseCacheKey = getString("help_base_cache_key", node);
		rvalue.mIsCooldownPerHour = getBoolean("is_lockbox_cooldown_cost_per_hour", node);
		rvalue.mKitName = getString("lockpick_kit_name", node);
		rvalue.mKitNamePlural = getString("lockpick_kit_name_plural", node);
		rvalue.mLockBoxItemID = getInt("lockbox_id", node);
		rvalue.mLockboxUIButtonImage = getString("ui_button_base_cache_key", node);
		rvalue.mLockpickBaseCacheKey = getString("lockpick_base_cache_key", node);
		rvalue.mMasterCoolDownMinutes = getInt("master_minutes_to_cooldown", node);
		rvalue.mMasterGoldCost = getInt("master_lockpick_kit_gold_cost", node);
		rvalue.mMasterInfo = getString("master_lockpick_kit_info", node);
		rvalue.mMasterMoneyCostPerLevel = getInt("master_lockpick_kit_money_cost_per_level", node);
		rvalue.mMasterName = getString("master_lockpick_kit_name", node);
		rvalue.mMasterRespectCostPerLevel = getInt("master_lockpick_kit_respect_cost_per_level", node);
		rvalue.mMasterSuccessChance = getFloatObj("master_lockpick_open_chance", node);
		rvalue.mMinsToFreeze = getInt("minutes_to_freeze", node);
		rvalue.mName = getString("name", node);
		rvalue.mName = getString("name", node);
		rvalue.mNoviceCoolDownMinutes = getInt("novice_minutes_to_cooldown", node);
		rvalue.mNoviceGoldCost = getInt("novice_lockpick_kit_gold_cost", node);
		rvalue.mNoviceInfo = getString("novice_lockpick_kit_info", node);
		rvalue.mNoviceMoneyCostPerLevel = getInt("novice_lockpick_kit_money_cost_per_level", node);
		rvalue.mNoviceName = getString("novice_lockpick_kit_name", node);
		rvalue.mNoviceRespectCostPerLevel = getInt("novice_lockpick_kit_respect_cost_per_level", node);
		rvalue.mNoviceSuccessChance = getFloatObj("novice_lockpick_open_chance", node);
		rvalue.mObjectId = getInt("id", node);
		rvalue.mSplashDialogBaseCacheKey = getString("splash_base_cache_key", node);
		rvalue.mStartDate = getDate("start_date", node);
		rvalue.mWelcomeDialogBaseCacheKey = getString("welcome_base_cache_key", node);

		return rvalue;
	}

	/**
	 * Reads one reward tier of an event. Here "is_available" is read with getInt, while
	 * getLeaderboardReward and getCCCommerceProduct read their "is_available" keys with
	 * getBoolean.
	 */
	public CCLockboxEventItem getCCLockboxEventItem(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCLockboxEventItem rvalue = new CCLockboxEventItem();
		rvalue.mCurrencyRequirement = getInt("tokens_required", node);
		rvalue.mEventID = getInt("event_id", node);
		rvalue.mIsAvailable = getInt("is_available", node);
		rvalue.mMaxLevelRequired = getInt("max_level_required", node);
		rvalue.mMinLevelRequired = getInt("min_level_required", node);
		rvalue.mRewardDescription = getString("reward_description", node);
		rvalue.mRewardItemID = getInt("reward_id", node);
		rvalue.mRewardQuantity = getInt("reward_quantity", node);

		return rvalue;
	}

	/**
	 * "time_lockbox_unlockable" fills mTimeLockboxAvailable through getDate.
	 */
	public CCLockboxPlayerEvent getCCLockboxPlayerEvent(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCLockboxPlayerEvent rvalue = new CCLockboxPlayerEvent();
		rvalue.mEventID = getInt("event_id", node);
		rvalue.mPlayerID = getString("player_id", node);
		rvalue.mTimeLockboxAvailable = getDate("time_lockbox_unlockable", node);

		return rvalue;
	}

	/**
	 * Reads one reward band between "min_rank" and "max_rank". The id goes to a field named id
	 * rather than mObjectId.
	 */
	public LeaderboardReward getLeaderboardReward(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		LeaderboardReward rvalue = new LeaderboardReward();
		rvalue.id = getInt("id", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mIsAvailable = getBoolean("is_available", node);
		rvalue.mLeaderboardType = getString("leaderboard_type", node);
		rvalue.mLeaderboardTypeId = getInt("leaderboard_type_id", node);
		rvalue.mMaxRank = getInt("max_rank", node);
		rvalue.mMinRank = getInt("min_rank", node);
		rvalue.mRewardDescription = getString("reward_description", node);
		rvalue.mRewardQuantity = getInt("reward_quantity", node);
		rvalue.mRewardType = getString("reward_type", node);
		rvalue.mRewardTypeId = getInt("reward_type_id", node);

		return rvalue;
	}

	/**
	 * Holds the player's rank for one event and a nested "leaderboard_rewards" list, read with the
	 * same loop as the top-level list in getCCLoginResult.
	 */
	public LockboxEventLeaderboardRewards getLockboxEventLeaderboardRewards(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		LockboxEventLeaderboardRewards rvalue = new LockboxEventLeaderboardRewards();
		rvalue.mEventId = getInt("event_id", node);
		rvalue.mLeaderboardRank = getInt("leaderboard_rank", node);
		if (node.has("leaderboard_rewards")) {
			ArrayList<LeaderboardReward> a = new ArrayList<LeaderboardReward>(node.size());

			for (JsonNode n : node.get("leaderboard_rewards")) {
				a.add(getLeaderboardReward(null, n));
			}
			rvalue.mLeaderboardRewards = a;
		}

		return rvalue;
	}

	/**
	 * "scratcher_level" fills mLevel and "unique_id" fills mUniquId. "scratcher_combo" becomes a
	 * string list.
	 */
	public CCScratcher getCCScratcher(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCScratcher rvalue = new CCScratcher();
		rvalue.mBaseCacheKey = getString("base_cache_key", node);
		rvalue.mGoldCost = getInt("gold_cost", node);
		rvalue.mId = getInt("id", node);
		rvalue.mLevel = getInt("scratcher_level", node);
		if (node.has("scratcher_combo")) {
			ArrayList<String> a = new ArrayList<String>(node.size());

			for (JsonNode n : node.get("scratcher_combo")) {
				a.add(getString(null, n));
			}
			rvalue.mScratcherCombo = a;
		}
		rvalue.mScratcherRewardID = getInt("scratcher_reward_id", node);
		rvalue.mUniquId = getInt("unique_id", node);

		return rvalue;
	}

	/**
	 * Battle-lost feed entry. The attacker fields, "consumed_items", "date", "success" and "times"
	 * are shared with the other three battle and rob entry getters. "item_lost" and "money_lost"
	 * appear only here.
	 */
	public CCBattleLostFeedEntry getCCBattleLostFeedEntry(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCBattleLostFeedEntry rvalue = new CCBattleLostFeedEntry();
		rvalue.mAreaId = getInt("area_id", node);
		rvalue.mAttackerId = getString("attacker_id", node);
		rvalue.mAttackerImageBaseCacheKey = getString("attacker_image_base_cache_key", node);
		rvalue.mAttackerLevel = getInt("attacker_level", node);
		rvalue.mAttackerOutfitBaseCacheKey = getString("attacker_outfit_base_cache_key", node);
		rvalue.mAttackerUsername = getString("attacker_username", node);
		// Each consumed item element goes through getCCNewsConsumedItem, and null elements stay in
		// the list as nulls.
		if (node.has("consumed_items")) {
			ArrayList<CCNewsConsumedItem> a = new ArrayList<CCNewsConsumedItem>(node.size());

			for (JsonNode n : node.get("consumed_items")) {
				a.add(getCCNewsConsumedItem(null, n));
			}
			rvalue.mConsumedItems = a;
		}
		rvalue.mDate = getDate("date", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mIsRevenge = getBoolean("is_revenge", node);
		rvalue.mItemLost = getInt("item_lost", node);
		rvalue.mMoneyLost = getInt("money_lost", node);
		rvalue.mSuccess = getBoolean("success", node);
		rvalue.mTimes = getInt("times", node);

		return rvalue;
	}

	/**
	 * Battle-won entry, with the same attacker and consumed-item layout as the lost entry. It
	 * reads "experience_won" and "money_won" in place of the losses.
	 */
	public CCBattleWonFeedEntry getCCBattleWonFeedEntry(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCBattleWonFeedEntry rvalue = new CCBattleWonFeedEntry();
		rvalue.mAreaId = getInt("area_id", node);
		rvalue.mAttackerId = getString("attacker_id", node);
		rvalue.mAttackerImageBaseCacheKey = getString("attacker_image_base_cache_key", node);
		rvalue.mAttackerLevel = getInt("attacker_level", node);
		rvalue.mAttackerOutfitBaseCacheKey = getString("attacker_outfit_base_cache_key", node);
		rvalue.mAttackerUsername = getString("attacker_username", node);
		if (node.has("consumed_items")) {
			ArrayList<CCNewsConsumedItem> a = new ArrayList<CCNewsConsumedItem>(node.size());

			for (JsonNode n : node.get("consumed_items")) {
				a.add(getCCNewsConsumedItem(null, n));
			}
			rvalue.mConsumedItems = a;
		}
		rvalue.mDate = getDate("date", node);
		rvalue.mExperienceWon = getInt("experience_won", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mIsRevenge = getBoolean("is_revenge", node);
		rvalue.mMoneyWon = getInt("money_won", node);
		rvalue.mSuccess = getBoolean("success", node);
		rvalue.mTimes = getInt("times", node);

		return rvalue;
	}

	/**
	 * Chooses the concrete entry getter by the "_explicitType" string and returns the result as a
	 * CCFeed.
	 */
	public CCFeed getCCFeed(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		// Stays null when the type is missing or matches none of the five strings below, so
		// getCCNewspaper can store null entries.
		CCFeed rvalue = null;

		// Example: {"_explicitType":"newsfeed.RobWonFeedEntry", ...} takes the fourth branch and
		// returns a CCRobWonFeedEntry.
		String type = getString("_explicitType", node);
		// Calling equals on the literal means a null type simply falls through every branch
		// without throwing.
		if ("newsfeed.BattleLostFeedEntry".equals(type)) {
			// The same node is passed with a null key, so the chosen getter reads this very object
			// and repeats the null check, which has already passed here.
			rvalue = getCCBattleLostFeedEntry(null, node);
		} else if ("newsfeed.BattleWonFeedEntry".equals(type)) {
			rvalue = getCCBattleWonFeedEntry(null, node);
		} else if ("newsfeed.RobLostFeedEntry".equals(type)) {
			rvalue = getCCRobLostFeedEntry(null, node);
		} else if ("newsfeed.RobWonFeedEntry".equals(type)) {
			rvalue = getCCRobWonFeedEntry(null, node);
		} else if ("newsfeed.WallPostNewsFeedEntry".equals(type)) {
			rvalue = getCCWallPostNewsFeedEntry(null, node);
		}

		return rvalue;
	}

	/**
	 * Reads one item id and quantity used up in a battle or rob.
	 */
	public CCNewsConsumedItem getCCNewsConsumedItem(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCNewsConsumedItem rvalue = new CCNewsConsumedItem();
		rvalue.mItemID = getInt("item_id", node);
		rvalue.mQuantity = getInt("quantity", node);

		return rvalue;
	}

	/**
	 * Rob-lost entry. It reads "money_lost" but no "is_revenge". "building_id" is read as a string
	 * and passed to setBuildingId rather than assigned directly.
	 */
	public CCRobLostFeedEntry getCCRobLostFeedEntry(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCRobLostFeedEntry rvalue = new CCRobLostFeedEntry();
		rvalue.mAreaId = getInt("area_id", node);
		rvalue.mAttackerId = getString("attacker_id", node);
		rvalue.mAttackerImageBaseCacheKey = getString("attacker_image_base_cache_key", node);
		rvalue.mAttackerLevel = getInt("attacker_level", node);
		rvalue.mAttackerOutfitBaseCacheKey = getString("attacker_outfit_base_cache_key", node);
		rvalue.mAttackerUsername = getString("attacker_username", node);
		if (node.has("consumed_items")) {
			ArrayList<CCNewsConsumedItem> a = new ArrayList<CCNewsConsumedItem>(node.size());

			for (JsonNode n : node.get("consumed_items")) {
				a.add(getCCNewsConsumedItem(null, n));
			}
			rvalue.mConsumedItems = a;
		}
		rvalue.mDate = getDate("date", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mMoneyLost = getInt("money_lost", node);
		rvalue.mSuccess = getBoolean("success", node);
		rvalue.mTimes = getInt("times", node);
		rvalue.setBuildingId(getString("building_id", node));

		return rvalue;
	}

	/**
	 * Rob-won entry. It reads "experience_won" and, like the lost entry, sets the building id
	 * through setBuildingId, but it reads no money field.
	 */
	public CCRobWonFeedEntry getCCRobWonFeedEntry(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCRobWonFeedEntry rvalue = new CCRobWonFeedEntry();
		rvalue.mAreaId = getInt("area_id", node);
		rvalue.mAttackerId = getString("attacker_id", node);
		rvalue.mAttackerImageBaseCacheKey = getString("attacker_image_base_cache_key", node);
		rvalue.mAttackerLevel = getInt("attacker_level", node);
		rvalue.mAttackerOutfitBaseCacheKey = getString("attacker_outfit_base_cache_key", node);
		rvalue.mAttackerUsername = getString("attacker_username", node);
		if (node.has("consumed_items")) {
			ArrayList<CCNewsConsumedItem> a = new ArrayList<CCNewsConsumedItem>(node.size());

			for (JsonNode n : node.get("consumed_items")) {
				a.add(getCCNewsConsumedItem(null, n));
			}
			rvalue.mConsumedItems = a;
		}
		rvalue.mDate = getDate("date", node);
		rvalue.mExperienceWon = getInt("experience_won", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mSuccess = getBoolean("success", node);
		rvalue.mTimes = getInt("times", node);
		rvalue.setBuildingId(getString("building_id", node));

		return rvalue;
	}

	/**
	 * Wall post entry, built from poster fields rather than attacker fields. "date" goes through
	 * getDate, while "time_created" stays a raw string.
	 */
	public CCWallPostNewsFeedEntry getCCWallPostNewsFeedEntry(String p, JsonNode parent) {
		JsonNode node;

		if (p != null) {
			node = parent.get(p);
		} else {
			node = parent;
		}

		if (node == null || node.isNull()) {
			return null;
		}

		CCWallPostNewsFeedEntry rvalue = new CCWallPostNewsFeedEntry();
		rvalue.mDate = getDate("date", node);
		rvalue.mExplicitType = getString("_explicitType", node);
		rvalue.mMessage = getString("message", node);
		rvalue.mPosterID = getString("poster_id", node);
		rvalue.mPosterImageBaseCacheKey = getString("poster_image_base_cache_key", node);
		rvalue.mPosterOutfitBaseCacheKey = getString("poster_outfit_base_cache_key", node);
		rvalue.mPosterUsername = getString("poster_username", node);
		rvalue.mTimeCreated = getString("time_created", node);

		return rvalue;
	}

}
