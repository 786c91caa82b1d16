package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.scratcher.ScratcherMainActivity;
import jp.talveren.rpgplus.common.model.json.PlayerScratcher;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Manages purchasing scratchers.
 *
 */
public class ScratcherPurchaser {

    private static final String TAG = ScratcherPurchaser.class.getSimpleName();

    /**
     * The price of the scratcher that we're going to purchase.
     */
    private final int price;

    private final WeakReference<? extends Context> contextRef;

    /**
     * Creates our ScratcherPurchaser, storing the cost of the scratcher and other information needed for processing using the context.
     * @param contextRef - Used to transmit the command and start error dialogs.
     * @param price - The price of the scratcher to purchase.
     */
    public ScratcherPurchaser(WeakReference<? extends Context> contextRef, int price) {
        this.price = price;
        this.contextRef = contextRef;
    }

    /**
     * Attempts to purchase a scratcher if there is enough gold, otherwise it will display a dialog letting the user know they do not have enough gold.
     */
    public final void purchase() {
        // The gold is read before the context is checked, so a purchase compares against the
        // balance at the moment of the call.
        final long playerGold = GameState.getInstance().player.getGold();
        final Context context = this.contextRef.get();
        // When the context has already been collected nothing is sent and no dialog is shown; only
        // the wait dialog is closed.
        if (context != null) {

            // A price equal to the player's gold is allowed; only a strictly higher price opens
            // the need-more-gold dialog.
            if (this.price > playerGold) {
                WaitProgressDialog.hideDialog();

                final NeedMoreGoldDialog dialog = new NeedMoreGoldDialog(context, this.price, playerGold);
                dialog.show();
            } else {
                // Create a protocol to start the scratcher purchase refresh.
                final ScratcherPurchaseProtocol protocol = new ScratcherPurchaser.ScratcherPurchaseProtocol(context);

                // Start the command to purchase a scratcher.
                new Command(this.contextRef, "buy_scratcher", "scratchers.scratchers", null, Command.SYNCHRONOUS, null, protocol);
            }
        } else {
            WaitProgressDialog.hideDialog();
        }
    }

    /**
     * Protocol for handling a successful response from or error when trying to purchase a scratcher.
     */
    static final class ScratcherPurchaseProtocol implements CommandProtocol {

        private final WeakReference<Context> contextRef;

        /**
         * Creates a protocol object for handling purchase success.
         * @param context - The context used to start error dialogs or purchase the scratcher.
         */
        public ScratcherPurchaseProtocol(final Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public final void onCommandError(final CommandResponse response, final String errorMessage, final String title) {
            final Context context = this.contextRef.get();

            WaitProgressDialog.hideDialog();
            // Error dialogs are shown only when the context is still alive and is an Activity,
            // since a dialog needs an activity window.
            if (context != null && context instanceof Activity) {
                // If the error message from the server was sent properly...
                if (!TextUtils.isEmpty(errorMessage)) {
                    ErrorDialogs.showError(errorMessage, context);
                } else {
                    // Get the invalid purchase message id, create the string from it and display it.
                    final int messageId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "scratcher_invalid_purchase_message");
                    final String backupMessage = context.getString(messageId);
                    ErrorDialogs.showError(backupMessage, context);
                }
            }
        }

        @Override
        public final void onCommandSuccess(final CommandResponse response) {
            // Assumes the response return value is a map carrying a "generated_scratcher" entry; a
            // different shape fails on this cast.
            @SuppressWarnings("unchecked")
            final HashMap<String, Object> mReturnValue = (HashMap<String, Object>) response.mReturnValue;

            // Extract the scratcher information from the return value.
            final Object scratcherData = mReturnValue.get("generated_scratcher");

            // Convert it from a map to PlayerScratcher object.
            final PlayerScratcher playerScratcher = RPGPlusApplication.getObjectMapper().convertValue(scratcherData, PlayerScratcher.class);

            // If we successfully retrieved a scratcher
            if (playerScratcher != null) {
                // Set our data loaded to false since the player will change.
                GameState.getInstance().dataLoaded = false;

                final Context context = this.contextRef.get();
                if (context != null) {
                    // If we're on the scratcher main activity...
                    if (context instanceof ScratcherMainActivity) {
                        final ScratcherMainActivity scratcherActivity = (ScratcherMainActivity) context;
                        scratcherActivity.playerScratcher = playerScratcher;

                        // If we have a new scratcher...
                        if (scratcherActivity.playerScratcher.scratcher != null) {
                            scratcherActivity.assetsLoaded = !ScratcherManager.isScratcherChanged(scratcherActivity.scratcher, scratcherActivity.playerScratcher.scratcher);
                            scratcherActivity.scratcher = scratcherActivity.playerScratcher.scratcher;
                        } else {
                            // Without a definition in the response, the manager's current
                            // scratcher is used and compared against the one on screen.
                            scratcherActivity.assetsLoaded = !ScratcherManager.isScratcherChanged(GameState.getInstance().scratcherManager.scratcher, scratcherActivity.scratcher);
                            scratcherActivity.scratcher = GameState.getInstance().scratcherManager.scratcher;
                        }

                        // Hide the close dialog button.
                        ViewUtils2.setVisibility(scratcherActivity.closeDialogButton, View.INVISIBLE);

                        // We have not scratched anything yet.
                        scratcherActivity.scratched = false;

                        // If we need to load new images...
                        if (!scratcherActivity.assetsLoaded) {
                            // Make the specified views invisible while we download.
                            ViewUtils2.setVisibility((View) scratcherActivity.flavorImage, View.INVISIBLE);
                            ViewUtils2.setVisibility(scratcherActivity.videoOffersButton, View.INVISIBLE);
                            ViewUtils2.setVisibility((View) scratcherActivity.scratcherImage, View.INVISIBLE);
                            ViewUtils2.setVisibility((View) scratcherActivity.infoButton, View.INVISIBLE);
                            ViewUtils2.setVisibility(scratcherActivity.scratcherBoxes, View.INVISIBLE);
                            ViewUtils2.setVisibility(scratcherActivity.okayButton, View.INVISIBLE);
                            ViewUtils2.setVisibility(scratcherActivity.buyMoreButtonLayout, View.INVISIBLE);
                            ViewUtils2.setVisibility(scratcherActivity.videoOffersButton, View.INVISIBLE);
                        }

                        // Load all the images for the scratcher.
                        scratcherActivity.loadScratcherImages();

                        // The listener is attached again so the buy-more button works for the new
                        // scratcher.
                        scratcherActivity.buyMoreClickListener.reenable(scratcherActivity.buyMoreButtonLayout);

                        // Re-enables the scratcher surface.
                        scratcherActivity.scratcherImage.setupScratcherSurface();

                        // Reregister the scratch done listener.
                        scratcherActivity.scratcherImage.setDoneListener(scratcherActivity.doneListener);
                    } else if (context != null) {
                        // Otherwise, we need to pass the scratcher purchased to the scratcher activity so it can start on it.
                        final Intent i = new Intent(context, ScratcherMainActivity.class);
                        final Bundle retBundle = new Bundle();
                        retBundle.putParcelable("SCRATCHER", playerScratcher);
                        i.putExtras(retBundle);

                        // Start the scratcher.
                        context.startActivity(i);
                    }
                }

            }
        }
    }
}
