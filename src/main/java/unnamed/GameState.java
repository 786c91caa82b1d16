/*
 * Holds the player's client-side game state in one shared instance, reached through getInstance.
 * Server answers come in through updateGuildDetails and applyEventResult. applyEventResult copies
 * its parts into this object and also into RaidBossManager, DataManager, KingHillState and the
 * tier pack manager. Store queries check a per-type cost override map before falling back to the
 * database row's own costs and store flag. Area mastery keeps one character per job, '1' when the
 * job is done, and the mastery methods read and update that string. A targeted sale's end is
 * signalled on the main thread by one shared Handler and Runnable.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseRow;
import jp.talveren.inappbilling.Purchaser;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.common.model.json.TimeWarp;
import jp.talveren.rpgplus.data.AssetMD5;
import jp.talveren.rpgplus.data.ConsumableManager;
import jp.talveren.rpgplus.data.Donatable;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.data.EpicBossPromotion;
import jp.talveren.rpgplus.data.EventResult;
import jp.talveren.rpgplus.data.EventSchedule;
import jp.talveren.rpgplus.data.GarLeaderboard;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.GenericEventItem;
import jp.talveren.rpgplus.data.GenericEventLeaderboardRewards;
import jp.talveren.rpgplus.data.GenericPlayerEvent;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.GuildTournament;
import jp.talveren.rpgplus.data.GuildTournamentEventWrapper;
import jp.talveren.rpgplus.data.GuildWall;
import jp.talveren.rpgplus.data.HardCoreBossEvent;
import jp.talveren.rpgplus.data.HoodExpansion;
import jp.talveren.rpgplus.data.LeaderboardRewardGroup;
import jp.talveren.rpgplus.data.LimitedTimeGoalChain;
import jp.talveren.rpgplus.data.LimitedTimeGuildGoalChain;
import jp.talveren.rpgplus.data.MysteryGift;
import jp.talveren.rpgplus.data.Newspaper;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerAreaMastery;
import jp.talveren.rpgplus.data.PlayerBoss;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerProp;
import jp.talveren.rpgplus.data.PlayerWall;
import jp.talveren.rpgplus.data.Popup;
import jp.talveren.rpgplus.data.RaidBossLeaderboardResult;
import jp.talveren.rpgplus.data.SharedGameProperty;
import jp.talveren.rpgplus.data.StartupPopups;
import jp.talveren.rpgplus.data.StoreGroupTargetedSale;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.WorldDominationCampaignResult;
import jp.talveren.rpgplus.data.WorldDominationEventDetails;
import jp.talveren.rpgplus.data.WorldDominationEventLeaderboardReward;
import jp.talveren.rpgplus.data.WorldDominationGVGWarResult;
import jp.talveren.rpgplus.data.WorldDominationPlayer;
import jp.talveren.rpgplus.data.databaserow.AcMap;
import jp.talveren.rpgplus.data.databaserow.Boss;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Level;
import jp.talveren.rpgplus.data.databaserow.LockBox;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.data.databaserow.Prop;
import jp.talveren.rpgplus.kingofthehill.data.EventDetailsResponse;
import jp.talveren.rpgplus.kingofthehill.data.EventLeaderboardRewards;
import jp.talveren.rpgplus.kingofthehill.data.WarResult;
import jp.talveren.rpgplus.util.NonBlockingFuture;

/**
 * A non-persisted representation of the current state
 * of the game for the player.
 */
public class GameState {
    public static final int MAX_COMMENT = 180;
    /**
     * Built during class initialisation, before the static map, Handler and Runnable declared
     * below it are assigned. The constructor and the instance field initialisers must therefore
     * not read those statics, because they would still be null at that point.
     */
    private static final GameState instance = new GameState();
    /**
     * Maps a JSON type string to its database row class. The static block at the end of the class
     * fills it, and lookups are case-sensitive exact matches.
     */
    public static final Map<String, Class<? extends DatabaseRow>> JSON_TYPE_STRING_TO_CLASS_MAP = new HashMap<String, Class<? extends DatabaseRow>>();
    private static final String LOG_TAG = GameState.class.getSimpleName();

    /**
     * Replacement prices and store visibility for one database row. When an override exists, it
     * replaces all three of the row's costs and its in-store flag, including any field that is 0
     * or false.
     */
    public static final class CostOverride {
        public int moneyCost;
        public int goldCost;
        public int respectCost;
        public boolean inStore;

        public CostOverride(int moneyCost, int goldCost, int respectCost, boolean inStore) {
            this.moneyCost = moneyCost;
            this.goldCost = goldCost;
            this.respectCost = respectCost;
            this.inStore = inStore;
        }
    }
    
    /**
     * Shared static loading phase. It starts at IDLE.
     */
    public enum LoadingStatus {
        IDLE,
        LOADING_WAR,
        LOADING_EVENT
    }

    public static final class SlotInfo {
        public int groupId;
        public int itemCount;
        public String label;
        public int sortOrder;

        public SlotInfo(int groupId, int itemCount, String label, int sortOrder) {
            this.groupId = groupId;
            this.itemCount = itemCount;
            this.label = label;
            this.sortOrder = sortOrder;
        }
    }

    /** One item's bonus summary from the game data: its bonus group count, text and amount. */
    public static final class BonusGroupCacheEntry {
        public final int itemId;
        public final int bonusGroupCount;
        public final String bonusText;
        public final int bonusAmount;

        public BonusGroupCacheEntry(int itemId, int bonusGroupCount, String bonusText, int bonusAmount) {
            this.itemId = itemId;
            this.bonusGroupCount = bonusGroupCount;
            this.bonusText = bonusText;
            this.bonusAmount = bonusAmount;
        }
    }

    public static boolean mWdUpdateUI = false;
    public static boolean mWdUpdateMainTabUI = false;
    public static LoadingStatus mLoadingStatus = LoadingStatus.IDLE;

    public String serverUrl;
    public String serverMessage;
    public String statusMessage;
    public TimeWarp timeWarp = null;
    public StartupPopups startupPopups;
    public Popup popup;
    public PlayerStats player = new PlayerStats();
    public List<PlayerProp> playerProps = new ArrayList<PlayerProp>();
    public SharedGameProperty sharedGameProperties = new SharedGameProperty();
    /**
     * The epoch means there is no sale, so isSaleActive returns false until applyEventResult sets
     * a later date.
     */
    public Date saleEndDate = new Date(0);
    public List<Donatable> donatables;
    /** Which offer wall the player gets (the login's wall_offer_provider). */
    public int offerProvider;
    /** The VIP list last loaded (load_vip_list), shown by the VIP invite screen. */
    public List<RowRecord> guildMembers;
    public List<List<String>> textGroups = new ArrayList<List<String>>();
    public List<List<String>> nameGroups = new ArrayList<List<String>>();
    public List<Player> players = new ArrayList<Player>();
    public int lastPlayerCount = 0; // Used to find how many new players have been loaded
    public List<Player> otherPlayers = new ArrayList<Player>();
    public boolean isInitializedFlag = false;
    public boolean needsRefresh;
    public final ScratcherManager scratcherManager = new ScratcherManager();
    /** True while the scratcher screen shows the daily free scratcher, false for the player's own. */
    public boolean dataLoaded;
    public List<MysteryGift> mysteryGifts;
    public boolean gvgWarEventScheduled;
    public boolean raidBossActive = false;
    public final EpicBoss epicBoss = new EpicBoss();
    public HardCoreBossEvent hardCoreBossEvent;
    public PlayerStateNode hrEvent;
    public HrEventResponse tierPackState;
    public HrBattleHistory guildWarState;

    public PlayerInventory2 playerBuildings;
    private final GuildMember selfGuildMember = new GuildMember(this);
    public final GuildDetailsHolder guildDetailsHolder = new GuildDetailsHolder();
    public List<String> messageKeys;

    public List<Rival> mapObjects;
    public List<AreaRecord> areaRecords;

    public List<PlayerWall> playerWalls;

    public List<GarLeaderboard> garLeaderboards;

    public List<ItemRewardPair> activeEventAwards;
    public List<List<Integer>> lootTables;

    public RaidBossLeaderboardResult raidBossLeaderboard;
    public HoodExpansion primaryHoodExpansion;
    public HoodExpansion secondaryHoodExpansion;
    public HoodExpansion tertiaryHoodExpansion;

    public List<GuildWall> guildWalls;
    /**
     * One entry per area the player has mastery data for. setAreaMasteryJobComplete adds entries
     * locally when an area has none yet.
     */
    public List<PlayerAreaMastery> areaMasteries = new ArrayList<PlayerAreaMastery>();
    public List<CcGoal> pendingJobs = new SnapshotList<CcGoal>();
    public List<CcGoal> completedJobs = new SnapshotList<CcGoal>();
    /**
     * Total job count per area id. getAreaTotalJobs reads it only when areaMasteries has no entry
     * for the area, and a missing key reads as 0.
     */
    public SparseIntArray jobTotalsByArea = new SparseIntArray();
    public LockboxLeaderboard fightState = new LockboxLeaderboard();

    public List<GenericEventLeaderboardRewards> eventLeaderboardRewards = new ArrayList<GenericEventLeaderboardRewards>();
    public List<WorldDominationGVGWarResult> gvgWarResults;
    public ArrayList<WarResult> warResults;
    public WorldDominationCampaignResult worldDominationCampaign;
    public List<EventSchedule> eventSchedules;
    public List<WorldDominationPlayer> worldDominationPlayers;
    public Map<String, Integer> itemCounts = new HashMap<String, Integer>();
    public WorldDominationEventDetails worldDominationDetails;
    public List<LimitedTimeGoalChain> limitedTimeGoalChains = new ArrayList<LimitedTimeGoalChain>();
    public List<LimitedTimeGuildGoalChain> limitedTimeGuildGoalChains = new ArrayList<LimitedTimeGuildGoalChain>();
    public GenericEvent activeEvent;
    public GenericPlayerEvent activePlayerEvent;
    public ReferralRewardTracker eventState = new ReferralRewardTracker();
    public Item currencyItem;
    public EpicBossPromotion epicBossPromotion;
    public List<LeaderboardReward> leaderboardRewards;
    public List<LockBox> lockBoxes;
    public List<WorldDominationEventLeaderboardReward> worldDominationRewards = new ArrayList<WorldDominationEventLeaderboardReward>();
    public boolean isRefreshing = false;
    public final AllianceCityInfo allianceCityInfo = new AllianceCityInfo().fillNullValues();
    public NonBlockingFuture<Boolean> cityInfoFuture = new NonBlockingFuture<Boolean>();
    public boolean isFirstRun = true;
    public NonBlockingFuture<SparseArray<PlayerBoss>> playerBossesFuture = new NonBlockingFuture<SparseArray<PlayerBoss>>();
    /**
     * Player boss state by boss id. It is replaced as a whole by setPlayerBosses, and
     * isJobMasteryReached reads it by the job's boss id.
     */
    public SparseArray<PlayerBoss> playerBosses = new SparseArray<PlayerBoss>();
    public Map<Integer, AcMap> acMaps = new HashMap<Integer, AcMap>();
    public long lastRefreshTime = 0;
    public WdLeaderboardStore battleState = new WdLeaderboardStore();
    public Newspaper newspaper;

    public boolean isInitialized = false;

    public boolean userBanned = false;
    /** Guild tournament: the reward ids the last leaderboard request asked for; its answer's "rewards"/"entities" maps are keyed by them. */
    public String guildTournamentPlayerRewardId;
    public String guildTournamentGuildRewardId;
    /** The current guild tournament event (GuildTournamentActivity reads it). */
    public GuildTournamentEventWrapper guildTournamentEventWrapper;
    /** The last guild tournament leaderboard answer; the tabs observe it (copyFrom notifies). */
    public final GuildTournament guildTournament = new GuildTournament();
    public boolean isRaidBossGuild = false;

    /**
     * Read and written only through the synchronized getLocked and setLocked, so every thread sees
     * the latest value.
     */
    private boolean locked = false;
    public Purchaser purchaser;

    /** The local player's outfit, as loaded at login and changed in the avatar screens. */
    public LocalPlayerOutfit playerState;

    /** Item bonus caches from the game data, filled at login: by item id. */
    public final Map<Integer, Boolean> itemsWithBonus = new HashMap<Integer, Boolean>();
    public final Map<Integer, String> itemBonusTexts = new HashMap<Integer, String>();
    public final Map<Integer, Integer> itemBonusAmounts = new HashMap<Integer, Integer>();
    /** Store group id of each item sold in the store, by item id. */
    public SparseIntArray storeGroupByItemId = new SparseIntArray();
    /** King of the hill deploy points of each unit, by item id. */
    public final Map<Integer, Long> kinghillDeployPoints = new HashMap<Integer, Long>();
    public List<ItemStatsParser> pendingEvents;

    public final synchronized boolean getLocked () {
        return locked;
    }

    public final synchronized void setLocked (boolean lock) {
        locked = lock;
    }

    /**
     * Builds a new list on each call from the permission map. With the map's starting entries, all
     * three listed permissions count as denied until something stores true for them.
     */
    public final List<String> getDeniedPermissions () {
        List<String> deniedPermissions = new ArrayList<String>();
        for (Map.Entry<String, Boolean> entry : permissionStates.entrySet()) {
            if (!entry.getValue()) {
                deniedPermissions.add(entry.getKey());
            }
        }
        return deniedPermissions;
    }
    
    // Guaranteed to always have a non-null value.
    public final HashMap<String, Boolean> permissionStates = new HashMap<String, Boolean>() {
        {
            // Each permission starts as false, meaning not yet granted.
            put("android.permission.WRITE_EXTERNAL_STORAGE", false);
            put("android.permission.READ_EXTERNAL_STORAGE", false);
            put("android.permission.GET_ACCOUNTS", false);
        }
    };

    /**
     * Private, so getInstance is the only way to reach the state.
     */
    private GameState () {
    }

    /**
     * Stores the details in the holder first, then reads them back from the holder, so everything
     * below works on whatever the holder keeps rather than on the raw argument.
     */
    public final void updateGuildDetails (GuildDetails guildDetails) {
        guildDetailsHolder.setDetails(guildDetails);

        // When the holder has no details, the player is treated as guildless and their rank id is
        // reset to 0 in the else branch.
        GuildDetails details = guildDetailsHolder.details;
        if (details != null) {
            if (details.mInventoryList != null) {
                details.updateGuildInventoryMap();
            }

            // The member check looks at the argument's list, while the loops below use the
            // holder's details. Both refer to the same member data when setDetails stores the
            // argument as it is.
            if (guildDetails.mGuildMembers != null) {
                details.updateMemberRanks();

                // Finds the local player by player id and copies that member's data into
                // selfGuildMember. Each member's mPlayerID must be non-null because equals is
                // called on it. The loop stops at the first match.
                for (GuildMember gm : guildDetails.mGuildMembers) {
                    if (gm.mPlayerID.equals(player.player.mPlayerID)) {
                        selfGuildMember.updateWithGuildMember(gm);
                        break;
                    }
                }

                // Update raid member list.
                RaidBossManager manager = RaidBossManager.getInstance();
                // Rebuilds RaidBossManager's member list from the stored guild members. It maps
                // rank tags to roles: "leader" gives LEADER, "officer" gives OFFICER, and anything
                // else, including null, gives MEMBER.
                GuildDetails guildDetails1 = guildDetailsHolder.details;
                if (guildDetails1 != null) {
                    List<GuildMember> guildMemberList = guildDetails1.mGuildMembers;
                    List<GuildMemberInfo> guildMembers = new ArrayList<GuildMemberInfo>();
                    for (GuildMember guildMember : guildMemberList) {
                        final String role = guildMember.mRankTag;
                        // Calling equals on the constant lets a null rank tag fall through to
                        // MEMBER without a null check.
                        GuildMemberInfo.GuildRole guildRole = "leader".equals(role)

                        ? GuildMemberInfo.GuildRole.LEADER

                                : "officer".equals(role)

                                ? GuildMemberInfo.GuildRole.OFFICER

                                : GuildMemberInfo.GuildRole.MEMBER;
                        guildMembers.add(new GuildMemberInfo(guildMember.mPlayerID, guildMember.mUsername, guildRole));
                    }
                    // Clears and refills the list instead of replacing it, so code holding the
                    // manager's list object sees the new members.
                    manager.guildMembers.clear();
                    manager.guildMembers.addAll(guildMembers);
                }
            }
        } else {
            // Only reached when the holder ended up with no details.
            selfGuildMember.updateRankId(0);
        }
    }

    /**
     * Updates the rest of the play state.
     * @param eventResult Updates applied. Partial update, not all fields are
     *            used.
     */
    public final void applyEventResult (DatabaseAdapter db, EventResult eventResult) {
        // A null result leaves every field and manager untouched. Otherwise the fields named below
        // are overwritten, and an absent part of the result clears or nulls most of them.
        if (eventResult != null) {
            RaidBossManager raidBossManager = RaidBossManager.getInstance();
            // Replaced even when null. Only a present event gets its times converted from raw
            // values, gets marked as changed, and has its token item loaded.
            raidBossManager.currentEvent = eventResult.mRaidBossEvent;
            if (raidBossManager.currentEvent != null) {
                raidBossManager.currentEvent.setTimeFromRaw();
                raidBossManager.new ChangeNotifier().markChanged();
                // The event names its token by token_id; its item is looked up for the token's picture.
                raidBossManager.new TokenItemLoadTask().execute();
            }

            // Tokens, the event player, guild details, bosses and loot always follow the latest
            // result. The boss and loot lists are cleared first, so a missing list in the result
            // leaves them empty.
            raidBossManager.tokens = eventResult.mRaidBossTokens;
            raidBossManager.updatePlayer(eventResult.mRaidBossEventPlayer);

            raidBossManager.guildDetails = eventResult.mRaidBossEventGuild;

            raidBossManager.bosses.clear();
            if (eventResult.mRaidBosses != null) {
                raidBossManager.bosses.addAll(eventResult.mRaidBosses);
            }

            raidBossManager.loots.clear();
            if (eventResult.mRaidBossLoot != null) {
                raidBossManager.loots.addAll(eventResult.mRaidBossLoot);
            }

            // Update raid member list.
            GuildDetails guildDetails = guildDetailsHolder.details;
            // Uses the same rank-to-role mapping as updateGuildDetails, written with an explicit
            // null check instead of equals on the constant. The result is the same: null or
            // unknown tags become MEMBER. With no guild members stored, the raid list is left as
            // it was.
            if (hasGuildMembers()) {
                List<GuildMember> guildMemberList = guildDetails.mGuildMembers;
                List<GuildMemberInfo> guildMembers = new ArrayList<GuildMemberInfo>();
                // hasGuildMembers() covers both null cases, so the member list is non-null here.
                for (GuildMember guildMember : guildMemberList) {
                    final String rankTag = guildMember.mRankTag;
                    final GuildMemberInfo.GuildRole role;
                    if (rankTag != null) {
                        if (rankTag.equals("leader")) {
                            role = GuildMemberInfo.GuildRole.LEADER;
                        } else if (rankTag.equals("officer")) {
                            role = GuildMemberInfo.GuildRole.OFFICER;
                        } else {
                            role = GuildMemberInfo.GuildRole.MEMBER;
                        }
                    } else {
                        role = GuildMemberInfo.GuildRole.MEMBER;
                    }

                    guildMembers.add(new GuildMemberInfo(guildMember.mPlayerID, guildMember.mUsername, role));
                }
                raidBossManager.guildMembers.clear();
                raidBossManager.guildMembers.addAll(guildMembers);
            }

            // An absent or invalid epic boss leaves the current epic boss as it is. Only
            // updateEpicBoss with null clears it.
            if (eventResult.mEpicBoss != null && eventResult.mEpicBoss.isValid()) {
                updateEpicBoss(eventResult.mEpicBoss);
            }
            // Replaces the active event, player event, rewards and award pairs. When an event is
            // present, it also works out the event's end date and loads its items from the
            // database.
            applyActiveEvent(db, eventResult);

            // The scratcher time window is copied even when null, and a null window ends the
            // scratcher event.
            scratcherManager.applyScratcherInfo(eventResult.scratcherInfo);
            // The scratcher event (its category and time window); a missing key gives null, which ends it.
            DataManager scratcherEvent = DataManager.getInstance();
            scratcherEvent.scratcherCategory = eventResult.mScratcherEventCategory;
            scratcherEvent.scratcherEventStartTime = eventResult.mScratcherEventStartTime;
            scratcherEvent.scratcherEventEndTime = eventResult.mScratcherEventEndTime;

            // The goal chain lists are appended to, not cleared, so applying another result adds
            // its chains after the ones already held.
            if (eventResult.mLimitedTimeGoalChains != null) {
                limitedTimeGoalChains.addAll(eventResult.mLimitedTimeGoalChains);
            }
            if (eventResult.mLimitedTimeGuildGoalChains != null) {
                limitedTimeGuildGoalChains.addAll(eventResult.mLimitedTimeGuildGoalChains);
            }

            // Both world domination fields are replaced outright, so either can become null here.
            worldDominationDetails = eventResult.mWDEventDetails;
            worldDominationRewards = eventResult.mWdEventLeaderboardRewarded;

            KingHillState state = KingHillState.getInstance();
            EventDetailsResponse kingHillEvent = eventResult.mKingHillEvent;
            List<EventLeaderboardRewards> kothRewards = eventResult.mKothLeaderboardRewards;
            List<LeaderboardRewardGroup> individualKothRewards = eventResult.mIndividualKothLeaderboardRewards;

            // King of the hill details are applied before the battle-end tasks are scheduled, so
            // the scheduler works from this result's event. Both reward lists are then cleared and
            // refilled in place.
            state.updateFromDetails(kingHillEvent);
            state.battleEndScheduler.scheduleBattleEndTasks();
            List<EventLeaderboardRewards> guildRewards = state.guildLeaderboard.eventRewards;
            guildRewards.clear();
            if (kothRewards != null) {
                guildRewards.addAll(kothRewards);
            }
            List<LeaderboardRewardGroup> individualRewards = state.individualLeaderboard.individualRewards;
            individualRewards.clear();
            if (individualKothRewards != null) {
                individualRewards.addAll(individualKothRewards);
            }

            // Apply targeted item sale.
            saleEndDate = (eventResult.mSaleEndDate == null) ? new Date(0) : eventResult.mSaleEndDate;
            // Removes any pending end callback before the new sale is examined. A replaced or
            // missing sale therefore never fires the previous sale's end notice.
            saleEndedHandler.removeCallbacks(saleEndedRunnable);
            // A present sale loads its items from the database. Its end callback is scheduled only
            // while the sale is available, with the delay being its end time minus the store's
            // current time. For example, an end 90,000 ms after the current time fires in 90
            // seconds.
            if (eventResult.targetedSale != null) {
                targetedSale = eventResult.targetedSale;
                targetedSale.initializeItems(db);
                if (targetedSale.isAvailable()) {
                    Handler handler = saleEndedHandler;
                    // Earlier posts are removed above, so only the latest sale's callback is pending.
                    handler.postDelayed(saleEndedRunnable, targetedSale.getEndTime().getTime() - Game.getStore().getCurrentTime());
                }
            } else {
                // A missing sale becomes an empty TargetedSale rather than null, so readers such
                // as saleEndedRunnable can call it without a null check.
                targetedSale = new TargetedSale();
            }

            // instance is the same object as this, because the constructor is private and only the
            // static instance is built.
            instance.tierPackManager.load(db, eventResult.tierPackInformation);

            Game.loadProducts(eventResult.mCommerceProducts);

            // The schedule and both hardcore event fields are replaced even when the result holds
            // null for them.
            eventSchedules = eventResult.mEventSchedule;
            this.hrEvent = eventResult.hrEvent;
            this.hardCoreBossEvent = eventResult.hardCoreBossEvent;
        }
    }

    /**
     * Bound to the main Looper, so the sale-end Runnable always runs on the main thread, whichever
     * thread called applyEventResult.
     */
    private static final Handler saleEndedHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads the current sale at run time, so the notice goes to whichever sale applyEventResult
     * stored most recently.
     */
    private static final Runnable saleEndedRunnable = new Runnable() {
        @Override
        public final void run () {
            GameState gameState = GameState.getInstance();
            TargetedSale targetedSale = gameState.targetedSale;
            targetedSale.change();
            targetedSale.notifyObservers();
            // Observers are removed after being told, so each observer hears about one sale end
            // and must register again for the next sale.
            targetedSale.deleteObservers();
        }
    };

    /**
     * Returns the bonus definitions whose type has no bonus in the inventory state.
     */
    public final List<VipBonusDefinition> getUnlistedItems () {
        // First collects the type id of every bonus the player holds into a set. It then keeps
        // each definition whose bonus type id is not in that set. The result follows the iteration
        // order of vipBonusDefinitions.
        List<VipBonusDefinition> unlisted = new ArrayList<VipBonusDefinition>();
        Set<Object> processed = new HashSet<Object>();
        List<PlayerVipBonus> bonuses = inventoryState.bonusList;

        for (PlayerVipBonus bonus : bonuses) {
            if (!processed.contains(bonus.getTypeId())) {
                processed.add(bonus.getTypeId());
            }
        }

        for (VipBonusDefinition def : vipBonusDefinitions.values()) {
            if (!processed.contains(def.bonusType.id)) {
                unlisted.add(def);
            }
        }
        return unlisted;
    }

    /**
     * A flag id with no entry reads as false.
     */
    public final boolean isFlagSet (int flag) {
        return flagsById.get(flag);
    }

    /**
     * A missing id gives an empty string, never null.
     */
    public final String getStringById (int stringId) {
        String result = stringsById.get(stringId);
        return result != null ? result : "";
    }

    private void applyActiveEvent (DatabaseAdapter db, EventResult eventResult) {

        // These three fields follow the result directly, so each may become null.
        activeEvent = eventResult.mActiveEvent;
        activePlayerEvent = eventResult.mActivePlayerEvent;
        leaderboardRewards = eventResult.mLeaderboardRewards;

        // The award list is rebuilt on every call. Each award is paired with its local item,
        // looked up by the reward item id, and a null award list gives an empty list.
        this.activeEventAwards = new ArrayList<ItemRewardPair>();
        if (eventResult.mActiveEventAwards != null) {
            for (GenericEventItem item : eventResult.mActiveEventAwards) {
                this.activeEventAwards.add(new ItemRewardPair(item, RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, item.mRewardItemID)));
            }
        }

        // With no active event, currencyItem and lockBoxes keep the values from the last event
        // that had one.
        if (activeEvent != null) {
            Calendar localEndDate = Calendar.getInstance();
            // The end date is the start plus mDuration hours. For example, a start at 10:00 with a
            // duration of 48 ends at 10:00 two days later.
            localEndDate.setTime(activeEvent.mStartDate);
            localEndDate.add(Calendar.HOUR, activeEvent.mDuration);
            activeEvent.mEndDate = localEndDate.getTime();
            currencyItem = RPGPlusApplication.getCustomDatabaseTable().getItem(db, activeEvent.mCurrencyID);
            activeEvent.mEndDate.toString();
            activeEvent.mEventItem = RPGPlusApplication.getCustomDatabaseTable().getItem(db, activeEvent.mEventItemID);
            lockBoxes = RPGPlusApplication.getCustomDatabaseTable().getLockBoxs(db, activeEvent.mObjectId);
        }

    }

    public static GameState getInstance () {
        return instance;
    }

    /**
     * Collects the player's buildings, props and loot tables into a bundle
     * marked as dirty.
     */
    public final PlayerDataBundle buildPlayerBuildings () {
        // Takes the building record out of each production object held for the local player's id.
        // The props and loot tables fields are passed to the bundle alongside them.
        Collection<BuildingProduction> buildings = PlayerInventory2.forPlayer(player.player.mPlayerID).getObjects();
        List<PlayerBuilding> playerBuildings = new ArrayList<PlayerBuilding>();
        for (BuildingProduction bp : buildings) {
            playerBuildings.add(bp.playerBuilding);
        }
        PlayerDataBundle playerData = new PlayerDataBundle(playerBuildings, playerProps, lootTables);
        // The bundle is marked dirty.
        playerData.dirty = true;
        return playerData;
    }

    /**
     * Holds the last computed percentage. getExpProgress returns it unchanged when the level
     * bounds are unusable, so before the first valid computation it reads 0.
     */
    private float expProgress;
    private Level currentLevel;

    /**
     * Stores the given level, then returns the experience total at which the next level starts.
     * For example, a total of 1000 with an increment of 500 gives 1500. A null level or a zero
     * increment gives 0.
     */
    public final Integer getLevelExpTotal (Level currentLevel) {
        if (this.player != null) {
            this.currentLevel = currentLevel;
            if (this.currentLevel == null || this.currentLevel.mExpIncrement == 0) {
                return 0;
            }
            return this.currentLevel.mExpTotal + this.currentLevel.mExpIncrement;
        }

        return 0;
    }

    /**
     * Gets the player's progress through the current level as a percentage.
     */
    public final float getExpProgress () {
        // Get the player's current exp.
        long exp = this.player.getExperience();

        // Get the player's current level exp starting point, and the difference
        // between it and the next level
        long start = this.player.levelExpTotal;
        long difference = this.player.levelExpIncrement;

        // Make sure these values are not -1 (default) and the difference is
        // nonzero
        if (start != -1 && difference != -1 && difference > 0) {
            // Percentage of the way from this level's start to the next level. For example, 150
            // experience with a start of 100 and an increment of 200 gives (150 - 100) / 200 =
            // 0.25, stored as 25.
            float percentComplete = (float) (exp - start) / difference;
            this.expProgress = percentComplete * 100;
        }

        return this.expProgress;
    }

    /**
     * True only while the end date is strictly after the store's current time. A null date or the
     * default epoch gives false.
     */
    public final boolean isSaleActive () {
        return saleEndDate != null && saleEndDate.after(new Date(Game.getStore().getCurrentTime()));
    }

    /**
     * Each call records the list's current size as the new baseline. It returns the list's full
     * size when the list has grown since the previous call, and 0 when it has not grown or is
     * empty. For example, a baseline of 10 and 15 players gives 15, and an immediate second call
     * gives 0.
     */
    public final int getNewPlayerCount () {
        int size = 0;
        if ((players != null) && !players.isEmpty()) {
            size = players.size();
            int newCount = (size - lastPlayerCount);
            lastPlayerCount = size; // Reset the last player count
            if (newCount <= 0) {
                size = 0;
            }
        }
        return size;

    }

    /**
     * The first entry for the area decides the result. An area with no entry, or a null list,
     * reports level 1.
     */
    public final int getMasteryLevel (int areaId) {
        if (areaMasteries != null) {
            for (PlayerAreaMastery pam : areaMasteries) {
                if (pam.mAreaId == areaId) {
                    return pam.mMasteryLevel;
                }
            }

        }
        return 1;
    }

    /**
     * For the first matching area, a mastery level above 5 reports the area's total jobs, and any
     * lower level reports the completed count. A missing area gives 0. This method has no null
     * guard on areaMasteries.
     */
    public final int getAreaJobProgress (int areaId) {
        // Loop through all Mastery for the current Area and bail out when masterAreaId's equal
        int jobNum = 0;
        for (PlayerAreaMastery pam : areaMasteries) {
            if (pam.mAreaId == areaId) {
                if (pam.mMasteryLevel > 5) {
                    jobNum = pam.mNumTotalJobs;
                } else {
                    jobNum = pam.mNumCompletedJobs;
                }
                break;
            }
        }

        return jobNum;
    }

    /**
     * Finds the number of total jobs that need to be done in the area
     * determined by areaId.
     * 
     * @param areaId
     * @return
     */
    public final int getAreaTotalJobs (int areaId) {
        // The area's mastery entry wins. Without one, the per-area totals table is used, and that
        // table gives 0 for an unknown area.
        if (areaMasteries != null) {
            for (PlayerAreaMastery pam : areaMasteries) {
                if (pam.mAreaId == areaId) {
                    return pam.mNumTotalJobs;
                }
            }
        }
        return jobTotalsByArea.get(areaId);
    }

    /**
     * For a matching area, a job without an index counts as complete. A job with an index is
     * complete when its character in mCompletedJobs is '1'. For example, "0110" at index 2 is
     * complete. A missing area or a null list gives false.
     */
    public final boolean isAreaMasteryJobComplete (JobInfo job) {
        boolean isComplete = true;
        if (areaMasteries != null) {
            for (PlayerAreaMastery pam : areaMasteries) {
                if (pam.mAreaId == job.areaId) {
                    if (job.hasAreaJobIndex()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("isAreaMasteryJobComplete ");
                        sb.append(job.areaJobIndex);
                        sb.append(" ");
                        sb.append(pam.mCompletedJobs.charAt(job.areaJobIndex) == '1');

                        // The index must be less than the string's length, or charAt throws.
                        isComplete = pam.mCompletedJobs.charAt(job.areaJobIndex) == '1';
                    }
                    return isComplete;
                }

            }
        }
        return false;
    }

    /**
     * Only jobs that have an area job index are recorded.
     */
    public void setAreaMasteryJobComplete (JobInfo job) {
        if (job.hasAreaJobIndex()) {
            boolean foundArea = false;
            for (PlayerAreaMastery pam : areaMasteries) {
                StringBuilder sb = new StringBuilder();
                sb.append(pam.toString());
                sb.append(" job area ID ");
                sb.append(job.areaId);
                sb.append(" job area index ");
                sb.append(job.areaJobIndex);

                if (pam.mAreaId == job.areaId) {
                    foundArea = true;
                    // Replaces the job's character with '1' and increments the completed count.
                    // For example, "0100" at index 2 becomes "0110". The index must be within the
                    // string, or substring throws.
                    pam.mCompletedJobs = pam.mCompletedJobs.substring(0, job.areaJobIndex) + "1" + pam.mCompletedJobs.substring(job.areaJobIndex + 1);
                    pam.mNumCompletedJobs++;
                    break;
                }
            }

            if (!foundArea) {
                // No mastery entry for this area yet, so create one locally
                PlayerAreaMastery pam = new PlayerAreaMastery();
                pam.mAreaId = job.areaId;
                pam.mMasteryLevel = 1;
                pam.mNumCompletedJobs = 1;
                HoodManager areaManager = HoodManager.getInstance();
                // The total job count is taken from HoodManager's current area, so this branch
                // assumes the job belongs to that area.
                pam.mNumTotalJobs = areaManager.area.countMasteryTargets();
                StringBuilder sb = new StringBuilder();
                // Builds zeros up to the index, then a '1', then zeros up to the total. For
                // example, index 2 with a total of 5 gives "00100". When the index is at or past
                // the total, the string ends at the '1'.
                for (int i = 0; i < job.areaJobIndex; i++) {
                    sb.append('0');
                }
                sb.append('1');
                for (int i = job.areaJobIndex + 1, len = pam.mNumTotalJobs; i < len; i++) {
                    sb.append('0');
                }
                pam.mCompletedJobs = sb.toString();

                // Appended to the same list that getMasteryLevel and the other mastery lookups
                // read, so they see the new entry straight away.
                areaMasteries.add(pam);

                StringBuilder sb2 = new StringBuilder();
                sb2.append("setAreaMasteryJobComplete new ");
                sb2.append(pam.toString());
            }
        }
    }

    /**
     * Checks whether all jobs of the job's area have been completed.
     * 
     * @param job Determines the mastering area to check
     * @return True if the area's completed jobs reach its total jobs
     */
    public final boolean isJobMasteryReached (JobInfo job) {
        // Only jobs with an index, in an area that has an entry, whose owner is an NPC or an area
        // building, can report true. Every other case gives false.
        boolean retVal = false;
        if (job.hasAreaJobIndex()) {
            for (PlayerAreaMastery pam : areaMasteries) {
                if (job.areaId == pam.mAreaId) {
                    // An index past the area's job count stops the search with false.
                    if (job.areaJobIndex >= pam.mNumTotalJobs) {
                        break;
                    }

                    MapObject owner = job.owner.get();
                    if ((owner instanceof NpcCharacter) || (owner instanceof AreaBuildingSprite)) {
                        // A job with no boss is mastered once the completed count reaches the
                        // total. A boss job also needs a stored player boss that willBossDie
                        // accepts for this boss.
                        if (job.boss == null) {
                            retVal = pam.mNumCompletedJobs >= pam.mNumTotalJobs;
                        } else {
                            Boss boss = job.boss;
                            PlayerBoss playerBoss = playerBosses.get(job.bossId);
                            if (playerBoss != null && playerBoss.willBossDie(boss)) {
                                String.format("Effective attacks: %d of %d", playerBoss.getTotalAttacks(), boss.mNumClicks);
                                retVal = pam.mNumCompletedJobs >= pam.mNumTotalJobs;
                            }
                        }

                    }

                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Updates the final epicBoss object in place instead of replacing it, so any holder of the
     * reference sees the change. A null argument clears it.
     */
    public final void updateEpicBoss (EpicBoss epicBoss) {
        if (epicBoss == null) {
            this.epicBoss.clear();
        } else {
            this.epicBoss.updateWithEpicBoss(epicBoss);
        }
    }

    /**
     * True only when both the details and their member list are present. applyEventResult relies
     * on this before it walks the list.
     */
    public final boolean hasGuildMembers () {
        return guildDetailsHolder.details != null && guildDetailsHolder.details.mGuildMembers != null;
    }

    /**
     * Looks up the overrides for the row's class, then the row id inside them. A missing class or
     * a missing id gives null, which means the caller uses the row's own values.
     */
    private CostOverride getCostOverride (Class<? extends DatabaseRow> rowType, int rowId) {
        SparseArray<CostOverride> costOverridesForTableName = costOverrides.get(rowType);
        if (costOverridesForTableName != null) {
            return costOverridesForTableName.get(rowId);
        }
        return null;
    }

    /**
     * Supports Building, Item and Prop rows. Any other row type, or null, costs 0. An override's
     * money cost is used even when it is 0.
     */
    public final long getMoneyCost (DatabaseRow row) {
        long moneyCost = 0L;

        if (row instanceof Building) {
            Building building = (Building) row;
            CostOverride override = getCostOverride(Building.class, building.mId);
            if (override != null) {
                moneyCost = override.moneyCost;
            } else {
                moneyCost = building.mMoneyCost;
            }
        } else if (row instanceof Item) {
            Item item = (Item) row;
            CostOverride override = getCostOverride(Item.class, item.mId);
            if (override != null) {
                moneyCost = override.moneyCost;
            } else {
                moneyCost = item.mMoneyCost;
            }
        } else if (row instanceof Prop) {
            Prop prop = (Prop) row;
            CostOverride override = getCostOverride(Prop.class, prop.mId);
            if (override != null) {
                moneyCost = override.moneyCost;
            } else {
                moneyCost = prop.mMoneyCost;
            }
        }

        return moneyCost;
    }

    /**
     * For callers that only have an item id. The override's money cost replaces the given cost,
     * and without an override the given cost is returned.
     */
    public final long getMoneyCostForItem (int itemId, long originalCost) {
        CostOverride override = getCostOverride(Item.class, itemId);
        if (override != null) {
            return override.moneyCost;
        }
        return originalCost;
    }
    
    /**
     * Item-only form of getGoldCost. An override's gold cost, even 0, replaces the given cost.
     */
    public final long getGoldCostForItem(int itemId, long originalCost){
        CostOverride override = getCostOverride(Item.class, itemId);
        if(override != null){
            return override.goldCost;
        }
        return originalCost;
    }

    /**
     * Same lookup as getMoneyCost, but for gold. Other row types give 0.
     */
    public final long getGoldCost (DatabaseRow row) {
        long goldCost = 0;

        if (row instanceof Building) {
            Building building = (Building) row;
            CostOverride override = getCostOverride(Building.class, building.mId);
            if (override != null) {
                goldCost = override.goldCost;
            } else {
                goldCost = building.mGoldCost;
            }
        } else if (row instanceof Item) {
            Item item = (Item) row;
            CostOverride override = getCostOverride(Item.class, item.mId);
            if (override != null) {
                goldCost = override.goldCost;
            } else {
                goldCost = item.mGoldCost;
            }
        } else if (row instanceof Prop) {
            Prop prop = (Prop) row;
            CostOverride override = getCostOverride(Prop.class, prop.mId);
            if (override != null) {
                goldCost = override.goldCost;
            } else {
                goldCost = prop.mGoldCost;
            }
        }

        return goldCost;
    }

    /**
     * Item-only form of getRespectCost. An override replaces the given cost.
     */
    public final long getRespectCostForItem (int itemId, long originalCost) {
        CostOverride override = getCostOverride(Item.class, itemId);
        if (override != null) {
            return override.respectCost;
        }
        return originalCost;
    }

    /**
     * Same lookup as getMoneyCost, but for respect. Other row types give 0.
     */
    public final long getRespectCost (DatabaseRow row) {
        long respectCost = 0;

        if (row instanceof Item) {
            Item item = (Item) row;
            CostOverride override = getCostOverride(Item.class, item.mId);
            if (override != null) {
                respectCost = override.respectCost;
            } else {
                respectCost = item.mRespectCost;
            }
        } else if (row instanceof Building) {
            Building building = (Building) row;
            CostOverride override = getCostOverride(Building.class, building.mId);
            if (override != null) {
                respectCost = override.respectCost;
            } else {
                respectCost = building.mRespectCost;
            }
        } else if (row instanceof Prop) {
            Prop prop = (Prop) row;
            CostOverride override = getCostOverride(Prop.class, prop.mId);
            if (override != null) {
                respectCost = override.respectCost;
            } else {
                respectCost = prop.mRespectCost;
            }
        }

        return respectCost;
    }

    /**
     * A limited building outside its start-and-duration window is never in the store, whatever its
     * override says. Items and props count as in the store only when their flag equals 1, unless
     * an override sets visibility.
     */
    public final boolean isInStore (DatabaseRow row) {
        boolean inStore = false;

        if (row instanceof Building) {
            Building building = (Building) row;
            if (!building.mIsLimited || Game.getStore().isWithinPeriod(building.mStartDate, building.mDuration)) {
                CostOverride override = getCostOverride(Building.class, building.mId);
                if (override != null) {
                    inStore = override.inStore;
                } else {
                    inStore = building.mInStore;
                }
            }
        } else if (row instanceof Item) {
            Item item = (Item) row;
            CostOverride override = getCostOverride(Item.class, item.mId);
            if (override != null) {
                inStore = override.inStore;
            } else {
                inStore = item.mIsInStore == 1 ? true : false;
            }
        } else if (row instanceof Prop) {
            Prop prop = (Prop) row;
            CostOverride override = getCostOverride(Prop.class, prop.mId);
            if (override != null) {
                inStore = override.inStore;
            } else {
                inStore = prop.mIsInStore == 1 ? true : false;
            }
        }

        return inStore;
    }

    public final GuildDetails getGuildDetails () {
        return guildDetailsHolder.details;
    }

    /**
     * Keeps the name as it is when it already contains the lowercased type followed by "_". The
     * "facialhair" type gets "FacialHair_" in front. Any other type is capitalised and put in
     * front, so type "hat" with name "red" gives "Hat_red". The type must be non-empty, because
     * substring(0, 1) needs at least one character.
     */
    public static String getOutfitDisplayName (OutfitOption outfit) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        return outfit.mName.toLowerCase(Locale.getDefault()).contains(outfit.mType.toLowerCase() + "_") ? outfit.mName : outfit.mType.equals(
                "facialhair") ? sb.append("FacialHair_").append(outfit.mName).toString() : sb
                .append(outfit.mType.substring(0, 1).toUpperCase(Locale.getDefault())).append(outfit.mType.substring(1)).append("_").append(outfit.mName)
                .toString();
    }

    /**
     * Gives an empty string when there is no guild or no summary.
     */
    public final String getGuildSummaryName () {
        GuildDetails details = guildDetailsHolder.details;
        return details != null && details.mSummary != null ? details.mSummary.mName : "";
    }

    /**
     * The future comes from the inventory held for the local player's id.
     */
    public final NonBlockingFuture<Collection<PlayerItemEntry>> getPlayerInventoryFuture () {
        return PlayerInventory2.forPlayer(player.player.mPlayerID).itemsFuture;
    }

    /** Whether the video offers could be set up (the video offers button waits on it). */
    public final void setVideoAdsReady (boolean result) {
        // Completes the shared future that the video offers button waits on.
        videoOfferFuture.complete(Boolean.valueOf(result));
    }

    /** Whether the offer wall could connect (the offers button waits on it). */
    public final void setOfferWallFutureValue (boolean result) {
        offerWallFuture.complete(Boolean.valueOf(result));
    }

    /**
     * Walks the whole list and keeps the last item whose id matches. With no match, or an empty
     * list, it returns a new empty Item, never null.
     */
    static Item findItemById (List<Item> items, int itemId) {
        Item i = new Item();
        for (Item item : items) {
            i = (item.mId == itemId) ? item : i;
        }
        return i;
    }

    /**
     * The field is set before the future completes, and both hold the same map.
     */
    public final void setPlayerBosses (SparseArray<PlayerBoss> bosses) {
        playerBosses = bosses;
        playerBossesFuture.complete(bosses);
    }

    /**
     * A null argument is ignored. Otherwise the final allianceCityInfo object is updated in place,
     * so existing references to it stay valid.
     */
    public final void updateAllianceCityInfo (AllianceCityInfo cityInfoTemp) {
        if (cityInfoTemp != null) {
            allianceCityInfo.updateWithAllianceCityInfo(cityInfoTemp);
        }
    }

    public final ConsumableManager consumableManager = new ConsumableManager();

    /**
     * Never null. applyEventResult replaces it with an empty sale whenever a result has none.
     */
    public TargetedSale targetedSale = new TargetedSale();

    /**
     * Completed by setVideoAdsReady and setOfferWallFutureValue.
     */
    public final NonBlockingFuture<Boolean> videoOfferFuture = new NonBlockingFuture<Boolean>();
    public final NonBlockingFuture<Boolean> offerWallFuture = new NonBlockingFuture<Boolean>();
    /**
     * Keyed by an integer id. getUnlistedItems walks its values to find bonus types the player
     * lacks.
     */
    public Map<Integer, VipBonusDefinition> vipBonusDefinitions = new HashMap<Integer, VipBonusDefinition>();

    /**
     * Lookup tables by id. Missing keys read as 0 for the int arrays and as false for flagsById.
     * isFlagSet and getStringById read them.
     */
    public SparseArray<Long> timestampsById = new SparseArray<Long>();
    public SparseIntArray countsById = new SparseIntArray();
    public SparseBooleanArray flagsById = new SparseBooleanArray();
    public SparseArray<String> stringsById = new SparseArray<String>();
    public SparseIntArray levelsById = new SparseIntArray();

    /**
     * Its bonusList is what getUnlistedItems checks, so it must be set before that method is
     * called.
     */
    public VipStatus inventoryState;

    /**
     * Cost overrides by row type and row id.
     */
    final Map<Class<? extends DatabaseRow>, SparseArray<CostOverride>> costOverrides = new HashMap<Class<? extends DatabaseRow>, SparseArray<CostOverride>>();
    /**
     * Refilled from each event result through load in applyEventResult.
     */
    public TierPackManager tierPackManager = new TierPackManager();
    
    public final LinearCongruentialRandom giftManager = new LinearCongruentialRandom();
    public final List<Integer> pendingIds = new ArrayList<Integer>();
    public final Map<Integer, StoreGroupTargetedSale> storeGroupSales = new HashMap<Integer, StoreGroupTargetedSale>();
    /**
     * Null until something assigns the asset hash list.
     */
    public List<AssetMD5> assetHashes = null;
    
    static {
        // Runs after instance has been built, because static initialisers run in textual order.
        // The map is therefore empty during construction.
        JSON_TYPE_STRING_TO_CLASS_MAP.put("building", Building.class);
        JSON_TYPE_STRING_TO_CLASS_MAP.put("item", jp.talveren.rpgplus.data.databaserow.Item.class);
    }
}
