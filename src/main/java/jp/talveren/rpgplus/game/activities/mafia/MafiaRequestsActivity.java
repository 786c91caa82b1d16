/*
 * Shows the player's pending mafia requests as a list and lets the user accept one, reject one
 * after a confirmation dialog, or accept all, each through a server command. onResume copies
 * GameState.getInstance().players into RequestAdapter, whose rows RequestViewHolder binds and
 * whose notifyDataSetChanged rebuilds the shared outfitLoader; RequestHeader then shows either the
 * count or the empty-list text. A single accept or reject stores the tapped player in
 * selectedPlayer and routes the reply through forPlayer to the matching protocol. Static helpers
 * give code outside the class access to the dialog, selected player, loader, removal methods and
 * accept-response handling.
 */
package jp.talveren.rpgplus.game.activities.mafia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.talveren.rpgplus.activities.CCListActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.MafiaAcceptResult;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.GameState;
import unnamed.AcceptRequestProtocol;
import unnamed.StringUtil;
import unnamed.RejectRequestProtocol;
import unnamed.AcceptAllProtocol;
import unnamed.CancelRemoveListener;
import unnamed.ConfirmRemoveListener;
import unnamed.OutfitPortraitLoader;
import unnamed.UncrashableAlertDialogBuilder;

/**
 * Screen listing pending mafia requests. The adapter mirrors GameState.getInstance().players,
 * and every removal or clear updates both lists and then refreshes the header so the count and
 * visibility stay in step.
 */
public class MafiaRequestsActivity extends CCListActivity {
    /**
     * Intent extra read in onCreate; when absent it defaults to true, which makes a successful
     * accept refresh the parent MafiaActivity's stats.
     */
    public static final String UPDATE_MAFIA_ACTIVITY = "jp.talveren.rpgplus.extras.updateMafiaActivity";

    /**
     * Holder cached in each row view's tag, so a recycled row reuses its looked-up views and only
     * the bound player changes.
     */
    private class RequestViewHolder implements View.OnClickListener {
        public final TextView nameText;
        public final RPGPlusAsyncImageView avatarView;
        public final Button acceptButton;
        public final Button removeButton;
        public final TextView levelText;
        public Player player;

        public RequestViewHolder(View view) {
            this.nameText = (TextView) view.findViewById(R.id.requester_name_textview);
            this.avatarView = (RPGPlusAsyncImageView) view.findViewById(R.id.requester_avatar_imageview);
            this.acceptButton = (Button) view.findViewById(R.id.accept_button);
            this.removeButton = (Button) view.findViewById(R.id.remove_button);
            this.levelText = (TextView) view.findViewById(R.id.requester_level_textview);
        }

        /**
         * Called for every getView, so player is overwritten on reuse and a button tap always acts
         * on the row currently shown; position is passed to the loader so it can match the
         * portrait to the outfit built at the same index.
         */
        public void bind(Player player, int position) {
            this.player = player;
            this.nameText.setText(player.mUsername);
            MafiaRequestsActivity.this.outfitLoader.loadPortrait(this.avatarView, player.mOutfitBaseCacheKey,
                    player.mImageBaseCacheKey, position);
            // The holder itself is the listener for both buttons, and onClick tells them apart by
            // comparing the clicked view.
            this.removeButton.setOnClickListener(this);
            this.acceptButton.setOnClickListener(this);
            this.levelText.setText(StringUtil.builder("").append(player.mLevel).toString());
        }

        /**
         * Remove only opens a confirmation dialog, while accept sends its command at once.
         */
        @Override
        public void onClick(View v) {
            if (v.equals(this.removeButton)) {
                showRemoveConfirmation(MafiaRequestsActivity.this, this.player);
            }
            else if (v.equals(this.acceptButton)) {
                acceptRequest(MafiaRequestsActivity.this, this.player);
            }
        }
    }

    private class RequestAdapter extends ArrayAdapter<Player> {
        public RequestAdapter(Context context) {
            // The -1 layout id is never inflated, because getView below supplies its own row
            // layout.
            super(context, -1);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            RequestViewHolder holder;
            // A null convertView means no row can be recycled, so a new one is inflated and given
            // a fresh holder in its tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.mafia_request_list_item, null);
                holder = new RequestViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (RequestViewHolder) convertView.getTag();
            }
            holder.bind(getItem(i), i);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Runs after every change the adapter reports, and builds one PlayerOutfit per row in
            // list order, so index i in the loader lines up with position i passed by bind.
            super.notifyDataSetChanged();
            List<PlayerOutfit> outfits = new ArrayList<PlayerOutfit>(getCount());
            for (int i = 0; i < getCount(); i++) {
                Player requester = getItem(i);
                outfits.add(new PlayerOutfit(requester.mOutfitBaseCacheKey));
            }
            // Replaces the shared loader each time; rows bound afterwards use the new one.
            outfitLoader = new OutfitPortraitLoader(getContext(),  outfits);
        }
    }

    /**
     * Handles the response to an accept_all_neighbor_requests command.
     */
    public final CommandProtocol acceptAllProtocol = new AcceptAllProtocol(this);

    private class RequestHeader {
        public TextView noPendingText;
        public TextView countText;
        public LinearLayout headerLayout;
        public ListView listView;

        public RequestHeader() {
            this.noPendingText = (TextView) findViewById(R.id.request_no_pending_textview);
            this.countText = (TextView) findViewById(R.id.request_num_textview);
            this.headerLayout = (LinearLayout) findViewById(R.id.request_header_linearlayout);
            this.listView = getListView();
        }

        /**
         * The count comes from GameState's list while the visibility test uses the adapter, so
         * both lists must hold the same players for the header to agree with the rows; every
         * removal path below updates both before calling this.
         */
        public final void refresh() {
            GameState am = GameState.getInstance();
            this.countText.setText(String.valueOf(am.players.size()));
            // if there are no requests, display "no pending requests" text, otherwise make sure it is hidden
            if (MafiaRequestsActivity.this.getListAdapter().getCount() > 0) {
                this.noPendingText.setVisibility(View.GONE);
                this.headerLayout.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.VISIBLE);
            }
            else {
                this.noPendingText.setVisibility(View.VISIBLE);
                this.headerLayout.setVisibility(View.GONE);
                this.listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Built in onCreate after setContentView, since its constructor looks up views in the inflated
     * layout.
     */
    public RequestHeader header;
    /**
     * Rebuilt by RequestAdapter.notifyDataSetChanged, or replaced through setOutfitLoader.
     */
    public OutfitPortraitLoader outfitLoader;
    public Player selectedPlayer;
    public ProgressDialog progressDialog;

    public final CommandProtocol acceptProtocol = new AcceptRequestProtocol(this);
    public final CommandProtocol rejectProtocol = new RejectRequestProtocol(this);
    /**
     * Copied from the UPDATE_MAFIA_ACTIVITY extra in onCreate and checked in
     * processAcceptResponse.
     */
    public boolean shouldUpdateMafia;

    public static ProgressDialog getProgressDialog(MafiaRequestsActivity activity) {
        return activity.progressDialog;
    }

    public static Player getSelectedPlayer(MafiaRequestsActivity activity) {
        return activity.selectedPlayer;
    }

    public static void clearAllRequests(MafiaRequestsActivity activity) {
        activity.clearRequests();
    }

    public static OutfitPortraitLoader getOutfitLoader(MafiaRequestsActivity activity) {
        return activity.outfitLoader;
    }

    public static void removePlayerRequest(MafiaRequestsActivity activity, Player player) {
        activity.removeRequest(player);
    }

    public static MafiaAcceptResult handleAcceptResponse(MafiaRequestsActivity activity, CommandResponse response) {
        return activity.processAcceptResponse(response);
    }

    /**
     * Stores the loader and returns the same object, so the caller can assign and use it in one
     * expression.
     */
    public static OutfitPortraitLoader setOutfitLoader(MafiaRequestsActivity activity, OutfitPortraitLoader loader) {
        activity.outfitLoader = loader;
        return loader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mafia_requests);
        Intent i = this.getIntent();
        this.shouldUpdateMafia = i.getBooleanExtra(UPDATE_MAFIA_ACTIVITY, true);
        this.setListAdapter(new RequestAdapter(this));
        // The dialog is created once and cancelled straight away, so later code only has to call
        // show() on this same instance while a command is pending.
        this.progressDialog = ProgressDialog.show(this, "", this.getResources().getString(R.string.mafia_please_wait), true,
                true);
        this.progressDialog.cancel();

        this.header = new RequestHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        GameState am = GameState.getInstance();
        ArrayAdapter<Player> adapter = (RequestAdapter) getListAdapter();
        // Turns off the per-add refresh so the loop does not rebuild the outfit loader once per
        // player; ArrayAdapter.notifyDataSetChanged switches notify-on-change back on, so the
        // later clear and remove calls each trigger a rebuild.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        for (Player player : am.players) {
            adapter.add(player);
        }
        // One refresh after all players are added builds the outfit loader from the full list.
        adapter.notifyDataSetChanged();
        this.header.refresh();
    }

    public void onClickAcceptAll(View v) {
        progressDialog.show();

        // No parameters are sent; the reply is handled by acceptAllProtocol.
        new Command(new WeakReference<Context>(this), "accept_all_neighbor_requests", "neighbors.neighbors", null, true, null,
                this.acceptAllProtocol);
    }

    /**
     * Empties GameState's list and the adapter together, then refreshes so the empty-list text
     * appears.
     */
    public final void clearRequests() {
        GameState am = GameState.getInstance();
        am.players.clear();
        ArrayAdapter<Player> adapter = (RequestAdapter) getListAdapter();
        adapter.clear();
        this.header.refresh();
    }

    /**
     * Removes the same player object from both lists, then refreshes so the count drops by one,
     * and the empty text shows when it reaches zero.
     */
    public final void removeRequest(Player player) {
        GameState am = GameState.getInstance();
        am.players.remove(player);
        ArrayAdapter<Player> adapter = (RequestAdapter) getListAdapter();
        adapter.remove(player);
        this.header.refresh();
    }

    /**
     * selectedPlayer is set before the command is sent, and again when its reply comes, so the
     * reject protocol removes the row it was sent for even after a second tap.
     */
    public static void rejectRequest(MafiaRequestsActivity m, Player player) {
        m.progressDialog.show();
        // The command's only parameter is the requester's friend ID.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(player.mFriendID);
        m.selectedPlayer = player;
        new Command(new WeakReference<Context>(m), "reject_neighbor_request", "neighbors.neighbors", params, true, null,
                forPlayer(m, player, m.rejectProtocol));
    }

    /** Hands the reply on to protocol with selectedPlayer set back to the player it was sent for. */
    private static CommandProtocol forPlayer(final MafiaRequestsActivity m, final Player player, final CommandProtocol protocol) {
        // Only the success path resets selectedPlayer; an error is passed on with the arguments in
        // the order received and leaves selectedPlayer as it is.
        return new CommandProtocol() {
            @Override
            public void onCommandSuccess(CommandResponse response) {
                m.selectedPlayer = player;
                protocol.onCommandSuccess(response);
            }

            @Override
            public void onCommandError(CommandResponse response, String errorMessage, String title) {
                protocol.onCommandError(response, errorMessage, title);
            }
        };
    }

    /**
     * Nothing is sent here; the positive button's listener gets both the activity and the player,
     * while the negative button's listener gets only the activity.
     */
    public static void showRemoveConfirmation(final MafiaRequestsActivity m, final Player player) {
        Resources r = m.getResources();
        ContextThemeWrapper themedContext = new ContextThemeWrapper(m, R.style.Theme_Translucent_Alert);
        UncrashableAlertDialogBuilder builder = new UncrashableAlertDialogBuilder(themedContext);
        builder.setTitle(r.getString(R.string.mafia_confirm_remove_request))
                .setMessage(r.getString(R.string.mafia_are_you_sure_you_want_to_remove_the_request))
                .setCancelable(true)
                .setPositiveButton(r.getString(R.string.mafia_yes_im_sure), new ConfirmRemoveListener(m, player))
                .setNegativeButton(r.getString(R.string.mafia_cancel), new CancelRemoveListener(m));
        builder.show();
    }

    public static void acceptRequest(MafiaRequestsActivity m, Player player) {
        m.progressDialog.show();
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(player.mFriendID);
        // Set before sending so code that reads getSelectedPlayer sees this player, and set again
        // by forPlayer when the reply arrives.
        m.selectedPlayer = player;
        new Command(new WeakReference<Context>(m), "accept_neighbor_request", "neighbors.neighbors", params, true, null,
                forPlayer(m, player, m.acceptProtocol));
    }

    /**
     * Returns the response's value whether or not it succeeded, including null, so the caller
     * decides what a failure means.
     */
    public final MafiaAcceptResult processAcceptResponse(CommandResponse response) {
        MafiaAcceptResult result = (MafiaAcceptResult) response.mReturnValue;
        if (result != null && result.mSuccess) {
            HashMap<String, Player> map = new HashMap<String, Player>();
            GameState.getInstance().otherPlayers.size();
            result.mNeighbors.size();
            // On success GameState's neighbour list is replaced by the one from the reply.
            GameState.getInstance().otherPlayers = result.mNeighbors;
            // When true, the activity must be hosted as a child of a MafiaActivity, because
            // getParent is cast to that type to refresh its stats.
            if (shouldUpdateMafia) {
                MafiaActivity ma = (MafiaActivity) getParent();
                ma.updateStatsViews();
            }
        }
        return result;
    }
}
