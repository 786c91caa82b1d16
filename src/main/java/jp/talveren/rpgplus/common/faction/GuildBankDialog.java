/*
 * Builds a guild donation dialog. A background database task reads how many of each guild resource
 * and material item the player owns. Its completion step then binds a DonateAdapter to the list
 * and only then makes the donate button live. A click sends one "update_guild_resources" command
 * for the chosen money and one for each chosen item, and counts them in pendingRequests. Each
 * DonateProtocol success merges the returned amounts into the cached guild details and lowers the
 * count. When the count reaches zero, it hides the wait spinner, dismisses the dialog and notifies
 * the listener. An error, or a reply with no resource list, dismisses the dialog at once.
 */
package jp.talveren.rpgplus.common.faction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildDonateLoad;
import jp.talveren.rpgplus.data.GuildResources;
import jp.talveren.rpgplus.data.GuildResourcesParam;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.CloseClickListener;
import unnamed.ConfirmDialogBuilder;
import unnamed.DonateAdapter;
import unnamed.FactionErrorCode;
import unnamed.GameState;
import unnamed.GuildResourceManager;
import unnamed.ResourceLookup;
import unnamed.UncrashableAlertDialogBuilder;
import unnamed.UncrashableDialog;
import unnamed.WaitProgressDialog;

public final class GuildBankDialog extends UncrashableDialog implements View.OnClickListener {

    /**
     * Optional. Every callback path checks it for null first, so leaving it unset only skips the
     * notification.
     */
    public DialogCompleteListener listener = null;
    DonateAdapter adapter;
    ListView donationLogList;
    /**
     * Number of commands sent by onClick that have not yet come back as a success.
     * DonateProtocol.onCommandSuccess lowers it, and the dialog closes when it reaches zero.
     */
    private long pendingRequests = 0L;


    public GuildBankDialog(final Context context, final SparseArray<Item> items) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "alliance_city_donate_dialog"));

        // Maps item id to the count the player owns. It is filled on the background thread and
        // read only in onPostExecute, which runs after filling ends.
        final Map<Integer, Long> itemCosts = new HashMap<Integer, Long>();
        // Load how many of each resource and material the player owns
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            @Override
            protected void doInBackground(DatabaseAdapter adapter) {
                // Any exception stops the loading silently, so the adapter is built from whatever
                // counts were stored before the failure.
                try {
                    for (AcResource res : RPGPlusApplication.getCustomDatabaseTable().getAcResources(adapter)) {
                        long cost = GameState.getInstance().player.getItemCount(res.item_id);
                        itemCosts.put(res.item_id, cost);
                    }

                    // If a material shares an item id with a resource, it overwrites the same
                    // entry with the same player count.
                    for (AcMaterial mat : RPGPlusApplication.getCustomDatabaseTable().getAcMaterials(adapter)) {
                        long cost = GameState.getInstance().player.getItemCount(mat.item_id);
                        itemCosts.put(mat.item_id, cost);
                    }
                } catch (Exception exp) {
                }
            }

            @Override
            protected void onPostExecute() {
                donationLogList = (ListView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "alliance_city_donation_log_listview"));
                adapter = new DonateAdapter(context, items, itemCosts);
                donationLogList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // The listener is attached only once the adapter exists, because onClick reads
                // adapter.moneyAmount and adapter.itemAmounts. A press before loading finishes
                // does nothing.
                findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "donate")).setOnClickListener(GuildBankDialog.this);
            }
        }.executeFor(context);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Each call creates a fresh DonateProtocol bound to this dialog, so every command reports back
     * on its own. The first parameter's toString is also passed to the Command.
     */
    private void sendResourceCommand(List<Object> params) {
        DonateProtocol protocol = new DonateProtocol(getContext(), this);
        new Command(new WeakReference(getContext()), "update_guild_resources", "guilds.guilds", (ArrayList) params,
                Command.SYNCHRONOUS, params.get(0).toString(), protocol);
    }

    @Override
    public final void onClick(View v) {
        // From city phase 10 onward, choosing any item in AC_V05_MATERIAL_IDS blocks the whole
        // donation. An info dialog is shown, no command is sent and pendingRequests is unchanged.
        if (GameState.getInstance().guildDetailsHolder.details.mSummary.city_phase_v05 >= 10) {
            boolean hasV5Materials = false;
            for (Iterator<Map.Entry<Integer, Long>> mapIterator = this.adapter.itemAmounts.entrySet().iterator(); mapIterator.hasNext(); ) {
                if (DonateAdapter.AC_V05_MATERIAL_IDS.contains(mapIterator.next().getKey().intValue())) {
                    hasV5Materials = true;
                    break;
                }
            }

            if (hasV5Materials) {
                new ConfirmDialogBuilder(this.getContext()).setTitleRes(ResourceLookup.getResourceId(ResourceLookup.stringClass, "alliance_city_cant_donate_title"))
                        .setMessageRes(ResourceLookup.getResourceId(ResourceLookup.stringClass, "alliance_city_cant_donate_description")).showDialog();
                return;
            }
        }

        // Donate the selected money, if any
        long money = adapter.moneyAmount;
        // A zero amount means no money was chosen, so no money command is sent.
        if (money != 0L) {
            this.pendingRequests++;
            ArrayList<Object> moneyParams = new ArrayList<Object>();
            String guildId = GameState.getInstance().guildDetailsHolder.details.mSummary.mGuildId;
            moneyParams.add(new GuildResourcesParam("money", guildId, 0, money));
            this.sendResourceCommand(moneyParams);
        }

        // Each chosen item becomes its own command. For example, 500 money plus two items raises
        // pendingRequests by 3, and the dialog stays open until three successes arrive.
        for (Map.Entry<Integer, Long> entry : this.adapter.itemAmounts.entrySet()) {
            this.pendingRequests++;
            String guildId = GameState.getInstance().guildDetailsHolder.details.mSummary.mGuildId;
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(new GuildResourcesParam("item", guildId, entry.getKey(), entry.getValue()));

            sendResourceCommand(params);

        }

        // no money was added or items selected
        if (pendingRequests == 0L) {
            this.dismiss();
        } else {
            // The spinner is hidden later by the protocol callbacks, either on an error or when
            // the last success arrives.
            WaitProgressDialog.showDialog(this.getContext());
        }

    }

    /**
     * onError fires after a failed command. onSuccess fires after the last successful command, and
     * also when the server reply holds no resource list.
     */
    public interface DialogCompleteListener {

        void onError();

        void onSuccess();
    }

    /**
     * An inner class, so it can reach the enclosing dialog's pendingRequests and listener. The
     * stored dialog is the one it dismisses.
     */
    final class DonateProtocol extends GuildCommandProtocol {

        private final Dialog dialog;

        public DonateProtocol(Context context, Dialog dialog) {
            super(context);
            this.dialog = dialog;
        }

        @Override
        public final void onCommandError(CommandResponse resp, String errorText, String command) {
            WaitProgressDialog.hideDialog();
            super.onCommandError(resp, errorText, command);

            // Close the dialog even though this was an error
            dialog.dismiss();
            if (GuildBankDialog.this.listener != null) {
                GuildBankDialog.this.listener.onError();
            }
        }

        @Override
        public final void onCommandSuccess(CommandResponse resp) {
            // Set the new resource amounts from what the server returned.
            GuildDonateLoad guildData = (GuildDonateLoad) resp.mReturnValue;
            // A null list is handled as insufficient resources. It shows an alert, dismisses the
            // dialog and calls onSuccess without lowering pendingRequests.
            if (guildData.mRawList == null) {

                WaitProgressDialog.hideDialog();
                AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(dialog.getContext(), ResourceLookup.getResourceId(ResourceLookup
                        .styleClass, "Theme_Translucent_Alert")));
                builder.setTitle(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_error_title_insufficient_resources"));
                builder.setMessage(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_error_insuffcient_resources"));
                builder.setPositiveButton(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ok"), new DismissClickListener());
                builder.show();

                // Close the dialog even though this was an error
                dialog.dismiss();
                if (GuildBankDialog.this.listener != null) {
                    GuildBankDialog.this.listener.onSuccess();
                }
            } else {
                // The manager receives the returned resources before the cached guild details are
                // merged below.
                GuildResourceManager.getInstance().updateResources(guildData.toResourcesList());

                // Merge the returned resources into the cached guild details
                GuildDetails details = GameState.getInstance().guildDetailsHolder.details;

                // IDs present before the merge. A returned resource with an unseen id is appended,
                // and the loop below then finds that same entry, so its amount is set to itself. A
                // known id instead gets the first matching cached entry's amount overwritten.
                ArrayList<Object> resourceIDs = new ArrayList<Object>();
                for (GuildResources currentResource : details.mResourceList) {
                    resourceIDs.add(currentResource.mId);
                }
                for (GuildResources newResource : ((GuildDonateLoad) resp.mReturnValue).mRawList) {
                    if (!resourceIDs.contains(newResource.mId)) {
                        details.mResourceList.add(newResource);
                    }
                    for (int x = 0; x < details.mResourceList.size(); x++) {
                        GuildResources currentResource = details.mResourceList.get(x);
                        if (currentResource.mId.equals(newResource.mId)) {
                            currentResource.mResourceAmount = newResource.mResourceAmount;
                            details.mResourceList.set(x, currentResource);
                            break;
                        }
                    }
                }
                GameState.getInstance().updateGuildDetails(details);
                // Only a GuildFragmentActivity owner has its tabs rebuilt to show the new amounts.
                // Any other owner is left as is.
                Activity activity = GuildBankDialog.this.getOwnerActivity();
                if (activity instanceof GuildFragmentActivity) {
                    ((GuildFragmentActivity) activity).setupTabHost();
                }

                GuildBankDialog.this.pendingRequests--;
                if (GuildBankDialog.this.pendingRequests == 0) {
                    WaitProgressDialog.hideDialog();
                    // finished with all commands, success
                    dialog.dismiss();
                    if (GuildBankDialog.this.listener != null) {
                        GuildBankDialog.this.listener.onSuccess();
                    }
                }
            }
        }

        @Override
        protected final List<FactionErrorCode> getActionableErrors() {
            // Gives the base protocol NOT_IN_GUILD as the only actionable error code for
            // donations.
            return Arrays.asList(FactionErrorCode.NOT_IN_GUILD);
        }

    }
}
