/*
 * Modal confirmation dialog for combining a material, showing the consumed amount and level beside
 * the produced amount and level, then sending the combine command to the server. The constructor
 * reads the recipe and items from the hosting MaterialBuildingActivity, derives resultAmount from
 * the recipe's ratio, and wires the combine button to close dialogs, show a wait dialog and issue
 * a "combine_ac_material" Command. CombineCommandHandler receives the reply: on error it picks a
 * message by the server's reason and finishes the activity when that message is clicked; on
 * success it stores the returned material counts, refreshes the tab and floats the two amounts.
 * The handler holds the activity only weakly, so each callback skips its screen work once the
 * activity has been collected.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.material.MaterialBuildingActivity;
import jp.talveren.rpgplus.common.model.json.AcMaterials;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.text.FloatingTextsView;

public final class MaterialCombineConfirmDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The input material to consume.
     */
    private final AcMaterial material;
    /**
     * The building activity.
     */
    private final MaterialBuildingActivity activity;
    /**
     * The amount of the produced material.
     */
    private final long resultAmount;

    /**
     * The context must be a MaterialBuildingActivity, and amount is how much of the input material
     * the dialog offers to consume.
     */
    public MaterialCombineConfirmDialog(Context context, AcMaterial material, final long amount) {
        super(
                ResourceLookup.getResourceId(ResourceLookup.layoutClass,"ac_material_combine_confirmation_dialog"),
                ResourceLookup.getResourceId(ResourceLookup.styleClass,"Theme_Translucent_Dim"),
                context, WindowFlag.MODAL);

        this.material = material;
        this.activity = (MaterialBuildingActivity)context;

        // The recipe and both items are looked up by material id; a missing recipe or item throws
        // when first used below.
        final MaterialBuildingActivity.MaterialCombineRecipe recipe = this.activity.combineMap.get(material.id);
        final Item consumedItem = this.activity.materialItems.get(material.id);
        final int producedMaterialId = recipe.producedMaterialId;
        final Item producedItem = this.activity.materialItems.get(producedMaterialId);

        GuildResourceManager.setItemIcon((RPGPlusAsyncImageView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview_small_1")), consumedItem);
        GuildResourceManager.setItemIcon((RPGPlusAsyncImageView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview_small_2")), producedItem);

        final View closeButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        // The close button is optional in the layout, so it is wired only when present.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MaterialCombineConfirmDialog.this.dismiss();
                }
            });
        }

        TextView quantityView = (TextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"quantity_use"));
        // Shows the amount passed in as the consumed quantity.
        quantityView.setText("x" + String.valueOf(amount));
        TextView levelView = (TextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"level_use"));
        levelView.setText("Lv" + String.valueOf(material.level));

        TextView quantityViewGet = (TextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"quantity_get"));
        // Integer division drops any remainder: with requiredQuantity 3 and producedQuantity 2, an
        // amount of 9 gives (9 / 3) * 2 = 6, and 10 gives 6 as well.
        this.resultAmount = (amount / recipe.requiredQuantity) * recipe.producedQuantity;
        quantityViewGet.setText("x" + String.valueOf(resultAmount));
        TextView levelViewGet = (TextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"level_get"));
        // Default in case we can't find it, which *shouldn't* happen
        int levelGet = material.level + 1;
        // The produced level comes from the first activity material whose id matches the recipe's
        // produced id; with no match the level stays one above the input's.
        for (AcMaterial m : this.activity.materials) {
            if (m.id == recipe.producedMaterialId) {
                levelGet = m.level;
                break;
            }
        }
        levelViewGet.setText("Lv" + String.valueOf(levelGet));

        StyleableButton combineButton = (StyleableButton)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "combine_button"));
        combineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Clears other dialogs through UncrashableDialog.dismissAll, then this one, before
                // the wait dialog is shown for the request.
                UncrashableDialog.dismissAll();
                MaterialCombineConfirmDialog.this.dismiss();
                WaitProgressDialog.showDialog(MaterialCombineConfirmDialog.this.activity);

                // A weak reference lets the activity be garbage collected while the request is
                // pending; the handler shares the same reference.
                WeakReference<Context> contextRef = new WeakReference<Context>(MaterialCombineConfirmDialog.this.activity);

                // The server params are the building id, the recipe id and resultAmount, the
                // produced amount; the handler gets both amounts and item names only for its
                // on-screen messages.
                new Command(
                        contextRef,
                        "combine_ac_material", "alliancecity.alliancecity",
                        Command.makeParams(MaterialCombineConfirmDialog.this.activity.buildingInfo.acBuildingId, recipe.recipeId, MaterialCombineConfirmDialog.this.resultAmount),
                        new CombineCommandHandler(contextRef, amount, consumedItem.mName, MaterialCombineConfirmDialog.this.resultAmount, producedItem.mName)
                );
            }
        });
    }

    public static final class CombineCommandHandler implements CommandProtocol {

        /**
         * Read on each callback; null once the activity has been collected.
         */
        final WeakReference<Context> contextRef;

        private final long consumedAmount;
        private final String consumedName;
        private final long producedAmount;
        private final String producedName;

        public CombineCommandHandler(WeakReference<Context> contextRef, long consumedAmount, String consumedItemName, long producedAmount, String producedItemName) {
            this.contextRef = contextRef;
            this.consumedAmount = consumedAmount;
            this.consumedName = consumedItemName;
            this.producedAmount = producedAmount;
            this.producedName = producedItemName;
        }

        @Override
        public final void onCommandError(CommandResponse response, String message, String title) {
            // Records whether a reason-specific message was shown, so the generic detailed message
            // appears only otherwise.
            boolean dialogHandled = false;
            // The wait dialog is hidden even when the activity is gone.
            WaitProgressDialog.hideDialog();

            Context context = this.contextRef.get();
            if (context != null) {
                // Clicking any error message finishes the activity; the reference is read again at
                // click time, since the activity may be gone by then.
                View.OnClickListener reopenListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        CCActivity activity = (CCActivity) CombineCommandHandler.this.contextRef.get();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                };

                // The map stays null for a null response; a return value that is not a HashMap
                // makes the cast throw.
                HashMap<String, Object> errorMap = null;
                if (response != null) {
                    errorMap = (HashMap<String, Object>) response.mReturnValue;
                }

                if (null != errorMap) {
                    String reason = (String) errorMap.get("reason");
                    // A map without "reason" falls back to the message passed in.
                    if ("NOT_SATISFY_AC_MATERIAL_REQUIREMENT".equals(reason)) {
                        // Only two reasons get their own localized message: unmet material
                        // requirement and not being in a guild.
                        ErrorDialogs.showErrorWithListener(context.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_material_combine_error_unmet_requirement")), context, reopenListener);
                        dialogHandled = true;
                    } else if ("NOT_IN_GUILD".equals(reason)) {
                        ErrorDialogs.showErrorWithListener(context.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_material_no_guild")), context, reopenListener);
                        dialogHandled = true;
                    }
                }

                // Any other reason, a null reason, or a null map shows the title and message
                // passed in.
                if (!dialogHandled) {
                    ErrorDialogs.showDetailedErrorWithListener(title, message, context, reopenListener);
                }
            }
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();

            // The referenced context must be a MaterialBuildingActivity, or the cast throws.
            MaterialBuildingActivity context = (MaterialBuildingActivity)this.contextRef.get();
            if (context != null) {
                // The reply's ac_materials entry replaces the building's material counts, so
                // the refreshed tab shows the server's numbers.
                Map<String, Object> resultsMap = (Map<String, Object>) response.mReturnValue;

                // Jackson's convertValue turns the raw ac_materials value of the reply into an
                // AcMaterials object.
                AcMaterials acMaterials = RPGPlusApplication.getObjectMapper().convertValue(
                        resultsMap.get("ac_materials"),
                        new TypeReference<AcMaterials>(){}
                );
                context.buildingInfo.acMaterials = acMaterials;

                // Refresh the material display views with new numbers
                context.refreshCurrentTab();

                // Float the consumed and produced amounts up from the centre of the view
                FloatingTextsView floatingTextsView = (FloatingTextsView)context.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "floating_textview"));
                // The overlay is made visible before its size is read; a measured size of 720 by
                // 1280 gives a start point of 360, 640, and a view never measured gives 0, 0.
                floatingTextsView.setVisibility(View.VISIBLE);
                int centerX = floatingTextsView.getMeasuredWidth() / 2;
                int centerY = floatingTextsView.getMeasuredHeight() / 2;
                List<String> texts = new ArrayList<String>();
                // Texts and colors are parallel lists: index 0 is the consumed amount in red,
                // index 1 the produced amount in green, e.g. "-9 " followed by the item name.
                texts.add("-" + String.valueOf(this.consumedAmount) + " " + this.consumedName);
                texts.add("+" + String.valueOf(this.producedAmount) + " " + this.producedName);
                List<Integer> colors = new ArrayList<Integer>();
                colors.add(Integer.valueOf(Color.RED));
                colors.add(Integer.valueOf(Color.GREEN));
                floatingTextsView.addTexts(texts, colors, centerX, centerY, FloatingTextsView.AnimationType.GOING_UP);
            }
        }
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
