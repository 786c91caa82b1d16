package jp.talveren.rpgplus.game.datamodel;

import com.lorsarix.crimecity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import jp.talveren.rpgplus.data.CompletedGoal;
import jp.talveren.rpgplus.data.GoalRequirement;
import jp.talveren.rpgplus.data.PlayerBoss;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Job;
import jp.talveren.rpgplus.datamodel.CCGameObject;

import unnamed.GoalUpdateEvent;
import unnamed.EventHub;
import unnamed.PlayerCombatStats;
import unnamed.AreaManager;
import unnamed.GameManager;
import unnamed.ServerClock;
import unnamed.GoalCompletionTrigger;
import unnamed.JobPerformance;
import unnamed.BuildingMapObject;
import unnamed.CityMap;
import unnamed.GoalReward;
import unnamed.IdMap;

public class CCGoal extends CCGameObject implements Serializable {
    private static final long       serialVersionUID         = 1953829796286687675L;
    private static final String     TAG                      = CCGoal.class.getSimpleName();

    public static final String      KIND_INDIVIDUAL          = "individual";
    public static final String      KIND_GUILD               = "guild";
    public static final int         LIMITED_TIME_GOAL_ID     = 10;

    /**
     * Goals live in one of two static registries keyed by goal id; which one is chosen only by
     * mGoalKind, so an individual and a guild goal may share an id without clashing.
     */
    private static Map<Integer, CCGoal> sGoalsMap            = new IdMap<Integer, CCGoal>();
    private static Map<Integer, CCGoal> sGuildGoalsMap       = new IdMap<Integer, CCGoal>();

    /**
     * Icon for this goal.
     */
    public String                   mIcon;
    public String                   mCharacterIcon;

    /**
     * Integer for the goal ID
     */
    public int                      mGoalId;

    /**
     * The Goal Name
     */
    public String                   mName;

    /** The money reward received once the goal is completed */
    public int                      mMoneyReward;
    /** The gold reward received once the goal is completed */
    public int                      mGoldReward;
    /** The XP reward received once the goal is completed */
    public int                      mXpReward;
    /** The Respect reward received once the goal is completed */
    public int                      mRespectReward;
    /** The mafia reward received once the goal is completed */
    public int                      mMafiaReward;
    /** The Energy reward received once the goal is completed */
    public int                      mEnergyReward;
    /** The steel reward received once the goal is completed */
    public int                      mSteelReward;
    /** An item reward the player receives once the goal is completed */
    public Item                     mItem;
    /** The text displayed on goal completion */
    public String                   mCompletionText;
    public String                   mFemaleCompletionText;
    /** Numerical value corresponding to the order the goal is displayed. */
    public int                      mOrder;
    public String                   mBodyText;
    public boolean                  mIsClicked;
    /** Only certain goal types can be time limited. */
    public int                      mGoalType;

    public String                   mStartDate;
    public String                   mEndDate;
    public int                      mDurationHours;

    /** The minimum data version for this goal */
    public String                   mMinDataVersion;

    /** This list contains all of the requirement details contained in the goal. */
    public ArrayList<LocalGoalRequirement> mRequirements     = new ArrayList<LocalGoalRequirement>();

    /** True when the goal has been completed. */
    public boolean                  mIsComplete;
    /** True when the player has made partial progress on this goal */
    public boolean                  mHasMadeProgress;
    /** True when the player has been notified of this Goal's completion */
    public boolean                  mHasDisplayedCompletion  = false;

    /** An id to determine what kind of goal it is. One of [individual | guild]. */
    public String                   mGoalKind;

    /**
     * Kind defaults to individual so a goal built with no data still lands in sGoalsMap.
     */
    public CCGoal() {
        mExplicitType = "CCGoal";
        mGoalKind = KIND_INDIVIDUAL;
    }

    /**
     * Creates a new goal given all of the values.
     */
    public CCGoal(Item item, CompletedGoal goal, ArrayList<LocalGoalRequirement> requirements) {
        this.mIcon = goal.icon;
        this.mGoalId = goal.goalId;
        this.mName = goal.name;
        this.mMoneyReward = goal.moneyReward;
        this.mGoldReward = goal.goldReward;
        this.mXpReward = goal.xpReward;
        this.mRespectReward = goal.respectReward;
        this.mSteelReward = goal.steelReward;
        this.mItem = item;
        this.mMafiaReward = goal.mafiaReward;
        this.mEnergyReward = goal.energyReward;
        this.mCompletionText = goal.completionText;
        this.mFemaleCompletionText = goal.femaleCompletionText;
        this.mCharacterIcon = goal.characterIcon;
        this.mIsClicked = goal.isClicked;
        this.mOrder = goal.order;
        this.mBodyText = goal.bodyText;
        // The list is held as passed in, not copied; changes the caller makes to it later show up
        // in this goal.
        this.mRequirements = requirements;
        this.mExplicitType = "CCGoal";
        // A null goalKind here makes every registry call on this goal throw, because getHashMap
        // calls equals on it.
        this.mGoalKind = goal.goalKind;
    }

    /**
     * A second put with the same id and kind replaces the earlier goal.
     */
    private static void putGoal(int goalId, String goalKind, CCGoal goal) {
        Map<Integer, CCGoal> hash = getHashMap(goalKind);
        hash.put(goalId, goal);
    }

    /**
     * Insert a CCGoal in to the appropriate goal map by its own metadata.
     * 
     * @param goal
     *            A CCGoal object of any kind.
     */
    public static void putGoal(CCGoal goal) {
        // The registry is picked from the goal's own kind, so set mGoalKind before calling this;
        // changing it afterwards leaves the goal in the old map.
        putGoal(goal.mGoalId, goal.mGoalKind, goal);
    }

    public static CCGoal getGoal(int goalId, String goalKind) {
        Map<Integer, CCGoal> hash = getHashMap(goalKind);
        return hash.get(goalId);
    }

    /**
     * Get all values from the hash matching a particular goal kind.
     * 
     * @param goalKind
     *            A String describing the goal kind. One of ['individual' | 'guild'].
     * @return All values of the particular hash.
     */
    public static Collection<CCGoal> goalValues(String goalKind) {
        Map<Integer, CCGoal> hash = getHashMap(goalKind);
        // This is a live view of the static map, so putGoal or removeGoal during an iteration over
        // it fails the iteration.
        return hash.values();
    }

    /**
     * Get the key set from the proper hashmap.
     * 
     * @param goalKind
     *            A String describing the goal kind. One of ['individual' | 'guild'].
     * @return The key set from a particular map.
     */
    public static Set<Integer> keySet(String goalKind) {
        // Like goalValues, this is a live view; removing a key from it removes that goal from the
        // registry.
        return getHashMap(goalKind).keySet();
    }

    /**
     * Retrieves a CCGoal from a particular hash
     * 
     * @param goal
     *            A goal whose id and kind identify the stored goal.
     * @return The CCGoal object with the given ID, otherwise null.
     */
    public static CCGoal getGoal(CCGoal goal) {
        return getGoal(goal.mGoalId, goal.mGoalKind);
    }

    /**
     * Clear goals for a particular goal kind.
     * 
     * @param goalKind
     *            The identifier string for the kind goals kind. One of ['individual' | 'guild']
     */
    public static void clearGoals(String goalKind) {
        Map<Integer, CCGoal> hash = getHashMap(goalKind);
        hash.clear();
    }

    /**
     * Clear all goals from memory.
     */
    public static void clearGoals() {
        clearGoals(KIND_GUILD);
        clearGoals(KIND_INDIVIDUAL);
    }

    /**
     * Returns null when no goal of that id is stored under that kind.
     */
    private static CCGoal removeGoal(int goalId, String goalKind) {
        Map<Integer, CCGoal> hash = getHashMap(goalKind);
        return hash.remove(goalId);
    }

    /**
     * Any kind other than exactly "guild", misspellings included, falls back to the individual
     * map; a null kind throws NullPointerException.
     */
    private static Map<Integer, CCGoal> getHashMap(String goalKind) {
        return (goalKind.equals(KIND_GUILD)) ? sGuildGoalsMap : sGoalsMap;
    }

    /**
     * Remove a CCGoal for a particular map based on the class's metadata.
     * 
     * @param goal
     *            A goal whose id and kind identify the stored goal.
     * @return The removed CCGoal, otherwise null.
     */
    public static CCGoal removeGoal(CCGoal goal) {
        return removeGoal(goal.mGoalId, goal.mGoalKind);
    }

    /**
     * Update the list of all Goal related arrows on the map objects
     */
    public static void updateGoalArrows() {
        // Cases:
        // If it's a building requirement, an arrow shows over matching buildings on the map while the requirement is unfinished
        // If it's a job requirement in the current area, an arrow shows over the job target unless the requirement is complete
        // If it's an area mastery requirement in the current area, the arrow is applied across the current map
        if (AreaManager.getInstance().isMapReady()) {

            // First, clear all building arrows
            for (CCMapObject object : CityMap.getInstance().mObjects.mObjectList) {
                // Both arrow images are removed up front so arrows from goals finished since the
                // last call do not stay on buildings; the loop below adds back only the ones still
                // needed.
                if (object instanceof BuildingMapObject) {
                    object.removeIconImages(R.drawable.arrow_goal, R.drawable.arrow_goal_high);
                }
            }
        }

        // -1 stands for no loaded area, so no area-bound requirement matches it.
        Area currentArea = AreaManager.getInstance().mCurrentArea;
        int currentAreaId = currentArea == null ? -1 : currentArea.id;

        // Only goals the player has clicked get arrows; completed goals are skipped even if
        // clicked.
        for (CCGoal goal : sGoalsMap.values()) {

            // If it's completed, skip entirely. if not clicked, skip as well
            if (goal.mIsComplete || !goal.mIsClicked)
                continue;

            for (LocalGoalRequirement r : goal.mRequirements) {

                GoalRequirement req = r.mGoalRequirement;
                // Building requirement
                if ((req.type == GoalRequirement.Type.Upgrade || req.type == GoalRequirement.Type.Collect) && AreaManager.getInstance().isMapReady()) {

                    for (CCMapObject object : CityMap.getInstance().mObjects.mObjectList) {

                        if (object instanceof BuildingMapObject) {
                            BuildingMapObject bubj = (BuildingMapObject) object;
                            Building build = bubj.mPlayerBuilding.getBuilding();
                            // Once progress reaches the required count the building gets no arrow,
                            // even before the goal as a whole is complete.
                            if (req.targetId == build.id && req.progress < req.requiredCount) {
                                // When the building already shows a collect, upgrade or
                                // construction icon, the higher arrow variant is used so the two
                                // images do not overlap.
                                if (!bubj.hasIcon(R.drawable.hover_collect) && !bubj.hasIcon(R.drawable.icon_upgradehover) && !bubj.hasIcon(R.drawable.icon_construction_progress))
                                    bubj.addIconImages(R.drawable.arrow_goal);
                                else
                                    bubj.addIconImages(R.drawable.arrow_goal_high);
                            }
                        }
                    }
                }
                // Job and area mastery arrows only apply to the area now on screen; building
                // requirements were dealt with above.
                if (req.areaId != currentAreaId) {

                    continue;
                }
                if (req.type == GoalRequirement.Type.Job) {
                    // Job requirement
                    CCMapObject objectToAddArrow = null;
                    // NPC targets are looked up by object id, building targets by position and job
                    // group.
                    if ("NPC".equals(req.targetType)) {
                        objectToAddArrow = CityMap.getInstance().mObjects.getObjectById(req.targetId);
                    } else if ("building".equals(req.targetType)) {
                        objectToAddArrow = CityMap.getInstance().mObjects.getObjectAt(req.targetId, req.jobGroup);
                    }
                    if (objectToAddArrow != null && !req.complete)
                        objectToAddArrow.setIconImages(R.drawable.arrow_goal);

                } else if (req.type == GoalRequirement.Type.AreaMastery) {
                    if (currentArea != null)
                        CityMap.getInstance().mObjects.setHighlight(R.drawable.arrow_goal, true);
                }
            }
        }

        // Guild goals go through the same steps as individual ones.
        for (CCGoal goal : sGuildGoalsMap.values()) {

            // If it's completed, skip entirely. if not clicked, skip as well
            if (goal.mIsComplete || !goal.mIsClicked)
                continue;

            for (LocalGoalRequirement r : goal.mRequirements) {

                GoalRequirement req = r.mGoalRequirement;
                // Building requirement
                if ((req.type == GoalRequirement.Type.Upgrade || req.type == GoalRequirement.Type.Collect) && AreaManager.getInstance().isMapReady()) {

                    for (CCMapObject object : CityMap.getInstance().mObjects.mObjectList) {

                        if (object instanceof BuildingMapObject) {
                            BuildingMapObject bubj = (BuildingMapObject) object;
                            Building build = bubj.mPlayerBuilding.getBuilding();
                            if (req.targetId == build.id && req.progress < req.requiredCount) {
                                if (!bubj.hasIcon(R.drawable.hover_collect) && !bubj.hasIcon(R.drawable.icon_upgradehover) && !bubj.hasIcon(R.drawable.icon_construction_progress))
                                    bubj.addIconImages(R.drawable.arrow_goal);
                                else
                                    bubj.addIconImages(R.drawable.arrow_goal_high);
                            }
                        }
                    }
                }
                if (req.areaId != currentAreaId) {

                    continue;
                }
                if (req.type == GoalRequirement.Type.Job) {
                    // Job requirement
                    CCMapObject objectToAddArrow = null;
                    if ("NPC".equals(req.targetType)) {
                        objectToAddArrow = CityMap.getInstance().mObjects.getObjectById(req.targetId);
                    } else if ("building".equals(req.targetType)) {
                        objectToAddArrow = CityMap.getInstance().mObjects.getObjectAt(req.targetId, req.jobGroup);
                    }
                    if (objectToAddArrow != null && !req.complete)
                        objectToAddArrow.setIconImages(R.drawable.arrow_goal);

                } else if (req.type == GoalRequirement.Type.AreaMastery) {
                    if (currentArea != null)
                        CityMap.getInstance().mObjects.setHighlight(R.drawable.arrow_goal, true);
                }
            }
        }
    }

    /**
     * Despite the name, this returns true while an area mastery requirement for areaId is still
     * unfinished, and false once it is done or the goal is complete.
     */
    public boolean didCompleteAreaMasteryGoal(int areaId) {
        if (mIsComplete) {

            return false;
        }
        // Check requirements, if there's an unfinished area mastery on the correct area id, then return true
        for (LocalGoalRequirement goalReq : mRequirements) {
            GoalRequirement req = goalReq.mGoalRequirement;
            // Requirements already at or above their target are skipped, so only an unfinished one
            // can give true.
            if (req.progress >= req.requiredCount)

                continue;
            if (req.type == GoalRequirement.Type.AreaMastery) {
                if (req.areaId == areaId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only individual goals are searched; guild goals are never checked for this name.
     */
    public static boolean hasBeatUpDavis() {
        // Go through all goals and see if there's one named beat up Davis
        for (CCGoal goal : sGoalsMap.values()) {
            if (goal.isBeatUpDavis()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether performing this Job will cause any of the Goal's requirements to be completed. If this method returns true, the player should be notified that they are about to complete a
     * Goal item.
     * 
     * @param job
     *            The performed Job
     * @return True if this Goal will be completed, false otherwise.
     */
    public boolean willJobCompleteGoal(JobPerformance job) {
        // Don't display job completion when goal is already marked complete.
        if (mIsComplete) {
            return false;
        }

        // Check individual requirements
        for (LocalGoalRequirement goalReq : mRequirements) {
            GoalRequirement req = goalReq.mGoalRequirement;
            // Complete but already marked complete, skip for this check
            if (req.progress >= req.requiredCount)
                continue;
            if (req.type == GoalRequirement.Type.Job) {
                // Job requirement without target.
                if (req.targetType == null) {
                    // A target-less job requirement in another area falls through to the final
                    // return false instead of being skipped.
                    if (req.areaId == job.mAreaId) {
                        // The progress will increase by 1, does it finish the requirement?
                        if (req.progress + 1 < req.requiredCount) { // Then no, return false
                            return false;
                        } else
                            continue; // Otherwise, continue to do the analysis on the others.
                    }
                } else if (goalReq instanceof JobGoalRequirement) {
                    // Perhaps there is the job that's being performed...
                    JobGoalRequirement jobReq = (JobGoalRequirement) goalReq;
                    Job j = jobReq.mJob;
                    if (j != null && j.id == job.mId && req.progress + 1 >= req.requiredCount) {
                        // A matching job counts as finishing the requirement only when one more
                        // run reaches its target.
                        if (job.mBoss == null) {
                            // j equals the job of the requirement and we know it is not a boss fight
                            continue;
                        } else {
                            // Check the player's state of this boss
                            PlayerBoss boss = GameManager.getInstance().mPlayerBosses.get(job.mBossId);
                            // A boss job counts only when the player's stored state for that boss
                            // compares equal to the boss being fought.
                            if (boss != null && boss.compareBoss(job.mBoss) == 0) {
                                continue;
                            }
                        }
                    }
                }
            } else if (req.type == GoalRequirement.Type.AreaMastery) {
                if (req.areaId == job.mAreaId) {
                    // Performed job counts towards area mastery, if completing it can result in area mastery, continue with the analysis.
                    if (!GameManager.getInstance().checkAreaMastery(job)) {
                        return false;
                    } else
                        continue;
                }
            }
            // Another requirement that is not able to be completed with this job.
            return false;
        }
        // None of the above conditions, so all should be met, return true
        return true;
    }

    /**
     * Determine whether performing this item purchase will cause any of the Goal's requirements to be completed. If this method returns true, the player should be notified that they are about to complete a
     * Goal item. This function also increases the goal progress of matching item requirements.
     * 
     * @param item
     *            The purchased Item
     * @param count
     *            The number of items purchased
     * @param atkBoost
     *            Allow for testing against boosted attack stat
     * @param defBoost
     *            Allow for testing against boosted defense stat
     * @return True if this Goal requirement will be completed by purchasing the desired quantity of the desired items, false otherwise.
     */
    public boolean willItemCompleteGoal(Item item, int count, int atkBoost, int defBoost) {
        // Don't test for Goals that have already been completed
        if (mIsComplete || item == null || count < 1) {
            return false;
        }

        for (LocalGoalRequirement goalReq : mRequirements) {
            GoalRequirement req = goalReq.mGoalRequirement;
            // Complete and marked complete anyways, check another.
            if (req.progress >= req.requiredCount)
                continue;

            if (req.type == GoalRequirement.Type.BuyItem) {
                // A BuyItem requirement is assumed to be an ItemGoalRequirement; any other
                // subclass makes this cast throw ClassCastException.
                Item i = ((ItemGoalRequirement) goalReq).mItem;
                int numLeft;
                if (i == null)
                    numLeft = 0; // If the item is null, then any other action cannot complete it anyway.
                else {
                    // The num of items left needed to complete the goal
                    numLeft = req.requiredCount - GameManager.getInstance().mCombatStats.countOf(i.id);
                }

                // Test whether the desired item matches the out desired goal item
                if (i != null && i.id == item.id) {
                    // If it does, increase the progress
                    req.progress += count;
                    if (count >= numLeft) {
                        // Enough items, this requirement will be completed
                        continue;
                    }
                }
            } else if (req.type == GoalRequirement.Type.AttackStat) {// Check goal requirements for attack stats
                // First test can increase attack.
                PlayerCombatStats combatStats = GameManager.getInstance().mCombatStats;
                // Stats are refreshed before the boost is added, so the check uses current
                // equipment plus the hypothetical boost. With attack 40, a boost of 10 and a
                // target of 50, the requirement is met.
                combatStats.refresh();
                int newAtk = combatStats.attack + atkBoost;
                if (newAtk >= req.requiredCount) {
                    continue;
                }
            } else if (req.type == GoalRequirement.Type.DefenseStat) {// Check goal requirements for defense stat
                // First test can increase defense.
                PlayerCombatStats combatStats = GameManager.getInstance().mCombatStats;
                combatStats.refresh();
                int newDef = combatStats.defense + defBoost;
                if (newDef >= req.requiredCount) {
                    continue;
                }
            }

            // Any unfinished requirement of some other type, or one this purchase does not finish,
            // means the goal will not complete.
            return false;
        }
        return true;
    }

    /**
     * If a target building matches the requirement, increment this Goal's progress.
     * 
     * @param building
     *            The building that was collected
     * @return True if this Goal will be completed, false otherwise.
     */
    public boolean willCollectCompleteGoal(PlayerBuilding building) {
        // Don't test for Goals that have already been completed
        if (mIsComplete) {
            return false;
        }

        for (LocalGoalRequirement goalReq : mRequirements) {
            // Check collect goal requirement

            GoalRequirement req = goalReq.mGoalRequirement;

            // Complete but already marked complete, skip for this check
            if (req.progress >= req.requiredCount)
                continue;

            // A targetId of 0 matches a collect from any building.
            if (req.type == GoalRequirement.Type.Collect && (req.targetId == building.buildingId || req.targetId == 0)) {
                req.progress++;
                mHasMadeProgress = true;
                if (req.progress >= req.requiredCount) {
                    continue;
                }
            }
            // Returns at the first requirement left unfinished, so matching collect requirements
            // after it get no progress on this call.
            return false;
        }

        return true;
    }

    /**
     * Determine after a Job is performed if this completes a Goal requirement. If so, mark that requirement as completed. If all requirements are now met for this Goal, mark it as completed.
     * 
     * @param performance
     *            The Job performed
     * @return False once an individual goal has been completed by this job, true otherwise.
     */
    public boolean onJobPerformed(JobPerformance performance) {
        // mHasMadeProgress is reset on every call, so it only reflects this job.
        mHasMadeProgress = false;
        for (LocalGoalRequirement goalReq : mRequirements) {

            GoalRequirement req = goalReq.mGoalRequirement;
            // Target-less job requirements count every job in their area. They set
            // mHasMadeProgress only when they finish, so a partial step alone never triggers the
            // arrow update below.
            if (req.type == GoalRequirement.Type.Job && req.targetType == null) {
                if (req.areaId == performance.mAreaId) {
                    req.progress++;
                    // Check progress
                    if (req.progress >= req.requiredCount) {
                        req.complete = true;
                        mHasMadeProgress = true;
                    }
                }
            } else if (req.type == GoalRequirement.Type.Job && req.targetType.equals(performance.mTargetType) && req.jobGroup == performance.mJobGroup) {
                // Try to find the target from the performance object
                CCMapObject mapObj = null;
                if ("NPC".equals(req.targetType)) {
                    mapObj = performance.mJobTarget.get();
                } else if ("building".equals(req.targetType)) {
                    mapObj = performance.mJobTarget.get();
                }
                // If the job target has already been garbage-collected, the weak reference yields
                // null and the job does not count.
                if (mapObj != null) {
                    if (performance.mBoss == null) {
                        // Not a boss fight, increase progress
                        req.progress++;
                        mHasMadeProgress = true;
                    } else {
                        // Boss fight, only counts depending on the player's state of this boss
                        PlayerBoss boss = GameManager.getInstance().mPlayerBosses.get(performance.mBossId);
                        if (boss != null && boss.compareBoss(performance.mBoss) == 0) {
                            req.progress++;
                            mHasMadeProgress = true;
                        }
                    }
                    if (req.progress >= req.requiredCount) {
                        req.complete = true;
                    } else {
                        req.complete = false;
                    }
                    if (req.complete) {
                        // Clear the icon overlay for the job object
                        mapObj.removeIconImages();
                    }
                }
            } else if (req.type == GoalRequirement.Type.AreaMastery) {
                if (req.areaId == performance.mAreaId) {
                    CCMapObject mapObj = performance.mJobTarget.get();
                    if (mapObj != null) {
                        mapObj.removeIconImages();
                    }
                }
            }

        }

        // The goal counts as complete only if this call made progress and every requirement is now
        // at its target. A goal already finished before this call is not marked complete again.
        mIsComplete = mHasMadeProgress;
        // Now let's check if all of the conditions have been met for the completion of the Goal.
        if (mHasMadeProgress) {
            for (LocalGoalRequirement goalReq : mRequirements) {
                GoalRequirement req = goalReq.mGoalRequirement;
                if (req.progress < req.requiredCount) {

                    mIsComplete = false;
                    break;
                }
            }
        }

        boolean shouldDisplayNotification = true;
        if (mIsComplete) {
            // Individual goals tell the UI through the event hub and suppress the caller's
            // notification. Guild goals leave it to the caller by returning true.
            if (!mGoalKind.equals(KIND_GUILD)) {
                // If completed, notify that the Goal can now be completed.
                GoalUpdateEvent goalUpdate = new GoalUpdateEvent();
                goalUpdate.goal = this;
                // The meaning of update type 3 is defined by the observers of GoalUpdateEvent.
                goalUpdate.updateType = 3;

                // setChanged must come first; without it notifyObservers on a java.util.Observable
                // sends nothing.
                EventHub.instance.setChanged();
                EventHub.instance.notifyObservers(goalUpdate);
                shouldDisplayNotification = false;
            } else {
                shouldDisplayNotification = true;
            }

            // Only constructed; nothing here keeps the instance, so its effect must happen in the
            // constructor.
            new GoalCompletionTrigger();
        }
        // If progress was made, but it's not complete yet, update arrow
        else if (mHasMadeProgress) {
            GoalUpdateEvent goalUpdate = new GoalUpdateEvent();
            goalUpdate.iconResId = R.drawable.arrow_progress;

            EventHub.instance.setChanged();
            EventHub.instance.notifyObservers(goalUpdate);
        }
        return shouldDisplayNotification;
    }

    /**
     * @return A GoalReward model object based on the rewards for this goal.
     */
    public GoalReward getReward() {
        GoalReward reward = new GoalReward();
        reward.energy = this.mEnergyReward;
        reward.mafia = this.mMafiaReward;
        reward.money = this.mMoneyReward;
        reward.respect = this.mRespectReward;
        reward.xp = this.mXpReward;
        // An item with id 0 counts as no item reward; a real item is always given as a single
        // unit.
        if (mItem != null && mItem.id != 0) {
            reward.items.put(mItem, 1);
        }
        return reward;
    }

    /**
     * @return true iff this is a non-empty individual goal whose requirements are all of the job, item, stat, area mastery or collect types.
     */
    public boolean isAsyncGoal() {
        // A goal with no requirements is never async, even though no requirement disqualifies it.
        if (mRequirements.isEmpty())
            return false;
        // assume all good and check for disqualifying factors
        boolean result = true;
        if (mGoalKind.equals(KIND_GUILD))
            return false;
        for (LocalGoalRequirement goalReq : this.mRequirements) {
            GoalRequirement req = goalReq.mGoalRequirement;
            if (!(req.type == GoalRequirement.Type.Job || req.type == GoalRequirement.Type.BuyItem || req.type == GoalRequirement.Type.AttackStat || req.type == GoalRequirement.Type.DefenseStat
                    || req.type == GoalRequirement.Type.AreaMastery || req.type == GoalRequirement.Type.Collect)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * True only when the goal has requirements and every one of them is a PvP type; one non-PvP
     * requirement makes it false.
     */
    public boolean isPvpGoal() {
        if (mRequirements.isEmpty())
            return false;
        for (LocalGoalRequirement goalReq : this.mRequirements) {
            GoalRequirement req = goalReq.mGoalRequirement;
            if (!(req.type == GoalRequirement.Type.PvpFight || req.type == GoalRequirement.Type.PvpRob || req.type == GoalRequirement.Type.PvpWinLevel || req.type == GoalRequirement.Type.PvpWinMafia
                    || req.type == GoalRequirement.Type.PvpWinStreak || req.type == GoalRequirement.Type.PvpWinStreakMafia)) {
                return false;
            }
        }
        return true;
    }

    public boolean isBeatUpDavis() {
        // Throws NullPointerException when mName is null.
        return mName.equalsIgnoreCase("Beat Up Davis");
    }

    public boolean isLimitedTime() {
        // Type 10 equals LIMITED_TIME_GOAL_ID; raid boss goals are treated as limited-time as
        // well.
        return mGoalType == 10 || isRaidBoss();
    }

    public boolean isRaidBoss() {
        return mGoalType == 15;
    }

    /**
     * Returns epoch milliseconds; 0 for goals that are not limited-time.
     */
    public long getLimitedEndTime() {
        if (!isLimitedTime()) {
            return 0;
        }

        // An explicit end date wins; otherwise the end is start plus duration. For example, 48
        // hours adds 172,800,000 ms.
        if (mEndDate != null && !"".equals(mEndDate)) {
            return ServerClock.getInstance().parseDate(mEndDate).getTime();
        }

        // Start date + duration
        return ServerClock.getInstance().parseDate(mStartDate).getTime() + (Long.valueOf(mDurationHours) * 60 * 60 * 1000);
    }

    /**
     * @return true if the end time has elapsed
     */
    public boolean isLimitedTimeUp() {
        // For a goal that is not limited-time the end is 0, so this always reports the time as up.
        long diff = getLimitedEndTime() - ServerClock.getInstance().getTime();
        // Integer division rounds toward zero, so less than one second left already counts as
        // elapsed.
        return diff / 1000 <= 0;
    }

    /**
     * Forces every requirement to its target and marks the goal complete; fires no events and does
     * not update arrows.
     */
    public void completeGoal() {
        // Mark every requirement as fully done
        if (mRequirements != null) {
            for (LocalGoalRequirement req : mRequirements) {
                GoalRequirement goalReq = req.mGoalRequirement;
                goalReq.complete = true;
                goalReq.progress = goalReq.requiredCount;
            }
        }
        mIsComplete = true;
    }

    @Override
    public String toString() {
        return String.format("[CCGoal icon=%s, goal_id=%d, name=%s, order=%d, body_text=%s]", mIcon, mGoalId, mName, mOrder, mBodyText);
    }
}
