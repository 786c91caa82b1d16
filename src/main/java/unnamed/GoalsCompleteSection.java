package unnamed;

import android.app.Activity;

import jp.talveren.rpgplus.game.activities.goals.GoalCompletePopupActivity;

/**
 * Tutorial step done once the player closes the popup of the first completed goal.
 */
public final class GoalsCompleteSection extends TutorialSection {

    protected GoalsCompleteSection(int sectionId) {
        super(sectionId);
        setTargetActivity(GoalCompletePopupActivity.class);
    }

    @Override
    protected void onActivityDeactivate(Activity activity) {
        super.onActivityDeactivate(activity);
        registerSection();
    }

    @Override
    public String getSectionName() {
        return "TutorialSectionViewGoalComplete";
    }
}
