/*
 * Checks two goal popups against one goal placed in CcGoal's shared registry. The status popup
 * finds the goal from the id and kind extras, while the complete popup is handed the goal object
 * itself in its intent. The first test reads the status list's last adapter row and the complete
 * popup's rewards layout, and expects two child views in each for a goal with a money and an xp
 * reward. The second test sets a running raid boss event and expects a time attack requirement of
 * 30 to read "30:00". The @After finishes statusPopup and clears the registry, so every test must
 * assign statusPopup.
 */
package jp.talveren.rpgplus.game.activities.goals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.talveren.rpgplus.common.model.json.LocalGoalRequirement;
import jp.talveren.rpgplus.data.GoalRequirement;
import jp.talveren.rpgplus.data.RaidBossEvent;
import unnamed.CcGoal;
import unnamed.RaidBossManager;

@RunWith(RobolectricTestRunner.class)
public class GoalPopupsTest {

    /**
     * Assigned by each test; closeAndForgetGoals dereferences it without a check, so a test that
     * left it null would fail in teardown.
     */
    private ActivityController<GoalStatusPopupActivity> statusPopup;

    @After
    public void closeAndForgetGoals() {
        statusPopup.get().finish();
        // Empties the static registry so goals 901 and 902 cannot be found by later tests in the
        // same process.
        CcGoal.clearAll();
    }

    @Test
    public void statusAndCompletePopupsShowTheGoalsRewards() {
        CcGoal goal = new CcGoal();
        goal.goalId = 901;
        goal.name = "Collect rent";
        goal.bodyText = "Collect rent twice";
        goal.completionText = "Rent collected";
        goal.moneyReward = 500;
        goal.xpReward = 20;
        // Registering the goal is what lets the status popup resolve it from the id extra alone.
        CcGoal.register(goal);

        Intent status = new Intent(RuntimeEnvironment.getApplication(), GoalStatusPopupActivity.class)
                .putExtra("jp.talveren.rpgplus.extras.currentGoalId", goal.goalId)
                .putExtra("jp.talveren.rpgplus.extras.currentGoalType", CcGoal.KIND_INDIVIDUAL);
        statusPopup = Robolectric.buildActivity(GoalStatusPopupActivity.class, status).setup();
        ListView list = (ListView) statusPopup.get().findViewById(R.id.goal_status_popup_listview);
        // The reward row is the adapter's last item; a null convertView makes the adapter build a
        // fresh row to inspect.
        View rewardRow = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(2, ((LinearLayout) rewardRow.findViewById(R.id.scrollable_rewards_linearlayout)).getChildCount());

        Intent complete = new Intent(RuntimeEnvironment.getApplication(), GoalCompletePopupActivity.class)
                .putExtra(GoalCompletePopupActivity.INTENT_EXTRA_GOAL, goal);
        GoalCompletePopupActivity completePopup = Robolectric.buildActivity(GoalCompletePopupActivity.class, complete).setup().get();
        LinearLayout rewards = (LinearLayout) completePopup.findViewById(R.id.scrollable_rewards_linearlayout);
        assertEquals(2, rewards.getChildCount());
        // The first card leaves the second room to show.
        assertTrue(rewards.getChildAt(1).getWidth() > 0 && rewards.getChildAt(1).getHeight() > 0);
    }

    @Test
    public void aRaidBossTimeAttackRowShowsItsDurationWhileTheRaidRuns() {
        CcGoal goal = new CcGoal();
        goal.goalId = 902;
        goal.name = "Beat the clock";
        goal.bodyText = "Beat a raid boss fast";
        GoalRequirement timeAttack = new GoalRequirement();
        timeAttack.mType = GoalRequirement.Type.RAID_BOSS_TIME_ATTACK;
        timeAttack.mDescription = "Defeat the boss in 30 minutes";
        // The required count of 30 is expected to show as "30:00", that is, minutes in mm:ss form.
        timeAttack.mNumRequired = 30;
        goal.requirements.add(new LocalGoalRequirement(timeAttack));
        CcGoal.register(goal);
        // A non-null current event makes the raid count as running, which is the state in which
        // the row shows its duration.
        RaidBossManager.getInstance().currentEvent = new RaidBossEvent();

        Intent status = new Intent(RuntimeEnvironment.getApplication(), GoalStatusPopupActivity.class)
                .putExtra("jp.talveren.rpgplus.extras.currentGoalId", goal.goalId)
                .putExtra("jp.talveren.rpgplus.extras.currentGoalType", CcGoal.KIND_INDIVIDUAL);
        try {
            statusPopup = Robolectric.buildActivity(GoalStatusPopupActivity.class, status).setup();
            ListView list = (ListView) statusPopup.get().findViewById(R.id.goal_status_popup_listview);
            // Row 0 is the goal's only requirement, the time attack.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("30:00", ((TextView) row.findViewById(R.id.goal_status_popup_cell_status_label_textview)).getText().toString());
        } finally {
            // Cleared in finally so that a failed assertion cannot leave a running raid in the
            // singleton for other tests.
            RaidBossManager.getInstance().currentEvent = null;
        }
    }
}
