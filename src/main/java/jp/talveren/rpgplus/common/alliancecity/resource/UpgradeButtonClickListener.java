/*
 * Used as the timer view's click listener while an upgrade runs. It opens the speed-up screen with
 * the upgrade entry and building name, using request code 1337 so onActivityResult can close the
 * activity on codes 200 or 300.
 */
package jp.talveren.rpgplus.common.alliancecity.resource;

import android.view.View;

import jp.talveren.rpgplus.common.alliancecity.speedup.BuildingSpeedUpActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;

final class UpgradeButtonClickListener implements View.OnClickListener {
    final ResourceBuildingActivity activity;
    final AcGuildUpgradeBuilding building;

    UpgradeButtonClickListener(ResourceBuildingActivity activity, AcGuildUpgradeBuilding building) {
        this.activity = activity;
        this.building = building;
    }

    @Override
    public final void onClick(View v) {
        this.activity.startActivityForResult(BuildingSpeedUpActivity.createIntent(this.activity, this.building, this.activity.buildingName), 1337);
    }
}
