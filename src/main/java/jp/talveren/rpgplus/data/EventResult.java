/*
 * Gathers the active events the server reports in one response, from lockbox and raid boss events
 * to world domination, epic boss, King of the Hill, scratcher, sale, commerce and schedule data.
 * parse reads the whole object into a JsonNode tree and hands it to parseFromNode. That method
 * fills each field through RPGPlusJsonParser helpers, constructors called on the child nodes, or
 * CommonJsonParser. Fields filled under a has check keep their prior value when the key is absent;
 * scratcherInfo alone is set to null in that case.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.CommonJsonParser;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.ScratcherInfo;
import jp.talveren.rpgplus.common.model.json.TierPackInformation;
import jp.talveren.rpgplus.data.util.RPGPlusJsonParser;
import jp.talveren.rpgplus.kingofthehill.data.EventDetailsResponse;
import jp.talveren.rpgplus.kingofthehill.data.EventLeaderboardRewards;

import unnamed.PlayerStateNode;

/**
 * This class is a model for Active Event.
 */
public class EventResult implements RPGJsonStreamParser {
    @SuppressWarnings("unused")
    private static final String     TAG                         = EventResult.class.getSimpleName();

    @JsonProperty("current_lockbox_event")
    public GenericEvent             mActiveEvent;

    @JsonProperty("player_lockbox_event")
    public GenericPlayerEvent       mActivePlayerEvent;

    /**
     * Starts as an empty list, as do the leaderboard, world domination reward, commerce and
     * schedule lists, so these stay non-null even when the response lacks the key. The other list
     * fields start null and get a value only from parseFromNode.
     */
    @JsonProperty("lockbox_reward")
    public List<GenericEventItem>   mActiveEventAwards = new ArrayList<GenericEventItem>();

    @JsonProperty("leaderboard_rewards")
    public List<LeaderboardReward>  mLeaderboardRewards = new ArrayList<LeaderboardReward>();

    @JsonProperty("wd_event_leaderboard_rewards")
    public List<WorldDominationEventLeaderboardReward> mWdEventLeaderboardRewarded = new ArrayList<WorldDominationEventLeaderboardReward>();

    @JsonProperty("raidboss_bosses")
    public List<RaidBoss>           mRaidBosses;

    @JsonProperty("raidboss_loot_table")
    public List<RaidBossLoot>       mRaidBossLoot;

    @JsonProperty("raid_boss_event")
    public RaidBossEvent            mRaidBossEvent;

    @JsonProperty("raid_boss_event_guild")
    public RaidBossGuildDetails     mRaidBossEventGuild;

    @JsonProperty("raid_boss_event_player")
    public RaidBossPlayer           mRaidBossEventPlayer;

    @JsonProperty("raid_boss_token")
    public ArrayList<RaidBossToken> mRaidBossTokens;

    @JsonProperty("limited_time_goal_chains")
    public List<LimitedTimeGoalChain>       mLimitedTimeGoalChains;

    @JsonProperty("limited_time_guild_goal_chains")
    public List<LimitedTimeGuildGoalChain>  mLimitedTimeGuildGoalChains;

    @JsonProperty("worlddomination_event_details")
    public WorldDominationEventDetails              mWDEventDetails;

    @JsonProperty("epic_boss")
    public EpicBoss                 mEpicBoss;

    @JsonProperty("scratcher_info")
    public ScratcherInfo            scratcherInfo;

    // King of the Hill fields
    @JsonProperty("kinghill_event")
    public EventDetailsResponse     mKingHillEvent;

    @JsonProperty("kh_event_leaderboard_rewards")
    public List<EventLeaderboardRewards> mKothLeaderboardRewards;

    @JsonProperty("kh_individual_leaderboard_rewards")
    public List<LeaderboardRewardGroup> mIndividualKothLeaderboardRewards;

    @JsonProperty("targeted_sale_info")
    public TargetedSale             targetedSale;

    @JsonProperty("sale_end_date")
    public Date                     mSaleEndDate;

    @JsonProperty("scratcher_event_category")
    public String                   mScratcherEventCategory;

    @JsonProperty("scratcher_event_start_time")
    public Date                     mScratcherEventStartTime;

    @JsonProperty("scratcher_event_end_time")
    public Date                     mScratcherEventEndTime;

    @JsonProperty("tier_pack_information")
    public TierPackInformation      tierPackInformation;

    @JsonProperty("commerce_products")
    public List<CommerceProduct>    mCommerceProducts = new ArrayList<CommerceProduct>();

    @JsonProperty("current_event_schedule")
    public List<EventSchedule>      mEventSchedule          = new ArrayList<EventSchedule>();

    @JsonProperty("hr_event")
    public PlayerStateNode          hrEvent;

    @JsonProperty("hardcore_boss_event")
    public HardCoreBossEvent        hardCoreBossEvent;

    @Override
    public void parse(JsonParser jp) throws IOException {
        // readValueAs consumes the whole current value, nested objects included. It needs the
        // parser to have an ObjectCodec set.
        final JsonNode jsonNode = jp.readValueAs(JsonNode.class);
        parseFromNode(jsonNode);
    }

    public void parseFromNode(JsonNode jsonNode) {
        // A missing node or a JSON null node returns at once and leaves every field as it was.
        if(jsonNode == null || jsonNode.isNull()) {
            return;
        }

        {
            // Each array element goes to getRaidBossToken together with a null key. The list is
            // presized to the element count and replaces the field only when the key exists.
            if (jsonNode.has("raid_boss_token")) {
                JsonNode rawRaidBossToken = jsonNode.get("raid_boss_token");
                ArrayList<RaidBossToken> object = new ArrayList<RaidBossToken>(rawRaidBossToken.size());
                for (JsonNode rawItem: rawRaidBossToken){
                    object.add(RPGPlusJsonParser.getRaidBossToken(null, rawItem));
                }
                mRaidBossTokens = object;
            }
        }

        // These helpers take a key and the whole node, and what they return for an absent key
        // depends on RPGPlusJsonParser. Their results are assigned on every call, so an earlier
        // value can be overwritten.
        mRaidBossEvent = RPGPlusJsonParser.getRaidBossEvent("raid_boss_event", jsonNode);
        mRaidBossEventPlayer = RPGPlusJsonParser.getRaidBossPlayer("raidboss_event_player", jsonNode);
        mRaidBossEventGuild = RPGPlusJsonParser.getRaidBossGuildDetails("raid_boss_event_guild", jsonNode);
        mRaidBosses = RPGPlusJsonParser.getRaidBosses("raidboss_bosses", jsonNode);
        mRaidBossLoot = RPGPlusJsonParser.getRaidBossLoots("raidboss_loot_table", jsonNode);
        mEpicBoss = RPGPlusJsonParser.getCCEpicBoss("epic_boss", jsonNode);
        mActiveEvent = RPGPlusJsonParser.getEvent("current_lockbox_event", jsonNode);
        mActivePlayerEvent = RPGPlusJsonParser.getCCLockboxPlayerEvent("player_lockbox_event", jsonNode);

        {
            // LeaderboardReward builds itself from each element node. A missing key leaves the
            // previous list in place, which is empty at first.
            if (jsonNode.has("leaderboard_rewards")) {
                JsonNode rawLeaderBoardRewards = jsonNode.get("leaderboard_rewards");
                ArrayList<LeaderboardReward> object = new ArrayList<LeaderboardReward>(rawLeaderBoardRewards.size());
                for (JsonNode rawItem: rawLeaderBoardRewards){
                    object.add(new LeaderboardReward(rawItem));
                }
                mLeaderboardRewards = object;
            }
        }

        {
            if (jsonNode.has("lockbox_reward")) {
                JsonNode rawLockBoxRewards = jsonNode.get("lockbox_reward");
                ArrayList<GenericEventItem> object = new ArrayList<GenericEventItem>(rawLockBoxRewards.size());
                for (JsonNode rawItem: rawLockBoxRewards){
                    object.add(RPGPlusJsonParser.getEventItem(null, rawItem));
                }
                mActiveEventAwards = object;
            }
        }

        // Cleared to null when the key is absent, so a scratcher from an earlier response does not
        // stay on this object.
        if (jsonNode.has("scratcher_info")) {
            scratcherInfo = new ScratcherInfo(jsonNode.get("scratcher_info"));
        } else {
            scratcherInfo = null;
        }

        {
            // Iterating a JsonNode walks the array's elements, so an empty array produces an empty
            // list rather than null.
            if (jsonNode.has("limited_time_goal_chains")) {
                JsonNode rawLimitedTimeGoalChains = jsonNode.get("limited_time_goal_chains");
                List<LimitedTimeGoalChain> object = new ArrayList<LimitedTimeGoalChain>(rawLimitedTimeGoalChains.size());
                for (JsonNode rawItem: rawLimitedTimeGoalChains){
                    object.add(RPGPlusJsonParser.getLimitedTimeGoalChain(null, rawItem));
                }
                mLimitedTimeGoalChains = object;
            }
        }

        {
            if (jsonNode.has("limited_time_guild_goal_chains")) {
                JsonNode rawLimitedTimeGuildGoalChains = jsonNode.get("limited_time_guild_goal_chains");
                ArrayList<LimitedTimeGuildGoalChain> object = new ArrayList<LimitedTimeGuildGoalChain>(rawLimitedTimeGuildGoalChains.size());
                for (JsonNode rawItem: rawLimitedTimeGuildGoalChains){
                    object.add(RPGPlusJsonParser.getLimitedTimeGuildGoalChain(null, rawItem));
                }
                mLimitedTimeGuildGoalChains = object;
            }
        }

        {
            if (jsonNode.has("wd_event_leaderboard_rewards")) {
                JsonNode rawLeaderBoardRewards = jsonNode.get("wd_event_leaderboard_rewards");
                ArrayList<WorldDominationEventLeaderboardReward> object = new ArrayList<WorldDominationEventLeaderboardReward>(rawLeaderBoardRewards.size());
                for (JsonNode rawItem: rawLeaderBoardRewards){
                    object.add(RPGPlusJsonParser.getWdEventLeaderboardRewards(null, rawItem));
                }
                mWdEventLeaderboardRewarded = object;
            }
        }

        // fillKothDetails receives this instance along with the node; no line in this method sets
        // the King of the Hill fields itself.
        mWDEventDetails = RPGPlusJsonParser.getWDEventDetails("worlddomination_event_details", jsonNode);
        CommonJsonParser.fillKothDetails(jsonNode, this);

        // Without the key, targetedSale keeps its earlier value; tierPackInformation and hrEvent
        // below work the same way.
        if (jsonNode.has("targeted_sale_info")) {
            targetedSale = new TargetedSale(jsonNode.get("targeted_sale_info"));
        }

        // The dates and the category string come from RPGPlusJsonParser helpers keyed by name.
        // They are reassigned on every call, whatever the helper returns for a missing key.
        mSaleEndDate = RPGPlusJsonParser.getDate("sale_end_date", jsonNode);
        mScratcherEventCategory = RPGPlusJsonParser.getString("scratcher_event_category", jsonNode);
        mScratcherEventStartTime = RPGPlusJsonParser.getDate("scratcher_event_start_time", jsonNode);
        mScratcherEventEndTime = RPGPlusJsonParser.getDate("scratcher_event_end_time", jsonNode);

        if (jsonNode.has("tier_pack_information")) {
            tierPackInformation = new TierPackInformation(jsonNode.get("tier_pack_information"));
        }

        {
            if (jsonNode.has("commerce_products")) {
                JsonNode rawLCommerceProducts = jsonNode.get("commerce_products");
                ArrayList<CommerceProduct> object = new ArrayList<CommerceProduct>(rawLCommerceProducts.size());
                for (JsonNode rawItem: rawLCommerceProducts){
                    object.add(RPGPlusJsonParser.getCommerceProduct(null, rawItem));
                }
                mCommerceProducts = object;
            }
        }

        {
            // Each EventSchedule builds itself from its node. A JSON null element is not skipped;
            // it gives an entry with epoch dates and an empty name.
            if (jsonNode.has("current_event_schedule")) {
                JsonNode currentEventSchedule = jsonNode.get("current_event_schedule");
                ArrayList<EventSchedule> object = new ArrayList<EventSchedule>(currentEventSchedule.size());
                for (JsonNode rawItem: currentEventSchedule){
                    object.add(new EventSchedule(rawItem));
                }
                mEventSchedule = object;
            }
        }

        if (jsonNode.has("hr_event")) {
            hrEvent = new PlayerStateNode(jsonNode.get("hr_event"));
        }

        // Like the other helper calls, this reassigns the field on every parse.
        hardCoreBossEvent = RPGPlusJsonParser.getHardCoreBossEvent("hardcore_boss_event", jsonNode);
    }
}
