/*
 * Shows a guild's pending join requests and lets a member open a requester's profile, or accept or
 * reject one request or all of them. The screen sits two levels below a GuildActivity: its parent
 * is a GuildInformationGroupActivity tab host, and its grandparent holds the guild details, the
 * player's member record and the inventory totals that this code reads and rewrites. Clicks on
 * rows and buttons open a FactionRequestDialog that carries a command name and its parameters.
 * sendGuildCommand sends such a named command to guilds.guilds, with a response protocol chosen by
 * that name. On success the protocol rebuilds the guild state from the returned guild_details,
 * stores it on the GuildActivity and on GameContext, and refreshes the list and the bulk buttons.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildJoinRequests;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.GuildRequestParam;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.game.activities.rivals.RivalProfileActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.ErrorDialogs;
import unnamed.GameContext;
import unnamed.FactionRequestDialog;
import unnamed.JoinRequestAdapter;
import unnamed.LoadingIndicator;
import unnamed.RivalSession;

/**
 * The activity is its own click listener. Any row view that reaches onClick must carry its
 * GuildJoinRequests as the view tag, because the per-request branches cast v.getTag().
 */
public class GuildRequestActivity extends CCActivity implements View.OnClickListener {
    public ListView requestList;
    /**
     * One adapter is kept for the life of the activity and reused on every resume. It is also
     * handed to each join-request protocol, which swaps in the new request list after a successful
     * command.
     */
    private final JoinRequestAdapter requestAdapter = new JoinRequestAdapter(this);
    /**
     * Handles only the load_rival command sent from the profile branch of onClick. The guild
     * commands use the JoinRequestGuildCommandProtocol subclasses instead.
     */
    private final CommandProtocol commandProtocol = new CommandProtocol() {
        @Override
        public void onCommandError(CommandResponse commandResponse, String error, String errorTitle) {
            LoadingIndicator.hide();
            // An empty error string falls back to the localized faction load error, and any other
            // text is shown as it was received. Both dialogs are attached to the parent activity.
            if ("".equals(error)) {
                ErrorDialogs.showError(GuildRequestActivity.this.getString(R.string.faction_load_error), GuildRequestActivity.this.getParent());
            }
            else
            {
                ErrorDialogs.showError(error, GuildRequestActivity.this.getParent());
            }
        }
        @Override
        public void onCommandSuccess(CommandResponse commandResponse) {
            LoadingIndicator.hide();
            RivalInfo rivalInfo;
            // The load_rival result is expected to be a RivalInfo. It is stored on RivalSession
            // before RivalProfileActivity starts, so that screen can read it.
            rivalInfo = (RivalInfo)commandResponse.mReturnValue;
            RivalSession.getInstance().rivalInfo = rivalInfo;
            // Switching to the RivalProfileActivity
            Intent switchActivityIntent = new Intent(GuildRequestActivity.this.getParent(), RivalProfileActivity.class);
            switchActivityIntent.putExtra("isGuildMember", true);
            // The profile screen is started through the parent activity, the same one that hosts
            // the loading indicator and the error dialogs.
            GuildRequestActivity.this.getParent().startActivity(switchActivityIntent);
        }
    };

    @Override
    public void onClick(View v) {
        // A fresh list is built for each click. The bulk branches leave it empty, so
        // sendGuildCommand later receives no first parameter and passes a null error value.
        ArrayList<Object> params = new ArrayList<Object>();
        switch (v.getId()) {
            case R.id.faction_request_background: // View Profile clicked
                GuildJoinRequests joinRequest = (GuildJoinRequests)v.getTag();
                // load_rival takes the raw player id, whereas the accept and reject branches wrap
                // the id in a GuildRequestParam.
                params.add(joinRequest.mPlayerId);
                LoadingIndicator.show(this.getParent());
                // The command holds this activity only through a weak reference. Its outcome is
                // handed to commandProtocol above, which hides the indicator shown on the line
                // before.
                new Command(new WeakReference<Context>(this), "load_rival", "battle.battle", params, true, null, this.commandProtocol);
                break;
            case R.id.accept_button: // Accept clicked
                // The indicator is shown before the confirmation dialog appears. The join-request
                // protocols hide it in both onCommandSuccess and onCommandError.
                LoadingIndicator.show(this.getParent());
                joinRequest = (GuildJoinRequests)v.getTag();
                params.add(new GuildRequestParam(joinRequest.mPlayerId));
                // The dialog receives the confirm text, the tapped request, the command name and
                // the parameter list that is already built.
                new FactionRequestDialog(this,
                        getText(R.string.faction_request_accept).toString(),
                        (GuildJoinRequests)v.getTag(),
                        "accept_join_request",
                        params).show();

                break;
            case R.id.remove_button:
                LoadingIndicator.show(this.getParent());
                joinRequest = (GuildJoinRequests)v.getTag();
                params.add(new GuildRequestParam(joinRequest.mPlayerId));
                new FactionRequestDialog(this,
                        getText(R.string.faction_request_reject).toString(),
                        (GuildJoinRequests)v.getTag(),
                        "reject_join_request",
                        params).show();
                break;
            case R.id.accept_all_button:
                LoadingIndicator.show(this.getParent());
                // The bulk actions pass no request and an empty parameter list to the dialog.
                new FactionRequestDialog(this,
                        getText(R.string.faction_accept_all).toString(),
                        null,
                        "accept_all_join_requests",
                        params).show();
                break;
            case R.id.reject_all_button:
                LoadingIndicator.show(this.getParent());
                new FactionRequestDialog(this,
                        getText(R.string.faction_reject_all).toString(),
                        null,
                        "reject_all_join_requests",
                        params).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Only the two bulk buttons are wired here. Their visibility is decided again on every
        // resume.
        this.setContentView(R.layout.faction_requests);
        ((Button)this.findViewById(R.id.accept_all_button)).setOnClickListener(this);
        ((Button)this.findViewById(R.id.reject_all_button)).setOnClickListener(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The list view and the requests are looked up on each resume, so data that changed while
        // the tab was hidden is shown when it returns.
        this.requestList = (ListView)this.findViewById(R.id.guild_request_list);

        // getParent().getParent() must be a GuildActivity whose guildDetails is already set, or
        // the cast or the field access fails.
        ArrayList<GuildJoinRequests> pendingRequests =
                ((GuildActivity)this.getParent().getParent()).guildDetails.mJoinRequests;

        // Only the accept_join_request permission is checked, and it controls both bulk buttons.
        // Order matters here: the empty-list check that follows can override this result. With the
        // permission and zero requests, both buttons end up GONE rather than VISIBLE.
        if (((GuildActivity)this.getParent().getParent()).playerMember.mPermissions.contains("accept_join_request"))
        {
            // Enabling the 'ACCEPT ALL' and 'REJECT ALL' buttons
            ((Button)this.findViewById(R.id.accept_all_button)).setVisibility(View.VISIBLE);
            ((Button)this.findViewById(R.id.reject_all_button)).setVisibility(View.VISIBLE);
        } else
        {
            // Disabling the 'ACCEPT ALL' and 'REJECT ALL' buttons
            ((Button)this.findViewById(R.id.accept_all_button)).setVisibility(View.INVISIBLE);
            ((Button)this.findViewById(R.id.reject_all_button)).setVisibility(View.INVISIBLE);
        }

        // Switching between ListView and NoPedingRequestsTextView
        if (pendingRequests.size() > 0)
        {
            // Hide the 'No Pending Requests' TextView
            ((CustomTextView)this.findViewById(R.id.request_no_pending_textview)).setVisibility(View.INVISIBLE);
        } else
        {
            // Hide the buttons that are in this tab ('ACCEPT ALL' and 'REJECT ALL')
            ((Button)this.findViewById(R.id.accept_all_button)).setVisibility(View.GONE);
            ((Button)this.findViewById(R.id.reject_all_button)).setVisibility(View.GONE);
        }
        this.requestList.setAdapter(this.requestAdapter);
        // The requests are set after the adapter is attached. notifyDataSetChanged then makes the
        // list redraw with them.
        this.requestAdapter.setRequests(pendingRequests);
        this.requestAdapter.notifyDataSetChanged();

    }

    /**
     * Sends a join-request command to guilds.guilds and picks the response handler from the
     * command name. For example, accept_join_request with one GuildRequestParam gets an
     * AcceptJoinRequestProtocol, with that parameter's toString as the error argument.
     * accept_all_join_requests with an empty list gets a null error argument. Any name other than
     * the four handled here leaves the protocol null. The grandparent GuildActivity serves as the
     * state owner, the restart target and the activity to finish.
     */
    public final void sendGuildCommand(String commandName, List<Object> commandParameters) {
        LoadingIndicator.show(this.getParent());
        JoinRequestGuildCommandProtocol protocol = null;
        String error = null;

        // Set the context
        Context context = this.getParent();

        // Set the guild activity (also the activity to finish)
        GuildActivity guildActivity = (GuildActivity)this.getParent().getParent();

        // Set the 'restart activity'
        GuildActivity.GuildRestarter restarter = new GuildActivity.GuildRestarter(guildActivity);

        // Only the first parameter is converted. For the single-request commands, that is the
        // GuildRequestParam built in onClick.
        if (commandParameters.size() > 0)
        {
            error = commandParameters.get(0).toString();
        }

        // Every protocol gets the same six arguments. The GuildActivity appears twice directly and
        // once more inside the restarter.
        if (commandName.equals("accept_join_request")){
            protocol = this.new AcceptJoinRequestProtocol(context, guildActivity, this.requestList, this.requestAdapter, restarter, guildActivity);
        } else if (commandName.equals("reject_join_request")){
            protocol = this.new RejectJoinRequestProtocol(context, guildActivity, this.requestList, this.requestAdapter, restarter, guildActivity);
        } else if (commandName.equals("accept_all_join_requests")){
            protocol = this.new AcceptAllJoinRequestsProtocol(context, guildActivity, this.requestList, this.requestAdapter, restarter, guildActivity);
        } else if (commandName.equals("reject_all_join_requests")){
            protocol = this.new RejectAllJoinRequestsProtocol(context, guildActivity, this.requestList, this.requestAdapter, restarter, guildActivity);
        }

        // The unchecked cast requires an ArrayList. The lists built in onClick are ArrayLists.
        ArrayList<Object> parameters = (ArrayList<Object>) commandParameters;
        // This tab activity is the weak context of the command, while the indicator and the error
        // dialogs use the parent.
        new Command(new WeakReference<Context>(this), commandName, "guilds.guilds", parameters, true, error, protocol);
    }

    /**
     * Holds the success and error handling shared by the four join-request commands. The
     * subclasses differ only in how guild error codes map to messages and button actions.
     */
    abstract class JoinRequestGuildCommandProtocol extends GuildCommandProtocol {
        private final GuildActivity guildActivity;
        private final JoinRequestAdapter requestAdapter;
        private final ListView requestListView;
        private final Activity activityToFinish;
        /**
         * Protected so that subclasses can build restart handlers for their own error maps.
         */
        protected final GuildActivity.GuildRestarter activityRestarter;

        protected JoinRequestGuildCommandProtocol(Context context, GuildActivity guildActivity, ListView guildRequestListView, JoinRequestAdapter guildRequestListAdapter, GuildActivity.GuildRestarter activityRestarter, Activity activityToFinish){
            super(context);

            this.guildActivity = guildActivity;
            this.requestListView = guildRequestListView;
            this.requestAdapter = guildRequestListAdapter;
            this.activityRestarter = activityRestarter;
            this.activityToFinish = activityToFinish;
        }

        @Override
        protected DialogInterface.OnClickListener getFallbackOnClickListener(){
            // The fallback button action finishes the given activity, which sendGuildCommand sets
            // to the GuildActivity itself.
            return new FinishOnClickListener(this.activityToFinish);
        }

        @Override
        public void onCommandSuccess(CommandResponse commandResponse) {
            LoadingIndicator.hide();
            // The response is expected to be a map whose guild_details entry holds the whole
            // updated guild, and the cast is unchecked.
            @SuppressWarnings("unchecked")
            Map<String, Object> returnValue = (Map<String, Object>) commandResponse.mReturnValue;

            // If the request was successful, we need to:
            // 1. Rebuild the guild details from the response
            // 2. Remove the requests from the request list (by setting the requests from the updated guild now)
            this.guildActivity.guildDetails = RPGPlusApplication.getObjectMapper().convertValue(returnValue.get("guild_details"),GuildDetails.class);
            // Runs before the member loop below, which reads mRankId.
            this.guildActivity.guildDetails.updateMemberRanks();
            // Iterates over a snapshot array. The member whose id matches the signed-in player
            // becomes playerMember, and the username of a rank 1 member becomes the summary owner
            // name. If several members have rank 1, the last one wins. If no id matches,
            // playerMember keeps its old value.
            for (Object member : this.guildActivity.guildDetails.mGuildMembers.toArray()) {
                if (((GuildMember) member).mPlayerID.equals(GameContext.getInstance().playerData.player.mPlayerID)) {
                    this.guildActivity.playerMember = (GuildMember) member;
                }
                if (((GuildMember) member).mRankId == 1) {
                    this.guildActivity.guildDetails.mSummary.mOwnerName= ((GuildMember) member).mUsername;
                }
            }

            // The inventory map and its total are rebuilt from scratch. For entries with
            // quantities 3 and 5, the total is 8. When two entries share an item id, only the
            // later one stays in the map, yet both quantities are still added.
            Map itemIdEntryMap = new HashMap<>();
            // Reset before summing, so quantities from the previous guild state are not carried
            // over.
            this.guildActivity.totalQuantity = 0;
            for(int i=0; i < this.guildActivity.guildDetails.mInventoryList.size(); i++) {
                itemIdEntryMap.put(this.guildActivity.guildDetails.mInventoryList.get(i).mItemId, this.guildActivity.guildDetails.mInventoryList.get(i));
                this.guildActivity.totalQuantity += this.guildActivity.guildDetails.mInventoryList.get(i).mQuantity;
            }
            this.guildActivity.inventoryByItemId = itemIdEntryMap;

            // The parent is expected to be a GuildInformationGroupActivity. Its requests tab is
            // refreshed only after guildDetails has been replaced above, so the refresh sees the
            // new data.
            GuildInformationGroupActivity guildGroupActivity = (GuildInformationGroupActivity)GuildRequestActivity.this.getParent();
            guildGroupActivity.refreshRequestsTab();

            // Getting the remaining requests for the updated guild
            ArrayList<GuildJoinRequests> pendingRequests =
                    ((GuildActivity)GuildRequestActivity.this.getParent().getParent()).guildDetails.mJoinRequests;

            // Setting the requests adapter for the ListView component from this tab
            this.requestAdapter.setRequests(pendingRequests);
            // Setting the requests, reattaching the adapter and notifying makes the list show only
            // the requests left in the new guild details.
            this.requestListView.setAdapter(this.requestAdapter);
            this.requestAdapter.notifyDataSetChanged();

            // Updating the current guild details from GameContext with the new data
            GameContext.getInstance().guildDetails = this.guildActivity.guildDetails;

            // Switching between ListView and NoPedingRequestsTextView
            if (pendingRequests.size() > 0)
            {
                // Hide the 'No Pending Requests' TextView
                ((CustomTextView)GuildRequestActivity.this.findViewById(R.id.request_no_pending_textview)).setVisibility(View.INVISIBLE);
            } else
            {
                // Hide the buttons that are in this tab ('ACCEPT ALL' and 'REJECT ALL')
                ((Button)GuildRequestActivity.this.findViewById(R.id.accept_all_button)).setVisibility(View.GONE);
                ((Button)GuildRequestActivity.this.findViewById(R.id.reject_all_button)).setVisibility(View.GONE);
            }
        }

        @Override
        public void onCommandError(CommandResponse commandResponse, String error, String errorTitle) {
            LoadingIndicator.hide();
            // If the parent is gone or is finishing, only the loading indicator is hidden. No
            // error dialog is raised for a screen that is closing.
            if(GuildRequestActivity.this.getParent() == null || GuildRequestActivity.this.getParent().isFinishing()) {
                // Check if the parent activity is finished
                // If the activity is finished, just STOP here
            } else {
                super.onCommandError(commandResponse, error, errorTitle);
            }
        }

        @Override
        protected void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos){
            // Both entries use a handler that restarts the GuildActivity through the stored
            // restarter. RejectAllJoinRequestsProtocol does not override this method, so it gets
            // exactly these two entries.
            GuildCommandProtocol.RestartOnClickListener restartGuildHandler = new GuildCommandProtocol.RestartOnClickListener(this.activityRestarter);
            errorInfos.put(GuildActivity.GuildErrorCode.INSUFFICIENT_RANK, new ErrorInfo(R.string.faction_error_title_insufficient_rank, R.string.faction_error_insufficient_rank, restartGuildHandler));
            errorInfos.put(GuildActivity.GuildErrorCode.NOT_IN_GUILD, new ErrorInfo(R.string.faction_error_title_not_in_guild, R.string.faction_error_not_in_guild, restartGuildHandler));
        }
    }

    /**
     * Used for accept_join_request. Its override does not call super, so it adds only its own four
     * entries and not the insufficient-rank or not-in-guild ones.
     */
    final class AcceptJoinRequestProtocol extends GuildRequestActivity.JoinRequestGuildCommandProtocol {
        protected AcceptJoinRequestProtocol(Context context, GuildActivity guildActivity, ListView guildRequestListView, JoinRequestAdapter guildRequestListAdapter, GuildActivity.GuildRestarter activityRestarter, Activity activityToFinish){
            super(context, guildActivity, guildRequestListView, guildRequestListAdapter, activityRestarter, activityToFinish);
        }

        @Override
        protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos){
            // Most errors here only dismiss the dialog. A full member capacity restarts the guild
            // screen instead.
            GuildCommandProtocol.DismissOnClickListener dismissErrorHandler = new GuildCommandProtocol.DismissOnClickListener();
            GuildCommandProtocol.RestartOnClickListener restartGuildHandler = new GuildCommandProtocol.RestartOnClickListener(super.activityRestarter);

            errorInfos.put(GuildActivity.GuildErrorCode.ALREADY_IN_GUILD, new ErrorInfo(R.string.faction_error_title_already_in_guild, R.string.faction_error_already_in_guild_accept_join_request, dismissErrorHandler));
            errorInfos.put(GuildActivity.GuildErrorCode.INVALID_PARAMETERS, new ErrorInfo(R.string.faction_error_title_invalid_parameters, R.string.faction_error_invalid_parameters, dismissErrorHandler));
            errorInfos.put(GuildActivity.GuildErrorCode.MEMBER_CAPACITY_REACHED, new ErrorInfo(R.string.faction_error_title_member_capacity_reached, R.string.faction_error_member_capacity_reached_accept_join_request, restartGuildHandler));
            errorInfos.put(GuildActivity.GuildErrorCode.WD_EVENT_ACTIVE, new ErrorInfo(R.string.faction_error_title_wd_event_active, R.string.faction_error_wd_event_active, dismissErrorHandler));
        }
    }

    /**
     * Used for reject_join_request. It maps only invalid parameters, and that entry just dismisses
     * the dialog.
     */
    final class RejectJoinRequestProtocol extends GuildRequestActivity.JoinRequestGuildCommandProtocol {
        protected RejectJoinRequestProtocol(Context context, GuildActivity guildActivity, ListView guildRequestListView, JoinRequestAdapter guildRequestListAdapter, GuildActivity.GuildRestarter activityRestarter, Activity activityToFinish){
            super(context, guildActivity, guildRequestListView, guildRequestListAdapter, activityRestarter, activityToFinish);
        }

        @Override
        protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos){
            GuildCommandProtocol.DismissOnClickListener dismissErrorHandler = new GuildCommandProtocol.DismissOnClickListener();

            errorInfos.put(
                    GuildActivity.GuildErrorCode.INVALID_PARAMETERS,
                    new ErrorInfo(R.string.faction_error_title_invalid_parameters, R.string.faction_error_invalid_parameters, dismissErrorHandler)
            );
        }
    }

    /**
     * Used for accept_all_join_requests. It follows the single accept, with bulk message variants
     * and no invalid-parameters entry; bulk commands send an empty parameter list.
     */
    final class AcceptAllJoinRequestsProtocol extends GuildRequestActivity.JoinRequestGuildCommandProtocol {
        protected AcceptAllJoinRequestsProtocol(Context context, GuildActivity guildActivity, ListView guildRequestListView, JoinRequestAdapter guildRequestListAdapter, GuildActivity.GuildRestarter activityRestarter, Activity activityToFinish){
            super(context, guildActivity, guildRequestListView, guildRequestListAdapter, activityRestarter, activityToFinish);
        }

        @Override
        protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos){
            GuildCommandProtocol.DismissOnClickListener dismissErrorHandler = new GuildCommandProtocol.DismissOnClickListener();
            GuildCommandProtocol.RestartOnClickListener restartGuildHandler = new GuildCommandProtocol.RestartOnClickListener(super.activityRestarter);

            errorInfos.put(GuildActivity.GuildErrorCode.ALREADY_IN_GUILD, new ErrorInfo(R.string.faction_error_title_already_in_guild, R.string.faction_error_already_in_guild_accept_all_join_requests, dismissErrorHandler));
            errorInfos.put(GuildActivity.GuildErrorCode.MEMBER_CAPACITY_REACHED, new ErrorInfo(R.string.faction_error_title_member_capacity_reached, R.string.faction_error_member_capacity_reached_accept_all_join_requests, restartGuildHandler));
            errorInfos.put(GuildActivity.GuildErrorCode.WD_EVENT_ACTIVE, new ErrorInfo(R.string.faction_error_title_wd_event_active, R.string.faction_error_wd_event_active, dismissErrorHandler));
        }
    }

    /**
     * Used for reject_all_join_requests. It adds no error mapping of its own, so the two restart
     * entries of JoinRequestGuildCommandProtocol apply.
     */
    final class RejectAllJoinRequestsProtocol extends GuildRequestActivity.JoinRequestGuildCommandProtocol {
        protected RejectAllJoinRequestsProtocol(Context context, GuildActivity guildActivity, ListView guildRequestListView, JoinRequestAdapter guildRequestListAdapter, GuildActivity.GuildRestarter activityRestarter, Activity activityToFinish){
            super(context, guildActivity, guildRequestListView, guildRequestListAdapter, activityRestarter, activityToFinish);
        }
    }
}
