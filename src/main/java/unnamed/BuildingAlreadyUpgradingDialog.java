package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Set;

import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.data.databaserow.Building;

/**
 * This class is a popup which is shown when a player tries to upgrade a building while the maximum number of allowed buildings are already being upgraded. The number of buildings that can be upgraded at a time is 1 plus the "max_buildings_upgradable_amount_increase" value.
 *
 */
public final class BuildingAlreadyUpgradingDialog extends BaseDialog implements View.OnClickListener, FontUser {

    /**
     * Creates a new popup for when a player has max amount of buildings upgrading.
     *
     * @param upgradingBuildings the buildings currently being upgraded.
     * @param activity the activity that the popup should be shown for.
     */
    public BuildingAlreadyUpgradingDialog(Set<BuildingSprite> upgradingBuildings, Activity activity) {
        // The dialog is modal and dims what lies behind it, so the map cannot be touched until it
        // is dismissed.
        super(R.layout.hood_building_already_upgrading_dialog, R.style.Theme_Translucent_Dim, activity, BaseDialog.WindowFlag.MODAL, BaseDialog.WindowFlag.DIM_BEHIND);
        this.setClickListeners(new int[] { R.id.okay_button, R.id.close_popup_button });

        // A null set leaves the layout's default texts in place; an empty set takes the count
        // branch and shows zero.
        if (upgradingBuildings != null && upgradingBuildings.size() == 1) {
            // A single building: show its name
            BuildingSprite buildingSprite = upgradingBuildings.toArray(new BuildingSprite[1])[0];
            // The building is read before the null check on the sprite, so a null entry in the set
            // fails here rather than falling back to the in-progress text.
            Building building = buildingSprite.buildingObject.building;
            String requestText = buildingSprite != null
                    ? activity.getString(R.string.hood_upgrading_building_name, building.mName)
                    : activity.getString(R.string.hood_request_in_progress);
            TextView nameTextView = (TextView) findViewById(R.id.building_name_textview);
            nameTextView.setText(requestText);
        } else if (upgradingBuildings != null) {
            // Several buildings: show how many are being upgraded
            TextView nameTextView = (TextView) findViewById(R.id.building_name_textview);
            String requestText = activity.getResources().getString(R.string.building_upgrade_count, upgradingBuildings.size());
            nameTextView.setText(requestText);
            TextView isNameTextView = (TextView) findViewById(R.id.is_already_upgrading_textview);
            String isUpgrading = activity.getResources().getString(R.string.hood_are_already_upgrading);
            isNameTextView.setText(isUpgrading);
        }

        // The setting holds the extra slots as a float; one is added for the base slot and the sum
        // is rounded, so 1.4 gives 2 and 1.5 gives 3.
        int maxBuildingsUpgradableAmount = Math.round(GameState.getInstance().player.itemBonuses.applyBonusFloat("max_buildings_upgradable_amount_increase", 0.0f) + 1);
        // With a single slot the hint keeps its layout text; only a larger limit is written into
        // it.
        if(maxBuildingsUpgradableAmount > 1) {
            TextView hintTextView = (TextView) findViewById(R.id.already_upgrading_hint_textview);
            String hint = activity.getResources().getString(R.string.hood_only_upgrade_n_buildings, maxBuildingsUpgradableAmount);
            hintTextView.setText(hint);
        }

        applyFontToLayout();

        // Posting to the parent layout defers the touch-area change until after layout, when the
        // close button has real bounds to expand.
        final View parentLayout = findViewById(R.id.parent_layout);
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                ImageButton btn = (ImageButton) findViewById(R.id.close_popup_button);
                expandTouchArea(btn, parentLayout);
            }
        });
    }

    /**
     * Applies the dialog fonts to its text views and button.
     */
    @Override
    public void applyFontToLayout() {
        TextView titleTextView = (TextView)findViewById(R.id.already_upgrading_title_textview);
        titleTextView.setTypeface(FontUtils.loadTypeface("frankie"));

        TextView nameTextView = (TextView)findViewById(R.id.building_name_textview);
        nameTextView.setTypeface(FontUtils.loadTypeface("vonnes"));

        TextView isUpgradingTextView = (TextView)findViewById(R.id.is_already_upgrading_textview);
        isUpgradingTextView.setTypeface(FontUtils.loadTypeface("vonnes"));

        TextView hintTextView = (TextView)findViewById(R.id.already_upgrading_hint_textview);
        hintTextView.setTypeface(FontUtils.loadTypeface("vonnes"));

        Button okayButton = (Button)findViewById(R.id.okay_button);
        okayButton.setTypeface(FontUtils.loadTypeface("serpentine"));
    }

    /*
     * Dismisses the popup.
     */
    @Override
    public void onClick(View v) {
        // Both the okay and the close button land here, so either one closes the popup.
        dismiss();
    }

}
