/*
 * Loads one temporary boost's details and the player's material stock from the database, then
 * fills the confirm dialog's views and wires its purchase button. doInBackground only reads tables
 * and stores results in fields: the boost row, three maps keyed by material id, the reward image
 * path, the bonus percent and the duration. onPostExecute reads those fields to set text, images
 * and the four requirement slots, so it depends on doInBackground having run first. The owning
 * TemporaryBoostDialog supplies the views, the activity whose building holds the stock, and the
 * canBoost flag and callback used when the button is clicked.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcMaterials;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcTemporaryBoostType;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.text.CustomTextView;

/**
 * An async task to get the data for the given boost.
 */
final class BoostDataTask extends DatabaseAgent.DatabaseTask {

    /**
     * Dialog that created this task. Its activity, buildingId, boostId, canBoost and boostCallback
     * are read here, so the dialog must assign them before the task runs.
     */
    final TemporaryBoostDialog owner;
    final int boostId;

    /**
     * Null until doInBackground loads the row for boostId; onPostExecute reads it, so it must run
     * after doInBackground.
     */
    AcTemporaryBoostType boostType = null;
    /**
     * These three maps are keyed by AcMaterial.id and filled for every material row, not only the
     * ones this boost needs. onPostExecute looks up the slot ids in them.
     */
    final Map<Integer, String> materialNames = new HashMap<>();
    final Map<Integer, String> materialImages = new HashMap<>();
    final Map<Integer, Long> materialQuantities = new HashMap<>();
    final CustomTextView nameView;
    final RPGPlusAsyncImageView imageView;
    final CustomTextView bonusDescriptionView;
    final CustomTextView bonusAmountView;
    final CustomTextView bonusTimeView;
    /**
     * Four-element view arrays indexed by requirement slot, built by the dialog in the same order
     * as the slot fields read in onPostExecute.
     */
    final RPGPlusAsyncImageView[] images;
    final CustomTextView[] names;
    final CustomTextView[] amounts;
    final ImageView[] marks;

    /**
     * Results computed in doInBackground and only displayed in onPostExecute.
     */
    String rewardImageUrl;
    int bonusValue;
    int timeSeconds;

    BoostDataTask(TemporaryBoostDialog owner,
                  DatabaseAgent databaseAgent,
                  int boostId,
                  CustomTextView nameView,
                  RPGPlusAsyncImageView imageView,
                  CustomTextView bonusDescriptionView,
                  CustomTextView bonusAmountView,
                  CustomTextView bonusTimeView,
                  ImageView[] marks,
                  CustomTextView[] amounts,
                  CustomTextView[] names,
                  RPGPlusAsyncImageView[] images) {
        // DatabaseTask is an inner class of DatabaseAgent, so the enclosing agent instance has to
        // be supplied through this qualified super call.
        databaseAgent.super();

        this.owner = owner;
        this.boostId = boostId;
        this.nameView = nameView;
        this.imageView = imageView;
        this.bonusDescriptionView = bonusDescriptionView;
        this.bonusAmountView = bonusAmountView;
        this.bonusTimeView = bonusTimeView;
        this.marks = marks;
        this.amounts = amounts;
        this.names = names;
        this.images = images;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter databaseAdapter) {
        boostType = RPGPlusApplication.getCustomDatabaseTable().getAcTemporaryBoostType(databaseAdapter, boostId);
        // Player's material stock from the owning activity's building. Quantities are looked up by
        // material type and level rather than by material id.
        AcMaterials material = this.owner.activity.building.acMaterials;
        for (AcMaterial acMaterial : RPGPlusApplication.getCustomDatabaseTable().getAcMaterials(databaseAdapter)) {
            Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, acMaterial.item_id);
            materialImages.put(acMaterial.id, ImagePaths.storeImagePath(item));
            materialNames.put(acMaterial.id, item.mName);
            long quantity = material.getQuantity(acMaterial.type_id, acMaterial.level);
            // Stored under the material id so onPostExecute can compare it directly against a
            // slot's required id.
            materialQuantities.put(acMaterial.id, quantity);
        }

        // Both the reward image and the bonus carrier are found from reward_item_id. The carrier's
        // bonus group then gives the bonus type and the per-item amount.
        this.rewardImageUrl = ImagePaths.storeImagePath(RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, this.boostType.reward_item_id));
        BonusCarrier carrier = RPGPlusApplication.getCustomDatabaseTable().getBonusCarrier(databaseAdapter, this.boostType.reward_item_id);
        BonusGroup group = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(databaseAdapter, carrier.mBonusGroupId);
        GameState gameStateInstance = GameState.getInstance();
        BonusManager bonusManager = gameStateInstance.player.itemBonuses;
        // The raw amount passed on is the group's amount times the reward quantity: 5 per item and
        // 3 items give 15. getPercentBonus turns this into the displayed percent for the bonus
        // type the boost maps the group's type to.
        this.bonusValue = bonusManager.getPercentBonus(this.boostType.getApplyBonusType(group.mBonusTypeId), group.mBonusAmount * this.boostType.reward_item_quantity);
        // The base duration is scaled by the player's ac_boost_time_increase multiplier and
        // narrowed to int seconds.
        this.timeSeconds = (int)bonusManager.scaleByMultiplier("ac_boost_time_increase", this.boostType.duration_seconds);
    }

    @Override
    protected final void onPostExecute() {
        this.nameView.setText(this.boostType.name);
        this.imageView.loadPath(this.rewardImageUrl);
        this.bonusDescriptionView.setText(GameState.getInstance().getStringById(this.boostType.reward_item_id));
        // With bonusValue 15 this shows "Bonus: 15%"; the doubled percent sign yields a literal
        // percent.
        this.bonusAmountView.setText(String.format("Bonus: %d%%", this.bonusValue));
        this.bonusTimeView.setText("Time: " + NumberFormatter.formatDuration(this.timeSeconds));

        // Starts true and is cleared by any assigned slot whose owned quantity is below its
        // required amount. It decides whether the purchase button is enabled.
        boolean satisfyRequirement = true;
        int idx = 0;
        // Slots 1 to 4 are kept in order as parallel arrays, one entry per slot, so repeated ids
        // such as several zero ids each keep their own slot.
        int[] requiredIds = {boostType.required_ac_material_id1, boostType.required_ac_material_id2,
                boostType.required_ac_material_id3, boostType.required_ac_material_id4};
        int[] requiredQuantities = {boostType.required_ac_material_quantity1, boostType.required_ac_material_quantity2,
                boostType.required_ac_material_quantity3, boostType.required_ac_material_quantity4};
        while (idx < requiredIds.length) {
            int id = requiredIds[idx];
            int amount = requiredQuantities[idx];
            // The name and icon are only used below when the slot's amount is non-zero.
            String itemName = materialNames.get(id);
            String itemIconUrl = materialImages.get(id);

            // A zero amount marks an unused slot, so all four of its views are hidden. INVISIBLE
            // keeps their space so the other slots stay in place.
            if (0 == amount) { // 未使用的图标
                this.names[idx].setVisibility(View.INVISIBLE);
                this.images[idx].setVisibility(View.INVISIBLE);
                this.amounts[idx].setVisibility(View.INVISIBLE);
                this.marks[idx].setVisibility(View.INVISIBLE);
            } else {
                this.names[idx].setText(itemName);
                this.images[idx].loadPath(itemIconUrl);
                // An amount of 3 is shown as x3.
                this.amounts[idx].setText(String.format("x%d", amount));
            }
            if (id != 0) { // Slot has a material assigned
                long have = this.materialQuantities.get(id);
                // Example: needing 5 and owning 3 gives a cross mark, a red amount and a disabled
                // button. Owning 5 or more gives a check mark.
                if (have < amount) {
                    this.marks[idx].setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_crossmark"));
                    this.amounts[idx].setTextColor(this.owner.activity.getResources()
                            .getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "red")));
                    satisfyRequirement = false;
                } else {
                    this.marks[idx].setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_checkmark"));
                }
            }
            ++idx;
        }

        // Set up the purchase button
        StyleableButton purchaseButton = (StyleableButton)this.owner.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "temporary_boost_purchase_button"));
        // Enabled only when no assigned slot is short.
        purchaseButton.setEnabled(satisfyRequirement);
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canBoost was fixed when the dialog was created, by comparing the building's
                // active boost count against its limit.
                if (BoostDataTask.this.owner.canBoost) {
                    // Initiate the boost
                    WaitProgressDialog.showDialog(BoostDataTask.this.owner.getContext());
                    // The request carries the dialog's buildingId and boostId. boostCallback
                    // handles the reply, and on both success and error it hides the wait dialog
                    // shown just above.
                    new Command(new WeakReference(BoostDataTask.this.owner.getContext()),
                        "start_temporary_boost",
                        "alliancecity.alliancecity",
                        Command.makeParams(BoostDataTask.this.owner.buildingId,
                        BoostDataTask.this.owner.boostId),
                        BoostDataTask.this.owner.boostCallback);
                } else {
                    // Complain
                    BoostExistsDialog tooManyDialog = new BoostExistsDialog(BoostDataTask.this.owner.activity);
                    tooManyDialog.show();
                }
            }
        });
    }
}
