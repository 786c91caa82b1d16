/*
 * Handles the rob job against a rival's building, where nothing is bought or applied locally
 * before the server replies. sendCommand sends a rob command for the target building, and a
 * successful response is turned into a CCRobResult by extractResult and forwarded to the inherited
 * result handling. applyPostResults copies the target's robbable state, opens the results screen
 * once until reset clears the shared static flag, shows the fight result button, and passes goals
 * completed so far to the goal observers.
 */
package com.lorsarix.crimecity.game.job;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.goals.GoalContainer;
import com.lorsarix.crimecity.activities.goals.GoalObserver;
import com.lorsarix.crimecity.activities.rivals.AttackAnimationActivity;
import com.lorsarix.crimecity.datamodel.AbstractPvpResult;
import com.lorsarix.crimecity.datamodel.CCAbstractActionResult;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCJobResult;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.CCMissingJobRequirement;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodel.CCRobJob;
import com.lorsarix.crimecity.datamodel.CCRobResult;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RobJobLogic extends JobLogic {

    /**
     * Static, so it is shared by every instance; it is cleared by reset and checked together with
     * the attack job's flag before the results screen is opened.
     */
    public static boolean mRobJobShownResultsPopup = false;

    public RobJobLogic(final Activity activity, final JobExecutor parent) {
        super(activity, parent);
    }

    @Override
    public void reset() {
        mRobJobShownResultsPopup = false;
    }

    @Override
    protected boolean requiresPurchases(CCMapJob mapJob) {
        return false;
    }

    @Override
    protected CCJobResult applyPreResults(CCMapJob mapJob, List<CCMissingJobRequirement> list) {
        return null;
    }

    @Override
    protected void sendCommand(CCMapJob mapJob, List<CCMissingJobRequirement> missingRequirements, CCJobResult jobPreResult) {
        CCMapObject mapObj = mapJob.mJobTarget.get();

        if (mapObj != null) {
            // The target is assumed to be a player building; the command is sent only while the
            // weak target still exists.
            CCMapPlayerBuilding mapPlayerBuilding = (CCMapPlayerBuilding)mapObj;
            CCPlayerBuilding pb = mapPlayerBuilding.mPlayerBuilding;
            new CCCommand("rob", "buildings.buildings", CCCommand.makeParams(pb.mPlayerId, pb.mObjectId, true),
                    true, null, this);
        }

    }

    @Override
    protected CCAbstractActionResult extractResult(CCCommandResponse response) {
        // The server returns a map whose "result" entry is converted to a CCRobResult, which must
        // be initialised before use.
        @SuppressWarnings("unchecked")
        HashMap<String, Object> returnValueMap = (HashMap<String, Object>)response.mReturnValue;

        CCRobResult rs = CrimeCityApplication.getObjectMapper().convertValue(
                returnValueMap.get("result"), CCRobResult.class);
        rs.init();
        return rs;
    }

    @Override
    protected void applyPostResults(CCAbstractActionResult result) {
        super.applyPostResults(result);

        CCRobResult rr = (CCRobResult) result;
        AbstractPvpResult mResult = (AbstractPvpResult) result;
        CCPlayerBuilding rb = rr.mDefenderBuilding;

        // update the robbable state of the target
        if( rb.mRobbablePlayerBuildingValues != null ) {
            CCMapPlayerBuilding tmpBuild = (CCMapPlayerBuilding) mMapJob.mJobTarget.get();
            if(tmpBuild != null) {
                tmpBuild.mPlayerBuilding.mRobbablePlayerBuildingValues.mIsRobbable = rb.mRobbablePlayerBuildingValues.mIsRobbable;

                if (!tmpBuild.mPlayerBuilding.mRobbablePlayerBuildingValues.mIsRobbable) {
                    tmpBuild.removeIconImages();
                }
            }
         }

        // The first rob result after reset, when neither flag is set, launches the results screen;
        // later results only replace the shared result.
        if (!mRobJobShownResultsPopup && !AttackJobLogic.mJobLogicShownResultsPopup) {
            mRobJobShownResultsPopup = true;

            final Intent intent = new Intent();
            intent.setClass(mActivity, AttackAnimationActivity.class);
            AttackAnimationActivity.sCommandResult = result;
            intent.putExtra("rivalId", mResult.mDefender.mPlayerID);
            intent.putExtra("rivalImageUrl", mResult.mDefender.mImageBaseCacheKey);
            intent.putExtra("rivalOutfit", mResult.mDefender.mOutfitBaseCacheKey);
            intent.putExtra("rivalName", mResult.mDefender.mUsername);
            intent.putExtra("rivalLevel", mResult.mDefender.getLevel());
            intent.putExtra("showAnimation", false);

            mActivity.startActivityForResult(intent, 1337);
        } else {
            // AttackAnimationActivity is only started the first time.
            // Later results are handed over through the global AttackAnimationActivity.sCommandResult,
            // so they need not be passed via intent or queued.
            AttackAnimationActivity.sCommandResult = result;
        }

        // Display the result of this job in the fight button.
        Game.scheduler().runInUI(new Runnable() {

            @Override
            public void run() {
                final View fightResultButton = mActivity.findViewById(R.id.fight_result_button);
                final TextView result = (TextView)mActivity.findViewById(R.id.fight_result_textview);
                result.setText("ROB RESULT");
                result.setSingleLine(true);
                result.setMaxLines(1);
                fightResultButton.setVisibility(View.VISIBLE);
                result.invalidate();
                fightResultButton.invalidate();
            }

        });

        ArrayList<CCGoal> completedGoals = CCGameInformation.getInstance().mCompletedGoals;

        // Goals are collected and removed after the loop, because removing from the list during
        // the for-each would throw ConcurrentModificationException.
        ArrayList<CCGoal> toRemove = new ArrayList<CCGoal>();
        // One container is reused, so each notification sees the same object with mGoal replaced.
        GoalContainer gc = new GoalContainer();

        for(CCGoal goal : completedGoals) {
            gc.mGoal = goal;
            gc.mSource = 1;
            gc.mRemoveFromGoalsMap = true;

            GoalObserver.mGoalObserverable.setChanged();
            GoalObserver.mGoalObserverable.notifyObservers(gc);

            toRemove.add(goal);
        }

        CCGameInformation.getInstance().mCompletedGoals.removeAll(toRemove);
    }

    @Override
    protected boolean canPerform() {
        // A rob job can also be performed only while the rival building is marked robbable, and
        // mMapJob must be a CCRobJob.
        return super.canPerform() && ((CCRobJob)mMapJob).mRivalBuilding.mRobbablePlayerBuildingValues.mIsRobbable;
    }

    @Override
    public void onCommandSuccess(CCCommandResponse response) {
        // A response is turned into a result and forwarded only while the inherited
        // mResponseReceived flag is unset.
        if (!mResponseReceived) {
            onCommandSuccess(extractResult(response));
        }
    }

}
