package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.game.activities.raidboss.command.RefillHealthCommand;

/**
 * Dialog that shows the player how much gold is needed to refill their ammo
 * and allows them to spend it.
 */
public final class RaidBossRefillDialog extends BaseDialog {

    /**
     * Flag indicating whether or not an ammo purchase request is in progress.
     */
    /* package */ boolean purchasePending = false;

    /**
     * Create this dialog.
     */
    public RaidBossRefillDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        // The modal flag keeps the dialog open until it is closed with cancel or a successful
        // refill.
        super(R.layout.raid_boss_purchase_ammo_refill, R.style.Theme_Translucent, context, BaseDialog.WindowFlag.MODAL);

        final RaidBossManager bossMgr = RaidBossManager.getInstance();
        final PlayerStats player = GameState.getInstance().player;

        //fill in the textviews
        long ammoNecessary = GameState.getInstance().sharedGameProperties.raidBossMaxHealth -
                GameState.getInstance().player.bossHealth.getCurrentHealth();
        long costPerAmmo = bossMgr.currentEvent.mRefillCost;
        // The displayed cost uses the regular refill price, while the confirm handler may use a
        // sale price instead.
        long cost = ammoNecessary * costPerAmmo;

        //Collect the views
        View cancel = findViewById(R.id.cancel_button);
        View confirm = findViewById(R.id.confirm_button);

        TextView amount = (TextView) findViewById(R.id.amount_for_textview);
        amount.setText(HtmlColorResourceFormatter.formatColoredHtml(getContext(), ResourceLookup.getResourceId(ResourceLookup.stringClass, "rb_for_amount"), ammoNecessary));

        TextView costText = (TextView) findViewById(R.id.gold_cost_textview);
        costText.setText(cost + "?");

        //Set up the listeners
        cancel.setOnClickListener(new CloseClickListener(this));
        // This listener is assigned to a field that is initialized before the constructor body
        // runs, so it is not null here.
        confirm.setOnClickListener(refillClickListener);
        // Inform the dismiss listener whenever this dialog is closed.
        setOnDismissListener(dismissListener);
    }

    /**
     * Protocol for handling the results of the refill command.
     * It can fail or succeed.
     */
    private RefillHealthCommand.RefillHealthCommandProtocol refillProtocol = new RefillHealthCommand.RefillHealthCommandProtocol(getContext()) {

        @Override
        public void onCommandError(CommandResponse response, String reason, String title) {
            super.onCommandError(response, reason, title);

            WaitProgressDialog.hideDialog();
            // Clearing the flag allows the player to try again after a failure.
            purchasePending = false;
        }

        @Override
        public void onCommandSuccess() {
            // Dismiss the wait progress dialog.
            WaitProgressDialog.hideDialog();

            TargetedSale targetedSale = GameState.getInstance().targetedSale;
            //update targeted sale status
            if (targetedSale.isAvailable()) {
                // The sale is recorded as purchased whenever a sale is available, even if it had
                // no refill item.
                targetedSale.purchased(targetedSale.getRaidBossHealthRefillOnSale());
            }

            dismiss();
        }
    };

    /**
     * Click handler for the confirm button.
     * It asks the server to refill the player's ammo.
     */
    private View.OnClickListener refillClickListener = new View.OnClickListener() {
        @Override
        public synchronized void onClick(View v) {
            // A second tap is ignored while a request is still in flight.
            if (!purchasePending) {
                purchasePending = true;
                PlayerStats player = GameState.getInstance().player;
                long playerGold = player.getGold();

                RaidBossManager bossManager = RaidBossManager.getInstance();
                int costPerAmmo = bossManager.currentEvent.mRefillCost;
                boolean onSaleProtocol = false;

                Context context = v.getContext();
                TargetedSale targetedSale = GameState.getInstance().targetedSale;

                // A sale price replaces the normal per-ammo price only when a refill item is
                // actually on sale.
                if (targetedSale.isAvailable() && targetedSale.getRaidBossHealthRefillOnSale() != null) {
                    costPerAmmo = (int) targetedSale
                            .getRaidBossHealthRefillOnSale().goldCost;
                    onSaleProtocol = true;
                }

                // The total is cast to int; with a price of 5 and 6 missing health, the cost is
                // 30.
                int cost = (int) (costPerAmmo * (GameState.getInstance().sharedGameProperties.raidBossMaxHealth -
                        player.bossHealth.getCurrentHealth()));


                //Only allow the purchase if the user has enough gold.
                if (playerGold < cost) {
                    // Prompt the user to let them buy more gold
                    NeedMoreGoldDialog dlg = new NeedMoreGoldDialog(context, cost, player.getGold());
                    dlg.show();
                    // The flag is cleared here because no request was sent.
                    purchasePending = false;
                } else {
                    WaitProgressDialog.showDialog(context);
                    // The onSale flag tells the refill command whether the sale price applies.
                    RefillHealthCommand refillCommand = new RefillHealthCommand(new WeakReference<Context>(getContext()), refillProtocol, onSaleProtocol);
                    refillCommand.execute();
                }
            }
        }
    };
}
