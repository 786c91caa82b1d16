/*
 * Handles both buttons of the battle health dialog and receives the results of the purchase
 * commands it sends. A close click refreshes the owner's battle list and dismisses. Any other view
 * id is treated as a purchase: the player's gold is checked against the price, a wait dialog is
 * shown, and either a buy-and-apply command for the sale item or a refill_battle_health command is
 * sent. Both command callbacks hide the wait dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.world.WorldDominationBattleListActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Listen to clicks on the +Battle Health dialog.
 */
public final class HealthRefillClickListener implements View.OnClickListener, CommandProtocol {
    private final Dialog dialog;

    public HealthRefillClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_button) {
            refreshBattleList();
            dialog.dismiss();

        } else {
            long playerGold = GameState.getInstance().player.getGold();
            // The price starts at the event's refill cost and is replaced by the sale's goldCost
            // when an available sale covers the refill item.
            long priceGems = GameState.getInstance().worldDominationDetails.mEvent.mBattleHealthRefillCost;

            // Check to see if targeted sale is enabled and active
            boolean bOnSale = false;
            TargetedSale targetedSale = GameState.getInstance().targetedSale;
            if (targetedSale.isAvailable() && targetedSale.getWDHealthRefillOnSale() != null) {

                bOnSale = true;
                priceGems = (int) targetedSale.getWDHealthRefillOnSale().goldCost;
            }

            // When the player is short on gold, NeedMoreGoldDialog opens with the price and the
            // balance, nothing is sent, and the dialog stays open.
            if(playerGold < priceGems){
                new NeedMoreGoldDialog(dialog.getContext(), priceGems, playerGold).show();

            }
            else {
                WaitProgressDialog.showDialog(dialog.getContext());
                if (bOnSale) {

                    // Purchase and apply
                    Item sku = GameState.getInstance().consumableManager.getWDHealthRefill();

                    ItemCommandFactory.buildBuyAndApplyCommand(new WeakReference<Context>(dialog.getContext()), sku, this);

                } else {
                    new Command(new WeakReference<Context>(dialog.getContext()), "refill_battle_health", "worlddomination.worlddomination", this);
                }
            }

        }
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String title) {
        WaitProgressDialog.hideDialog();
        ErrorDialogs.showDetailedError(title, errorMessage, dialog.getContext());
        // Errors always close the dialog after the detailed error is shown.
        dialog.dismiss();
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        WaitProgressDialog.hideDialog();

        // When using Targeted Sale, it is important to update the local targeted sale data.
        TargetedSale targetedSale = GameState.getInstance().targetedSale;
        // The sale is marked purchased whenever it is available, whichever command path made the
        // purchase.
        if(targetedSale.isAvailable()) {
            targetedSale.purchased(targetedSale.getWDHealthRefillOnSale());
        }

        // With a null response the wait dialog is hidden, but the battle health dialog stays open.
        if (response != null) {
            refreshBattleList();
            dialog.dismiss();
        }
    }

    private void refreshBattleList() {
        // The refresh happens only for that owner type, and any other owner, or none, is skipped.
        if (dialog.getOwnerActivity() instanceof WorldDominationBattleListActivity) {
            ((WorldDominationBattleListActivity) dialog.getOwnerActivity()).refreshUi();
        }
    }
}
