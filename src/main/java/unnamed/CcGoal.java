/*
 * Holds one goal's requirements, rewards and timing, and keeps static registries of goals keyed by
 * id, each split into guild and individual maps. Callers register goals into a main map per kind
 * and optionally into a secondary index, which findGoal checks before the main map. The
 * isSatisfiedBy methods walk the requirement list and report whether one action finishes every
 * unmet requirement; the purchase and collect variants also advance requirement counters as they
 * go. updateGoalArrows clears and redraws goal arrows on map objects for clicked, unfinished
 * goals. Expiry comes from a start date plus a duration, or from a fixed date.
 */
package unnamed;

import com.lorsarix.crimecity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.rpgplus.common.model.json.JobGoalRequirement;
import jp.talveren.rpgplus.common.model.json.LocalGoalRequirement;
import jp.talveren.rpgplus.data.CompletedGoal;
import jp.talveren.rpgplus.data.ConsumableManager;
import jp.talveren.rpgplus.data.GoalRequirement;
import jp.talveren.rpgplus.data.PlayerBoss;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.Rewardable;

public class CcGoal extends ResourceInfo implements Serializable, Rewardable {
    private static final String TAG = CcGoal.class.getSimpleName();

    /**
     * A goalType equal to this value makes isTimeLimited return true, alongside the raid boss and
     * per-war goal types read from the shared game properties.
     */
    public static final int LIMITED_TIME_GOAL_ID = 10;

    /**
     * Main registries keyed by goalId, one per kind; register, lookupGoal, getGoals, getGoalIds,
     * unregister, updateGoalArrows and removeExpired all work on these two maps.
     */
    private static Map<Integer, CcGoal> individualGoals = new IdMap<Integer, CcGoal>();
    private static Map<Integer, CcGoal> guildGoals = new IdMap<Integer, CcGoal>();
    /**
     * Secondary indexes, filled only through registerForKind and read first by findGoal; clearAll
     * is the only method that empties them, and expiry never touches them.
     */
    private static Map<Integer, CcGoal> individualGoalIndex = new IdMap<Integer, CcGoal>();
    private static Map<Integer, CcGoal> guildGoalIndex = new IdMap<Integer, CcGoal>();

    /**
     * Any kind string other than KIND_GUILD, including an unknown one, selects the individual maps
     * in getMapForKind and getSecondaryMap.
     */
    public static final String KIND_GUILD = "guild";
    public static final String KIND_INDIVIDUAL = "individual";
    public int goalId;
    /**
     * Set by markCompleted; while true, every isSatisfiedBy method returns false and
     * updateArrowsFor draws no arrows for this goal.
     */
    public boolean completed;
    /**
     * Set to true by isSatisfiedByCollect whenever a collect matches one of this goal's Collect
     * requirements, even if the goal is not yet satisfied.
     */
    public boolean collected;
    /**
     * Arrows are drawn only for goals with this flag set that are not completed.
     */
    public boolean isClicked;
    public int order;
    public int respectReward;
    public String kind;
    public ArrayList<LocalGoalRequirement> requirements = new ArrayList<LocalGoalRequirement>();
    public String bodyText;
    /**
     * Parsed by the store's parseDate; getExpirationTime adds durationHours to it unless fixedDate
     * is set, and removeExpired always judges a goal by these two fields.
     */
    public String startDate;
    public int durationHours;
    /**
     * When non-null and non-empty, getExpirationTime uses this date as the expiry and ignores
     * startDate and durationHours.
     */
    public String fixedDate;
    public int goalType;
    public RewardItem reward1;
    public int reward1Quantity;
    public RewardItem reward2;
    public int reward2Quantity;
    public int mafiaReward;
    public int energyReward;
    public int metascoreReward;
    public String completionText;
    public String characterIcon;
    public String icon;
    public int moneyReward;
    public int goldReward;
    public int xpReward;
    public String name;
    public boolean flagged = false;
    public boolean isRepeatable = false;
    public boolean isStub = false;
    public int firstCount = 0;
    public int secondCount = 0;
    public String femaleCompletionText;
    public String extraText;
    public String minDataVersion;
    /** The goals before and after this one in its chain; 0 when there is none. */
    public int previousGoalId;
    public int nextGoalId;
    public int steelReward;

    public CcGoal() {
        assetPath = "CCGoal";
        kind = KIND_INDIVIDUAL;
    }

    /**
     * Builds a placeholder that carries only its id: isStub is true, assetPath is left unset, and
     * the requirement list is empty.
     */
    public CcGoal(int goalId) {
        this.goalId = goalId;
        kind = KIND_INDIVIDUAL;
        isStub = true;
    }

    /**
     * Rebuilds a goal from a CompletedGoal; fields it does not supply, such as completed,
     * goalType, startDate, durationHours and fixedDate, keep their defaults, and the given
     * requirement list is stored as the same list object.
     */
    public CcGoal(RewardItem reward1, RewardItem reward2, CompletedGoal completedGoal, ArrayList<LocalGoalRequirement> localGoalRequirements) {
        this.icon = completedGoal.mIcon;
        this.goalId = completedGoal.mGoalId;
        this.name = completedGoal.mName;
        this.moneyReward = completedGoal.mMoneyReward;
        this.goldReward = completedGoal.mGoldReward;
        this.xpReward = completedGoal.mXpReward;
        this.respectReward = completedGoal.mRespectReward;
        this.steelReward = completedGoal.mSteelReward;
        this.reward1 = reward1;
        this.reward1Quantity = completedGoal.mItemRewardQuantity;
        this.reward2 = reward2;
        this.reward2Quantity = completedGoal.mItemRewardQuantity2;
        this.mafiaReward = completedGoal.mMafiaReward;
        this.energyReward = completedGoal.mEnergyReward;
        this.metascoreReward = completedGoal.mMetascoreReward;
        this.completionText = completedGoal.mCompletionText;
        this.femaleCompletionText = completedGoal.mFemaleCompletionText;
        this.characterIcon= completedGoal.mCharacterIcon;
        this.isClicked = completedGoal.mIsClicked;
        this.order = completedGoal.mOrder;
        this.bodyText = completedGoal.mBodyText;
        this.requirements = localGoalRequirements;
        this.assetPath = "CCGoal";
        this.kind = completedGoal.mGoalKind;
        this.isRepeatable = completedGoal.isRepeatable;
    }

    /**
     * Adds the goal to its kind's main map only; the secondary index needs a separate
     * registerForKind call.
     */
    public static void register(CcGoal goal) {
        int goalId = goal.goalId;
        getMapForKind(goal.kind).put(goalId, goal);
    }

    /**
     * Uses the kind argument rather than goal.kind, so a goal can be indexed under a kind that
     * differs from the map register put it in.
     */
    public static void registerForKind(CcGoal goal, String kind) {
        getSecondaryMap(kind).put(goal.goalId, goal);
    }

    /**
     * Example: a guild goal 7 added only by register misses guildGoalIndex, so findGoal(7,
     * "guild") returns it through lookupGoal from guildGoals; it is null only when neither map has
     * the id.
     */
    public static CcGoal findGoal(int goalId, String kind) {
        CcGoal goal = getSecondaryMap(kind).get(goalId);

        // Falls back to the main map when the goal is not in the secondary index.

        return goal != null ? goal : lookupGoal(goalId, kind);
    }

    public static CcGoal lookupGoal(int goalId, String kind) {
        return getMapForKind(kind).get(goalId);
    }

    public static Collection<CcGoal> getGoals(String kind) {
        return getMapForKind(kind).values();
    }

    public static Set<Integer> getGoalIds(String kind) {
        return getMapForKind(kind).keySet();
    }

    public static CcGoal lookupGoalOf(CcGoal goal) {
        return lookupGoal(goal.goalId, goal.kind);
    }

    /**
     * Clears only the main map for that kind; the matching secondary index keeps its entries.
     */
    public static void clearKind(String type) {
        getMapForKind(type).clear();    }

    public static void clearAll() {
        getMapForKind(KIND_GUILD).clear();
        getMapForKind(KIND_INDIVIDUAL).clear();
        individualGoalIndex.clear();
        guildGoalIndex.clear();
    }

    /**
     * A null kind throws NullPointerException here, because equals is called on the argument.
     */
    private static Map<Integer, CcGoal> getMapForKind(String type) {
        return type.equals(KIND_GUILD) ? guildGoals : individualGoals;
    }

    private static Map<Integer, CcGoal> getSecondaryMap(String type) {
        return type.equals(KIND_GUILD) ? guildGoalIndex : individualGoalIndex;
    }

    /**
     * Removes only from the main map for goal.kind and returns the map's result; a goal indexed
     * through registerForKind stays in its secondary index.
     */
    public static CcGoal unregister(CcGoal goal) {
        int goalId = goal.goalId;
        return getMapForKind(goal.kind).remove(goalId);
    }

    /**
     * Every occupant first loses both arrow drawables, so arrows of goals finished since the last
     * draw disappear; arrows are then redrawn from the individual map and the guild map, never
     * from the secondary indexes.
     */
    public static void updateGoalArrows() {

        // Clear the existing goal arrows, then draw them again
        for (MapObject buildingOccupant : HoodManager.getInstance().area.occupants) {
            buildingOccupant.removeAttachments(R.drawable.arrow_goal, R.drawable.arrow_goal_high);
        }

        updateArrowsFor(individualGoals.values());
        updateArrowsFor(guildGoals.values());
    }

    private static void updateArrowsFor(Collection<CcGoal> goals) {
        // With no current area the id becomes -1, so the mAreaId checks below match only a
        // requirement whose mAreaId is also -1.
        Area area = GameSessionManager.getInstance().area;

        int currentAreaId;
        if (area == null) {
            currentAreaId = -1;
        } else {
            currentAreaId = area.mId;
        }

        for (CcGoal goal : goals) {
            if (!goal.completed && goal.isClicked) {
                for (LocalGoalRequirement req : goal.requirements) {
                    GoalRequirement goalReq = req.mGoalRequirement;

                    // Upgrade and Collect arrows are drawn only while in the hood, on building
                    // sprites whose building id equals mTargetId and whose requirement counter is
                    // still below mNumRequired.
                    if (goalReq.mType == GoalRequirement.Type.Upgrade || goalReq.mType == GoalRequirement.Type.Collect) {
                        // this is in the hood
                        if (GameSessionManager.getInstance().isInHood()) {
                            for (MapObject buildingOccupant : HoodManager.getInstance().area.occupants) {
                                if (buildingOccupant instanceof BuildingSprite) {
                                    BuildingSprite sprite = (BuildingSprite) buildingOccupant;
                                    Building building = sprite.buildingObject.building;

                                    if (goalReq.mTargetId == building.mId) {
                                        if (goalReq.mNumCompleted < goalReq.mNumRequired) {
                                            if (!sprite.hasAttachment(R.drawable.hover_collect)
                                                    && !sprite.hasAttachment(R.drawable.icon_upgradehover)
                                                    && !sprite.hasAttachment(R.drawable.icon_construction_progress)) {
                                                // general goal arrow
                                                sprite.addAttachments(R.drawable.arrow_goal);
                                            } else {
                                                // raised arrow when another hover icon is shown
                                                sprite.addAttachments(R.drawable.arrow_goal_high);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Upgrade and Collect requirements also reach this area check, but only Job
                    // and AreaMastery have a branch here.
                    if (goalReq.mAreaId == currentAreaId) {
                        if (goalReq.mType == GoalRequirement.Type.Job) {
                            MapObject targetObject = null;
                            // An NPC target is found by id alone, a building target by id and job
                            // group; any other target type leaves targetObject null, so no arrow
                            // is drawn.
                            if ("NPC".equals(goalReq.mTargetType)) {
                                targetObject = HoodManager.getInstance().area.findBuildingById(goalReq.mTargetId);
                            } else if ("building".equals(goalReq.mTargetType)) {
                                // first job building matching the target id and job group
                                for (MapObject occupant : HoodManager.getInstance().area.occupants) {
                                    if (occupant instanceof AreaBuildingSprite) {
                                        AreaBuildingSprite jobSprite = (AreaBuildingSprite) occupant;
                                        if (jobSprite.buildingId.intValue() == goalReq.mTargetId
                                                && jobSprite.data.jobGroup == goalReq.mJobGroup) {
                                            targetObject = jobSprite;
                                            break;
                                        }
                                    }
                                }
                            }
                            // This branch tests the mIsCompleted flag, whereas the hood branch
                            // above compares the counters.
                            if (targetObject != null && !goalReq.mIsCompleted) {
                                targetObject.setAttachments(R.drawable.arrow_goal);
                            }
                        } else if (goalReq.mType == GoalRequirement.Type.AreaMastery) {

                            // Each AreaMastery requirement for the current area asks the hood area
                            // to draw mastery arrows across the whole area.
                            if (GameSessionManager.getInstance().area != null) {
                                HoodManager.getInstance().area.drawMasteryArrows(R.drawable.arrow_goal, true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans only individual goals; isBeatUpDavis compares names, so a goal with a null name throws
     * NullPointerException.
     */
    public static boolean hasBeatUpDavisGoal() {
        for (CcGoal goal : individualGoals.values()) {
            if (goal.isBeatUpDavis()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if performing the job completes every remaining requirement of this goal.
     *
     * @param jobInfo The job being performed.
     */
    public final boolean isSatisfiedBy(JobInfo jobInfo) {
        // Reads counters but never changes them, unlike the purchase and collect checks; any
        // requirement that no branch accepts reaches the return false at the end of the loop.
        if (completed) {
            return false;
        }

        for (LocalGoalRequirement req : requirements) {
            GoalRequirement goalReq = req.mGoalRequirement;

            // Requirements already met are skipped; only unmet ones need this job to finish them.
            if (goalReq.mNumCompleted >= goalReq.mNumRequired) {
                continue;
            }

            if (goalReq.mType == GoalRequirement.Type.Job) {
                // A null target type marks an area job. Example: mNumRequired 5 and mNumCompleted
                // 4 in the job's area gives 4 + 1 >= 5 and passes, while 3 completed gives 4 < 5
                // and the method returns false.
                if (goalReq.mTargetType == null) {
                    // Checking AreaJob requirement
                    if (goalReq.mAreaId == jobInfo.areaId && (goalReq.mNumCompleted + 1) >= goalReq.mNumRequired) {
                        continue;
                    }
                } else if (req instanceof JobGoalRequirement) {
                    // Checking PersonalJob requirement
                    JobGoalRequirement jgr = (JobGoalRequirement) req;
                    // A personal job must match by job id and also be the last hit the requirement
                    // needs; a non-null target type on a requirement that is not a
                    // JobGoalRequirement always fails.
                    if (jgr.mJob != null && jgr.mJob.mId == jobInfo.jobId && (goalReq.mNumCompleted + 1) >= goalReq.mNumRequired) {
                        // A job without a boss counts at once; a boss job counts only if the
                        // player's boss record exists and willBossDie says this hit kills it.
                        if (jobInfo.boss == null) {
                            continue;
                        }
                        // A boss job only counts when this hit will kill the boss.
                        PlayerBoss pboss = GameState.getInstance().playerBosses.get(jobInfo.bossId);
                        if (pboss != null && pboss.willBossDie(jobInfo.boss)) {
                            continue;
                        }
                    }
                }
            } else if (goalReq.mType == GoalRequirement.Type.AreaMastery) {
                // Mastery counts only when the requirement is for the job's area and GameState
                // reports that performing this job reaches mastery.
                if (goalReq.mAreaId == jobInfo.areaId && GameState.getInstance().isJobMasteryReached(jobInfo)) {
                    continue;
                }
            }

            return false;
        }

        // If we reached here without returning false, then all requirements are satisfied
        return true;
    }

    /**
     * Rejects a null item or a count below one before looking at any requirement; the loop stops
     * at the first requirement it cannot satisfy.
     */
    public final boolean isSatisfiedByPurchase(Item item, long itemCount, long mafiaCount, long defenseCount) {
        if (completed) {
            return false;
        }

        if (item == null || itemCount < 1) {
            return false;
        }

        for (LocalGoalRequirement req : requirements) {
            GoalRequirement goalReq = req.mGoalRequirement;

            if (goalReq.mNumCompleted >= goalReq.mNumRequired) {
                continue;
            }

            if (goalReq.mType == GoalRequirement.Type.BuyItem) {
                // Every BuyItem requirement must be a BuyItemRequirement, otherwise this cast
                // throws ClassCastException.
                BuyItemRequirement buyItemReq = (BuyItemRequirement) req;
                // Needed count is mNumRequired minus the number the player already holds, or 0
                // with no item. Example: required 10, holding 7 gives 3 needed, so buying 3 passes
                // and buying 2 returns false.
                long numItemsNeeded = buyItemReq.item == null ? 0 : goalReq.mNumRequired - GameState.getInstance().player.getItemCount(buyItemReq.item.mId);

                if (buyItemReq.item != null && buyItemReq.item.mId == item.mId) {
                    // The counter is raised by the purchased amount for every matching requirement
                    // the loop reaches, even when the method later returns false.
                    goalReq.mNumCompleted += itemCount;
                    if (itemCount >= numItemsNeeded) {
                        continue;
                    }
                }
            } else if (goalReq.mType == GoalRequirement.Type.AttackStat) {
                PlayerStats playerStats = GameState.getInstance().player;
                // Stats are recalculated before mafiaAttack is read, and mafiaCount adds the units
                // being bought. Example: attack 90 plus 15 against a requirement of 100 gives 105
                // and passes.
                playerStats.recalculateStats();
                if (playerStats.mafiaAttack + mafiaCount >= goalReq.mNumRequired) {
                    continue;
                }
            } else if (goalReq.mType == GoalRequirement.Type.DefenseStat) {
                PlayerStats playerStats = GameState.getInstance().player;
                playerStats.recalculateStats();
                // Same test as attack, using mafiaDefense plus the defense units being bought.
                if (playerStats.mafiaDefense + defenseCount >= goalReq.mNumRequired) {
                    continue;
                }
            }

            return false;
        }

        //If we reached here without returning false, then all requirements are satisfied.
        return true;
    }

    /**
     * Returns true if collecting from the building completes every remaining requirement of this goal.
     */
    public final boolean isSatisfiedByCollect(PlayerBuilding building) {
        // Each call adds one collection to the first matching Collect requirement it reaches; any
        // unmet requirement of another type makes the result false.
        if (completed) {
            return false;
        }

        for (LocalGoalRequirement req : requirements) {
            GoalRequirement goalReq = req.mGoalRequirement;

            if (goalReq.mNumCompleted >= goalReq.mNumRequired) {
                continue;
            }

            if (goalReq.mType == GoalRequirement.Type.Collect) {
                // Checking building collect requirement matching specific building/any building
                if (goalReq.mTargetId == building.mBuildingId || goalReq.mTargetId == 0) {
                    goalReq.mNumCompleted += 1;
                    collected = true;
                    if (goalReq.mNumCompleted >= goalReq.mNumRequired) {
                        continue;
                    }
                }
            }
            return false;
        }

        // If we reached here without returning false, then all requirements are satisfied
        return true;
    }

    /**
     * Only energy, mafia, money, respect and experience are copied; gold, renown, steel and the
     * reward quantities are not, and each item reward with a non-zero id is recorded with a count
     * of 1.
     */
    public final PlayerStats2 toRewardSummary() {
        PlayerStats2 playerStats = new PlayerStats2();

        playerStats.energy = this.energyReward;
        playerStats.mafia = this.mafiaReward;
        playerStats.money = this.moneyReward;
        playerStats.respect = this.respectReward;
        playerStats.experience = this.xpReward;

        if (this.reward1 != null && this.reward1.item != null) {
            if (this.reward1.item.mId != 0) {
                playerStats.itemCounts.put(this.reward1.item.mId, new ItemCount(this.reward1, 1L));
            }
        }

        if (this.reward2 != null && this.reward2.item != null) {
            if (this.reward2.item.mId != 0) {
                playerStats.itemCounts.put(this.reward2.item.mId, new ItemCount(this.reward2, 1L));
            }
        }
        return playerStats;
    }

    /**
     * Empty and guild goals return false; otherwise true only when every requirement is one of the
     * six types listed below.
     */
    public final boolean hasOnlyBasicRequirements() {
        if (requirements.isEmpty()) {
            return false;
        }

        if (kind.equals(KIND_GUILD)) {
            return false;
        }

        for (LocalGoalRequirement req : requirements) {
            GoalRequirement goalReq = req.mGoalRequirement;

            if (!(goalReq.mType == GoalRequirement.Type.Job || goalReq.mType == GoalRequirement.Type.BuyItem || goalReq.mType == GoalRequirement.Type.AttackStat || goalReq.mType == GoalRequirement.Type.DefenseStat || goalReq.mType == GoalRequirement.Type.AreaMastery || goalReq.mType == GoalRequirement.Type.Collect)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Unlike hasOnlyBasicRequirements this ignores kind; an empty list returns false, otherwise
     * every requirement must be one of the six PvP types.
     */
    public final boolean isPvpOnly() {
        if (requirements.isEmpty()) {
            return false;
        }

        for (LocalGoalRequirement req : requirements) {
            GoalRequirement goalReq = req.mGoalRequirement;

            if (!(goalReq.mType == GoalRequirement.Type.PvpFight || goalReq.mType == GoalRequirement.Type.PvpRob || goalReq.mType == GoalRequirement.Type.PvpWinLevel || goalReq.mType == GoalRequirement.Type.PvpWinMafia || goalReq.mType == GoalRequirement.Type.PvpWinStreak || goalReq.mType == GoalRequirement.Type.PvpWinStreakMafia)) {
                return false;
            }
        }

        return true;
    }

    public final boolean isBeatUpDavis() {
        return name.equalsIgnoreCase("Beat Up Davis");
    }

    /**
     * True for the fixed limited-time type, the raid boss type or the per-war type; only these
     * goals get a non-zero expiration time.
     */
    public final boolean isTimeLimited() {
        return goalType == LIMITED_TIME_GOAL_ID || isRaidBossGoal() || isPerWarLimitedTime();
    }

    public final boolean isRaidBossGoal() {
        return goalType == GameState.getInstance().sharedGameProperties.raidBossGoalType;
    }

    /**
     * Only per-war limited-time goals depend on guild membership; every other goal is available.
     */
    public final boolean isAvailableNow() {
        return !isPerWarLimitedTime() || GameState.getInstance().hasGuildMembers();
    }

    private boolean isPerWarLimitedTime() {
        return goalType == GameState.getInstance().sharedGameProperties.perWarLimitedTimeQuestGoalType;
    }

    /**
     * Returns 0 for goals that are not time-limited. Long.valueOf makes the product long, so 48
     * hours adds 48 * 3,600,000 = 172,800,000 ms without int overflow.
     */
    public final long getExpirationTime() {
        if (!isTimeLimited()) {
            return 0;
        }

        long expirationTime;

        if (fixedDate == null || "".equals(fixedDate)) {
            long startTime = Game.getStore().parseDate(startDate).getTime();
            expirationTime = startTime + (Long.valueOf(durationHours) * 60 * 60 * 1000);
        } else {
            expirationTime = Game.getStore().parseDate(fixedDate).getTime();
        }

        return expirationTime;
    }

    /**
     * Setting each counter to its required value makes the isSatisfiedBy skip checks treat every
     * requirement as met; a null requirement list is tolerated and only the flag is set.
     */
    public final void markCompleted() {
        if (requirements != null) {
            for (LocalGoalRequirement req : requirements) {
                req.mGoalRequirement.mIsCompleted = true;
                req.mGoalRequirement.mNumCompleted = req.mGoalRequirement.mNumRequired;
            }
        }

        completed = true;
    }

    public static void expireOldGoals() {
        // remove expired goals of both kinds
        removeExpired(individualGoals);
        removeExpired(guildGoals);
    }

    /**
     * Expired goals are gathered first and removed after the loop, so the map is not changed while
     * its values are being iterated. Every goal is judged by startDate and durationHours, whatever
     * its type or fixedDate.
     */
    private static void removeExpired(Map<Integer, CcGoal> goals) {
        List<CcGoal> expires = new ArrayList<CcGoal>();

        for (CcGoal goal : goals.values()) {
            Date startDate = Game.getStore().parseDate(goal.startDate);
            long duration = goal.durationHours;
            boolean active = Game.getStore().isWithinHours(startDate, duration);

            if (!active) {
                expires.add(goal);
            }
        }

        for (CcGoal expire : expires) {
            goals.remove(expire.goalId);
        }
    }

    @Deprecated
    @Override
    public List<RewardEntry> getRewards() {
        // One entry per positive amount in a fixed order: cash, respect, gold, energy, renown,
        // experience and mafia, then each non-null item reward with its quantity; steelReward is
        // not included.
        List<RewardEntry> rewards = new ArrayList<RewardEntry>();
        ConsumableManager consumableManager = GameState.getInstance().consumableManager;

        if (moneyReward > 0) {
            rewards.add(new RewardEntry(new RewardItem(CurrencyItem.createCash()), moneyReward));
        }

        if (respectReward > 0) {
            rewards.add(new RewardEntry(new RewardItem(CurrencyItem.createRespect()), respectReward));
        }

        if (goldReward > 0) {
            rewards.add(new RewardEntry(new RewardItem(CurrencyItem.createGold()), goldReward));
        }

        if (energyReward > 0) {
            rewards.add(new RewardEntry(RewardItem.ofResourceItem(consumableManager.getEnergy()), energyReward));
        }

        if (metascoreReward > 0) {
            rewards.add(new RewardEntry(new RewardItem(CurrencyItem.createRenown()), metascoreReward));
        }

        if (xpReward > 0) {
            rewards.add(new RewardEntry(new RewardItem(CurrencyItem.createExperience()), xpReward));
        }

        if (mafiaReward > 0) {
            rewards.add(new RewardEntry(RewardItem.ofResourceItem(consumableManager.getMafia()), mafiaReward));
        }

        if (reward1 != null) {
            rewards.add(new RewardEntry(reward1, reward1Quantity));
        }

        if (reward2 != null) {
            rewards.add(new RewardEntry(reward2, reward2Quantity));
        }

        return rewards;
    }

    @Override
    public String toString() {
        return String.format("[CCGoal icon=%s, goal_id=%d, name=%s, order=%d, body_text=%s]", icon, goalId, name, order, bodyText);
    }
}
