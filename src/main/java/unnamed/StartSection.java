package unnamed;

import android.app.Activity;

import jp.talveren.rpgplus.game.activities.avatarcreator.AvatarChooserActivity;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

/**
 * First tutorial step: once the map is ready the avatar chooser opens; the chooser reports the
 * step complete when the player has picked an avatar.
 */
public final class StartSection extends TutorialSection {

    protected StartSection(int sectionId) {
        super(sectionId);
        setTargetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate(Activity activity) {
        super.onActivityActivate(activity);
        if (activity instanceof MapViewActivity) {
            setTargetActivity(AvatarChooserActivity.class);
            launchActivity(activity, AvatarChooserActivity.class);
        }
    }

    @Override
    public String getSectionName() {
        return "TutorialSectionChooseAvatar";
    }
}
