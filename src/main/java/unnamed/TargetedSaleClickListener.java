package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.game.activities.store.StoreTargetedSaleActivity;

/**
 * A basic click listener that launches the {@link StoreTargetedSaleActivity}, only if the sale is valid, and dismisses a
 * given dialog.
 */
public final class TargetedSaleClickListener implements View.OnClickListener {

    final Dialog dialog;

    public TargetedSaleClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Safety net: never show this activity if there is no available sale
        TargetedSale targetedSale = GameState.getInstance().targetedSale;
        // The sale is read from the game state when the click happens, not when the listener is
        // built, so a sale that expired in between does not open the store.
        if (targetedSale.isAvailable() && targetedSale.getBrickOnSale() != null) {
            Intent intent = new Intent();
            final Context context = dialog.getContext();
            intent.setClass(context, StoreTargetedSaleActivity.class);
            context.startActivity(intent);
        }
        // The dialog is dismissed whether or not the store screen was started.
        dialog.dismiss();
    }
}
