package unnamed;

import android.app.Activity;

import jp.talveren.rpgplus.game.activities.tutorial.TutorialSkillsActivity;

/**
 * Tutorial step on the skills screen: it is done as soon as it is ready.
 */
public final class ViewSkillsSection extends TutorialSection {

    protected ViewSkillsSection(int sectionId) {
        super(sectionId);
        setTargetActivity(TutorialSkillsActivity.class);
    }

    @Override
    public void onActivityReady(Activity activity) {
        super.onActivityReady(activity);
        registerSection();
    }

    @Override
    public String getSectionName() {
        return "TutorialSectionUpgradeSkills";
    }
}
