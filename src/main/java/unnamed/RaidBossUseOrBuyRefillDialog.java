/*
 * Modal dialog offering two ways to refill raid boss bullets: use a health refill item from the
 * inventory, or pay gold for the bullets still missing. The constructor shows the item count, the
 * bullets to refill and their gold cost at the event's regular price. The purchase handler
 * recomputes the cost and switches to the targeted sale price when such an offer exists. It then
 * either opens NeedMoreGoldDialog or sends a RefillHealthCommand. isRefillInProgress blocks a
 * second request while one is pending, and a wait dialog covers the server call.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.raidboss.command.RefillHealthCommand;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Dialog to use a raid boss health refill from the inventory or to buy one with gold
 */
public final class RaidBossUseOrBuyRefillDialog extends BaseDialog {
    /**
     * Shared by both buttons so only one refill request starts at a time. It is cleared after a
     * refill command error, or when the player lacks gold.
     */
    private boolean isRefillInProgress = false;

    public RaidBossUseOrBuyRefillDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        super(R.layout.raid_boss_use_purchase_refill, R.style.Theme_Translucent, context, WindowFlag.MODAL);
        final RaidBossManager raidBossManager = RaidBossManager.getInstance();
        GameState gameState = GameState.getInstance();
        PlayerStats stats = gameState.player;
        Item refill = gameState.consumableManager.getRaidBossHealthRefill();
        // The number of refill items the player holds, shown in both the large and small layouts.
        long ammoQuantity = stats.getItemCount(refill.mId);

        RPGPlusAsyncImageView portraitLarge = (RPGPlusAsyncImageView) findViewById(R.id.health_pack_image_1);
        RPGPlusAsyncImageView portraitSmall = (RPGPlusAsyncImageView) findViewById(R.id.health_pack_image_2);
        String path = ImagePaths.storeItemPath2x(refill.mBaseCacheKey);
        portraitLarge.loadPath(path);
        portraitSmall.loadPath(path);
        TextView ammoQuantityTextLarge = (TextView) findViewById(R.id.inventory_ammo_amount_1);
        TextView ammoQuantityTextSmall = (TextView) findViewById(R.id.inventory_ammo_amount_2);
        TextView bulletRefillText = (TextView) findViewById(R.id.bullet_refill_amount);
        TextView goldCostText = (TextView) findViewById(R.id.gold_cost_textview_footer);
        View useItemButton = findViewById(R.id.use_button);
        View purchaseButton = findViewById(R.id.purchase_button);

        // Set the contents
        ammoQuantityTextLarge.setText(HtmlColorResourceFormatter.formatColoredHtml(getContext(), ResourceLookup.getResourceId(ResourceLookup.stringClass, "x_n"), ammoQuantity));
        ammoQuantityTextSmall.setText(HtmlColorResourceFormatter.formatColoredHtml(getContext(), ResourceLookup.getResourceId(ResourceLookup.stringClass, "x_n"), ammoQuantity));
        long maxBullets = PlayerStats.getRaidBossMaxBullets();
        // Bullets missing from a full load. For example, a maximum of 10 with 4 left gives 6 to
        // refill, and at a refill cost of 3 the displayed cost is 18 gold.
        long bulletToRefill = maxBullets - stats.getBulletCount();
        // This displayed cost uses the event's regular price; the purchase handler may charge a
        // targeted sale price instead.
        long goldCost = bulletToRefill * raidBossManager.currentEvent.mRefillCost;
        bulletRefillText.setText(HtmlColorResourceFormatter.formatColoredHtml(getContext(), ResourceLookup.getResourceId(ResourceLookup.stringClass, "x_n"), bulletToRefill));
        goldCostText.setText(Long.toString(goldCost));

        // Listeners
        purchaseButton.setOnClickListener(this.purchaseClickListener);
        useItemButton.setOnClickListener(this.useItemClickListener);

        // Close listener
        final View.OnClickListener closeListener = new CloseClickListener(this);
        findViewById(R.id.close_button).setOnClickListener(closeListener);

        // The caller's listener runs on every dismissal, including the one after a successful use
        // or purchase.
        setOnDismissListener(dismissListener);
    }

    /**
     * Handles the gold purchase response. It is created during field initialization, which runs
     * after the super constructor, so getContext() already returns the dialog's context.
     */
    private RefillHealthCommand.RefillHealthCommandProtocol refillProtocol =
            new RefillHealthCommand.RefillHealthCommandProtocol(getContext()) {
                @Override
                public final void onCommandError(CommandResponse response, String errorType, String errorMessage) {
                    super.onCommandError(response, errorType, errorMessage);
                    // Closes the wait dialog shown while the refill was sent.
                    WaitProgressDialog.hideDialog();
                    // Clearing the flag lets the player retry after a failed purchase.
                    isRefillInProgress = false;
                }

                @Override
                public final void onCommandSuccess() {
                    WaitProgressDialog.hideDialog();
                    GameState gs = GameState.getInstance();
                    TargetedSale sale = gs.targetedSale;
                    // When a targeted sale is available, its health refill offer is recorded as
                    // purchased.
                    if (sale.isAvailable()) {
                        sale.purchased(sale.getRaidBossHealthRefillOnSale());
                    }
                    RaidBossUseOrBuyRefillDialog.this.dismiss();
                }
            };

    /**
     * Uses a health refill item from the inventory
     */
    private View.OnClickListener useItemClickListener = new View.OnClickListener() {
        // Synchronized on the listener and guarded by the flag so repeated taps send only one use
        // command.
        public final synchronized void onClick(View v) {
            if (!isRefillInProgress) {
                isRefillInProgress = true;
                Item item = GameState.getInstance().consumableManager.getRaidBossHealthRefill();

                // Show the progress dialog
                WaitProgressDialog.showDialog(getContext());

                // Send the command
                ArrayList<Object> arguments = new ArrayList<Object>(1);
                // The item to consume is identified by its id, which is the only argument.
                arguments.add(item.mId);
                new Command(new WeakReference<Context>(getContext()), "use_inventory_item",
                        "items.items", arguments, true, null, new CommandProtocol() {
                    @Override
                    public void onCommandError(CommandResponse response, String errorMessage, String title) {
                        // The error is shown only while the dialog still has a context; the wait
                        // dialog is hidden either way.
                        if (RaidBossUseOrBuyRefillDialog.this.getContext() != null) {
                            ErrorDialogs.showDetailedError(title, errorMessage, RaidBossUseOrBuyRefillDialog.this.getContext());
                        }
                        WaitProgressDialog.hideDialog();
                    }

                    @Override
                    public void onCommandSuccess(CommandResponse response) {
                        WaitProgressDialog.hideDialog();
                        RaidBossUseOrBuyRefillDialog.this.dismiss();
                    }
                });
            }
        }
    };

    /**
     * Handles purchasing health refills
     */
    private View.OnClickListener purchaseClickListener = new View.OnClickListener() {
        // Guarded the same way as the use button, sharing the same flag so the two actions exclude
        // each other.
        public final synchronized void onClick(final View v) {
            if (!isRefillInProgress) {
                isRefillInProgress = true;
                PlayerStats stats = GameState.getInstance().player;
                long gold = stats.getGold();
                int refillCost = RaidBossManager.getInstance().currentEvent.mRefillCost;
                Context c = v.getContext();
                boolean isTargetedSale = false;

                TargetedSale sale = GameState.getInstance().targetedSale;
                // The sale price replaces the event price only when a sale is available and it
                // includes a health refill offer.
                if (sale.isAvailable() && sale.getRaidBossHealthRefillOnSale() != null) {
                    //targeted sale price
                    refillCost = (int) sale.getRaidBossHealthRefillOnSale().goldCost;
                    isTargetedSale = true;
                }

                // Total is the unit price times the missing bullets, narrowed to int. For example,
                // 7 missing bullets at a sale price of 2 costs 14 gold.
                int total = (int) (refillCost * (PlayerStats.getRaidBossMaxBullets() - stats.getBulletCount()));

                if (gold < total) {
                    // Shows the required total against the player's current gold instead of
                    // sending a command.
                    NeedMoreGoldDialog needGoldDialog = new NeedMoreGoldDialog(c, total, stats.getGold());
                    needGoldDialog.show();
                    //reset so can click again
                    isRefillInProgress = false;
                } else {
                    WaitProgressDialog.showDialog(c);
                    // Passes whether the sale price was used; the outcome arrives through
                    // refillProtocol, which hides the wait dialog.
                    new RefillHealthCommand(new WeakReference<Context>(getContext()), refillProtocol, isTargetedSale).execute();
                }
            }
        }

    };
}
