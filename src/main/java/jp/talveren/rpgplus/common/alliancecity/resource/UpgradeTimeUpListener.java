/*
 * When the upgrade timer reaches zero, this passes 0 to updateTimeLeft for the upgrade entry on
 * the shared AllianceCityInfo. It then calls setupTabHost, which refetches building info and
 * rebuilds the header, the upgrade button or timer, and the tabs.
 */
package jp.talveren.rpgplus.common.alliancecity.resource;

import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.GameState;

final class UpgradeTimeUpListener implements TimerTextView.OnTimeUpListener {
    final ResourceBuildingActivity activity;
    final AcGuildUpgradeBuilding building;

    UpgradeTimeUpListener(ResourceBuildingActivity activity, AcGuildUpgradeBuilding building) {
        this.activity = activity;
        this.building = building;
    }

    @Override
    public final void onTimeUp() {
        {
            AllianceCityInfo info = GameState.getInstance().allianceCityInfo;
            info.updateTimeLeft(this.building, 0);

            this.activity.setupTabHost();
        }
    }
}
