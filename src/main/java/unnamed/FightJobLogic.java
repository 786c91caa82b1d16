/*
 * Runs a fight against a rival as a job: it checks stamina and the rival, sends the battle
 * command, turns the server's reply into a BattleResult and shows it. The static popup flags here
 * and in RobJobLogic work together so that only the first result since the last reset opens the
 * attack animation screen. Later results only replace the static result field on that screen's
 * class. Applying a result also updates the map's fight result button and broadcasts every
 * completed job goal held in GameState.
 */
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

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.AbstractActionResult;
import jp.talveren.rpgplus.data.AbstractPvpResult;
import jp.talveren.rpgplus.data.BattleResult;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.rivals.AttackAnimationActivity;
import jp.talveren.rpgplus.game.job.JobLogic;

public final class FightJobLogic extends JobLogic {

    /**
     * Static, so every instance shares it; it is set when the attack animation screen is opened
     * and cleared only by reset.
     */
    public static boolean mJobLogicShownResultsPopup = false;

    public FightJobLogic(final Activity activity, final JobQueue queue) {
        super(activity, queue);
    }

    @Override
    protected final AbstractActionResult applyPreResults(final JobInfo job, final List missingRequirements) {
        return null;
    }

    @Override
    protected final boolean checkRequirements() {
        final PlayerStats player = GameState.getInstance().player;
        final FightRivalTask fightTask = (FightRivalTask) this.command;
        // Fighting requires the rival's stamina cost (the job's progress) and a rival whose dirty
        // flag is set; only a stamina shortage shows the stamina dialog.
        final boolean canFight = player.getCurrentStamina() >= fightTask.progress;
        if (!canFight) {
            new StaminaOutDialog(activity).show();
        }
        // A rival whose dirty flag is clear fails the check without any dialog.
        return canFight && fightTask.player.dirty;
    }

    @Override
    protected final void onResultApplied(final AbstractActionResult result) {
        super.onResultApplied(result);
        // The cast requires a PVP result; any other result type throws ClassCastException here.
        final AbstractPvpResult pvpResult = (AbstractPvpResult) result;

        // only show the popup if no results popup has been shown yet
        if (!mJobLogicShownResultsPopup && !RobJobLogic.mRobJobShownResultsPopup) {
            mJobLogicShownResultsPopup = true;

            final Intent intent = new Intent();
            intent.setClass(this.activity, AttackAnimationActivity.class);

            // The defender's details travel as intent extras, while the full result is handed over
            // in the static field.
            AttackAnimationActivity.sCommandResult = result;
            intent.putExtra("rivalId", pvpResult.mDefender.mPlayerID);
            intent.putExtra("rivalImageUrl", pvpResult.mDefender.mImageBaseCacheKey);
            intent.putExtra("rivalOutfit", pvpResult.mDefender.mOutfitBaseCacheKey);
            intent.putExtra("rivalName", pvpResult.mDefender.mUsername);
            intent.putExtra("rivalLevel", pvpResult.mDefender.mLevel);
            intent.putExtra("showAnimation", false);

            // 1337 is the request code the activity gets back in its result callback.
            this.activity.startActivityForResult(intent, 1337);
        }
        else {
            // A popup has already been shown, so only the stored result is replaced.
            AttackAnimationActivity.sCommandResult = result;
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // set the text to tell the player they can find the results if needed
                final MapViewActivity mapActivity = (MapViewActivity) FightJobLogic.this.activity;
                mapActivity.onFightResult();
                final View fightResultButton = FightJobLogic.this.activity.findViewById(R.id.fight_result_button);
                final TextView fightResultText = (TextView) FightJobLogic.this.activity.findViewById(R.id.fight_result_textview);
                fightResultText.setText(FightJobLogic.this.activity.getString(R.string.mapview_fight_result));
                fightResultText.setSingleLine(false);
                fightResultText.setMaxLines(2);
                fightResultButton.setVisibility(View.VISIBLE);
                fightResultText.invalidate();
                fightResultButton.invalidate();
            }
        });

        // Iterates over a copy and afterwards removes only the goals it broadcast, so goals added
        // to completedJobs in the meantime are kept.
        final List<CcGoal> completed = new ArrayList<CcGoal>(GameState.getInstance().completedJobs);
        final List<CcGoal> finished = new ArrayList<CcGoal>();
        // One event object is reused and overwritten for every goal, and each goal is reported as
        // completed with amount 1.
        final GoalEvent event = new GoalEvent();
        for (final CcGoal goal : completed) {
            event.goal = goal;
            event.amount = 1;
            event.completed = true;

            // Broadcast that the goal was completed
            GoalEvents.mGoalObserverable.setChanged();
            GoalEvents.mGoalObserverable.notifyObservers(event);

            finished.add(goal);
        }
        GameState.getInstance().completedJobs.removeAll(finished);
    }

    @Override
    public final void onCommandSuccess(final CommandResponse commandResponse) {
        // Finishes only once; a reply that arrives after the job has finished is ignored.
        if (!this.finished) {
            finish(extractResult(commandResponse));
        }
    }

    @Override
    protected final boolean requiresItems(final JobInfo mapJob) {
        return false;
    }

    @Override
    public final void reset() {
        // allow the results popup to be shown again
        mJobLogicShownResultsPopup = false;
        // Also clears the rob job's flag, because either flag blocks the popup.
        RobJobLogic.mRobJobShownResultsPopup = false;
    }

    @Override
    protected final void sendCommand(final JobInfo mapJob, final List<TimedRewardKey> missingRequirements, final AbstractActionResult jobPreResult) {
        // create a command to fight the rival
        final FightRivalTask fightRivalTask = (FightRivalTask) mapJob;
        // The battle command carries only the rival's player id, and this logic is passed as the
        // command's handler.
        new Command(new WeakReference<Activity>(this.activity), "fight", "battle.battle", Command.makeParams(fightRivalTask.player.getPlayerId()), true, null, this);
    }

    @Override
    protected final AbstractActionResult extractResult(final CommandResponse commandResponse) {

        BattleResult result = null;

        try {
            // Reads the "result" entry of the reply map into a BattleResult. Any failure, such as
            // a reply that is not a map or a missing entry that makes init throw, is printed and
            // yields null.
            final HashMap map = (HashMap) commandResponse.mReturnValue;
            result = RPGPlusApplication.getObjectMapper().convertValue(map.get("result"), BattleResult.class);
            result.init();
        }
        catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
