/*
 * Database task that finds the display name of the building being constructed or upgraded and
 * wires it into the cant-upgrade dialog. doInBackground scans the building table for a matching id
 * and builds the label. onPostExecute sets the label, configures and starts the countdown timer,
 * and attaches the speed-up button. It does nothing if no match was found.
 */
package unnamed;

import android.content.Context;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.text.CustomTextView;

final class UpgradeBuildingLookupTask extends DatabaseAgent.DatabaseTask {

    final GuildBuildingCantUpgradeDialog mDialog;
    final AcGuildUpgradeBuilding mBuilding;
    final Context listener;
    String buildingLabel = null;

    UpgradeBuildingLookupTask(GuildBuildingCantUpgradeDialog dialog, DatabaseAgent agent, AcGuildUpgradeBuilding building, Context listener) {
        // The agent is the enclosing instance required by the inner DatabaseTask class.
        agent.super();
        mDialog = dialog;
        mBuilding = building;
        this.listener = listener;
    }

    @Override
    protected void doInBackground(DatabaseAdapter adapter) {
        if (mBuilding != null) {
            // Scans every building row in turn; the first row whose id equals ac_building_id wins.
            // With no match, buildingLabel stays null.
            for (AcBuilding building : RPGPlusApplication.getCustomDatabaseTable().getAcBuildings(adapter)) {
                // Find the building that matches the upgrading building's id.
                if (mBuilding.ac_building_id == building.id) {
                    // A building named Hall at level 3 gives the label Hall Lv3.
                    buildingLabel = building.name + " Lv" + mBuilding.ac_building_level;
                    break;
                }
            }
        }
    }

    @Override
    protected void onPostExecute() {
        if (mBuilding != null && buildingLabel != null) {
            CustomTextView buildingText = (CustomTextView) mDialog.findViewById(ResourceLookup.getId(ResourceLookup.idClass, "current_upgrading_building"));
            buildingText.setText(buildingLabel);

            // Grab the timer and start it
            AcTimerView timerText = (AcTimerView) mDialog.findViewById(ResourceLookup.getId(ResourceLookup.idClass, "timer"));
            // The start date and the initial and remaining seconds come from the building record
            // and are all set before start is called.
            timerText.setStartDate(mBuilding.getStartDate());
            timerText.initSecondsToComplete = mBuilding.getInitialSecondsToComplete();
            timerText.secondsToComplete = mBuilding.getSecondsToComplete();
            timerText.setOnTimeUpListener(new TimerUpListener(mDialog, timerText));
            timerText.start();

            StyleableButton upgradeButton = (StyleableButton) mDialog.findViewById(ResourceLookup.getId(ResourceLookup.idClass, "speedup_button"));
            // The building is passed as the SpeedUpItem, with the level-suffixed label.
            upgradeButton.setOnClickListener(new SpeedUpClickListener(mDialog, listener, mBuilding, buildingLabel));
        }
    }
}
