/*
 * Handles a tap on an inventory building or prop that should be placed on the map. The view click
 * checks three cases in order. If the selected building is still under construction, it shows a
 * dialog. If the player is outside the hood, it shows a dialog whose buttons route back to this
 * same listener's dialog click. Otherwise it finishes the activity with a result intent that names
 * the item kind and id. The activity is held through a weak reference, and both handlers do
 * nothing once it has been cleared.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

/**
 * Listener that handles user clicks on a building or prop that should be placed on the map from the inventory.
 */
public final class PlacementClickListener implements DialogInterface.OnClickListener, View.OnClickListener {

    private final WeakReference<Activity> activityRef;

    public PlacementClickListener(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onClick(View v) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // The view's tag must be a RewardItem. Items carrying neither a building nor a prop are
        // ignored.
        RewardItem rewardItem = (RewardItem) v.getTag();
        if (rewardItem.building == null && rewardItem.prop == null) {
            return;
        }

        BuildingSprite selectedBuilding = HoodManager.getInstance().scheduler.selectedBuilding;
        // Only a selected building with time remaining above zero blocks placement. A null
        // selection falls through to the hood check.
        if (selectedBuilding != null && selectedBuilding.buildingObject.getTimeRemaining() > 0) {
            new CantConstructDialog(activity, selectedBuilding).show();
        } else if (GameSessionManager.getInstance().state.mode != MapTravelController.TravelDestination.HOOD) {
            AlertDialog.Builder dialogBuilder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert));
            dialogBuilder.setTitle(R.string.not_in_your_hood);
            dialogBuilder.setMessage(R.string.purchase_buildings_in_hood);
            // Passing this for both buttons sends their clicks to onClick(DialogInterface, int)
            // below.
            dialogBuilder.setNegativeButton(R.string.cancel, this);
            dialogBuilder.setPositiveButton(R.string.go_to_hood, this);

            dialogBuilder.create().show();
        } else {
            Intent returnIntent = new Intent();
            // itemId carries the kind string, "building" or "prop", and itemType carries its mId.
            // When both are set, the building takes precedence.
            returnIntent.putExtra("jp.talveren.rpgplus.extras.type", 10);
            if (rewardItem.building != null) {
                returnIntent.putExtra("jp.talveren.rpgplus.extras.itemId", "building");
                returnIntent.putExtra("jp.talveren.rpgplus.extras.itemType", rewardItem.building.mId);
            } else {
                returnIntent.putExtra("jp.talveren.rpgplus.extras.itemId", "prop");
                returnIntent.putExtra("jp.talveren.rpgplus.extras.itemType", rewardItem.prop.mId);
            }
            returnIntent.putExtra("jp.talveren.rpgplus.extras.placeFromInventory", true);
            activity.setResult(CCActivity.RESULT_FINISH, returnIntent);
            activity.finish();
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Intent toMapIntent = new Intent();
                toMapIntent.putExtra("jp.talveren.rpgplus.extras.type", 15);
                Activity activity = activityRef.get();
                // If the activity is gone, the map is not started and the dialog is left open.
                // Dismissal happens only after the map activity has been launched.
                if (activity != null) {
                    toMapIntent.setClass(activity, MapViewActivity.class);
                    activity.startActivity(toMapIntent);
                    dialog.dismiss();
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }
    }

}
