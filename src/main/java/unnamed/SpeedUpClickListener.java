/*
 * Click handler that opens the building speed-up screen for an item, then dismisses the open
 * dialogs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.talveren.rpgplus.common.alliancecity.speedup.BuildingSpeedUpActivity;
import jp.talveren.rpgplus.common.alliancecity.speedup.SpeedUpItem;

final class SpeedUpClickListener implements View.OnClickListener {

    final GuildBuildingCantUpgradeDialog mDialog;
    final Context listener;
    final SpeedUpItem mBuilding;
    final String label;

    SpeedUpClickListener(GuildBuildingCantUpgradeDialog dialog, Context listener, SpeedUpItem item, String label) {
        mDialog = dialog;
        this.listener = listener;
        mBuilding = item;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        Intent intent = BuildingSpeedUpActivity.createIntent(listener, mBuilding, label);
        // An Activity context launches with request code 1005 so the result comes back to that
        // activity; any other context starts the screen without asking for a result.
        if (listener instanceof Activity) {
            ((Activity) listener).startActivityForResult(intent, 1005);
        } else {
            listener.startActivity(intent);
        }
        // Dismissal happens after the launch, so the dialogs close whichever branch ran.
        UncrashableDialog.dismissAll();
    }
}
