package unnamed;

import android.app.Activity;

import jp.talveren.rpgplus.game.activities.rivals.AttackAnimationActivity;

/**
 * Tutorial step done once the player leaves the result of the first attack.
 */
public final class ViewAttackResultSection extends TutorialSection {

    protected ViewAttackResultSection(int sectionId) {
        super(sectionId);
        setTargetActivity(AttackAnimationActivity.class);
    }

    @Override
    protected void onActivityDeactivate(Activity activity) {
        super.onActivityDeactivate(activity);
        registerSection();
    }

    @Override
    public String getSectionName() {
        return "TutorialSectionAttackResult";
    }
}
