package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.AbstractActionResult;
import jp.talveren.rpgplus.data.AbstractPvpResult;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.RobResult;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.rivals.AttackAnimationActivity;
import jp.talveren.rpgplus.game.job.JobLogic;

/**
 * This is a Job Logic implementation that will rob a building that's defined when a sendCommand(...) method call is made.
 */
public final class RobJobLogic extends JobLogic {

    /** To ensure that no duplicate attack animation results happen, this static flag is here so we can keep track of it when issuing out */
    public static boolean mRobJobShownResultsPopup;


    @Override
    protected AbstractActionResult applyPreResults(final JobInfo mapJob, final List<TimedRewardKey> missingRequirements) {
        return null;
    }


    /**
     * Create a new RobJobLogic and give the Activity context
     */
    public RobJobLogic(final Activity activity, final JobQueue jobsQueue) {
        super(activity, jobsQueue);
    }


    /**
     * When the rob job is finished you need to mark a flag that will prevent another one from happening.
     * In this case you will set mRobJobShownResultsPopup to true.
     */
    @Override
    protected void onResultApplied(final AbstractActionResult result) {
        // Notify the super class will finish up some results
        super.onResultApplied(result);

        // Apply the rest of the logic down
        final RobResult robResult = (RobResult) result;
        // The same result is cast twice, so the result must be a RobResult that is also an
        // AbstractPvpResult.
        final AbstractPvpResult pvpResult = (AbstractPvpResult) result;

        // if the robbable status of building robbed changes, we need to make it unrobbable
        final PlayerBuilding updatedMapObject = robResult.mDefenderBuilding;
        // Only a response carrying robbable values changes the local building; otherwise the
        // building keeps its current state.
        if (updatedMapObject.mRobbablePlayerBuildingValues != null) {
            // The owner is weakly held and may already be cleared, in which case only the popup
            // and goal handling below run.
            final BuildingSprite sprite = (BuildingSprite) this.command.owner.get();
            if (sprite != null) {
                final BuildingProduction production = sprite.buildingObject;
                final PlayerBuilding building = production.playerBuilding;
                building.mRobbablePlayerBuildingValues.mIsRobbable = updatedMapObject.mRobbablePlayerBuildingValues.mIsRobbable;
                if (!building.mRobbablePlayerBuildingValues.mIsRobbable) {
                    sprite.removeAttachments(R.drawable.hover_robsteal_gl, R.drawable.hover_robsteal_icon);
                }
            }
        }

        // The results screen opens at most once until reset() clears the flag, and not at all if
        // the fight logic has already shown its own.
        if (!mRobJobShownResultsPopup && !FightJobLogic.mJobLogicShownResultsPopup) {
            mRobJobShownResultsPopup = true;
            final Intent intent = new Intent();
            intent.setClass(this.activity, AttackAnimationActivity.class);

            // Save the pvp action result.
            AttackAnimationActivity.sCommandResult = result;
            // Save PVP params that may be used much later.
            intent.putExtra("rivalId", pvpResult.mDefender.mPlayerID);
            intent.putExtra("rivalImageUrl", pvpResult.mDefender.mImageBaseCacheKey);
            intent.putExtra("rivalOutfit",
                    pvpResult.mDefender.mOutfitBaseCacheKey);
            intent.putExtra("rivalName", pvpResult.mDefender.mUsername);
            intent.putExtra("rivalLevel", pvpResult.mDefender.mLevel);
            intent.putExtra("showAnimation", false);
            // The request code 1337 must match the value the activity checks in onActivityResult.
            this.activity.startActivityForResult(intent, 1337);
        } else {
            // Save the pvp action result.
            AttackAnimationActivity.sCommandResult = result;
        }

        // Show the rob result button
        Game.getHandlerService().post(new Runnable() {

            @Override
            public void run() {
                ((MapViewActivity)RobJobLogic.this.activity).onFightResult();

                // Show the button containing the fight result.
                final View resultBar = RobJobLogic.this.activity.findViewById(R.id.fight_result_button);
                final TextView resultText = (TextView) RobJobLogic.this.activity.findViewById(R.id.fight_result_textview);
                resultText.setText(RPGPlusApplication.getAppContext().getResources().getString(R.string.mapview_rob_result));
                resultText.setSingleLine(true);
                resultText.setMaxLines(1);
                resultBar.setVisibility(View.VISIBLE);
                resultText.invalidate();
                resultBar.invalidate();
            }
        });

        // The list is copied before notifying, so observers that change the shared list do not
        // break this loop. Only the goals handled here are then removed.
        List<CcGoal> goals = new ArrayList<CcGoal>(GameState.getInstance().completedJobs);
        List<CcGoal> handled = new ArrayList<CcGoal>();

        GoalEvent event = new GoalEvent();
        for (CcGoal g : goals) {
            event.goal = g;
            event.amount = 1;
            event.completed = true;
            GoalEvents.mGoalObserverable.setChanged();
            GoalEvents.mGoalObserverable.notifyObservers(event);
            handled.add(g);
        }

        GameState.getInstance().completedJobs.removeAll(handled);
    }


    /**
     * Check for more requirements than super class
     */
    @Override
    protected boolean checkRequirements() {
        // The extra check casts the command to RobBuildingTask, so a building that is no longer
        // robbable stops the job before anything is sent.
        return super.checkRequirements() && ((RobBuildingTask) this.command).playerBuilding.mRobbablePlayerBuildingValues.mIsRobbable;
    }


    /**
     * Extract and return the PVP result
     */
    @Override
    protected AbstractActionResult extractResult(final CommandResponse response) {
        final HashMap<String, Object> returnValue = (HashMap<String, Object>) response.mReturnValue;
        final Object pvpActionMap = returnValue.get("result");
        final RobResult actionResult = RPGPlusApplication.getObjectMapper().convertValue(pvpActionMap, RobResult.class);
        actionResult.init();
        return actionResult;
    }


    /**
     * Handles the error of the rob command; a building with nothing to rob is marked as unrobbable.
     */
    @Override
    public void onCommandError(final CommandResponse errorResponse, final String internalError, final String externalError) {
        super.onCommandError(errorResponse, internalError, externalError);
        // An error code is read only when both the response and its return value are present; a
        // missing one means no code at all.
        final String errorCode = errorResponse != null ? (errorResponse.mReturnValue != null ? (String) ((Map) errorResponse.mReturnValue).get("error") : null) : null;

        // If we failed with nothing to rob, remove the screen icon and set the robbable status to false
        if (errorCode != null && errorCode.equals("NOTHING_TO_ROB")) {
            // This relies on sendCommand having set fix; if no command was ever sent, fix is still
            // null.
            fix.removeAttachments(R.drawable.hover_robsteal_gl, R.drawable.hover_robsteal_icon);
            fix.buildingObject.playerBuilding.mRobbablePlayerBuildingValues.mIsRobbable = false;
        }

    }


    /**
     * This is overriden so that our method can execute
     */
    @Override
    public void onCommandSuccess(final CommandResponse response) {
        // A late or repeated success reply is ignored once the job has finished.
        if (!finished) {
            finish(extractResult(response));
        }
    }


    @Override
    public void reset() {
        // Clears both popup flags, so the next rob or fight of a new visit shows its results.
        mRobJobShownResultsPopup = false;
        FightJobLogic.mJobLogicShownResultsPopup = false;
    }


    /**
     * Build the json map for the jobs query
     */
    @Override
    protected void sendCommand(final JobInfo mapJob, final List<TimedRewardKey> missingRequirements, final AbstractActionResult jobPreResult) {
        final MapObject job = mapJob.owner.get();
        if (job != null) {
            // The building sprite is stored in fix so that onCommandError can update it later.
            final BuildingSprite buildingSprite = (fix = (BuildingSprite) job);
            final BuildingProduction production = buildingSprite.buildingObject;
            final PlayerBuilding building = production.playerBuilding;
            new Command(new WeakReference(this.activity),
                    "rob", "buildings.buildings",
                    Command.makeParams(building.mPlayerId, building.mObjectId, Boolean.TRUE, Boolean.TRUE), true, null, this);
        }
    }


    /**
     * Robbing attacks do not require items.
     */
    @Override
    protected boolean requiresItems(final JobInfo job) {
        return false;
    }

    /** Extract the building for the command from the map object */
    private BuildingSprite fix;

}
