/*
 * Runs an ordinary map job for the player by applying its costs and rewards locally instead of
 * waiting for the server. If the player lacks required items, requiresPurchases opens a buy
 * dialog, and onItemsBuyPopupClosed either performs the job with those purchases or aborts it.
 * applyPreResults calls makeDelta, which fills mPreDelta (energy and purchase costs), mPostDelta
 * (experience, mastery, goal and level-up rewards) and mGoalsList, then applies mPreDelta at once.
 * sendCommand sends both deltas to the server with the job, and applyPostResults applies
 * mPostDelta, notifies the goals collected in mGoalsList and updates the map UI, so it relies on
 * makeDelta having run for the same job.
 */
package com.lorsarix.crimecity.game.job;

import android.app.Activity;

import com.lorsarix.crimecity.activities.goals.GoalContainer;
import com.lorsarix.crimecity.activities.goals.GoalObserver;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.more.AreaMasteryDialog;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.CCAbstractActionResult;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCGoalRequirement;
import com.lorsarix.crimecity.datamodel.CCJobResult;
import com.lorsarix.crimecity.datamodel.CCLocalPlayerChanges;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.CCMissingJobRequirement;
import com.lorsarix.crimecity.datamodel.CCPlayerBoss;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEvent;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodelnew.AreaMasteryReward;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.dialog.CCBuyItemPerformJobDialog;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PVEJobLogic extends JobLogic implements CCBuyItemPerformJobDialog.OnItemsBuyPopupListener {

    /**
     * Goals this job affects, filled by makeDelta and emptied at the end of applyPostResults so
     * the next job starts with an empty set; being a set, a goal matched twice is notified once.
     */
    private Set<CCGoal> mGoalsList = new HashSet<CCGoal>();
    /**
     * Set by makeDelta from updateMastery and read later in the UI runnable of applyPostResults to
     * decide whether to show the mastery-complete dialog.
     */
    private boolean mMasteryComplete;

    /**
     * mPreDelta holds costs applied as soon as the job starts; mPostDelta holds rewards applied in
     * applyPostResults; both are rebuilt by each makeDelta call.
     */
    private CCLocalPlayerChanges mPreDelta, mPostDelta;

    public PVEJobLogic(final Activity activity, final JobExecutor parent) {
        super(activity, parent);
    }

    @Override
    public void reset() {
    }

    @Override
    protected boolean requiresPurchases(CCMapJob mapJob) {
        boolean purchasesRequired = false;

        // check player has enough
        if (!isPlayerItemsAvailable(mapJob)) {
            purchasesRequired = true;
            // This object is the dialog's listener, so closing the dialog leads to
            // onItemsBuyPopupClosed, which decides whether the job goes ahead.
            new CCBuyItemPerformJobDialog(mActivity, getMissingRequiredItems(mapJob), this).show();
        }
        return purchasesRequired;
    }

    @Override
    public void onItemsBuyPopupClosed(final boolean quickMarketListAll) {
        if (quickMarketListAll) {
            // Runs the job again with the missing items passed as requirements, so sendCommand
            // picks the buy-and-perform command and makeDelta charges their cost.
            perform(mMapJob, getMissingRequiredItems(mMapJob));
        } else {
            // The target is held by a reference that may already be cleared, so its tint is reset
            // only if it still exists before the job is aborted.
            CCMapObject mapObj = mMapJob.mJobTarget.get();
            if (mapObj != null) {
                mapObj.setTint(false);
            }
            abort();
        }
    }

    @Override
    protected void sendCommand(CCMapJob mapJob, List<CCMissingJobRequirement> missingRequirements, CCJobResult jobPreResult) {

        // Time in whole seconds, for example 1234567 ms gives "1234"; the same string goes into
        // both the arguments and the checksum.
        String time = String.valueOf(Game.time().inMillis() / 1000);

        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;

        String performFunc = "perform";

        // A non-empty list of missing items switches the server call to the variant that also buys
        // them.
        if (missingRequirements != null && !missingRequirements.isEmpty()) {
            performFunc = "perform_and_buy_reqs";
        }
        ArrayList<Object> args = CCCommand.makeParams(mapJob.mId,
                mapJob.mEnergyRequired, null, player.getEnergy(), null, time);

        int lockBoxId = 0;
        CCLockboxEvent lockBoxEvent = CCGameInformation.getInstance().mActiveLockboxEvent;
        // jobPreResult must be non-null here. The lockbox item id is sent only while an event is
        // active and the pre-result reports a lockbox gain above zero; otherwise the argument is
        // left out entirely.
        if (lockBoxEvent != null && jobPreResult.mLockboxChange > 0) {
            lockBoxId = lockBoxEvent.mLockBoxItemID;
        }
        if (lockBoxId > 0) {
            args.add((Integer) lockBoxId);
        }

        // Checksum fields follow the argument order: job id, energy required, an empty field, and
        // time.
        StringBuilder checkSum = new StringBuilder();
        checkSum.append(mapJob.mId).append(",");
        checkSum.append(mapJob.mEnergyRequired).append(",").append(",");
        checkSum.append(time);

        // Both deltas are merged into one change set sent with the command; either may be null if
        // makeDelta has not run.
        CCLocalPlayerChanges delta = new CCLocalPlayerChanges();
        if (mPreDelta != null)
            delta.addPlayerChanges(mPreDelta);

        if (mPostDelta != null)
            delta.addPlayerChanges(mPostDelta);

        new CCCommand(performFunc, "jobs.jobs", args, delta, false, false, checkSum.toString(), this);
    }

    @Override
    protected CCJobResult applyPreResults(CCMapJob mapJob, List<CCMissingJobRequirement> missingRequirements) {
        /**
         * Apply result changes
         * Create fake job result
         */

        if(mapJob.mBoss != null) {
            // A boss job counts as one attack on that boss, creating its local record the first
            // time the boss is attacked.
            CCPlayerBoss b = CCGameInformation.getInstance().mPlayerBossSparseArray.get(mapJob.mBossId);
            if(b == null) {
                b = new CCPlayerBoss(mapJob.mBossId);
                CCGameInformation.getInstance().mPlayerBossSparseArray.put(mapJob.mBossId, b);
            }
            b.addAttack();
        }

        // makeDelta must run before mPreDelta is applied on the next lines, since it rebuilds both
        // deltas.
        makeDelta(mapJob, missingRequirements);
        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        player.addLocalPlayerChanges(mPreDelta);

        final CCJobResult jobPreResult = new CCJobResult(mapJob);

        // Passes the locally built result, not a server response, to the inherited overload that
        // takes a result; the empty override below takes a response, so server replies do nothing
        // here.
        onCommandSuccess(jobPreResult);

        return jobPreResult;
    }

    @Override
    public void onCommandSuccess(CCCommandResponse response) {

    }

    @Override
    public void onCommandError(CCCommandResponse response, String errorMessage, String title) {

    }

    @Override
    protected CCAbstractActionResult extractResult(CCCommandResponse response) {
        return null;
    }

    @Override
    protected synchronized void applyPostResults(CCAbstractActionResult result) {
        // The base handling runs first, then the rewards in mPostDelta are applied to the player.
        super.applyPostResults(result);

        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        player.addLocalPlayerChanges(mPostDelta);

        // GOALS.
        for(CCGoal goal : mGoalsList) {
            // A goal whose first requirement is an item purchase is sent to observers marked for
            // removal from the goals map; any other goal only records that the job was performed.
            if(goal.mRequirements.get(0).mType == CCGoalRequirement.Type.BuyItem) {
                GoalContainer container = new GoalContainer();
                container.mGoal = goal;
                container.mRemoveFromGoalsMap = true;

                GoalObserver.mGoalObserverable.setChanged();
                GoalObserver.mGoalObserverable.notifyObservers(container);
            } else {
                goal.onJobPerformed(mMapJob);
            }

        }

        // update everything
        CCMapCity.getInstance().mAreaModel.updateMasteryArrows();
        CCGoal.updateGoalArrows();

        // UI work is posted to the UI thread, and the cast requires the activity to be a
        // MapViewActivity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Update UI.
                ((MapViewActivity) mActivity).showAreaInfo();

                // Show completed notice.
                if (mMasteryComplete) {
                    displayMasteryComplete((MapViewActivity) mActivity);

                    // Apply if any goal was completed by the mastery spot.
                    for (CCGoal goal : CCGoal.sGoalsMap.values()) {
                        // Once mastery completes, every goal is checked for area-mastery
                        // completion in this job's area, and arrows are refreshed after each
                        // match.
                        if (goal.didCompleteAreaMasteryGoal(mMapJob.mAreaId)) {
                            GoalContainer container = new GoalContainer();
                            container.mGoal = goal;
                            container.mSource = 6;

                            GoalObserver.mGoalObserverable.setChanged();
                            GoalObserver.mGoalObserverable.notifyObservers(container);
                            CCMapCity.getInstance().mAreaModel.updateMasteryArrows();
                            CCGoal.updateGoalArrows();
                        }
                    }
                }

            }
        });

        mGoalsList.clear();

    }

    /**
     * Builds both deltas for a job and collects the goals it touches. Pre-delta: energy cost plus
     * purchase costs. Post-delta: experience, mastery rewards, rewards of async goals this job or
     * its purchases complete, and level-up gains.
     */
    private void makeDelta(CCMapJob mapJob, List<CCMissingJobRequirement> missingRequirements) {

        mPreDelta = new CCLocalPlayerChanges();

        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        mPreDelta.mEnergy -= mapJob.mEnergyRequired;

        if (missingRequirements != null) {
            // perform purchase
            for (CCMissingJobRequirement requirement : missingRequirements) {
                final int buyAmount = requirement.mMissingQuantity;
                // Each missing item is charged per unit; for example 3 missing items costing 50
                // money each take 150 money, and the 3 items are added to inventory.
                mPreDelta.mMoney -= requirement.mData.getMoneyCost() * buyAmount;
                mPreDelta.mGold -= requirement.mData.getGoldCost() * buyAmount;
                mPreDelta.mRespect -= requirement.mData.getRespectCost() * buyAmount;
                mPreDelta.mItemQuantityDeltas.put(requirement.mData.getId(), buyAmount);
            }
        }

        mPostDelta = new CCLocalPlayerChanges();

        mPostDelta.mExperience += mapJob.getExpPayout();

        // The reward row is fetched before updateMastery runs, so it is keyed on the area's
        // mastery level as it stood before this job.
        AreaMasteryReward arr = Game.data().get(AreaMasteryReward.class,
                new Criteria().addEq(CrimeCityContent.DbAreaMasteryReward.COLUMNS.MASTERY_LEVEL, CCGameInformation.getInstance().getMasteryLevel(mMapJob.mAreaId))
                        .addEq(CrimeCityContent.DbAreaMasteryReward.COLUMNS.AREA_ID, mMapJob.mAreaId));

        mMasteryComplete = CCGameInformation.getInstance().updateMastery(mMapJob);

        if (mMasteryComplete) {
            mPostDelta.mExperience += arr.mExperienceReward;
            mPostDelta.mGold += arr.mGoldReward;
            mPostDelta.mMoney += arr.mMoneyReward;
            mPostDelta.mRespect += arr.mRespectReward;
            mPostDelta.mSkillPoints += arr.mSkillPointReward;

            if ("mafia".equals(arr.mRewardType)) {
                mPostDelta.mMafia += arr.mItemRewardQuantity;
            }

            if ("item".equals(arr.mRewardType)) {
                // An item reward grants at least one item, so a listed quantity of 0 still gives
                // 1.
                mPostDelta.mItemQuantityDeltas.put(arr.mItemRewardId, Math.max(arr.mItemRewardQuantity, 1));
            }
        }

        for (CCGoal goal : CCGoal.sGoalsMap.values()) {

            for (CCGoalRequirement requirement : goal.mRequirements) {
                // The loop stops at the first requirement that matches this job and adds its goal;
                // a requirement that does not match moves on to the next. A job requirement with
                // no target type matches on area alone, one with a target type must match both the
                // target type and the job group, and an area mastery requirement matches on area.
                if (requirement.mType == CCGoalRequirement.Type.Job && requirement.mTargetType == null) {

                    if (requirement.mAreaId != mapJob.mAreaId)
                        continue;
                    mGoalsList.add(goal);
                } else if (requirement.mType == CCGoalRequirement.Type.Job && requirement.mTargetType.equals(mapJob.mTargetType)
                        && requirement.mJobGroup == mapJob.mJobGroup) {
                    mGoalsList.add(goal);
                } else if (requirement.mType == CCGoalRequirement.Type.AreaMastery && requirement.mAreaId == mMapJob.mAreaId) {
                     mGoalsList.add(goal);
                } else {
                    continue;
                }

                break;
            }

            // Only incomplete async goals have their reward added to the post-delta ahead of time.
            if (!goal.mIsComplete) {
                if (goal.willJobCompleteGoal(mapJob)) {
                    if (goal.isAsyncGoal()) {

                        CCLocalPlayerChanges changes = goal.getReward();
                        mPostDelta.addPlayerChanges(changes);

                    }
                }
            }

            // check item goals
            for(Integer i : mPreDelta.mItemQuantityDeltas.keySet()) {
                final int qty = mPreDelta.mItemQuantityDeltas.get(i);
                Item item = Game.data().get(Item.class, i.intValue());
                if(!goal.mIsComplete) {
                    if (goal.willItemCompleteGoal(item, qty, item.mAttack * qty, item.mDefense * qty)) {
                        if (goal.isAsyncGoal()) {
                            CCLocalPlayerChanges ch = goal.getReward();
                            mPostDelta.addPlayerChanges(ch);

                            mGoalsList.add(goal);
                        }
                    }
                }
            }

        }

        // A level-up adds one level and 3 skill points and fills energy and stamina. For example,
        // with max 100, current 40 and a cost of 10 (mPreDelta.mEnergy is -10), the result is 100
        // - 40 + 10 = 70, and 40 - 10 + 70 restores 100.
        if (player.willJobLevelUpPlayer(mapJob)) {
            mPostDelta.mLevel += 1;
            mPostDelta.mSkillPoints += 3;
            mPostDelta.mEnergy = player.getMaxEnergy() - player.getEnergy() - mPreDelta.mEnergy;
            mPostDelta.mStamina = player.getMaxStamina() - player.getStamina() - mPreDelta.mStamina;

            Logger.logInfo("Client player PvE job level up current level " + player.getLevel() + " preDelta " + mPreDelta.toString()
                    + " postDelta " + mPostDelta.toString());
        }
    }

    private void displayMasteryComplete(MapViewActivity context) {
        AreaMasteryDialog areaMasteryDialog = new AreaMasteryDialog(context, AreaMasteryDialog.Mode.COMPLETE);
        areaMasteryDialog.show();
    }

}
