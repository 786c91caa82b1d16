package unnamed;

import android.app.Activity;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

// Waits until the user has picked up loot twice, then calls registerSection()
public final class TutorialPickupLoot extends PopupTutorialSection {

    /**
     * Counts loot pickups in this section; the step completes at 2.
     */
    private int lootCount = 0;

    protected TutorialPickupLoot(int position) {
        super(position);
        setTargetActivity(MapViewActivity.class);
    }

    @Override
    public String getSectionName() {
        return "TutorialSectionPickupLoot";
    }

    @Override
    protected void onActivityActivate(Activity activity) {
        super.onActivityActivate(activity);

        showMessage(R.string.tutorial_grab_your_loot, TutorialBubblePopup.STYLE_TOP_SHORT);
    }

    @Override
    public boolean acceptsEvent(MapObject mapObject) {
        return mapObject instanceof ClickableMapObject;
    }

    @Override
    public boolean handleLoot(ClickableMapObject mapObject) {
        super.handleLoot(mapObject);

        // The section is registered and the shake detector started on the second pickup, and again on
        // every later pickup.
        if (++lootCount >= 2) {
            registerSection();
            Game.getCardService().shakeDetector.start();
        }

        // Always reports the loot as handled, whatever the count.
        return true;
    }

}
