/*
 * Modal dialog telling the player they need more of a material: the title fills the need-more
 * string with the item name, three image views show that item's icon, and a text shows the owned
 * count. Nothing is sent or changed; the close button and onClick only dismiss it.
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

public final class MaterialNeedMoreDialog extends BaseDialog implements View.OnClickListener {
    public MaterialNeedMoreDialog(Context context, Pair<AcMaterial, Long> materialPair) {
        super(
                ResourceLookup.getResourceId(ResourceLookup.layoutClass,"ac_material_combine_need_more_dialog"),
                ResourceLookup.getResourceId(ResourceLookup.styleClass,"Theme_Translucent_Dim"),
                context, WindowFlag.MODAL
        );

        // The context must be a MaterialBuildingActivity, and materialItems must hold the
        // material's id, or the cast or the mName read fails.
        MaterialBuildingActivity activity = (MaterialBuildingActivity)context;
        Item item = activity.materialItems.get(materialPair.first.id);
        TextView titleView = (TextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"title_textview"));
        // Android's getString with an argument formats the item name into the string resource.
        titleView.setText(activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass,"ac_material_combine_error_need_more"), item.mName));

        final View closeButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MaterialNeedMoreDialog.this.dismiss();
                }
            });
        }

        // The same item icon is set on this view and both small image views below.
        RPGPlusAsyncImageView amountImageView = (RPGPlusAsyncImageView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview"));
        GuildResourceManager.setItemIcon(amountImageView, item);

        RPGPlusAsyncImageView levelImage1 = (RPGPlusAsyncImageView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview_small_1"));
        GuildResourceManager.setItemIcon(levelImage1, item);

        RPGPlusAsyncImageView levelImage2 = (RPGPlusAsyncImageView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview_small_2"));
        GuildResourceManager.setItemIcon(levelImage2, item);

        TextView quantityHaveView = (TextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"quantity_have"));
        // The owned count is shown without the "x" prefix used in the other material dialogs.
        quantityHaveView.setText(String.valueOf(materialPair.second));
    }

    @Override
    public final void onClick(View v) {
        // Any click routed to the dialog itself closes it.
        this.dismiss();
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }
}
