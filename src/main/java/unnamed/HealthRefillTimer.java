/*
 * Shows a targeted-sale price panel for one item inside a store dialog and keeps its countdown
 * running. The constructor looks up every view once from the given dialog. bind then reads the
 * shared targeted sale from GameState and does one of two things. It either fills the discount,
 * limit, timer and prices, or hides the sale layouts and shows the plain price. bind registers
 * this object as the timer's time-up listener, so unbind should be called when the dialog goes
 * away to stop ticking and drop that link.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.text.TimerTextView;

public final class HealthRefillTimer implements TimerTextView.OnTimeUpListener {
    private final TextView goldCostText;
    private final RelativeLayout targetedSalesLayout;
    private final TextView salesTitleText;
    private final FormattingTimerTextView endsInTimer;
    private final RelativeLayout originalCostLayout;
    private final TextView originalCostText;
    private final TextView salesLimitText;
    private final RPGPlusAsyncImageView iconView;
    private final Item item;
    /**
     * Price shown in place of the item's own gold cost. The default -1, and also 0, mean no
     * override, since both branches in bind only use a value above zero.
     */
    public long overridePrice = -1;

    public HealthRefillTimer(final Dialog dialog, final Item item) {
        this.goldCostText = (TextView) dialog.findViewById(R.id.tv_gold_cost);
        this.targetedSalesLayout = (RelativeLayout) dialog.findViewById(R.id.layout_targeted_sales);
        this.salesTitleText = (TextView) dialog.findViewById(R.id.tv_targeted_sales_title);
        this.endsInTimer = (FormattingTimerTextView) dialog.findViewById(R.id.tv_targeted_sales_ends_in);
        this.originalCostLayout = (RelativeLayout) dialog.findViewById(R.id.layout_original_cost);
        this.originalCostText = (TextView) dialog.findViewById(R.id.tv_original_gold_cost);
        this.salesLimitText = (TextView) dialog.findViewById(R.id.tv_targeted_sales_limit);
        this.iconView = (RPGPlusAsyncImageView) dialog.findViewById(R.id.health_refill_icon);
        this.item = item;
    }

    /**
     * Returns true only when the item has an entry in the current targeted sale and the sale views
     * were filled. A null item, or an item with no sale entry, returns false.
     */
    public boolean bind(final Dialog dialog) {
        if (item != null) {
            final TargetedSale sale = GameState.getInstance().targetedSale;
            final SaleItem sItem = sale.getByItemId(item.mId);
            if (sItem != null) {
                targetedSalesLayout.setVisibility(View.VISIBLE);
                originalCostLayout.setVisibility(View.VISIBLE);

                salesTitleText.setText(TextFormatUtils.formatSalesOff(sItem.goldCost, item.mGoldCost));

                // The limit line is shown only when the sale item is limited and has a positive
                // per-player limit. Otherwise it is blanked, so text from an earlier bind does not
                // remain.
                if (sItem.isLimited() && sItem.playerLimit > 0) {
                    salesLimitText.setText(dialog.getContext().getString(R.string.item_sales_limit, sItem.playerLimit));
                } else {
                    salesLimitText.setText("");
                }

                // Four zero-padded two-digit fields labelled d, h, m and s, which the timer view
                // fills as it counts down to endTime.
                endsInTimer.setTimeFormat("%1$02dd:%2$02dh:%3$02dm:%4$02ds");
                endsInTimer.endTime = sale.getEndTime().getTime();
                endsInTimer.startTicking(1000);
                endsInTimer.timeUpListener = this;
                // With a sale, an override replaces the original price, not the sale price. For
                // example, override 120 and sale cost 80 show 120 as original and 80 as the
                // current gold cost.
                if (overridePrice > 0) {
                    originalCostText.setText(String.valueOf(overridePrice));
                } else {
                    originalCostText.setText(String.valueOf(item.mGoldCost));
                }

                // update displayed gold cost
                goldCostText.setText(String.valueOf(sItem.goldCost));

                iconView.loadPath(ImagePaths.storeItemPath2x(item.mBaseCacheKey));
                return true;
            } else {
                // Without a sale entry both sale layouts are hidden and the gold cost shows the
                // override or the item price, but the method still returns false.
                targetedSalesLayout.setVisibility(View.GONE);
                originalCostLayout.setVisibility(View.GONE);

                // update displayed gold cost
                if (overridePrice > 0) {
                    goldCostText.setText(String.valueOf(overridePrice));
                } else {
                    goldCostText.setText(String.valueOf(item.mGoldCost));
                }
            }
        }
        return false;
    }

    public void unbind() {
        if (endsInTimer != null) {
            endsInTimer.stopTicking();
            endsInTimer.timeUpListener = null;
        }
    }

    /**
     * Hides both sale layouts when the sale end time is reached. The gold cost text keeps whatever
     * price bind last wrote.
     */
    @Override
    public void onTimeUp() {
        if (targetedSalesLayout != null) {
            targetedSalesLayout.setVisibility(View.GONE);
            originalCostLayout.setVisibility(View.GONE);
        }
    }
}
