/*
 * Shows the guild's fortifications in a list and lets members with permission buy new ones.
 * loadFortifications shows a wait dialog and sends a get_fortifications command. On success the
 * response goes through the guild state's applyUpgrades, a database task loads each item named in
 * the upgrade costs, and the main thread then sets the list adapter and hides the dialog.
 * Dismissing the buy dialog, or any dialog the adapter opens with reloadListener, calls
 * loadFortifications again. On a command error the wait dialog is hidden before the base protocol
 * handles the error.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildFortificationLoad;
import jp.talveren.rpgplus.data.GuildFortificationUpgradeCosts;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Fortification tab of the guild donations: the guild's fortifications with their upgrades, and
 * (for members allowed to buy) the purchase of a new one. After an upgrade or a purchase dialog
 * closes, the fortifications load again.
 */
public final class FortificationTab extends Fragment implements View.OnClickListener {

    /**
     * Kept so that onPostExecute can find the list and the empty text after the load returns.
     */
    private View root;

    /**
     * Shared by the buy dialog and the list adapter, so closing either one reloads the list; each
     * reload shows the wait dialog again.
     */
    private final DialogInterface.OnDismissListener reloadListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            loadFortifications();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.guild_fortification_tab, container, false);
        final View purchaseButton = root.findViewById(R.id.purchase_button);
        // The guild state's member must be non-null when this view is created; a null permission
        // string hides the button.
        final String permissions = GuildFragmentActivity.GuildState.getInstance().member.mPermissions;
        // Only members with the "buy" permission see the purchase button; INVISIBLE keeps its space.
        purchaseButton.setVisibility(permissions != null && permissions.contains("buy") ? View.VISIBLE : View.INVISIBLE);
        purchaseButton.setOnClickListener(this);
        // Runs on every view creation, so coming back to the tab rebuilds the list from the
        // server.
        loadFortifications();
        return root;
    }

    /**
     * The purchase button; it waits until the fortifications are loaded.
     */
    @Override
    public void onClick(View v) {
        final GuildFortificationLoad load = GuildFragmentActivity.GuildState.getInstance().fortificationLoad;
        // When no load is stored in the guild state yet, a tap does nothing.
        if (load != null) {
            final FortificationBuyDialog dialog = new FortificationBuyDialog(getActivity(), load);
            dialog.setOnDismissListener(reloadListener);
            dialog.show();
        }
    }

    private void loadFortifications() {
        // Hidden again in onPostExecute or in onCommandError, whichever outcome the command
        // reaches.
        WaitProgressDialog.showDialog(getActivity());
        new Command(new WeakReference<Context>(getActivity()), "get_fortifications", "guilds.guilds", null, true, null,
                new FortificationProtocol(getActivity()));
    }

    /**
     * Stores the load with its upgrade stats in the guild state, loads the items the upgrade costs
     * name, then shows the list.
     */
    final class FortificationProtocol extends GuildCommandProtocol {
        FortificationProtocol(Context context) {
            super(context);
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            final GuildFortificationLoad load = GuildFragmentActivity.GuildState.getInstance()
                    .applyUpgrades((GuildFortificationLoad) response.mReturnValue);
            // Filled on the database thread and read in onPostExecute; the keys are item ids, each
            // looked up once.
            final Map<Integer, Item> itemsById = new HashMap<Integer, Item>();
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                @Override
                protected void doInBackground(DatabaseAdapter adapter) {
                    for (GuildFortificationUpgradeCosts costs : load.mCostsList) {
                        // containsKey stops an item id shared by several costs from being read
                        // twice; non-item resources are never put in the map.
                        if ("item".equals(costs.mResourceType) && !itemsById.containsKey(costs.mResourceTypeId)) {
                            itemsById.put(costs.mResourceTypeId,
                                    RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, costs.mResourceTypeId));
                        }
                    }
                }

                @Override
                protected void onPostExecute() {
                    WaitProgressDialog.hideDialog();
                    // The dialog is hidden before this check, so it also closes when the fragment
                    // was detached while loading.
                    if (getActivity() == null) {
                        return;
                    }
                    final ListView listView = (ListView) root.findViewById(R.id.fortification_listview);
                    listView.setAdapter(new FortificationAdapter(getActivity(), load.mFortificationList, itemsById, reloadListener));
                    // With no fortifications the empty text shows in place of the list.
                    final boolean empty = load.mFortificationList.isEmpty();
                    listView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
                    root.findViewById(R.id.empty_textview).setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
                }
            }.executeFor(getActivity());
        }

        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            // Hiding first makes the wait dialog close on failure as well as on success.
            super.onCommandError(response, errorMessage, title);
        }
    }
}
