/*
 * Lets the player buy a chosen number of bricks, priced from a targeted sale when one exists and
 * otherwise from the brick's gold cost. The constructor picks the unit cost and currency icons,
 * fills the cost views and hands the quantity controls to a QuantityWatcher, which owns the
 * current quantity and keeps the field and the total in step. The buy button checks the balance in
 * the matching currency against unit cost times that quantity. It then either sends a buy command
 * with this dialog as its callback or opens the matching need-more dialog, and both command
 * callbacks dismiss this dialog and hide the wait dialog.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public final class BrickPurchaseDialog extends UncrashableDialog implements View.OnClickListener, CommandProtocol {
    /**
     * Null when no targeted sale covers bricks; onClick checks it again so the purchase uses the
     * same currency as the display.
     */
    private final SaleItem brickOnSale;
    /**
     * Created in the constructor; onClick reads its quantity when buying.
     */
    private QuantityWatcher quantityWatcher;

    /**
     * brickCount is the starting quantity, and the total shown is unit cost times that count.
     */
    public BrickPurchaseDialog(Context context, long brickCount) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        this.setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_need_bricks"));

        TextView costView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "tv_cost"));
        ImageView increaseButton = (ImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "iv_increase_btn"));
        ImageView decreaseButton = (ImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "iv_decrease_btn"));
        EditText quantityField = (EditText) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "et_item_quantity"));
        View buyButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "btn_buy"));

        TextView totalCostView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "tv_item_total_cost"));

        ImageView currencyIcon2 = (ImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "iv_currency_icon_2"));
        ImageView currencyIconBuy = (ImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "iv_currency_icon_buy_btn"));

        // fetch the brick and any sale on it
        GameState state = GameState.getInstance();
        Item brick = state.consumableManager.getBrick();
        brickOnSale = state.targetedSale.getBrickOnSale();

        long cost;

        // The first positive cost among gold, money and respect wins, so a sale with goldCost 0
        // and moneyCost 500 prices each brick at 500 with cash icons. A sale with no positive cost
        // falls back to the brick's gold cost and leaves the layout's icons as they are.
        if (brickOnSale != null) {
            View targetedSalesTopBanner = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "tv_targeted_sales_banner"));
            TextView endsInDaysBanner = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "tv_targeted_sales_ends_in"));
            targetedSalesTopBanner.setVisibility(View.VISIBLE);
            endsInDaysBanner.setVisibility(View.VISIBLE);

            int daysLeft = state.targetedSale.endsInDays();
            // For one day or fewer, the banner keeps the text from the layout.
            if (daysLeft > 1) {
                endsInDaysBanner.setText(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "item_sales_ends_in_days"), daysLeft));
            }

            if (brickOnSale.goldCost > 0) {
                cost = brickOnSale.goldCost;
                ViewUtils.setImageResourceId(currencyIcon2, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_gold_currency_small"));
                ViewUtils.setImageResourceId(currencyIconBuy, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_gold_currency_small"));
            } else if (brickOnSale.moneyCost > 0) {
                cost = brickOnSale.moneyCost;
                ViewUtils.setImageResourceId(currencyIcon2, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_cash_currency_small"));
                ViewUtils.setImageResourceId(currencyIconBuy, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_cash_currency_small"));
            } else if (brickOnSale.respectCost > 0) {
                cost = brickOnSale.respectCost;
                ViewUtils.setImageResourceId(currencyIcon2, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_respect_currency_small"));
                ViewUtils.setImageResourceId(currencyIconBuy, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_respect_currency_small"));
            } else {
                cost = brick.mGoldCost;
            }
        } else {
            cost = brick.mGoldCost;
        }

        costView.setText(String.valueOf(cost));
        totalCostView.setText(NumberFormatter.formatAbbreviated(cost * brickCount));

        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(this);
        buyButton.setOnClickListener(this);

        // The quantity is narrowed to int here. The watcher is attached before the field is
        // filled, so the fill at the end passes through afterTextChanged, which finds the stored
        // quantity and changes nothing.
        quantityWatcher = new QuantityWatcher((int) brickCount, cost, totalCostView, quantityField);
        increaseButton.setOnClickListener(quantityWatcher);
        decreaseButton.setOnClickListener(quantityWatcher);
        quantityField.addTextChangedListener(quantityWatcher);

        quantityWatcher.updateQuantityField(String.valueOf(brickCount));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")) {
            dismiss();
        } else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "btn_buy")) {
            PlayerStats stats = GameState.getInstance().player;
            Item brick = GameState.getInstance().consumableManager.getBrick();

            long cost;
            long available;
            boolean canBuy;
            // Repeats the constructor's currency order so the balance checked matches the cost
            // shown. For example, cost 10, quantity 3 and 25 gold fails 25 >= 30 and opens
            // NeedMoreGoldDialog with 30 and 25.
            if (brickOnSale != null) {
                if (brickOnSale.goldCost > 0) {
                    cost = brickOnSale.goldCost;
                    available = stats.getGold();
                    canBuy = available >= cost * quantityWatcher.quantity;
                } else if (brickOnSale.moneyCost > 0) {
                    cost = brickOnSale.moneyCost;
                    available = stats.getMoney();
                    canBuy = available >= cost * quantityWatcher.quantity;
                } else if (brickOnSale.respectCost > 0) {
                    cost = brickOnSale.respectCost;
                    available = stats.getRespect();
                    canBuy = available >= cost * quantityWatcher.quantity;
                } else {
                    cost = brick.mGoldCost;
                    available = stats.getGold();
                    canBuy = available >= cost * quantityWatcher.quantity;
                }
            } else {
                cost = brick.mGoldCost;
                available = stats.getGold();
                canBuy = available >= cost * quantityWatcher.quantity;
            }

            if (canBuy) {
                // The wait dialog shown here stays up until onCommandSuccess or onCommandError
                // hides it.
                WaitProgressDialog.showDialog(getContext());

                // Send buy item API call
                ArrayList<Object> params = new ArrayList<Object>(1);
                // The parameters are the brick's id followed by the quantity, and this dialog is
                // passed as the CommandProtocol that receives the result.
                params.add(brick.mId);
                params.add(quantityWatcher.quantity);
                new Command(new WeakReference<Context>(getContext()), "buy", "items.items", params, Command.SYNCHRONOUS, null, this);
            } else {
                // Each branch passes the full required amount and the current balance of the same
                // currency chosen above.
                if (brickOnSale != null) {
                    if (brickOnSale.goldCost > 0) {
                        new NeedMoreGoldDialog(getContext(), cost * quantityWatcher.quantity, available).show();
                    } else if (brickOnSale.moneyCost > 0) {
                        new NeedMoreMoneyDialog(getContext(), cost * quantityWatcher.quantity, available).show();
                    } else if (brickOnSale.respectCost > 0) {
                        new NeedMoreRespectDialog(getContext(), cost * quantityWatcher.quantity, available).show();
                    } else {
                        new NeedMoreGoldDialog(getContext(), cost * quantityWatcher.quantity, available).show();
                    }
                } else {
                    new NeedMoreGoldDialog(getContext(), cost * quantityWatcher.quantity, available).show();
                }
            }
        }
    }

    /**
     * Closes the purchase dialog along with the wait dialog before the error text is shown.
     */
    @Override
    public void onCommandError(CommandResponse response, String error, String errorConstant) {
        this.dismiss();
        WaitProgressDialog.hideDialog();
        ErrorDialogs.showError(error, getContext());
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        this.dismiss();
        WaitProgressDialog.hideDialog();
    }

    /**
     * Acts as the click listener of both quantity buttons and as the text watcher of the quantity
     * field, so every way of changing the amount updates the same quantity.
     */
    static final class QuantityWatcher implements TextWatcher, View.OnClickListener {
        /**
         * Read directly by the enclosing dialog's onClick when buying.
         */
        private int quantity;
        private final long unitCost;
        private final TextView totalCostView;
        private final EditText quantityField;

        private QuantityWatcher(int defaultQuantity, long unitCost, TextView totalCostView, EditText quantityField) {
            this.quantity = defaultQuantity;
            this.unitCost = unitCost;
            this.totalCostView = totalCostView;
            this.quantityField = quantityField;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "iv_increase_btn")) {
                ++quantity;
            } else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "iv_decrease_btn")) {
                // A decrease never leaves the quantity below 1: from 1 it drops to 0 and is reset
                // to 1.
                --quantity;
                if (quantity <= 0) {
                    quantity = 1;
                }
            }

            // The total is set here because the field update below re-enters afterTextChanged with
            // an unchanged quantity, which skips the total. int times long is computed in long.
            totalCostView.setText(NumberFormatter.formatAbbreviated(quantity * unitCost));
            updateQuantityField(String.valueOf(quantity));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            if (!TextUtils.isEmpty(value)) {
                value = value.trim();
            }
            // Blank or non-digit text, such as 12a or -3, is replaced by the current quantity.
            // That replacement re-enters this method with matching digits and stops there.
            if (TextUtils.isEmpty(value) || !value.matches("\\d+")) {
                updateQuantityField(String.valueOf(quantity));
            } else {
                // Digit strings too large for int, such as 9999999999, pass the pattern but make
                // parseInt throw, which also restores the field.
                try {
                    int newQuantity = Integer.parseInt(value);
                    // Skipping equal values keeps restores and button updates from rewriting the
                    // total a second time.
                    if (newQuantity != quantity) {
                        quantity = newQuantity;
                        totalCostView.setText(NumberFormatter.formatAbbreviated(quantity * unitCost));
                    }
                } catch (NumberFormatException e) {
                    updateQuantityField(String.valueOf(quantity));
                }
            }
        }

        private void updateQuantityField(String quantityText) {
            quantityField.setText(quantityText);
            // Moves the cursor to the end of the new text so typing continues after the digits.
            quantityField.setSelection(quantityText.length());
        }
    }
}
