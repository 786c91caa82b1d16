/*
 * Confirms a refresh of the store's slots and sends it to the server. The constructor sets the
 * description, wires the close button and starts RefreshCostLoader, which fills refreshCosts and
 * later sets this dialog as the gold button's listener. A tap shows a progress dialog and sends
 * "refresh_slots" with slotCount. RefreshCommandCallback hides the progress dialog and then either
 * shows a known-reason or generic error, or on success dismisses the dialog and reloads the store
 * building.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.store.StoreBuildingActivity;
import jp.talveren.rpgplus.common.model.json.AcPlayerRandomStoreRefresh;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.CustomTextView;

public class StoreRefreshDialog extends UncrashableDialog implements View.OnClickListener {

    final Context context;

    /**
     * Read by RefreshCostLoader for paidRefreshCount.
     */
    final AcPlayerRandomStoreRefresh refreshInfo;

    /**
     * Filled by RefreshCostLoader in its background pass and read in its onPostExecute; keys are
     * refresh counts and values are gold costs.
     */
    final HashMap<Integer, Integer> refreshCosts = new HashMap<>();

    /**
     * Sent as the only parameter of the refresh command.
     */
    private final int slotCount;

    public StoreRefreshDialog(Context context, AcPlayerRandomStoreRefresh refreshInfo, int slotCount, String widgetName) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));

        // The layout must be set before the description and close-button lookups.
        this.setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_store_refresh_dialog"));

        // set correct description
        final String description = context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_store_refresh_confirm_description"), widgetName);
        ((CustomTextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "description"))).setText(description);

        // These fields are assigned before the loader below starts, because its onPostExecute
        // reads context and refreshInfo from this dialog.
        this.context = context;
        this.refreshInfo = refreshInfo;
        this.slotCount = slotCount;

        // The close button gets its own listener, and this dialog handles only the gold button
        // once the loader wires it.
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_dialog_button")).setOnClickListener(new CloseClickListener(this));

        // load refresh cost
        new RefreshCostLoader(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), context).executeFor(context);
    }

    @Override
    public void onClick(View view) {
        WaitProgressDialog.showDialog(this.context);
        // Weak references let the context be collected while the request is pending, so the
        // callback checks it for null.
        new Command(new WeakReference(this.context), "refresh_slots", "alliancecity.alliancecity", Command.makeParams(Integer.valueOf(this.slotCount)), new RefreshCommandCallback(new WeakReference<>(this.context)));
    }

    final class RefreshCommandCallback implements CommandProtocol {

        /**
         * get() returns null once the context has been collected.
         */
        protected final WeakReference<Context> contextRef;

        public RefreshCommandCallback(WeakReference<Context> context) {
            this.contextRef = context;
        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String errorMessage, String errorTitle) {
            // Runs before the null check so the progress dialog is cleared even if the context is
            // gone.
            WaitProgressDialog.hideDialog();

            if (this.contextRef.get() != null) {
                final Context c = this.contextRef.get();


                // The error dialog's button dismisses this refresh dialog.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        StoreRefreshDialog.this.dismiss();
                    }
                };

                // The error value is read as a Map for its "reason" string; a missing key gives
                // null, which takes the fallback.
                String key = (String) ((Map)commandResponse.mReturnValue).get("reason");

                // handle known store errors
                try {
                    // Unknown reasons throw IllegalArgumentException and a missing reason
                    // NullPointerException; both fall back to the generic error dialog below.
                    AcStoreError error = AcStoreError.valueOf(key);

                    // The enum's key names a string resource, so a known reason shows its
                    // localized message.
                    ErrorDialogs.showErrorWithListener(
                            c.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, error.key)),
                            c,
                            listener
                    );
                }
                // fall back to generic error handling
                catch (IllegalArgumentException | NullPointerException e) {
                    e.getMessage();
                    // The generic dialog uses the server's title and message and leaves this
                    // dialog open.
                    ErrorDialogs.showDetailedError(errorTitle, errorMessage, c);
                }
            }
        }

        @Override
        public final void onCommandSuccess(CommandResponse commandResponse) {
            WaitProgressDialog.hideDialog();
            // The dialog closes before the store reload is requested.
            StoreRefreshDialog.this.dismiss();

            // reload my store data
            if (this.contextRef.get() instanceof StoreBuildingActivity) {
                ((StoreBuildingActivity)this.contextRef.get()).loadBuildingInfo(true);
            }
        }
    }
}
