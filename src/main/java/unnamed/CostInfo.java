/*
 * Works out which single currency an item is priced in and what to show for it, then checks
 * whether the player can pay for a given quantity. Both constructors set the text colour to white
 * and, for a non-null item, call resolveCost. resolveCost tries gold, then respect, then cash from
 * GameState and stops at the first cost above zero. Later currencies are read only when earlier
 * ones are zero, so at most one of cashCost, goldCost and respectCost ends up positive, and
 * canAfford relies on that. A null item leaves every cost at zero, so canAfford returns true.
 */
package unnamed;

import android.content.Context;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Provide utility methods for an item's cost. This helper also includes a
 * sale item in the calculation of pricing when one is given.
 */
public final class CostInfo {
    /** Pricing Variables */
    public long cashCost, goldCost, respectCost, saleCashCost, saleGoldCost, saleRespectCost, totalCost, currencyAmount;
    /** Display Variables */
    public int  textColor, currencyIcon;

    /**
     * Construct a CostInfo object of the Item with the TargetedSale included in
     * the cost calculations
     *
     * @param item
     *            to generate the cost for
     */
    public CostInfo(final Item item) {
        this.textColor = R.color.white;
        if (item != null) {
            // Looks up the sale by the item's id in the game state's targeted sale, so callers
            // don't have to pass one.
            final SaleItem targetedSaleItem = GameState.getInstance().targetedSale.getByItemId(item.mId);
            resolveCost(item, targetedSaleItem);
        }
    }

    /**
     * Construct a CostInfo object of the Item with a separate SaleItem included
     * in the cost calculations
     *
     * @param item
     *            to generate the cost for
     * @param saleItem
     *            to include in the cost calculation
     */
    public CostInfo(final Item item, final SaleItem saleItem) {
        this.textColor = R.color.white;
        if (item != null) {
            resolveCost(item, saleItem);
        }
    }

    /**
     * Calculates the cost and sets the display values
     */
    private void resolveCost(final Item item, final SaleItem saleItem) {
        this.goldCost = GameState.getInstance().getGoldCost(item);
        // When gold is positive, respect and cash are never fetched and stay 0. With a sale,
        // totalCost is the sale's price and currencyAmount keeps the normal price: a gold cost of
        // 10 on sale for 8 gives totalCost 8 and currencyAmount 10. Without a sale, currencyAmount
        // stays 0.
        if (this.goldCost > 0) {
            if (saleItem != null) {
                this.saleGoldCost = saleItem.goldCost;
                this.totalCost = this.saleGoldCost;
                this.currencyAmount = this.goldCost;
            }
            else {
                this.totalCost = this.goldCost;
            }
            this.textColor = R.color.white;
            this.currencyIcon = R.drawable.icon_gold_currency_small;
        }
        else {
            this.respectCost = GameState.getInstance().getRespectCost(item);
            if (this.respectCost > 0) {
                if (saleItem != null) {
                    this.saleRespectCost = saleItem.respectCost;
                    this.totalCost = this.saleRespectCost;
                    this.currencyAmount = this.respectCost;
                }
                else {
                    this.totalCost = this.respectCost;
                }
                this.textColor = R.color.white;
                this.currencyIcon = R.drawable.icon_respect_currency_small;
            }
            else {
                this.cashCost = GameState.getInstance().getMoneyCost(item);
                if (this.cashCost > 0) {
                    if (saleItem != null) {
                        this.saleCashCost = saleItem.moneyCost;
                        this.totalCost = this.saleCashCost;
                        this.currencyAmount = this.cashCost;
                    }
                    else {
                        this.totalCost = this.cashCost;
                    }
                    // Cash is the only currency shown in green; gold and respect use white.
                    this.textColor = R.color.money_green;
                    this.currencyIcon = R.drawable.icon_cash_currency_small;
                }

            }
        }
    }

    public final boolean hasCashCost() {
        return (this.cashCost > 0);
    }

    public final boolean hasRespectCost() {
        return (this.respectCost > 0);
    }

    public final boolean hasGoldCost() {
        return (this.goldCost > 0);
    }

    /**
     * Compares goldCost, cashCost or respectCost, which are the prices without any sale, times
     * quantity against the player's balance: a gold cost of 10 with quantity 3 needs 30 gold. On a
     * shortfall it shows the matching need-more dialog with the required and held amounts and
     * returns false. With no positive cost, no dialog is shown and the result is true.
     */
    public final boolean canAfford(final Context context, final int quantity) {

        final PlayerStats player = GameState.getInstance().player;
        final boolean canAfford;

        if (hasGoldCost()) {
            if (player.getGold() < (this.goldCost * quantity)) {
                new NeedMoreGoldDialog(context, this.goldCost * quantity, player.getGold()).show();
                canAfford = false;
            }
            else {
                canAfford = true;
            }
        }
        else if (hasCashCost()) {
            if (player.getMoney() < (this.cashCost * quantity)) {
                new NeedMoreMoneyDialog(context, this.cashCost * quantity, player.getMoney()).show();
                canAfford = false;
            }
            else {
                canAfford = true;
            }
        }
        else if (hasRespectCost()) {
            if (player.getRespect() < (this.respectCost * quantity)) {
                new NeedMoreRespectDialog(context, this.respectCost * quantity, player.getRespect()).show();
                canAfford = false;
            }
            else {
                canAfford = true;
            }
        }
        else {
            canAfford = true;
        }

        return canAfford;
    }
}
