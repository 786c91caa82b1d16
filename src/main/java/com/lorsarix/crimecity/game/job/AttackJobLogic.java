/*
 * Runs the attack (battle) job that JobExecutor hands out for CCBattleJob targets, with no
 * purchases and no pre-results. sendCommand issues a "fight" command against the rival;
 * extractResult parses the reply into a CCBattleResult and stores the server's fightability flag,
 * which applyPostResults then reads, so the parse must come first. applyPostResults opens the
 * attack results screen at most once until reset() is called, shows the fight-result button on the
 * UI thread, and sends each completed goal to the goal observers before clearing them. The
 * results-screen flag is static, so it is shared with every instance and checked together with
 * RobJobLogic's flag.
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
import com.lorsarix.crimecity.datamodel.CCBattleJob;
import com.lorsarix.crimecity.datamodel.CCBattleResult;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCJobResult;
import com.lorsarix.crimecity.datamodel.CCMissingJobRequirement;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.OutOfStaminaDialog;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.game.model.area.CCMapCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttackJobLogic extends JobLogic {

    /**
     * Set when this class opens the results screen; only reset() clears it, and
     * JobExecutor.onEnter calls reset() on every registered logic.
     */
    public static boolean mJobLogicShownResultsPopup = false;

    /**
     * Written by extractResult from the "is_fightable" key. It keeps its previous value if parsing
     * fails before that assignment; while it is false, applyPostResults strips the job from the
     * first character.
     */
    private boolean mIsFightable = false;

    protected AttackJobLogic(Activity activity, JobExecutor executor) {
        super(activity, executor);
    }

    public void reset() {
        mJobLogicShownResultsPopup = false;
    }

    @Override
    protected boolean requiresPurchases(CCMapJob mapJob) {
        return false;
    }

    @Override
    protected CCJobResult applyPreResults(CCMapJob mapJob, List<CCMissingJobRequirement> missingPurchases) {
        return null;
    }

    @Override
    protected void sendCommand(CCMapJob mapJob, List<CCMissingJobRequirement> missingPurchases,
            CCJobResult result) {
        CCBattleJob battleJob = (CCBattleJob)mapJob;
        // The only varying parameter is the rival's player ID; the other three are fixed. This
        // logic is passed along, and it receives the reply through onCommandSuccess.
        new CCCommand("fight", "battle.battle",
                CCCommand.makeParams(battleJob.mRival.mPlayerID, 0, false, true), true, null, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected CCAbstractActionResult extractResult(CCCommandResponse response) {
        CCBattleResult result = null;

        // Any failure in the cast, the lookup, the conversion or init() is caught and gives a null
        // result instead of an exception.
        try {
            HashMap<String, Object> returnValueMap = (HashMap<String, Object>)response.mReturnValue;

            // A missing "is_fightable" key unboxes null and throws a NullPointerException, which
            // lands in the catch block.
            mIsFightable = (boolean)returnValueMap.get("is_fightable");
            result = CrimeCityApplication.getObjectMapper()
                    .convertValue(returnValueMap.get("result"), CCBattleResult.class);
            result.init();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void applyPostResults(CCAbstractActionResult result) {
        super.applyPostResults(result);
        final AbstractPvpResult mResult = (AbstractPvpResult)result;
        if (!mIsFightable) {
            // This takes the character at index 0 of the area model, not one found through the
            // job.
            CCCharacter character = CCMapCity.getInstance().mAreaModel.mCharacters.get(0);
            character.mMapJob = null;
            character.removeIconImages();
        }
        // Only open the results screen if neither this nor the rob job has shown one yet
        if (!mJobLogicShownResultsPopup && !RobJobLogic.mRobJobShownResultsPopup) {
            mJobLogicShownResultsPopup = true;
            Intent intent = new Intent();
            intent.setClass(mActivity, AttackAnimationActivity.class);
            // The result goes through a static field instead of the intent. It is also set in the
            // else branch, so the screen can read the latest fight when it is opened later.
            AttackAnimationActivity.sCommandResult = result;
            intent.putExtra("rivalId", mResult.mDefender.mPlayerID);
            intent.putExtra("rivalImageUrl", mResult.mDefender.mImageBaseCacheKey);
            intent.putExtra("rivalOutfit", mResult.mDefender.mOutfitBaseCacheKey);
            intent.putExtra("rivalName", mResult.mDefender.mUsername);
            intent.putExtra("rivalLevel", mResult.mDefender.getLevel());
            intent.putExtra("showAnimation", false);
            mActivity.startActivityForResult(intent, 1337);
        } else {
            AttackAnimationActivity.sCommandResult = result;
        }

        // The view changes are wrapped in runOnUiThread so they happen on the main thread
        // whichever thread calls this method.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                View fightResultButton = mActivity.findViewById(R.id.fight_result_button);
                TextView robResultTextView = (TextView)mActivity.findViewById(R.id.fight_result_textview);
                robResultTextView.setText(mActivity.getString(R.string.mapview_fight_result));
                robResultTextView.setSingleLine(false);
                robResultTextView.setMaxLines(2);
                fightResultButton.setVisibility(View.VISIBLE);
                robResultTextView.invalidate();
                fightResultButton.invalidate();
            }
        });

        ArrayList<CCGoal> completedGoals = CCGameInformation.getInstance().mCompletedGoals;
        ArrayList<CCGoal> goalsToRemove = new ArrayList<CCGoal>();
        // One container is reused for every goal. An observer that keeps the reference will see it
        // overwritten by the next iteration.
        GoalContainer container = new GoalContainer();

        for (CCGoal goal : completedGoals) {
            container.mGoal = goal;
            container.mSource = 1;
            container.mRemoveFromGoalsMap = true;

            GoalObserver.mGoalObserverable.setChanged();
            GoalObserver.mGoalObserverable.notifyObservers(container);

            // Goals are collected and removed after the loop, because removing them from the
            // ArrayList during for-each would throw a ConcurrentModificationException.
            goalsToRemove.add(goal);
        }
        CCGameInformation.getInstance().mCompletedGoals.removeAll(goalsToRemove);

    }

    @Override
    public void onCommandSuccess(CCCommandResponse response) {
        // The inherited mResponseReceived guard stops a reply that has already been handled from
        // being parsed and applied again.
        if (!mResponseReceived) {
            onCommandSuccess(extractResult(response));
        }
    }

    @Override
    protected boolean canPerform() {
        boolean enoughStamina = true;
        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        CCBattleJob battleJob = (CCBattleJob)mMapJob;
        // Zero or negative stamina and a rival already flagged as not fightable both show the
        // out-of-stamina dialog and block the job.
        if (player.getStamina() <= 0 || !battleJob.mRival.mIsFightable) {
            OutOfStaminaDialog dialog = new OutOfStaminaDialog(mActivity);
            dialog.show();
            enoughStamina = false;
        }

        return enoughStamina;
    }

}
