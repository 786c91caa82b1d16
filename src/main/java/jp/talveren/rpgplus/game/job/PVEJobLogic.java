/*
 * Works out and applies the outcome of a job the player runs on the map. applyJobResult records
 * area mastery progress, builds a cost delta and a reward delta, and gathers the goals the job may
 * touch into pendingGoals. onResultApplied later records boss hits, progresses or announces those
 * goals, and posts a UI runnable that refreshes the HUD and map and shows the mastery popup when
 * masteryUpdated is set. requiresItems checks the job's item requirements and can open a buy
 * dialog, whose listener either re-executes the job or releases the executor. Two static helpers
 * build the request parameters and a comma-joined key for a job.
 */
package jp.talveren.rpgplus.game.job;

import android.app.Activity;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.databasesdk.DatabaseRow;
import jp.talveren.rpgplus.common.model.json.LocalGoalRequirement;
import jp.talveren.rpgplus.data.AbstractActionResult;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.GoalRequirement;
import jp.talveren.rpgplus.data.PlayerAreaMastery;
import jp.talveren.rpgplus.data.PlayerBoss;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.JobReq;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.dialog.CCBuyItemPerformJobDialog;

import unnamed.AreaMasteryPopup;
import unnamed.CcGoal;
import unnamed.GameState;
import unnamed.GoalEvent;
import unnamed.GoalEvents;
import unnamed.HoodManager;
import unnamed.ItemCount;
import unnamed.JobInfo;
import unnamed.JobQueue;
import unnamed.JobRewardEntry;
import unnamed.Logger3;
import unnamed.MapObject;
import unnamed.PlayerStats;
import unnamed.PlayerStats2;
import unnamed.RewardItem;
import unnamed.TimedRewardKey;
import unnamed.TutorialManager;

/**
 * Inherits activity, command, execute and releaseExecutor; the two deltas, masteryUpdated and
 * pendingGoals are per-job state that applyJobResult fills and that onResultApplied and its
 * runnable read.
 */
public abstract class PVEJobLogic extends JobLogic {
    private static final String TAG         = PVEJobLogic.class.getSimpleName();
    /**
     * Built anew by applyJobResult with costs as negatives: energy minus energyRequired, money,
     * gold and respect minus quantity times unit cost, and consumed Item rows in itemCounts keyed
     * by item id.
     */
    public PlayerStats2 costDelta;
    /**
     * Sums the experience payout, the mastery tier reward, rewards of goals the job or its
     * purchases satisfy, and level-up changes.
     */
    public PlayerStats2         rewardDelta;
    /**
     * Set by applyJobResult only when a mastery level was raised; read by the UI runnable to show
     * the completion popup and cleared by reset.
     */
    private boolean             masteryUpdated;
    /**
     * Posted to the UI thread at the end of onResultApplied, after the boss attack is recorded, so
     * its boss-death check sees the current hit.
     */
    private final Runnable      onResultApplied;
    /**
     * Handed to the buy dialog opened by requiresItems; its answer decides whether the pending
     * command runs or is dropped.
     */
    private final CCBuyItemPerformJobDialog.OnItemsBuyPopupListener buyItemsListener = new CCBuyItemPerformJobDialog.OnItemsBuyPopupListener() {

        @Override
        public final void onItemsBuyPopupClosed(boolean buyItems) {
            // After a purchase the missing list is recomputed from current item counts rather than
            // reusing the list the dialog was opened with.
            if (buyItems) {
                // you should have all the junk now, so go on ahead and redo the job.
                execute(command, collectMissingItems(command));
            } else {
                // get() can yield null, so the outline is only cleared while the map object is
                // still present.
                MapObject obj = command.owner.get();
                if (obj != null) {
                    obj.setOutlined(false);
                }
                // Declining gives the executor back without running the job.
                releaseExecutor();
            }
        }
    };

    /**
     * A set, so a goal matched by both a requirement and a purchase in applyJobResult is handled
     * once; cleared after each onResultApplied.
     */
    protected Set<CcGoal>       pendingGoals;

    public PVEJobLogic(Activity activity, JobQueue executor) {
        super(activity, executor);
        pendingGoals = new HashSet<CcGoal>();
        onResultApplied = new Runnable() {
            @Override
            public void run() {
                // The activity must be a MapViewActivity or this cast throws when the runnable
                // runs.
                MapViewActivity mapViewActivity = (MapViewActivity) PVEJobLogic.this.activity;
                mapViewActivity.refreshHud();
                mapViewActivity.refreshMap();
                if (masteryUpdated) {
                    new AreaMasteryPopup((MapViewActivity) PVEJobLogic.this.activity, AreaMasteryPopup.PopupMode.COMPLETE).show();
                    // For each individual goal not yet completed, looks for an AreaMastery
                    // requirement on the command's area whose count is still below its target.
                    for (CcGoal goal : CcGoal.getGoals("individual")) { // don't
                                                                        // worry
                                                                        // -- we
                                                                        // only
                                                                        // care
                                                                        // if
                                                                        // this
                                                                        // is
                                                                        // the
                                                                        // same
                        // area
                        int areaID = command.areaId;
                        // Set true when such an unmet mastery requirement for this area is found;
                        // only those goals get a goal event and an arrow refresh.
                        boolean masteryRequirementMet = false;

                        if (!goal.completed) {
                            for (LocalGoalRequirement requirement : goal.requirements) {
                                if ((requirement.mGoalRequirement.mType == GoalRequirement.Type.AreaMastery)) {
                                    // check if this specific requirement has
                                    // been completed
                                    if ((requirement.mGoalRequirement.mAreaId == areaID)
                                            && (requirement.mGoalRequirement.mNumCompleted < requirement.mGoalRequirement.mNumRequired)) {
                                        masteryRequirementMet = true;
                                        break; // if one of the requirements
                                               // wasn't satisfied, neither is
                                               // the goal
                                    }
                                }
                            }
                        }

                        // The arrows are refreshed once per goal that received an event, not once
                        // for the whole loop.
                        if (masteryRequirementMet) {
                            GoalEvent event = new GoalEvent();
                            event.goal = goal;
                            event.source = 6;

                            GoalEvents.mGoalObserverable.setChanged();
                            GoalEvents.mGoalObserverable.notifyObservers(event);

                            HoodManager.getInstance().area.refreshMasteryArrows();
                            CcGoal.updateGoalArrows();
                        }
                    }
                }

                // Runs after addAttack in onResultApplied, so a boss killed by this job is seen as
                // dead and its effective attack count is reset.
                if (command.boss != null) {
                    PlayerBoss boss = GameState.getInstance().playerBosses.get(command.bossId);
                    if (boss != null && boss.isBossDead(command.boss)) {
                        boss.mEffectiveAttacks = 0; // reset the effective attacks once the boss is dead
                    }
                }
            }
        };
    }

    /**
     * Order matters: super runs first, then the bubble is cleared, the boss hit is recorded,
     * pending goals are handled, arrows are refreshed and the UI runnable is posted, and only then
     * is pendingGoals cleared.
     */
    @Override
    protected final synchronized void onResultApplied(AbstractActionResult result) {

        // let the super class do its business first
        super.onResultApplied(result);

        // clear the building bubble
        MapObject mapObject = command.owner.get();
        if (mapObject != null) {
            mapObject.bubble = null;
            mapObject.clearHighlighted();
        }

        // hp updates
        if (command.boss != null) {
            PlayerBoss boss = GameState.getInstance().playerBosses.get(command.bossId);
            // The first attack on a boss creates its record so addAttack has somewhere to go.
            if (boss == null) {
                boss = new PlayerBoss(command.bossId);
                GameState.getInstance().playerBosses.put(command.bossId, boss);
            }
            boss.addAttack(command.boss);
        }

        // Each goal takes one of two paths: an event only, or local progress through processGoals.
        Iterator<CcGoal> iter = pendingGoals.iterator();
        while (iter.hasNext()) {
            CcGoal goal = iter.next();

            // purchase and drop goals (outside of guilds), and every goal during the tutorial,
            // only get an event
            if ((goal.requirements.get(0).mGoalRequirement.mType == GoalRequirement.Type.BuyItem
                    || goal.requirements.get(0).mGoalRequirement.mType == GoalRequirement.Type.GetDropItem) && !goal.kind.equals("guild")
                    || TutorialManager.getInstance().active) {
                GoalEvent event = new GoalEvent();
                event.goal = goal;
                GoalEvents.mGoalObserverable.setChanged();
                GoalEvents.mGoalObserverable.notifyObservers(event);
            } else {
                // update the goals
                processGoals(goal, command);
            }
        }

        // refresh the goal indicators
        HoodManager.getInstance().area.refreshMasteryArrows();
        CcGoal.updateGoalArrows();

        // runOnUiThread may defer the runnable; the runnable does not read pendingGoals, so
        // clearing it next does not affect it.
        activity.runOnUiThread(onResultApplied);

        // clear the pending goals seeing as they have all been checked
        pendingGoals.clear();
    }

    /**
     * Updates requirement counts for one goal from the finished job, then sets goal.completed from
     * all requirement counts.
     */
    private void processGoals(CcGoal goal, JobInfo job) {
        boolean progressed = false;
        for (LocalGoalRequirement requirement : goal.requirements) {
            GoalRequirement goalRequirement = requirement.mGoalRequirement;
            // A Job requirement with no target type counts any job in its area; progressed is set
            // only once the count reaches the target, e.g. required 3 and completed 2 becomes 3
            // and complete.
            if (goalRequirement.mType == GoalRequirement.Type.Job && goalRequirement.mTargetType == null) {
                // any job in the area counts
                if (goalRequirement.mAreaId == job.areaId) {
                    goalRequirement.mNumCompleted++;
                    if (goalRequirement.mNumCompleted >= goalRequirement.mNumRequired) {
                        goalRequirement.mIsCompleted = true;
                        progressed = true;
                    }
                }
                continue;
            }
            // mTargetType is non-null here because the null case continued above; the job must
            // match both target type and job group.
            if (goalRequirement.mType == GoalRequirement.Type.Job && goalRequirement.mTargetType.equals(job.targetType)
                    && goalRequirement.mJobGroup == job.jobGroup) {
                MapObject target;
                // NPC and building targets both use the job's owner; any other target type leaves
                // target null, so nothing is counted.
                if ("NPC".equals(goalRequirement.mTargetType)) {
                    target = job.owner.get();
                } else if ("building".equals(goalRequirement.mTargetType)) {
                    target = job.owner.get();
                } else {
                    target = null;
                }
                if (target != null) {
                    // A plain job counts at once and sets progressed; a boss job counts only when
                    // the boss record shows it dead.
                    if (job.boss == null) {
                        goalRequirement.mNumCompleted++;
                        progressed = true;
                    } else {
                        // boss jobs only count once the boss is dead
                        PlayerBoss boss = GameState.getInstance().playerBosses.get(job.bossId);
                        if (boss != null && boss.isBossDead(job.boss)) {
                            goalRequirement.mNumCompleted++;
                            progressed = true;
                        }
                    }
                    // mIsCompleted is recomputed on every match, so it follows the current count
                    // in both directions.
                    if (goalRequirement.mNumCompleted >= goalRequirement.mNumRequired) {
                        goalRequirement.mIsCompleted = true;
                    } else {
                        goalRequirement.mIsCompleted = false;
                    }
                    if (goalRequirement.mIsCompleted) {
                        // Once the requirement is met the goal arrow drawables are taken off the
                        // job's map object.
                        target.removeAttachments(R.drawable.arrow_goal, R.drawable.arrow_goal_high);
                    }
                }
                continue;
            }
            // An AreaMastery requirement in the job's area only loses its arrows here; its count
            // is not changed.
            if (goalRequirement.mType == GoalRequirement.Type.AreaMastery && goalRequirement.mAreaId == job.areaId) {
                MapObject target = job.owner.get();
                if (target != null) {
                    target.removeAttachments(R.drawable.arrow_goal, R.drawable.arrow_goal_high);
                }
            }
        }

        // the goal is only complete if every requirement is
        goal.completed = progressed;
        // A progressed goal stays completed only if no requirement is below its target; e.g. one
        // requirement at 3/3 and another at 1/2 leaves it not completed.
        if (progressed) {
            for (LocalGoalRequirement requirement : goal.requirements) {
                GoalRequirement goalRequirement = requirement.mGoalRequirement;
                if (goalRequirement.mNumCompleted < goalRequirement.mNumRequired) {
                    goal.completed = false;
                    break;
                }
            }
        }
    }

    @Override
    protected boolean requiresItems(JobInfo mapJob) {
        boolean resourcesExhausted;
        PlayerStats player = GameState.getInstance().player;
        if (mapJob.requirements != null) {
            resourcesExhausted = false;
            for (JobReq requirement : mapJob.requirements.keySet()) {
                if (requirement.mQuantity > player.getItemCount(requirement.mItemId)) {
                    resourcesExhausted = true;
                    break;
                }
            }
        } else {
            resourcesExhausted = false;
        }
        if (resourcesExhausted) {
            ArrayList<TimedRewardKey> items = collectMissingItems(mapJob);
            if (items != null && items.size() > 0) {
                // some items are defunct - don't show the buy dialog
                DatabaseRow row = items.get(0).row;
                if (row instanceof Item) {
                    Item item = (Item) row;
                    if (item.mId == 0 || item.mName.equals("")) {
                        return false;
                    }
                } else {
                    if (!(row instanceof Building)) {
                        return false;
                    }
                    Building building = (Building) row;
                    if (building.mId == 0 || building.mName.equals("")) {
                        return false;
                    }
                }

                // The dialog's answer comes back through buyItemsListener, which re-executes or
                // releases the command.
                new CCBuyItemPerformJobDialog(activity, items, buyItemsListener).show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        // Only the mastery flag is cleared; the deltas and pendingGoals are left as they are.
        masteryUpdated = false;
    }

    /**
     * Never returns null; a job without requirements gives an empty list. Each short requirement
     * adds a key built from its item row, the player's current count and the required quantity.
     */
    private static ArrayList<TimedRewardKey> collectMissingItems(JobInfo job) {
        ArrayList<TimedRewardKey> requiredItems = null;
        if (job.requirements == null) {
            requiredItems = new ArrayList<TimedRewardKey>();
        } else {
            PlayerStats player = GameState.getInstance().player;
            requiredItems = new ArrayList<TimedRewardKey>(job.requirements.size());
            for (JobReq jobReq : job.requirements.keySet()) {
                long playerCount = player.getItemCount(jobReq.mItemId);
                if (jobReq.mQuantity > playerCount) {
                    requiredItems.add(new TimedRewardKey(job.requirements.get(jobReq).item, playerCount, jobReq.mQuantity));
                }
            }
        }
        return requiredItems;
    }

    /**
     * Runs in three phases: mastery progress, the cost and reward deltas, then goal matching and
     * the level-up check; expenses may be null when nothing is bought.
     */
    protected final void applyJobResult(JobInfo job, List<TimedRewardKey> expenses) {

        // --------------------------------- mastery progression ---------------------

        GameState state = GameState.getInstance();

        // The initial true is always overwritten by one of the branches below.
        boolean masteryReached = true;
        // Mastery progresses only up to level 5, and only for jobs that carry an area job index;
        // mastering level 5 raises it to 6, which AreaMasteryPopup shows as complete.
        if (state.getMasteryLevel(job.area.mId) <= 5 && job.hasAreaJobIndex()) {
            // A job already counted for mastery at the current level does not count again.
            if (!state.isAreaMasteryJobComplete(job)) {
                // portion of mastery for this area
                if (job.boss == null) {
                    // simple jobs

                    state.setAreaMasteryJobComplete(job);
                } else {
                    // boss jobs
                    PlayerBoss boss = state.playerBosses.get(job.bossId);
                    // The boss attack is recorded only later in onResultApplied, so mastery uses
                    // willBossDie to ask whether this hit will kill it.
                    if (boss == null) {
                        boss = new PlayerBoss(job.bossId);
                        state.playerBosses.put(job.bossId, boss);
                    }
                    if (boss != null && boss.willBossDie(job.boss)) {
                        state.setAreaMasteryJobComplete(job);
                    }
                }

                // On reaching mastery the matching area's level goes up and its completed-jobs
                // string resets to one '0' per total job, e.g. 4 jobs gives "0000".
                masteryReached = state.isJobMasteryReached(job);
                if (masteryReached) {
                    for (PlayerAreaMastery mastery : state.areaMasteries) {
                        // find the area in question
                        if (mastery.mAreaId == job.areaId && mastery.mMasteryLevel <= 5) {
                            // increment mastery level
                            mastery.mMasteryLevel++;
                            mastery.mNumCompletedJobs = 0;

                            // reset all the values for completedJobs
                            StringBuilder completedJobs = new StringBuilder();
                            for (int x = 0; x < mastery.mNumTotalJobs; x++) {
                                completedJobs.append('0');
                            }
                            mastery.mCompletedJobs = completedJobs.toString();
                        }
                    }
                }
            } else { // job already counted for mastery
                masteryReached = false;
            }
        } else {
            masteryReached = false; // mastery maxed out or the job has no mastery index
        }
        masteryUpdated = masteryReached;

        // --------------------------------- mastery progression end ---------------------

        // --------------------------------- calculate the delta ------------------------

        costDelta = new PlayerStats2();
        PlayerStats player = GameState.getInstance().player;

        // Energy is the only cost every job has; the expenses below add the rest.
        costDelta.energy -= job.energyRequired;

        if (expenses != null) {
            // we have expenses
            // calculate the delta based on them

            for (TimedRewardKey expense : expenses) {
                // The key's duration field is used as the quantity bought; e.g. quantity 2 with a
                // money cost of 150 takes 300 off money.
                long quantity = expense.duration;

                costDelta.money -= quantity * GameState.getInstance().getMoneyCost(expense.row);
                costDelta.gold -= quantity * GameState.getInstance().getGoldCost(expense.row);
                costDelta.respect -= quantity * GameState.getInstance().getRespectCost(expense.row);

                // Only Item rows are recorded as item counts; other rows contribute their costs only.
                if (expense.row instanceof Item) {
                    RewardItem item = new RewardItem((Item) expense.row);

                    // Entries are keyed by item id, so a later expense for the same item replaces
                    // the earlier one.
                    costDelta.itemCounts.put(item.item.mId, new ItemCount(item, quantity));
                }
            }
        }

        rewardDelta = new PlayerStats2();
        // on to the earnings
        rewardDelta.experience += job.getExpPayout();

        // mastery rewards
        int masteryLevel = GameState.getInstance().getMasteryLevel(command.areaId);
        List<JobRewardEntry> entries = HoodManager.getInstance().area.overlays;

        if (masteryUpdated && masteryLevel < entries.size()) {
            int index = masteryLevel - 1;
            index = Math.min(4, index);
            index = Math.max(0, index);

            JobRewardEntry entry = entries.get(index);
            rewardDelta.experience += entry.reward.mExperienceReward;
            rewardDelta.gold += entry.reward.mGoldReward;
            rewardDelta.money += entry.reward.mMoneyReward;
            rewardDelta.respect += entry.reward.mRespectReward;
            rewardDelta.skillPoints += entry.reward.mSkillPointReward;
            // A mafia reward reuses the item quantity field as its count.
            if ("mafia".equals(entry.reward.mRewardType)) {
                rewardDelta.mafia += entry.reward.mItemRewardQuantity;
            }

            if ("item".equals(entry.reward.mRewardType)) {
                // item reward, at least one
                RewardItem item = new RewardItem(entry.item);
                // An item reward grants at least one, even if the quantity is zero or negative.
                int itemQty = Math.max(entry.reward.mItemRewardQuantity, 1);

                ItemCount itemCount = new ItemCount(item, itemQty);
                rewardDelta.itemCounts.put(item.item.mId, itemCount);
            }
        }

        // iterate over each goal to see if its completed

        // individual goals
        for (CcGoal goal : CcGoal.getGoals("individual")) {
            for (LocalGoalRequirement requirement : goal.requirements) {
                if (requirement.mGoalRequirement.mType == GoalRequirement.Type.Job
                        && requirement.mGoalRequirement.mTargetType == null) {
                    if (requirement.mGoalRequirement.mAreaId == job.areaId) {
                        pendingGoals.add(goal);
                        break; // exit out of the requirements
                    }
                } else if (requirement.mGoalRequirement.mType == GoalRequirement.Type.Job
                        && requirement.mGoalRequirement.mTargetType.equals(job.targetType)
                        && requirement.mGoalRequirement.mJobGroup == job.jobGroup) {
                    pendingGoals.add(goal);
                    break;
                } else if ((requirement.mGoalRequirement.mType == GoalRequirement.Type.AreaMastery)
                        && (requirement.mGoalRequirement.mAreaId == command.areaId)) {
                    pendingGoals.add(goal);
                    break;
                }
            }

            // job requirements
            boolean satisfied = goal.isSatisfiedBy(job);
            // A goal this job satisfies pays its reward summary into rewardDelta at once, if it is
            // not completed and has only basic requirements.
            if (satisfied && !goal.completed && goal.hasOnlyBasicRequirements()) {
                PlayerStats2 goalReward = goal.toRewardSummary();
                rewardDelta.addStats(goalReward);
            }

            // see if buy gets us anywhere..?
            Iterator<Integer> iterator = costDelta.itemCounts.keySet().iterator();
            while (iterator.hasNext()) {
                int id = iterator.next();
                Item entry = costDelta.itemCounts.get(id).reward.item;
                long quantity = costDelta.itemCounts.get(id).count;

                satisfied = goal.isSatisfiedByPurchase(entry, quantity, entry.mAttack * quantity, entry.mDefense * quantity);
                if (satisfied && !goal.completed && goal.hasOnlyBasicRequirements()) {
                    PlayerStats2 goalReward = goal.toRewardSummary();
                    rewardDelta.addStats(goalReward);

                    // add the goal to be reviewed
                    pendingGoals.add(goal);
                }
            }
        }

        // guild goals
        for (CcGoal goal : CcGoal.getGoals("guild")) {
            for (LocalGoalRequirement requirement : goal.requirements) {
                if (requirement.mGoalRequirement.mType == GoalRequirement.Type.Job
                        && requirement.mGoalRequirement.mTargetType == null) {
                    if (requirement.mGoalRequirement.mAreaId == job.areaId) {
                        pendingGoals.add(goal);
                        break; // exit out of the requirements
                    }
                } else if (requirement.mGoalRequirement.mType == GoalRequirement.Type.Job
                        && requirement.mGoalRequirement.mTargetType.equals(job.targetType)
                        && requirement.mGoalRequirement.mJobGroup == job.jobGroup) {
                    pendingGoals.add(goal);
                    break;
                } else if ((requirement.mGoalRequirement.mType == GoalRequirement.Type.AreaMastery)
                        && (requirement.mGoalRequirement.mAreaId == command.areaId)) {
                    pendingGoals.add(goal);
                    break;
                }
            }

            // job requirements
            boolean satisfied = goal.isSatisfiedBy(job);
            if (satisfied && !goal.completed && goal.hasOnlyBasicRequirements()) {
                PlayerStats2 goalReward = goal.toRewardSummary();
                rewardDelta.addStats(goalReward);
            }

            // see if buy gets us anywhere..?

            Iterator<Integer> iterator = costDelta.itemCounts.keySet().iterator();
            while (iterator.hasNext()) {
                int id = iterator.next();
                long quantity = costDelta.itemCounts.get(id).count;
                Item entry = costDelta.itemCounts.get(id).reward.item;

                satisfied = goal.isSatisfiedByPurchase(entry, quantity, entry.mAttack * quantity, entry.mDefense * quantity);
                if (satisfied && !goal.completed && goal.hasOnlyBasicRequirements()) {
                    PlayerStats2 goalReward = goal.toRewardSummary();
                    rewardDelta.addStats(goalReward);

                    // add the goal to be reviewed
                    pendingGoals.add(goal);
                }
            }
        }

        // does this action level us?
        if (player.canLevelUpWith(job)) {
            rewardDelta.level++;

            rewardDelta.skillPoints += 3;
            // On a level up, energy is set to refill it: max minus current minus the cost
            // delta. The cost delta is negative, so the job's energy is added back. Example: max
            // 50, current 20, cost -5 gives 50 - 20 + 5 = 35.
            rewardDelta.energy = player.getMaxEnergy() - player.getCurrentEnergy() - costDelta.energy;
            rewardDelta.stamina = player.getMaxStamina() - player.getCurrentStamina() - costDelta.stamina;

            // Logs the current level with both deltas.
            Logger3.log(TAG, "Client player PvE job level up current level " + player.getLevel() + " preDelta " + costDelta.toString()
                    + " postDelta " + rewardDelta.toString());
        }

        // --------------------------------- end calculate the delta ------------------------
    }

    /**
     * Puts the job, energy and result fields into a map and wraps it with Command.makeParams;
     * request_id and consumed_items are always sent as null.
     */
    public static ArrayList<Object> buildJobParams(JobInfo job, AbstractActionResult result, String itemPoolKey) {
        PlayerStats playerStats = GameState.getInstance().player;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("job_id", job.jobId);
        params.put("energy_required", job.energyRequired);

        params.put("request_id", null);

        params.put("current_energy", playerStats.getCurrentEnergy());
        params.put("consumed_items", null);
        // The pool key argument goes out under time_stamp, and the result's raid pool key under
        // pool_key.
        params.put("time_stamp", itemPoolKey);

        params.put("pick_up_item_key", "job_" + job.jobId);

        // a lockbox only counts while an event is running
        int earnedLockbox = 0;
        // The primary event item change counts as a lockbox id only while an event is active and
        // the change is positive; otherwise lockbox_id is null.
        if (GameState.getInstance().activeEvent != null && result.mPrimaryEventItemChange > 0) {
            earnedLockbox = result.mPrimaryEventItemChange;
        }
        if (earnedLockbox > 0) {
            params.put("lockbox_id", earnedLockbox);
        } else {
            params.put("lockbox_id", null);
        }

        params.put("money_reward", result.mMoneyChange);
        params.put("experience_reward", result.mExperienceChange);

        Map<String, String> itemRewards = new HashMap<String, String>();

        // the single loot item, if any
        if (result.mLootItemID != 0) {
            // At most one loot item is reported, as its id string mapped to "1".
            itemRewards.put("" + result.mLootItemID, "1");
        }
        params.put("item_rewards", itemRewards);

        params.put("pool_key", result.raidBossTokenPoolKey);

        return Command.makeParams(params);
    }

    /**
     * Joins five fields with commas, the third always empty; e.g. job 12, energy 5, payout 30 and
     * stamp t give "12,5,,30,t", and a null stamp becomes "null".
     */
    public static String buildJobKey(JobInfo job, String timeStamp) {

        List<String> keys = new ArrayList<String>();
        keys.add("" + job.jobId);
        keys.add("" + job.energyRequired);
        keys.add(""); // empty slot
        keys.add("" + job.expPayout);
        keys.add("" + timeStamp);
        StringBuilder buffer = new StringBuilder();
        boolean first = true;
        for (String s : keys) {
            if (!first) {
                buffer.append(",");
            }
            buffer.append(s);
            first = false;
        }

        return buffer.toString();
    }
}
