/*
 * Builds a dialog listing the items a job still needs, prices them, and reports through a listener
 * whether the player may go ahead with buying them. The constructor picks a one-item or two-item
 * layout, resolves each item's price and currency, stores the running total in totalCost, and
 * fills the views. onClick later checks the player's balance in the stored currency against that
 * total, opens a shortfall dialog or the building-limit dialog when needed, and always calls the
 * listener before dismissing. run is posted to the layout after construction to widen the close
 * button's touch area.
 */
package jp.talveren.rpgplus.game.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.databasesdk.DatabaseRow;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.ImagePaths;
import unnamed.BaseDialog;
import unnamed.NeedMoreGoldDialog;
import unnamed.CantPurchaseDialog;
import unnamed.FontUtils;
import unnamed.PlayerStats;
import unnamed.GameState;
import unnamed.OutfitUtils;
import unnamed.NeedMoreMoneyDialog;
import unnamed.NeedMoreRespectDialog;
import unnamed.TimedRewardKey;
import unnamed.TextFormatUtils;
import unnamed.SaleViewBinder;

/**
 * Dialog that is displayed when a player is missing necessary items for a job. Displays the
 * necessary items and the cost to fill the order along with a buy button.
 */
public final class CCBuyItemPerformJobDialog extends BaseDialog implements View.OnClickListener, Runnable {
    /**
     * Told exactly once per buy click, close click or back press whether the purchase can proceed.
     */
    private final OnItemsBuyPopupListener buyPopupListener;

    /* This is the total cost for an item or items in a job. */
    private long totalCost;

    /* Currency the job is bought in i.e. money/gold/respect */
    private String currencyType;

    /**
     * Set only in the single-item layout when the item is a building, so onClick can check the
     * ownership limit.
     */
    private Building building;

    /* Activity used to show the follow-up dialogs. */
    private final WeakReference<Activity> activityRef;

    /* Text view showing the total cost. */
    private TextView totalCostView;

    /**
     * Set only on the single-item path, from the item's duration, and used as the multiplier on
     * its unit price.
     */
    private long quantity;

    /**
     * Callback that the caller implements to learn the outcome of this dialog.
     */
    public interface OnItemsBuyPopupListener {

        /**
         * Performs a callback when the items buy popup is closed
         * 
         * @param buySuccessful
         *            true if the items were bought successfully, false otherwise
         */
        void onItemsBuyPopupClosed(boolean buySuccessful);
    }

    /**
     * @param act
     * @param missingItemsForJob
     * @param buyStatusListener
     *            callback to notify whether or not the player bought the items
     */
    public CCBuyItemPerformJobDialog(Activity act, ArrayList<TimedRewardKey> missingItemsForJob,
            OnItemsBuyPopupListener buyStatusListener) {
        super(act, R.style.Theme_Translucent_Dim);

        this.buyPopupListener = buyStatusListener;
        int numItems = missingItemsForJob.size();

        // The total starts at zero and each priced item adds to it, so the two-item path can sum
        // its items.
        this.totalCost = 0;

        // Two equal leading entries are treated as one item and use the single-item layout, so an
        // item listed twice is priced once.
        if (numItems > 1 && missingItemsForJob.get(0).equals(missingItemsForJob.get(1))) {
            numItems = 1;
        }

        this.activityRef = new WeakReference<Activity>(act);

        // If anything in this block throws, the constructor returns early, and the close and buy
        // listeners and the posted touch-area task below are not set.
        try {
            if (numItems > 1) {
                // Need multiple items
                setContentView(R.layout.job_double_item_needed_dialog);
                TimedRewardKey firstItem = missingItemsForJob.get(0);
                TimedRewardKey secondItem = missingItemsForJob.get(1);

                this.totalCostView = (TextView) findViewById(R.id.tv_total_cost);
                final long quantity = totalCost; /* this will be 0 as totalCost will be zero. */

                int id = OutfitUtils.RowHelper.getRowId(firstItem.row);
                if (GameState.getInstance().targetedSale.getByItemId(id) != null) {
                    findViewById(R.id.targeted_sale_banner_1).setVisibility(View.VISIBLE);
                }
                ((RPGPlusAsyncImageView) findViewById(R.id.job_item_needed_dialog_first_image_asyncimageview))
                        .loadPath(ImagePaths.storeImagePath(firstItem.row));
                ((TextView) findViewById(R.id.job_item_needed_dialog_first_title_textview)).setText(OutfitUtils.RowHelper.getRowName(firstItem.row));
                // Shows the key's startTime and endTime separated by a slash, for example 2/5.
                String quantityString = firstItem.startTime + "/" + firstItem.endTime;
                ((TextView) findViewById(R.id.job_item_needed_dialog_first_quantity_textview)).setText(quantityString);

                // Money is tried first, then gold, then respect, and the first nonzero cost wins;
                // if all are zero, currencyType ends up as respect with a cost of zero.
                long cost = GameState.getInstance().getMoneyCost(firstItem.row);
                currencyType = "money";
                if (cost == 0) {
                    currencyType = "gold";
                    cost = GameState.getInstance().getGoldCost(firstItem.row);
                    ((ImageView) findViewById(R.id.add_funds_currency_imageview)).setImageResource(R.drawable.icon_gold_currency_small);
                }
                if (cost == 0) {
                    currencyType = "respect";
                    // if money and gold both dont works try respect
                    cost = GameState.getInstance().getRespectCost(firstItem.row);
                    ((ImageView) findViewById(R.id.add_funds_currency_imageview)).setImageResource(R.drawable.icon_respect_currency_small);
                }
                // The unit cost is multiplied by the item's duration; for example, a cost of 100
                // and a duration of 3 adds 300 to the starting total of 0.
                this.totalCost = quantity + cost * firstItem.duration;

                /* Now do till the 2nd item. */
                long total = this.totalCost;

                /* Same as above just 2nd item. */
                int id2 = OutfitUtils.RowHelper.getRowId(secondItem.row);
                // Each item has its own sale banner, so the two items can be marked separately.
                if (GameState.getInstance().targetedSale.getByItemId(id2) != null) {
                    findViewById(R.id.targeted_sale_banner_2).setVisibility(View.VISIBLE);
                }

                ((RPGPlusAsyncImageView) findViewById(R.id.job_item_needed_dialog_second_image_asyncimageview))
                        .loadPath(ImagePaths.storeImagePath(secondItem.row));
                ((TextView) findViewById(R.id.job_item_needed_dialog_second_title_textview)).setText(OutfitUtils.RowHelper
                        .getRowName(secondItem.row));
                String quantityString2 = secondItem.startTime + "/" + secondItem.endTime;
                ((TextView) findViewById(R.id.job_item_needed_dialog_second_quantity_textview)).setText(quantityString2);

                // The second item uses the same money, gold, respect order, and may change the
                // shared currency icon, but currencyType is assigned only on the first item's
                // lookups.
                cost = GameState.getInstance().getMoneyCost(secondItem.row);
                if (cost == 0) {
                    cost = GameState.getInstance().getGoldCost(secondItem.row);
                    ((ImageView) findViewById(R.id.add_funds_currency_imageview)).setImageResource(R.drawable.icon_gold_currency_small);
                }
                if (cost == 0) {
                    cost = GameState.getInstance().getRespectCost(secondItem.row);
                    ((ImageView) findViewById(R.id.add_funds_currency_imageview)).setImageResource(R.drawable.icon_respect_currency_small);
                }
                // Adds the second item's share to the first; for example, 300 plus 50 times 2
                // gives a totalCost of 400.
                this.totalCost = total + cost * secondItem.duration;

                // Only the summed total is shown in this layout, in abbreviated form.
                this.totalCostView.setText(TextFormatUtils.formatAbbreviated(this.totalCost, true));

            }

            else {
                setContentView(R.layout.job_single_item_needed_dialog);
                TimedRewardKey pendingPurchase = missingItemsForJob.get(0);
                // The duration acts as the purchase quantity here, and every cost below is
                // multiplied by it.
                this.quantity = pendingPurchase.duration;

                // PurchaseItemInfo resolves the id, title, price, currency and kind of the row in
                // one place.
                PurchaseItemInfo purchaseItem = new PurchaseItemInfo(pendingPurchase.row);
                this.currencyType = purchaseItem.currencyType;

                // Only building rows are kept, since buildings have an ownership limit that is
                // checked when buy is pressed.
                if (purchaseItem.kind.equals("building")) {
                    this.building = (Building) pendingPurchase.row;
                }
                SaleItem sale = GameState.getInstance().targetedSale.getByItemId(purchaseItem.itemId);

                // Get UI elements for Targeted Sale
                ImageView saleBanner = (ImageView) findViewById(R.id.targeted_sale_banner);
                RPGPlusAsyncImageView buildingImage = (RPGPlusAsyncImageView) findViewById(R.id.aiv_item_image);
                TextView tvBuildingTitle = (TextView) findViewById(R.id.tv_item_title);
                TextView costView = (TextView) findViewById(R.id.tv_cost);
                View layoutCostInfo = findViewById(R.id.layout_cost_info);
                RelativeLayout layoutSaleCost = (RelativeLayout) findViewById(R.id.layout_sale_cost);
                View saleCostBanner = layoutSaleCost.findViewById(R.id.sale_banner);
                // The sale banner inside the sale-cost layout is hidden, while the top banner
                // below is shown for a sale.
                saleCostBanner.setVisibility(View.GONE);

                ImageView currencyIcon = (ImageView) findViewById(R.id.iv_currency_icon);
                TextView tvQuantityInfo = (TextView) findViewById(R.id.tv_quantity_info);

                // display currency icon and set amount text color
                if ("gold".equals(purchaseItem.currencyType)) {
                    // Money amounts are tinted green, and gold and respect amounts are shown in
                    // white.
                    currencyIcon.setImageResource(R.drawable.icon_gold_currency_small);
                    costView.setTextColor(getContext().getResources().getColor(R.color.white));
                } else if ("money".equals(purchaseItem.currencyType)) {
                    currencyIcon.setImageResource(R.drawable.icon_cash_currency_small);
                    costView.setTextColor(getContext().getResources().getColor(R.color.money_green));
                } else { // Respect
                    currencyIcon.setImageResource(R.drawable.icon_respect_currency_small);
                    costView.setTextColor(getContext().getResources().getColor(R.color.white));
                }

                // A targeted sale replaces the normal cost view and its own price is charged. For
                // example, a sale gold cost of 40 and a quantity of 3 gives a totalCost of 120.
                if (sale != null) {
                    // Show Targeted Sale
                    saleBanner.setVisibility(View.VISIBLE);

                    layoutSaleCost.setVisibility(View.VISIBLE);
                    layoutCostInfo.setVisibility(View.GONE);

                    SaleViewBinder.getInstance();
                    // The binder receives all three base costs along with the sale, so it can show
                    // the sale price in whichever currency applies.
                    SaleViewBinder.SaleViewHolder viewHolder = SaleViewBinder.createHolder(layoutSaleCost);
                    /* Get group/prop cost */
                    long cash = GameState.getInstance().getMoneyCost(pendingPurchase.row);
                    long gold = GameState.getInstance().getGoldCost(pendingPurchase.row);
                    long respect = GameState.getInstance().getRespectCost(pendingPurchase.row);
                    SaleViewBinder.getInstance();
                    SaleViewBinder.bindPrice(getContext(), viewHolder, sale, gold, cash, respect, quantity);
                    // The sale field is chosen by the currency found for the base price, so the
                    // charged amount is in the same currency as the player's balance check.
                    if (currencyType.equals("money")) {
                        this.totalCost = sale.moneyCost * quantity;
                    } else if (currencyType.equals("gold")) {
                        this.totalCost = sale.goldCost * quantity;
                    } else {
                        this.totalCost = sale.respectCost * quantity;
                    }
                } else {
                    // Show Non-Targeted Sale
                    layoutSaleCost.setVisibility(View.GONE);
                    layoutCostInfo.setVisibility(View.VISIBLE);
                    // Without a sale, the displayed and charged amounts are both the base unit
                    // cost times the quantity, for example 25 times 4 gives 100.
                    costView.setText(TextFormatUtils.formatCount(purchaseItem.cost * this.quantity));
                    this.totalCost = purchaseItem.cost * this.quantity;
                }

                buildingImage.loadPath(ImagePaths.storeImagePath(pendingPurchase.row));
                tvBuildingTitle.setText(purchaseItem.title);

                String quantityString = pendingPurchase.startTime + "/" + pendingPurchase.endTime;
                tvQuantityInfo.setText(quantityString);

            }
        } catch (Exception e) {
            // Any errors rendering this dialog mean we shouldn't try continuing to render it.
            return;
        }
        findViewById(R.id.close_button).setOnClickListener(this);
        Button buyButton = (Button) findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
        buyButton.setTypeface(FontUtils.loadTypeface("serpentine"));
        // Posting defers run until the layout has been measured, so the close button's hit
        // rectangle has real bounds.
        findViewById(R.id.parent_layout).post(this);

    }

    @Override
    public final void onBackPressed() {
        // Back is treated like the close button, so the listener still hears a failed purchase.
        closeWithoutBuying();
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    public final void onClick(View view) {
        final int id = view.getId();
        // The balance read depends on currencyType, so the shortfall dialog matches the currency
        // the total was priced in.
        if (id == R.id.btn_buy) {
            /* Call proper dialog accordingly if user is not able to buy it. */
            boolean notEnoughGold = false;
            long userCurrency;
            PlayerStats player = GameState.getInstance().player;

            if (this.currencyType.equals("money")) {
                userCurrency = player.getMoney();
            } else if (this.currencyType.equals("gold")) {
                userCurrency = player.getGold();
            } else {
                userCurrency = player.getRespect();
            }
            // A balance equal to the total is enough; only a strictly smaller one counts as too
            // little.
            if (userCurrency < this.totalCost) {
                notEnoughGold = true;
            }
            // Make sure the user has enough money to purchase the necessary items.
            if (notEnoughGold) {
                if (this.currencyType.equals("money")) {
                    // The amount passed is the shortfall. For example, a total of 500 with a
                    // balance of 320 asks for 180 more.
                    new NeedMoreMoneyDialog(this.activityRef.get(), this.totalCost - userCurrency, userCurrency).show();
                } else if (this.currencyType.equals("gold")) {
                    new NeedMoreGoldDialog(this.activityRef.get(), this.totalCost - userCurrency, userCurrency).show();
                } else {
                    // this part will be reached only if in case of respect.
                    new NeedMoreRespectDialog(this.activityRef.get(), this.totalCost - userCurrency, userCurrency).show();
                }
                // The listener is told the purchase failed while the shortfall dialog stays open
                // on top.
                this.buyPopupListener.onItemsBuyPopupClosed(false);
            } else if (this.building != null) {
                // The building can't be bought once the player owns the maximum count.
                if (this.building.mMaxOwnable <= PlayerBuilding.getBuildingCount(this.building)) {
                    // The limit is reached once the owned count equals or exceeds mMaxOwnable; the
                    // player is shown why, and the listener is told the purchase failed.
                    new CantPurchaseDialog(this.activityRef.get(), this.building).show();
                    this.buyPopupListener.onItemsBuyPopupClosed(false);
                } else {
                    this.buyPopupListener.onItemsBuyPopupClosed(true);
                }
            } else {
                this.buyPopupListener.onItemsBuyPopupClosed(true);
            }
            // Every buy outcome dismisses this dialog after the listener has been called.
            dismiss();
        } else if (id == R.id.close_button) {
            closeWithoutBuying();
        }
    }

    /**
     * Reports a cancelled purchase and closes the dialog.
     */
    private void closeWithoutBuying() {
        this.buyPopupListener.onItemsBuyPopupClosed(false);
        dismiss();
    }

    /** Enlarges the touch area of the close button. */
    @Override
    public final void run() {
        // The activity is held weakly, so nothing is done if it has already been collected.
        Activity activity = this.activityRef.get();

        if (activity != null) {
            /*
             * Retrieve close_button coordinates to set the touch delegate for the click target to be larger than the button
             * itself.
             */

            final Rect r = new Rect();
            final View closeButton = findViewById(R.id.close_button);
            closeButton.getHitRect(r);

            // Give the click target a 50dp border
            r.right += activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
            // Each edge of the hit rectangle moves outward by the 50dp dimension, so the rectangle
            // grows by twice that in width and height.
            r.left -= activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
            r.top -= activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
            r.bottom += activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);

            final TouchDelegate delegate = new TouchDelegate(r, closeButton);

            // A touch delegate can only be set on a parent that is a View, so other parent types
            // are skipped.
            if (View.class.isInstance(closeButton.getParent())) {
                ((View) closeButton.getParent()).setTouchDelegate(delegate);
            }
        }
    }

    /**
     * Derives what the single-item path needs from a database row. The price follows the same
     * money, gold, respect order used above, and the kind is item, building or prop depending on
     * the row's class.
     */
    static final class PurchaseItemInfo {
        private final long ownedAmount;
        final int itemId;
        final String title;
        long cost;
        String currencyType;
        String kind;
        private long attack;
        private long defense;

        private PurchaseItemInfo(DatabaseRow row) {
            this.itemId = OutfitUtils.RowHelper.getRowId(row);
            this.title = OutfitUtils.RowHelper.getRowName(row);
            this.cost = GameState.getInstance().getMoneyCost(row);

            // The owned count is read from the player for the resolved item id.
            this.ownedAmount = GameState.getInstance().player.getItemCount(this.itemId);
            currencyType = "money";
            if (this.cost == 0) {
                this.cost = GameState.getInstance().getGoldCost(row);
                this.currencyType = "gold";
            }
            // look in Respect.
            if (this.cost == 0) {
                this.cost = GameState.getInstance().getRespectCost(row);
                this.currencyType = "respect";
            }

            // Only Item rows carry attack and defense values; building and prop rows leave them at
            // zero.
            if (row instanceof Item) {
                this.kind = "item";
                this.attack = ((Item) row).mAttack;
                this.defense = ((Item) row).mDefense;
            } else if (row instanceof Building) {
                this.kind = "building";
            } else
                this.kind = "prop";
        }

    }
}
