/*
 * Lists the player's neighbors and lets the user remove one or visit one. The displayed list is
 * built from the shared GameState.otherPlayers plus the extra rows fetched through the "Show More"
 * footer. The fetched rows are kept in morePlayers so they survive the rebuild that runs on each
 * resume. Each server call goes through a Command with a CommandProtocol callback. The progress
 * dialog is shown before each call and cancelled in both the success and error paths. Visiting
 * puts a result on the parent tab activity and finishes.
 */
package jp.talveren.rpgplus.game.activities.mafia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.MafiaMobResult;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ErrorDialogs;
import unnamed.GameState;
import unnamed.MafiaMobAdapter;
import unnamed.PlayerStats;
import unnamed.UncrashableAlertDialogBuilder;

public class MafiaMobActivity extends CCActivity implements View.OnClickListener {

    /**
     * Built at field initialisation with this activity as context; it is the only adapter and is
     * repointed with setPlayers whenever the list changes.
     */
    private final MafiaMobAdapter adapter = new MafiaMobAdapter(this);

    // Loading indicator and the neighbor being removed
    ProgressDialog                progressDialog;
    /**
     * Set when a removal is confirmed and read later by removeNeighborProtocol's success callback
     * to know which entry to drop.
     */
    Player                        selectedPlayer;
    int                           selectedPosition;

    // List containing our neighbors
    private List<Player>          neighbors;
    // The rows loaded with "Show More", which the shared list does not hold
    private final List<Player>    morePlayers = new ArrayList<Player>();

    // Footer and list view
    private View                  footerView;
    private ListView              listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mafia_mob);

        // Get references to the views
        listView = (ListView) findViewById(R.id.mafia_mob_listview);
        // Inflated with the list view as parent only for layout params; it is not attached here,
        // because addFooterView adds it.
        footerView = getLayoutInflater().inflate(R.layout.mafia_mob_footer, listView, false);

        // Add footer
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is created later in onCreate, but a click can only arrive after
                // onCreate has finished.
                progressDialog.show();
                // The start index sent to the server is one past the rows shown, e.g. 12 rows give
                // 13.
                int i = adapter.getCount() + 1;
                new Command(new WeakReference<Context>(MafiaMobActivity.this), "get_neighbors_by_most_recent", "neighbors.neighbors",
                        new ArrayList<Object>(Arrays.asList(50, i)), true, null, loadNeighborsProtocol);
            }
        });
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);

        // Setup adapter and get our neighbors
        refreshNeighbors();
        listView.setAdapter(adapter);

        // Create progress dialog for loading indicator
        this.progressDialog = ProgressDialog.show(new ContextThemeWrapper(this, R.style.AppCompatProgressDialog), "", getResources().getString(R.string.mafia_please_wait), true, true);

        // Set no mob text
        updateEmptyState();
        progressDialog.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume so that changes made elsewhere to the shared otherPlayers list
        // are shown.
        refreshNeighbors();
        updateEmptyState();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.remove_mob_button: {
                // Get the player that we're removing
                final int position = (Integer) view.getTag();
                final Player item = (Player) adapter.getItem(position);

                Resources res = this.getResources();

                AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));
                builder.setTitle(res.getString(R.string.mafia_confirm_remove_neighbor)).
                        setMessage(res.getString(R.string.mafia_are_you_sure_you_want_to_remove_neighbor, item.mUsername)).
                        setCancelable(true).
                        setPositiveButton(res.getString(R.string.mafia_yes_im_sure), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                                progressDialog.show();
                                ArrayList<Object> param = new ArrayList<Object>();
                                param.add(item.mPlayerID);
                                // Kept in fields because the server callback runs later and needs
                                // to know which player was removed.
                                selectedPlayer = item;
                                selectedPosition = position;
                                new Command(new WeakReference<Context>(MafiaMobActivity.this), "remove_neighbor", "neighbors.neighbors", param, true, null, removeNeighborProtocol);
                            }
                        }).
                        setNegativeButton(res.getString(R.string.mafia_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();
                break;
            }
            // The result (type 16 plus the player id) is set on the parent tab activity with
            // RESULT_FINISH, so the parent, not this child, delivers it when finishing.
            case R.id.visit_mob_button: {
                // Get the player that we're visiting and hand it back to the parent
                int position = (Integer) view.getTag();
                final Player tmpItem = (Player) adapter.getItem(position);
                Intent result = new Intent();
                result.putExtra("jp.talveren.rpgplus.extras.type", 16);
                result.putExtra("jp.talveren.rpgplus.extras.playerId", tmpItem.mPlayerID);
                getParent().setResult(RESULT_FINISH, result);
                this.finish();
                break;
            }
        }

    }

    /**
     * Copies otherPlayers into a fresh list so that rows appended by loadNeighborsProtocol never
     * touch the shared list. Fetched rows follow the shared ones in the list, and duplicates
     * between the two are not filtered out.
     */
    private void refreshNeighbors() {
        List<Player> neighb = GameState.getInstance().otherPlayers;
        neighbors = new ArrayList<Player>();
        for (Player p : neighb) {
            this.neighbors.add(p);
        }
        neighbors.addAll(morePlayers);
        adapter.setPlayers(neighbors);
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks one of three states. If the row count is nonzero and equals clan size minus paid clan
     * size minus 1, the footer and empty text are hidden: e.g. clan 20 and paid 5 means 14 rows.
     * Any other nonzero count shows the list and footer. Zero shows only the empty text.
     */
    private void updateEmptyState() {
        TextView empty = (TextView) findViewById(R.id.no_mob_textview);
        PlayerStats playerStats = GameState.getInstance().player;
        TextView moreText = (TextView) footerView.findViewById(R.id.mafia_more_textview);
        moreText.setText(getString(R.string.mafia_load_more_description, playerStats.getClanSize(), playerStats.player.mPaidClanSize));
        if ((adapter.getCount() == (playerStats.getClanSize() - playerStats.player.mPaidClanSize - 1)) && adapter.getCount() != 0) {
            footerView.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
        } else if (adapter.getCount() > 0) {
            empty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }

        // Update the main mafia view
        if (getParent() instanceof MafiaActivity) {
            ((MafiaActivity) getParent()).updateStatsViews();
        }
    }

    // Protocol that handles removing a neighbor
    final CommandProtocol removeNeighborProtocol = new CommandProtocol() {

        public void onCommandSuccess(final CommandResponse response) {
            // remove neighbor
            GameState.getInstance().otherPlayers.remove(selectedPlayer);
            neighbors.remove(selectedPlayer);
            morePlayers.remove(selectedPlayer);
            updateEmptyState();
            adapter.setPlayers(neighbors);
            adapter.notifyDataSetChanged();

            // Update the main mafia view
            if (getParent() instanceof MafiaActivity) {
                ((MafiaActivity) getParent()).updateStatsViews();
            }

            progressDialog.cancel();
        }

        public void onCommandError(final CommandResponse response, final String error, final String title) {
            progressDialog.cancel();
            // Shows the server's error text, or the generic server error when that text is empty.
            if(!"".equals(error)){
                ErrorDialogs.showError(error, MafiaMobActivity.this);
            } else {
                ErrorDialogs.showError(getString(R.string.generic_server_error), MafiaMobActivity.this);
            }
        }
    };

    // Protocol that handles loading more neighbors
    private final CommandProtocol loadNeighborsProtocol = new CommandProtocol() {

        public void onCommandSuccess(final CommandResponse response) {

            MafiaMobResult result = (MafiaMobResult) response.mReturnValue;
            // Each fetched row goes into both lists: neighbors for the current display and
            // morePlayers so it survives the next refreshNeighbors.
            for (Player p : result.mNeighbors) {
                neighbors.add(p);
                morePlayers.add(p);
            }
            // Update list
            adapter.setPlayers(neighbors);
            adapter.notifyDataSetChanged();
            // Runs after the append, so the footer can be hidden once the row count reaches the
            // limit.
            updateEmptyState();
            progressDialog.cancel();
        }

        public void onCommandError(final CommandResponse response, final String error, final String title) {
            progressDialog.cancel();
            if(!"".equals(error)){
                ErrorDialogs.showError(error, MafiaMobActivity.this);
            } else {
                ErrorDialogs.showError(getString(R.string.generic_server_error), MafiaMobActivity.this);
            }
        }
    };
}
