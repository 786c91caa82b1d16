/*
 * Modal dialog for one owned material, showing its name, icon and count and offering to combine
 * one recipe's worth or as much as the count allows. Both buttons open a
 * MaterialCombineConfirmDialog with the amount of input to consume, then dismiss this dialog. The
 * recipe comes from the hosting MaterialBuildingActivity's combineMap, keyed by the material's id.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import jp.talveren.rpgplus.common.alliancecity.material.MaterialBuildingActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.button.StyleableButton;

public final class MaterialCombineDialog extends BaseDialog implements View.OnClickListener {
    private final Pair<AcMaterial, Long> materialPair;
    final MaterialBuildingActivity activity;

    public MaterialCombineDialog(Context context, final Pair<AcMaterial, Long> materialPair) {
        super(
                ResourceLookup.getResourceId(ResourceLookup.layoutClass,"ac_material_combine_dialog"),
                ResourceLookup.getResourceId(ResourceLookup.styleClass,"Theme_Translucent_Dim"),
                context, WindowFlag.MODAL
        );
        // The context must be a MaterialBuildingActivity, whose maps supply the recipe and item
        // below.
        this.activity = (MaterialBuildingActivity)context;
        this.materialPair = materialPair;

        // A missing recipe only fails when a combine button is clicked; a missing item fails at
        // once when its name is set.
        final MaterialBuildingActivity.MaterialCombineRecipe recipe = this.activity.combineMap.get(materialPair.first.id);
        Item item = this.activity.materialItems.get(materialPair.first.id);

        TextView titleView = (TextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"title_textview"));
        titleView.setText(item.mName);

        final View closeButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        // The close button is optional in the layout, so it is wired only when present.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MaterialCombineDialog.this.dismiss();
                }
            });
        }

        RPGPlusAsyncImageView materialImageView = (RPGPlusAsyncImageView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview"));
        GuildResourceManager.setItemIcon(materialImageView, item);

        TextView quantityView = (TextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"quantity"));
        // The pair's second value is the owned count.
        quantityView.setText("x" + String.valueOf(materialPair.second));

        ((StyleableButton)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "all_combine_button"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                long amountOwned = materialPair.second;
                // Rounds the owned count down to a whole number of recipes: owning 17 with
                // requiredQuantity 5 gives 17 - 2 = 15, and owning fewer than 5 gives 0.
                long nearestAfford = amountOwned - (amountOwned % recipe.requiredQuantity);
                // The confirm dialog is built on the activity and shown before this dialog is
                // dismissed.
                new MaterialCombineConfirmDialog(activity, materialPair.first, nearestAfford).show();
                MaterialCombineDialog.this.dismiss();
            }
        });

        ((StyleableButton)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "combine_button"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A single combine offers exactly one recipe's required quantity, whatever the
                // owned count.
                new MaterialCombineConfirmDialog(activity, materialPair.first, recipe.requiredQuantity).show();
                MaterialCombineDialog.this.dismiss();
            }
        });
    }

    @Override
    public final void onClick(View v) {
        this.dismiss();
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }
}
