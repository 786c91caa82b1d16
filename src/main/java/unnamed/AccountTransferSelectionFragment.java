/*
 * Lists the players tied to a transfer account and switches this device to the player the user
 * picks. newInstance puts the config, the player list and the disable flag into the arguments, and
 * onCreate reads them back. onCreateView then hands the list to PlayerListAdapter. The current
 * player's row is either disabled or just closes the dialog. Any other row sends
 * SetDevicePlayerIdCommand: on success it restarts the map activity, detaches the continueLogin
 * back-stack listener and closes the dialog; on error it shows the message.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.communication.accounttransfer.AndroidAccountTransfer;
import jp.talveren.rpgplus.common.communication.accounttransfer.SetDevicePlayerIdCommand;
import jp.talveren.rpgplus.common.model.AccountTransferConfig;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.uilib.button.StyleableButton;

/**
 * Dialog that lists the players associated with this account.  Allows the user to select a player id to link and continue with that account's data.
 */
public final class AccountTransferSelectionFragment extends AccountTransferDialogFragment {

    /**
     * Only its app id is used, when a player is selected.
     */
    AccountTransferConfig config;
    /**
     * May be null; the adapter then reports zero rows.
     */
    List<Player> players;
    /**
     * When true, the row for the player now in GameState cannot be tapped.
     */
    boolean disableCurrentPlayer;

    public static AccountTransferSelectionFragment newInstance(final AccountTransferConfig config, final ArrayList<Player> players, final boolean disableCurrentPlayer) {
        AccountTransferSelectionFragment fragment = new AccountTransferSelectionFragment();

        Bundle args = new Bundle();
        // The config and the list must be Serializable; an ArrayList is stored, so the cast in
        // onCreate holds.
        args.putSerializable("config", config);
        args.putSerializable("players", players);
        args.putBoolean("disableCurrentPlayer", disableCurrentPlayer);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.config = (AccountTransferConfig) getArguments().getSerializable("config");
        // Unchecked cast back to the ArrayList stored by newInstance.
        this.players = (ArrayList<Player>) getArguments().getSerializable("players");
        this.disableCurrentPlayer = getArguments().getBoolean("disableCurrentPlayer");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "account_transfer_account_selection"), container, false);

        final ListView accountsList = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "accounts_list"));

        final PlayerListAdapter playerListAdapter = new PlayerListAdapter(this);
        // The adapter shares the fragment's list reference rather than a copy.
        playerListAdapter.players = this.players;
        accountsList.setAdapter(playerListAdapter);

        return view;
    }

    /**
     * Adapts the players list into rows with one name button each, and uses the row position as
     * the item id.
     */
    final class PlayerListAdapter extends BaseAdapter {

        List<Player> players;
        final AccountTransferSelectionFragment outer;

        /**
         * List.get throws IndexOutOfBoundsException for a position outside the list.
         */
        private Player getPlayer(int i) {
            return this.players.get(i);
        }

        public PlayerListAdapter(final AccountTransferSelectionFragment outer) {
            this.outer = outer;
        }

        @Override
        public final int getCount() {
            // A null list yields an empty ListView instead of a NullPointerException.
            return this.players == null ? 0 : this.players.size();
        }

        @Override
        public final Object getItem(final int position) {
            return getPlayer(position);
        }

        @Override
        public final long getItemId(final int position) {
            return position;
        }

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {
            final PlayerRowHolder rowHolder;
            View view = convertView;

            // View-holder recycling: a new row is inflated once and its holder stored in the tag,
            // so a reused row skips findViewById.
            if (view == null) {
                rowHolder = new PlayerRowHolder();
                LayoutInflater inflater = (LayoutInflater) RPGPlusApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "account_transfer_account_selection_item"), parent, false);

                rowHolder.nameButton = (StyleableButton) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "account_name"));

                view.setTag(rowHolder);
            } else {
                rowHolder = (PlayerRowHolder) view.getTag();
            }

            final Player player = getPlayer(position);

            rowHolder.nameButton.setText(player.mUsername);
            // Compares ids with the player in GameState; equals is called on the listed player's
            // id, so that id must be non-null.
            if (player.mPlayerID.equals(GameState.getInstance().player.player.mPlayerID)) {
                // don't allow user to select the current player
                if (AccountTransferSelectionFragment.this.disableCurrentPlayer) {
                    rowHolder.nameButton.disable();
                    // The listener is cleared because a recycled row may still carry another
                    // player's click listener.
                    rowHolder.nameButton.setOnClickListener(null);
                } else {
                    // selecting the current player just closes the dialog
                    rowHolder.nameButton.enable();
                    rowHolder.nameButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            AccountTransferSelectionFragment.this.closeDialog();
                        }
                    });

                }
            } else {
                // Enabled explicitly because this row may be recycled from the current player's
                // disabled row.
                rowHolder.nameButton.enable();
                rowHolder.nameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final FragmentActivity activity = AccountTransferSelectionFragment.this.getActivity();

                        // send set player id to transfer the device to a selected player id
                        SetDevicePlayerIdCommand.setDevicePlayerId(activity, config.getAppId(), player.mPlayerID, new SetDevicePlayerIdCommand.Protocol() {
                            @Override
                            public void onSuccess() {
                                // Fetched again inside the callback because the fragment may have
                                // been detached by then, in which case getActivity returns null
                                // and nothing happens.
                                final FragmentActivity activity = AccountTransferSelectionFragment.this.getActivity();
                                if (activity != null) {
                                    Context context = activity.getApplicationContext();
                                    if (context != null) {
                                        // restart the app
                                        Intent restartIntent = new Intent(context, MapViewActivity.class);
                                        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        restartIntent.putExtra("RESTART", true);
                                        startActivity(restartIntent);

                                        // Done before closeDialog, so the continueLogin listener
                                        // is no longer registered when the dialog closes.
                                        activity.getSupportFragmentManager().removeOnBackStackChangedListener(AndroidAccountTransfer.continueLogin);

                                        AccountTransferSelectionFragment.this.closeDialog();
                                    }
                                }
                            }

                            @Override
                            public void onError(final String message) {
                                // display error and stop processing
                                final FragmentActivity activity = AccountTransferSelectionFragment.this.getActivity();
                                // On error the dialog stays open, so the user can pick again.
                                if (activity != null) {
                                    final YesNoDialogBuilder builder = new YesNoDialogBuilder(activity);
                                    builder.setMessage(message);
                                    builder.showDialog();
                                }
                            }
                        });
                    }
                });
            }

            return view;
        }

        /**
         * Caches the row's name button so getView can rebind it without another lookup.
         */
        final class PlayerRowHolder {
            StyleableButton nameButton;
        }
    }
}
