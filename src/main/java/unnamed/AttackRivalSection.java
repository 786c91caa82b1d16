package unnamed;

import android.app.Activity;

import jp.talveren.rpgplus.game.activities.rivals.AttackAnimationActivity;

/**
 * Tutorial step done as soon as the fight animation of the first attack is shown.
 */
public final class AttackRivalSection extends TutorialSection {

    protected AttackRivalSection(int sectionId) {
        super(sectionId);
        setTargetActivity(AttackAnimationActivity.class);
    }

    @Override
    protected void onActivityActivate(Activity activity) {
        super.onActivityActivate(activity);
        registerSection();
    }

    @Override
    public String getSectionName() {
        return "TutorialSectionAttackRival";
    }
}
