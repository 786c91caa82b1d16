package unnamed;

import android.app.Activity;

import jp.talveren.rpgplus.game.activities.goals.GoalBrowserActivity;

/**
 * Tutorial step on the goal browser: the screen can't be cancelled, and the step is done once the
 * player leaves it.
 */
public final class ViewGoalsSection extends TutorialSection {

    protected ViewGoalsSection(int sectionId) {
        super(sectionId);
        setTargetActivity(GoalBrowserActivity.class);
    }

    @Override
    protected void onActivityActivate(Activity activity) {
        super.onActivityActivate(activity);
        ((GoalBrowserActivity) activity).setBackEnabled(false);
    }

    @Override
    protected void onActivityDeactivate(Activity activity) {
        super.onActivityDeactivate(activity);
        registerSection();
    }

    @Override
    public String getSectionName() {
        return "TutorialSectionViewGoals";
    }
}
