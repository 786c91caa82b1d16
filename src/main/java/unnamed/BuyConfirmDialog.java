/*
 * Shows a confirmation dialog for buying one store slot and sends the purchase to the server when
 * the purchase button is tapped. The constructor fills the title, icons, amount and cost from the
 * slot and keeps three integers that become the command parameters. A tap shows a progress dialog
 * and sends "buy_random_store_item". On success BuyCommandCallback dismisses the dialog, reloads
 * the store building if the context is a StoreBuildingActivity, and sends
 * "get_alliance_city_info", whose AllianceInfoCallback writes the returned city info into the
 * shared GameState.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

import jp.talveren.rpgplus.common.alliancecity.store.StoreBuildingActivity;
import jp.talveren.rpgplus.common.model.json.AcInfoResult;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.CustomTextView;

public class BuyConfirmDialog extends UncrashableDialog implements View.OnClickListener {

    private final Context context;

    private final int typeId;

    private final int levelId;

    private final int quantity;

    public BuyConfirmDialog(Context context, StoreSlot slot, int quantity) {
        // The theme id is resolved by name at runtime through ResourceLookup and handed to the
        // superclass, so the dialog is built with the dim translucent theme.
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));

        // The layout must be set before any findViewById call below, or those lookups return null.
        this.setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_store_buy_confirm_dialog"));

        this.context = context;

        // These three values are sent, in this order, as the buy command's parameters in onClick;
        // only the integers are kept, and the dialog holds no reference to the slot.
        this.typeId = slot.sortOrder;
        this.levelId = slot.expirySeconds;
        this.quantity = quantity;

        ((CustomTextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title"))).setText(slot.item.mName);
        ((RPGPlusAsyncImageView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_icon"))).loadPath(ImagePaths.storeImagePath(slot.item));
        ((CustomTextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "amount_view"))).setText("x" + slot.quantity);
        ((RPGPlusAsyncImageView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "currency_icon"))).loadPath(ImagePaths.storeImagePath(slot.costItem));
        ((CustomTextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "currency_amount"))).setText(String.valueOf(slot.cost));

        // The dialog itself handles the purchase tap in onClick, while the close button gets a
        // separate listener that receives this dialog.
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "purchase_button")).setOnClickListener(this);
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_dialog_button")).setOnClickListener(new CloseClickListener(this));
    }

    @Override
    public void onClick(View view) {
        // The progress dialog shown here is cleared in both callbacks through hideDialog.
        WaitProgressDialog.showDialog(this.context);

        // The context goes to both the Command and the callback as a WeakReference, which does not
        // keep it from being collected, so each callback checks for null before using it; no
        // reference to the Command is kept here.
        new Command(new WeakReference(this.context), "buy_random_store_item", "alliancecity.alliancecity", Command.makeParams(Integer.valueOf(this.typeId), Integer.valueOf(this.levelId), Integer.valueOf(this.quantity)), new BuyCommandCallback(new WeakReference<>(this.context)));
    }

    /**
     * Handles the reply to the buy command; both paths first hide the progress dialog shown in
     * onClick.
     */
    final class BuyCommandCallback implements CommandProtocol {

        /**
         * get() returns null once the context has been collected, and that is checked before any
         * dialog is shown.
         */
        protected final WeakReference<Context> contextRef;

        public BuyCommandCallback(WeakReference<Context> context) {
            this.contextRef = context;
        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String errorMessage, String errorTitle) {
            // Runs before the null check so the progress dialog is cleared even when the context
            // is gone.
            WaitProgressDialog.hideDialog();

            if (this.contextRef.get() != null) {
                final Context c = this.contextRef.get();

                // The error dialog's button dismisses this confirmation, so after a known store
                // error the user returns to the store.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        BuyConfirmDialog.this.dismiss();
                    }
                };

                // The error response's value is cast to a Map and read for a "reason" string; a
                // missing key gives null, which takes the fallback below.
                String key = (String) ((Map)commandResponse.mReturnValue).get("reason");

                // handle known store errors
                try {
                    // valueOf throws IllegalArgumentException for an unknown name and
                    // NullPointerException for a null reason; both fall back to the
                    // generic dialog.
                    AcStoreError error = AcStoreError.valueOf(key);

                    // The enum constant's key names a string resource, so each known reason is
                    // shown as its localized message with the dismissing listener.
                    ErrorDialogs.showErrorWithListener(
                            c.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, error.key)),
                            c,
                            listener
                    );
                }
                // fall back to generic error handling
                catch (IllegalArgumentException | NullPointerException e) {
                    e.getMessage();
                    // The generic dialog uses the server's title and message and is not wired to
                    // dismiss this dialog.
                    ErrorDialogs.showDetailedError(errorTitle, errorMessage, c);
                }
            }
        }

        @Override
        public final void onCommandSuccess(CommandResponse commandResponse) {
            WaitProgressDialog.hideDialog();
            // The dialog closes before the reloads are requested; the city-info command that
            // follows reuses the same weak context reference.
            BuyConfirmDialog.this.dismiss();


            // reload my store data
            if (this.contextRef.get() instanceof StoreBuildingActivity) {
                ((StoreBuildingActivity)this.contextRef.get()).loadBuildingInfo(true);
            }

            // reload the alliance city info
            new Command(this.contextRef, "get_alliance_city_info", "alliancecity.alliancecity", null, true, null,
                    new AllianceInfoCallback(contextRef));
        }
    }

    /**
     * Receives the city-info reload that follows a successful purchase; on success it only updates
     * shared state and shows nothing.
     */
    final class AllianceInfoCallback implements CommandProtocol {

        private final WeakReference<Context> context;

        public AllianceInfoCallback(WeakReference<Context> context) {
            this.context = context;
        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String errorMessage, String errorTitle) {
            // The error is shown only while the context still exists.
            if (this.context.get() != null) {
                ErrorDialogs.showDetailedError(errorTitle, errorMessage, this.context.get());
            }
        }

        @Override
        public final void onCommandSuccess(CommandResponse commandResponse) {

            // The value is cast to AcInfoResult, so this callback fits only the
            // get_alliance_city_info reply.
            final AcInfoResult result = (AcInfoResult) commandResponse.mReturnValue;
            final GameState state = GameState.getInstance();

            // The GameState singleton is shared with other screens, so they see the new city info.
            state.updateAllianceCityInfo(result.allianceCityInfo);
        }
    }


}
