/*
 * Builds the shared out-of-resource popup and handles its buy, use-refill and close actions. The
 * constructor fills the views from the player's inventory count, the current targeted sale and the
 * commerce product, all obtained through overridable hooks. The hooks' defaults describe energy
 * with no sale and no product, and StaminaOutDialog swaps in its own resource. Both button actions
 * send a Command to "items.items" with the resource id. The result comes back through the
 * CommandProtocol callbacks here, which close the dialog, hide the loading indicator and run
 * onDismissed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.CommerceProduct;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public class OutOfResourceDialog extends BaseDialog implements View.OnClickListener, CommandProtocol {
    final protected Activity activity;
    /**
     * Set on a buy click so that onCommandSuccess records a sale purchase only for buying, not for
     * using an inventory refill. Nothing in this class resets it.
     */
    private boolean purchaseClicked = false;

    /**
     * Shows the stamina dialog when isStamina is true and the energy dialog otherwise, each at
     * once.
     */
    public static void showStaminaOrEnergy(final Activity activity, boolean isStamina) {
        if (isStamina) {
            new StaminaOutDialog(activity).show();
        } else {
            new EnergyNeededDialog(activity).show();
        }
    }

    /**
     * Subclass hooks (getResourceId, getSaleItem, getCommerceProduct, setupViews) are called from
     * this constructor, so overrides run before any subclass fields are initialised and must not
     * rely on them.
     */
    public OutOfResourceDialog(final Activity activity) {
        super(activity, R.style.Theme_Translucent_Dim);
        this.activity = activity;
        this.setContentView(R.layout.dialog_out_of_resource);

        final ImageView targetedSaleBanner = (ImageView) this.findViewById(R.id.targeted_sale_banner);
        final TextView endsInText = (TextView) this.findViewById(R.id.tv_targeted_sales_ends_in);
        final RelativeLayout originalCostLayout = (RelativeLayout) this.findViewById(R.id.layout_original_cost);
        final TextView oldGoldCostText = (TextView) this.findViewById(R.id.tv_original_gold_cost);
        final TextView goldCostText = (TextView) this.findViewById(R.id.job_resource_needed_gold_cost_textview);
        final TextView playerLimitText = (TextView) this.findViewById(R.id.limit_textview);


        // Inventory count of the hook's resource. When it is above zero, the hint texts are hidden
        // and the use-refill button appears with the count, such as "x3" for three refills.
        final long currentCount = GameState.getInstance().player.getItemCount(getResourceId());
        // If the player has energy or stamina in their inventory
        if (currentCount > 0) {
            final TextView resourceNeededHintLabelText = (TextView) findViewById(R.id.tv_needed_resource_hint_label);
            final TextView resourceNeededHintText = (TextView) findViewById(R.id.tv_needed_resource_hint);
            final Button useRefillButton = (Button) findViewById(R.id.job_resource_needed_use_refill_button);
            final LinearLayout invetoryAmountLayout = (LinearLayout) findViewById(R.id.job_resource_needed_inventory_amount_layout);
            final TextView invetoryAmountText = (TextView) findViewById(R.id.job_resource_needed_inventory_amount_textview);

            resourceNeededHintLabelText.setVisibility(View.GONE);
            resourceNeededHintText.setVisibility(View.GONE);
            invetoryAmountLayout.setVisibility(View.VISIBLE);
            useRefillButton.setVisibility(View.VISIBLE);
            useRefillButton.setOnClickListener(this);
            invetoryAmountText.setText("x" + String.valueOf(currentCount));
        }

        final TargetedSale sale = GameState.getInstance().targetedSale;
        final SaleItem sItem = getSaleItem(sale);
        if (sItem != null) {
            targetedSaleBanner.setVisibility(View.VISIBLE);
            endsInText.setVisibility(View.VISIBLE);
            // The limit text is made visible only for a positive limit. Otherwise the layout's own
            // default visibility stays.
            if (sItem.playerLimit > 0) {
                ViewUtils.setViewVisibility(playerLimitText, View.VISIBLE);
                ViewUtils.setText(playerLimitText, this.getContext().getString(R.string.item_sales_limit, sItem.playerLimit));
            }
            final int endsInDays = sale.endsInDays();
            // The days text replaces the layout's ends-in text only when more than one day
            // remains. For one day or less the default text is kept.
            if (endsInDays > 1) {
                endsInText.setText(activity.getString(R.string.item_sales_ends_in_days, endsInDays));
            }

            originalCostLayout.setVisibility(View.VISIBLE);
            // The original price comes from the sale item's underlying item, cast to int for
            // display.
            oldGoldCostText.setText(String.valueOf((int) sItem.item.mGoldCost));

            goldCostText.setText(String.valueOf(sItem.goldCost));
        } else {
            // Without a sale, the price shown is the commerce product's gold cost. When the hook
            // returns null, the layout's default cost text stays.
            final CommerceProduct product = getCommerceProduct();
            if (product != null) {
                goldCostText.setText(String.valueOf(product.mGoldCost));
            }
        }

        // Runs after the sale and price setup, so a subclass can overwrite any of those views.
        setupViews();

        final Button buyButton = (Button) this.findViewById(R.id.job_resource_needed_buy_button);
        buyButton.setOnClickListener(this);

        final Button closeButton = (Button) this.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OutOfResourceDialog.this.dismiss();
                onDismissed();
            }
        });
        // Posted to the parent layout so it runs after layout, when the close button's hit
        // rectangle has its laid-out bounds.
        OutOfResourceDialog.this.findViewById(R.id.parent_layout).post(
                new Runnable() {

                    @Override
                    public void run() {
                        final Rect hitRect = new Rect();

                        final Button closeButton = (Button) OutOfResourceDialog.this.findViewById(R.id.close_button);
                        closeButton.getHitRect(hitRect);
                        // Each side grows by the pixel_50dp dimension in pixels. Compound
                        // assignment truncates the float to int, so a value of 100.5 grows each
                        // side by 100.
                        hitRect.right += activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                        hitRect.left -= activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                        hitRect.top -= activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                        hitRect.bottom += activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                        final TouchDelegate touchDelegate = new TouchDelegate(hitRect, closeButton);

                        // A TouchDelegate takes effect on the delegate view's parent, so it is
                        // installed only when that parent is a View.
                        if (View.class.isInstance(closeButton.getParent())) {
                            ((View) closeButton.getParent()).setTouchDelegate(touchDelegate);
                        }
                    }
                });
    }

    /**
     * called in constructor, override to setup Views with Stamina/Energy info
     */
    protected void setupViews() {
    }

    /**
     * @return the CommerceProduct for the selected Stamina/Energy package
     */
    protected CommerceProduct getCommerceProduct() {
        // The default of null leaves the cost text unchanged and makes the buy button do nothing.
        return null;
    }

    /**
     * Called as soon as the dialog is dismissed. Override if needed
     */
    protected void onDismissed() {
    }

    protected int getResourceId() {
        // Energy is the default resource. Subclasses override this together with
        // canUseInventoryItem.
        return GameState.getInstance().consumableManager.getEnergy().mId;
    }

    protected boolean canUseInventoryItem() {
        final PlayerStats player = GameState.getInstance().player;
        // A refill is allowed only while current energy is below the maximum. At full energy the
        // use-refill click is ignored and no command is sent.
        return player.getCurrentEnergy() < player.getMaxEnergy();
    }

    protected SaleItem getSaleItem(final TargetedSale sale) {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.job_resource_needed_buy_button) {
            purchaseClicked = true;
            final CommerceProduct commerceProduct = getCommerceProduct();
            final PlayerStats player = GameState.getInstance().player;
            if (commerceProduct != null) {
                // Gold is checked on the client before sending. With too little gold, a
                // NeedMoreGoldDialog gets the cost and the player's gold instead, and no command
                // is sent.
                if (player.getGold() >= commerceProduct.mGoldCost) {

                    // Buy the item
                    LoadingIndicator.show(this.activity);
                    final ArrayList<Object> params = new ArrayList<Object>(1);
                    params.add(getResourceId());
                    // The context is passed inside a WeakReference, so the request alone does not
                    // keep it reachable. The result comes back to this dialog as the
                    // CommandProtocol.
                    new Command(new WeakReference<Context>(this.getContext()), "buy_and_apply", "items.items", params, true, null, this);
                } else {
                    final NeedMoreGoldDialog buyMoreDialog = new NeedMoreGoldDialog(activity, commerceProduct.mGoldCost, player.getGold());
                    buyMoreDialog.show();
                }
            }
        } else if (v.getId() == R.id.job_resource_needed_use_refill_button && canUseInventoryItem()) {
            LoadingIndicator.show(this.activity);
            final ArrayList<Object> params = new ArrayList<Object>();
            params.add(getResourceId());
            new Command(new WeakReference<Context>(this.getContext()), "use_inventory_item", "items.items", params, true, null, this);

        }
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String errorId) {
        // On error the dialog closes first, and an error dialog appears only for a non-empty
        // message. onDismissed runs last, so a subclass can end its screen.
        this.dismiss();
        if (!TextUtils.isEmpty(errorMessage)) {
            ErrorDialogs.showError(errorMessage, activity);
        }
        LoadingIndicator.hide();
        onDismissed();
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        this.dismiss();
        // The resource is marked as purchased on the targeted sale only after a buy click, not
        // after using an inventory item.
        if (purchaseClicked) {
            final TargetedSale sale = GameState.getInstance().targetedSale;
            sale.purchased(getResourceId());
        }
        onDismissed();
        LoadingIndicator.hide();
    }
}
