/*
 * Fills in the hooks of the base hard-core boss health dialog. Buying and applying a refill goes
 * through ItemCommandFactory. Using a held refill sends a "use_inventory_item" command. The refill
 * item comes straight from the consumable manager. When a targeted sale covers the item, the sale
 * panel shows with a countdown whose ticking follows onStart and onStop. Both commands report to
 * HealthRefillCommandCallback, which hides the wait dialog and closes the dialog on success.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.hardcoreboss.HardCoreBossBaseHealthDialog;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.TimerTextView;

public class HardCoreBossHealthDialog extends HardCoreBossBaseHealthDialog {

    private FormattingTimerTextView salesTimer;

    public HardCoreBossHealthDialog(Context context) {
        super(context);
    }

    @Override
    public void executeNewBuyAndApplyCommand(WeakReference<Context> contextRefWeak) {
        final Item item = GameState.getInstance().consumableManager.getHardCoreBossHealthRefill();
        // true marks this as a purchase, so a success also records the targeted-sale purchase.
        ItemCommandFactory.buildBuyAndApplyCommand(contextRefWeak, item, new HealthRefillCommandCallback(this, true));
    }

    @Override
    public void executeUseHealthItemCommand(WeakReference<Context> contextRefWeak, Item healthItem) {
        // The command's only parameter is the item id.
        final ArrayList<Object> itemCommandParams = new ArrayList<Object>();
        itemCommandParams.add(healthItem.mId);
        new Command(contextRefWeak, "use_inventory_item", "items.items", itemCommandParams, Command.SYNCHRONOUS, null, new HealthRefillCommandCallback(this, false));
    }

    @Override
    public void loadingItemTask(Context contentWeakRef, LoadItemCallback callback) {
        final Item item = GameState.getInstance().consumableManager.getHardCoreBossHealthRefill();
        callback.onCallback(item);
    }

    @Override
    public boolean targetedSaleAvailable() {
        // A null targetedSale counts as no sale.
        return (GameState.getInstance().targetedSale != null && GameState.getInstance().targetedSale.isAvailable());
    }

    @Override
    public void populateTargetedSale(final Item item) {
        TargetedSale targetedSale = GameState.getInstance().targetedSale;
        // If no sale entry matches this item id, the method changes nothing and the sale layouts
        // stay as the layout defines them.
        SaleItem saleItem = targetedSale.getByItemId(item.mId);

        if (saleItem != null) {
            findViewById(R.id.layout_targeted_sales).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_original_cost).setVisibility(View.VISIBLE);

            final TextView goldCost = (TextView)findViewById(R.id.tv_gold_cost);
            final TextView targetedSaleName = (TextView)findViewById(R.id.targeted_sale_name);
            final TextView originalGoldCost = (TextView)findViewById(R.id.tv_original_gold_cost);
            final TextView targetedSalesTitle = (TextView)findViewById(R.id.tv_targeted_sales_title);
            final TextView targetedSalesLimit = (TextView)findViewById(R.id.tv_targeted_sales_limit);
            final RPGPlusAsyncImageView healthItem = (RPGPlusAsyncImageView)findViewById(R.id.health_refill_icon);
            healthItem.loadPath(ImagePaths.storeItemPath2x(item.mBaseCacheKey));

            salesTimer = (FormattingTimerTextView)findViewById(R.id.tv_targeted_sales_ends_in);
            // Days, hours, minutes and seconds, each zero-padded to two digits. For example, 1
            // day, 2 hours, 3 minutes and 4 seconds shows as "01d:02h:03m:04s".
            salesTimer.setTimeFormat("%1$02dd:%2$02dh:%3$02dm:%4$02ds");
            salesTimer.endTime = targetedSale.getEndTime().getTime();
            salesTimer.startTicking(1000);

            // When the countdown reaches the end time, the sale panels are hidden and the price
            // goes back to the item's regular gold cost.
            salesTimer.timeUpListener = new TimerTextView.OnTimeUpListener() {

                @Override
                public void onTimeUp() {
                    findViewById(R.id.layout_targeted_sales).setVisibility(View.GONE);
                    findViewById(R.id.layout_original_cost).setVisibility(View.GONE);
                    goldCost.setText(String.valueOf(item.mGoldCost));
                }
            };
            targetedSaleName.setText(item.mName.toUpperCase());
            goldCost.setText(String.valueOf(saleItem.goldCost));
            originalGoldCost.setText(String.valueOf(item.mGoldCost));
            targetedSalesTitle.setText(TextFormatUtils.formatSalesOff(saleItem.goldCost, item.mGoldCost));

            // The limit line shows only for a limited sale with a positive per-player limit;
            // otherwise it is cleared so no earlier text remains.
            if (saleItem.isLimited() && saleItem.playerLimit > 0) {
                targetedSalesLimit.setText(getContext().getString(R.string.item_sales_limit, saleItem.playerLimit));
            } else {
                targetedSalesLimit.setText("");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // salesTimer stays null until populateTargetedSale finds a sale. Ticking restarts here and
        // stops in onStop.
        if (salesTimer != null) {
            salesTimer.startTicking(1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (salesTimer != null) {
            salesTimer.stopTicking();
        }
    }

    /**
     * Holds the dialog only through a WeakReference, so a pending command does not keep it
     * reachable; get() may return null by the time a response arrives.
     */
    public static final class HealthRefillCommandCallback implements CommandProtocol {
        final boolean buyAndApply;
        final WeakReference<HardCoreBossHealthDialog> dialogRef;

        public HealthRefillCommandCallback(final HardCoreBossHealthDialog parentDialog, final boolean buyAndApply) {
            this.dialogRef = new WeakReference<HardCoreBossHealthDialog>(parentDialog);
            this.buyAndApply = buyAndApply;
        }

        @Override
        public void onCommandError(CommandResponse commandResponse, String errorMessage, String title) {
            // On error the wait dialog is hidden, but the health dialog stays open and no message
            // is shown.
            WaitProgressDialog.hideDialog();
        }

        @Override
        public void onCommandSuccess(CommandResponse commandResponse) {
            WaitProgressDialog.hideDialog();

            // This is for purchasing the item
            TargetedSale targetedSale = GameState.getInstance().targetedSale;
            // Only purchases count against the targeted sale; using an item already held does not.
            if (this.buyAndApply && targetedSale.isAvailable()) {
                targetedSale.purchased(targetedSale.getHardCoreBossHealthRefillOnSale());
            }

            final HardCoreBossHealthDialog parentDialog = this.dialogRef.get();
            // Dismisses only if the dialog still exists and is showing.
            if (parentDialog != null && parentDialog.isShowing()) {
                parentDialog.dismiss();
            }
        }

    }
}
