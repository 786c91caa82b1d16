/*
 * Map tutorial step that explains construction time by marking the building under construction. It
 * polls every 100 ms for the building returned by findMaturedBuilding. If that building is still
 * constructing, it gets a progress icon plus an arrow and the view centers on it with offset 0,
 * -20; otherwise the step calls registerSection at once. Only that building is accepted as an
 * event target.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public final class TutorialTapLaundromat extends PopupTutorialSection {
    protected TutorialTapLaundromat(int position) {
        super(position);
        setTargetActivity(MapViewActivity.class);
    }

    /**
     * Set by highlightBuilding and compared by reference in acceptsEvent.
     */
    BuildingSprite building;
    private Handler handler = new Handler();

    @Override
    public String getSectionName() {
        return "TutorialSectionTapLaundromat";
    }

    @Override
    protected void onActivityActivate(Activity activity) {
        super.onActivityActivate(activity);
        showMessage(R.string.tutorial_building_takes_time_to_construct, TutorialBubblePopup.STYLE_TOP_TALL);

        MapViewActivity mapViewActivity = (MapViewActivity) activity;
        mapViewActivity.setButtonsEnabled(false);

        highlightBuilding();
    }

    private void highlightBuilding() {
        if (!complete) {
            building = HoodManager.getInstance().findMaturedBuilding();
            if (building != null) {
                if (building.buildingObject.isConstructing()) {
                    // Two attachments, the construction progress icon and a down arrow; onComplete
                    // later drops the arrow.
                    building.setAttachments(new int[]{R.drawable.icon_construction_progress, R.drawable.arrow_down_nuf_big_cash});

                    // need to center viewport onto this building
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Game.getCacheHolder().centerOnWithOffset(building, 0, -20);
                        }
                    }, 100);
                } else {
                    // skip this step
                    registerSection();
                }
            } else if (!complete) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highlightBuilding();
                    }
                }, 100);
            }
        }
    }

    @Override
    public boolean acceptsEvent(MapObject mapObject) {
        return mapObject == building;
    }

    @Override
    public void onComplete() {
        // On completion, a building still under construction keeps only its progress icon, while a
        // finished one loses all attachments.
        super.onComplete();
        handler = null;

        if (building != null) {
            if (building.buildingObject.isConstructing()) {
                building.setAttachments(new int[]{R.drawable.icon_construction_progress});
            } else {
                building.clearAttachments();
            }
        }
    }
}
