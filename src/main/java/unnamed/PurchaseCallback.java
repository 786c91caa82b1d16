package unnamed;

import android.view.View;

import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.store.PurchaseItemDialog;
import jp.talveren.rpgplus.game.activities.store.StorePackageLoadTask;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * The command response that gets called when the user tries to purchase something
 */
final class PurchaseCallback implements CommandProtocol {

    final PurchaseClickListener listener;

    final View                  view;

    /**
     * Set up the object
     *
     * @param listener The listener that kicked off this command
     * @param view     The top level view for this event
     */
    PurchaseCallback (PurchaseClickListener listener, View view) {

        // Initialize the listener and view
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void onCommandSuccess (CommandResponse res) {

        // Grab the package id
        final Object packageId = res.getField("package_id");

        // The package id the server returns is converted to an Integer; if the field is missing or
        // cannot be converted, the code that follows throws.
        final int id = RPGPlusApplication.getObjectMapper().convertValue(packageId, Integer.class);
        final PurchaseItemDialog dialog = this.listener.adapter.dialog;

        // Run the dialog's database agent for the purchased package
        new StorePackageLoadTask(dialog, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), id)
                .executeFor(dialog.getContext());

        dialog.updateOwnedCount();

        // Notify the purchase item listener
        dialog.itemPurchasedListener.itemPurchased();
        dialog.updateUI();
        WaitProgressDialog.hideDialog();
    }

    // Called when there is an error during the web command
    @Override
    public final void onCommandError (CommandResponse response, String errorMessage, String title) {

        // The error is shown against the clicked view's context, and the wait dialog opened before
        // the request is then closed.
        ErrorDialogs.showDetailedError(title, errorMessage, this.view.getContext());
        WaitProgressDialog.hideDialog();
    }
}
