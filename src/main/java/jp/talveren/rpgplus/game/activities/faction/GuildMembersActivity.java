/*
 * Shows the guild's member list and sends member actions to the server. The view button asks for a
 * rival profile and opens it from the parent activity, and the edit button opens MemberEditDialog,
 * which the rank, ownership, removal and role methods below serve. Each of those methods builds a
 * MemberActionGuildCommandProtocol subclass whose success handler rebuilds the GuildDetails on the
 * grandparent GuildActivity, refreshes the parent's requests tab and GameContext, then reloads
 * this list. The code assumes a fixed nesting: this activity's parent is a
 * GuildInformationGroupActivity, whose parent is the GuildActivity holding guildDetails.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.DialogHelper;
import unnamed.GameContext;
import unnamed.GuildMemberAdapter;
import unnamed.LoadingIndicator;
import unnamed.MemberEditDialog;
import unnamed.RivalSession;

/**
 * onClick casts the clicked view's tag to GuildMember, so each row must tag its view and edit
 * buttons with that member.
 */
public class GuildMembersActivity extends CCActivity implements View.OnClickListener {
    /**
     * Created once and reused; refreshMembers swaps in its members list and re-attaches it to
     * memberListView.
     */
    final GuildMemberAdapter memberAdapter = new GuildMemberAdapter(this);
    public ListView memberListView;

    /**
     * Handles the reply to "load_rival". On success it puts the rival in RivalSession and then opens
     * GuildProfileActivity from the parent activity.
     */
    private final CommandProtocol viewRivalProtocol = new CommandProtocol() {
        @Override
        public final void onCommandSuccess(CommandResponse cr) {
            LoadingIndicator.hide();
            RivalInfo rInfo = (RivalInfo) cr.mReturnValue;
            RivalSession.getInstance().rivalInfo = rInfo;
            // Both the intent and startActivity go through getParent(), so the profile screen is
            // launched by the hosting activity.
            Intent i = new Intent(getParent(), GuildProfileActivity.class);
            getParent().startActivity(i);
        }

        @Override
        public final void onCommandError(CommandResponse cr, String message, String title) {
            LoadingIndicator.hide();
            // An empty server message falls back to the generic faction load error; a null message
            // takes the first branch, since "".equals(null) is false.
            if (!"".equals(message)) {
                DialogHelper.showMessage(message, getParent());
            }
            else
            {
                DialogHelper.showMessage(getString(R.string.faction_load_error), getParent());
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_button:
                // "load_rival" takes one parameter, the tagged member's player ID; the indicator
                // shown next is hidden by viewRivalProtocol on both success and error.
                ArrayList<Object> rivalLookupParams = new ArrayList<>();
                rivalLookupParams.add(((GuildMember) v.getTag()).mPlayerID);
                LoadingIndicator.show(getParent());
                new Command(new WeakReference<>(this), "load_rival", "battle.battle", rivalLookupParams, true, null,
                        viewRivalProtocol);
                break;
            case R.id.edit_button:
                new MemberEditDialog(this, (GuildMember) v.getTag()).show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faction_member);
        this.memberListView = (ListView) findViewById(R.id.guild_member_listview);
        // The first list comes from the grandparent GuildActivity's guildDetails, so those details
        // must already be loaded; refreshMembers then updates and sorts that same list object in
        // place.
        refreshMembers(((GuildActivity) getParent().getParent()).guildDetails.mGuildMembers);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sends "update_member_rank" with the caller's settings as the parameter list.
     * settings.get(0).toString() is also passed to Command, so settings must hold at least one
     * element or an IndexOutOfBoundsException is thrown before anything is sent. The grandparent
     * activity feeds the restarter and is the activity the fallback error listener finishes.
     */
    public final void updateMemberRank(List<Object> settings) {
        LoadingIndicator.show(getParent());
        Activity dialogActivity = this.getParent().getParent();
        GuildActivity.GuildRestarter restarter = new GuildActivity.GuildRestarter(dialogActivity);
        CommandProtocol protocol = new UpdateRankProtocol(this, this.memberAdapter, this.memberListView, dialogActivity, restarter);
        new Command(new WeakReference<>(this), "update_member_rank", "guilds.guilds", (ArrayList) settings, true, settings.get(0).toString(),
                protocol);
    }

    /**
     * Same flow with "transfer_guild_ownership"; on success the member with rank ID 1 in the new
     * details becomes the summary's owner name.
     */
    public final void transferGuildOwnership(List<Object> settings) {
        LoadingIndicator.show(getParent());
        Activity dialogActivity = this.getParent().getParent();
        GuildActivity.GuildRestarter restarter = new GuildActivity.GuildRestarter(dialogActivity);
        CommandProtocol protocol = new TransferOwnershipProtocol(this, this.memberAdapter, this.memberListView, dialogActivity, restarter);
        new Command(new WeakReference<>(this), "transfer_guild_ownership", "guilds.guilds", (ArrayList) settings, true, settings.get(0).toString(),
                protocol);
    }

    /**
     * Request to remove a member from the guild.
     */
    public final void removeMember(List<Object> settings) {
        // Same flow with "remove_member"; settings must again be non-empty.
        LoadingIndicator.show(getParent());
        Activity dialogActivity = this.getParent().getParent();
        GuildActivity.GuildRestarter restarter = new GuildActivity.GuildRestarter(dialogActivity);
        CommandProtocol protocol = new RemoveMemberProtocol(this, this.memberAdapter, this.memberListView, dialogActivity, restarter);
        new Command(new WeakReference<>(this), "remove_member", "guilds.guilds", (ArrayList) settings, true, settings.get(0).toString(),
                protocol);
    }

    /**
     * Sends "assign_unique_role" under the same settings rule; no loading indicator is shown for
     * this request.
     */
    public final void assignUniqueRole(List<Object> settings) {
        Activity dialogActivity = this.getParent().getParent();
        GuildActivity.GuildRestarter restarter = new GuildActivity.GuildRestarter(dialogActivity);
        CommandProtocol protocol = new AssignUniqueRoleProtocol(this, this.memberAdapter, this.memberListView, dialogActivity, restarter);
        new Command(new WeakReference<>(this), "assign_unique_role", "guilds.guilds", (ArrayList) settings, true, settings.get(0).toString(),
                protocol);
    }

    /** Group together the guild logic for common members action that can modify the members and the rank! */
    abstract class MemberActionGuildCommandProtocol extends GuildCommandProtocol {

        private final GuildMembersActivity membersActivity;
        private final GuildMemberAdapter memberAdapter;
        private final ListView memberListView;
        private final Activity activityToFinish;
        /**
         * Protected so each subclass can build its own RestartOnClickListener for
         * MEMBER_NOT_FOUND.
         */
        protected final GuildActivity.GuildRestarter restarter;

        protected MemberActionGuildCommandProtocol(GuildMembersActivity membersActivity, GuildMemberAdapter memberAdapter, ListView memberListView,
                GuildActivity.GuildRestarter restarter, Activity activityToFinish) {
            // The base gets the grandparent GuildActivity, the same activity whose guildDetails
            // the success handler replaces.
            super(membersActivity.getParent().getParent());

            this.membersActivity = membersActivity;
            this.memberAdapter = memberAdapter;
            this.memberListView = memberListView;
            this.restarter = restarter;
            this.activityToFinish = activityToFinish;
        }

        @Override
        protected DialogInterface.OnClickListener getFallbackOnClickListener() {
            // Error codes with no entry in populateErrorInfos use this listener, which finishes
            // activityToFinish, the grandparent activity in every call here.
            return new GuildCommandProtocol.FinishOnClickListener(this.activityToFinish);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onCommandSuccess(CommandResponse cr) {
            LoadingIndicator.hide();
            // The reply's "guild_details" entry is converted by the shared object mapper into a
            // new GuildDetails that replaces the old one; updateMemberRanks runs before any member
            // is read.
            Map<String, Object> rep = (Map<String, Object>) cr.mReturnValue;
            GuildActivity guildActivity = ((GuildActivity) GuildMembersActivity.this.getParent().getParent());
            guildActivity.guildDetails = RPGPlusApplication.getObjectMapper().convertValue(rep.get("guild_details"), GuildDetails.class);
            guildActivity.guildDetails.updateMemberRanks();

            // Walks an array copy of the members. The one matching the current player's ID becomes
            // playerMember and a rank ID of 1 sets the owner name; if several match, the last in
            // list order wins, and if the player is absent playerMember keeps its old value.
            for (Object guildMember : guildActivity.guildDetails.mGuildMembers.toArray()) {
                if (((GuildMember) guildMember).mPlayerID.equals(GameContext.getInstance().player.profile.mPlayerID)) {
                    guildActivity.playerMember = (GuildMember) guildMember;
                }

                if (((GuildMember) guildMember).mRankId == 1) {
                    guildActivity.guildDetails.mSummary.mOwnerName = ((GuildMember) guildMember).mUsername;
                }
            }

            // Update Inventory
            Map inventoryByItemId = new HashMap<>();
            // Rebuilt from scratch: each item ID maps to its entry and totalQuantity sums every
            // quantity, so entries of 3 and 5 give 8. Two entries with the same item ID leave only
            // the later one in the map, yet both count toward the total.
            guildActivity.totalQuantity = 0;
            for (int i = 0; i < guildActivity.guildDetails.mInventoryList.size(); i++) {
                inventoryByItemId.put(guildActivity.guildDetails.mInventoryList.get(i).mItemId, guildActivity.guildDetails.mInventoryList.get(i));
                guildActivity.totalQuantity += guildActivity.guildDetails.mInventoryList.get(i).mQuantity;
            }
            guildActivity.inventoryByItemId = inventoryByItemId;

            
            // Update Join requests
            GuildInformationGroupActivity parent = (GuildInformationGroupActivity) GuildMembersActivity.this.getParent();
            // Requires this activity's parent to be a GuildInformationGroupActivity; its requests
            // tab refreshes after the details are replaced.
            parent.refreshRequestsTab();

            GameContext context = GameContext.getInstance();
            // GameContext gets the same GuildDetails object, so its readers see the update.
            context.guildDetails = (guildActivity).guildDetails;
            
            // Runs last so the list is built from the new details' members, which refreshMembers
            // sorts in place.
            this.membersActivity.refreshMembers((guildActivity).guildDetails.mGuildMembers);
        }

        @Override
        public void onCommandError(CommandResponse cr, String message, String title) {
            // The indicator is hidden whether or not the error dialog is shown.
            LoadingIndicator.hide();
            if (!this.membersActivity.isFinishing()) {
                // Only show the error while the activity is still running
                super.onCommandError(cr, message, title);
            }
        }

        /**
         * Error codes without an entry here fall back to the FinishOnClickListener. Rank,
         * membership and event errors restart the guild screen; parameter and event conflicts only
         * dismiss the dialog.
         */
        @Override
        protected void populateErrorInfos(Map<GuildActivity.GuildErrorCode, GuildCommandProtocol.ErrorInfo> infoMap) {
            // One dismiss listener and one restart listener are shared by all entries.
            GuildCommandProtocol.DismissOnClickListener invalidParamProtocol = new GuildCommandProtocol.DismissOnClickListener();
            GuildCommandProtocol.RestartOnClickListener restartProtocol = new GuildCommandProtocol.RestartOnClickListener(this.restarter);
            infoMap.put(GuildActivity.GuildErrorCode.INSUFFICIENT_RANK, new GuildCommandProtocol.ErrorInfo(R.string.faction_error_title_insufficient_rank, R.string.faction_error_insufficient_rank, restartProtocol));
            infoMap.put(GuildActivity.GuildErrorCode.INVALID_PARAMETERS, new GuildCommandProtocol.ErrorInfo(R.string.faction_error_title_invalid_parameters, R.string.faction_error_invalid_parameters, invalidParamProtocol));
            infoMap.put(GuildActivity.GuildErrorCode.NOT_IN_GUILD, new GuildCommandProtocol.ErrorInfo(R.string.faction_error_title_not_in_guild, R.string.faction_error_not_in_guild, restartProtocol));
            // These 3 events share the same error title
            infoMap.put(GuildActivity.GuildErrorCode.WD_EVENT_ACTIVE, new GuildCommandProtocol.ErrorInfo(R.string.faction_error_title_wd_event_active, R.string.faction_error_wd_event_active, invalidParamProtocol));
            infoMap.put(GuildActivity.GuildErrorCode.KH_EVENT_ACTIVE, new GuildCommandProtocol.ErrorInfo(R.string.faction_error_title_wd_event_active, R.string.faction_error_kh_event_active, invalidParamProtocol));
            infoMap.put(GuildActivity.GuildErrorCode.KH_WAR_ACTIVE, new GuildCommandProtocol.ErrorInfo(R.string.faction_error_title_wd_event_active, R.string.faction_error_kh_war_active, invalidParamProtocol));
        }
    }

    /**
     * Each of the four subclasses keeps the shared entries and adds MEMBER_NOT_FOUND, which
     * restarts the guild screen, with its own message resource.
     */
    final class AssignUniqueRoleProtocol extends MemberActionGuildCommandProtocol {

        /**
         * Takes activityToFinish before restarter and swaps them for the base constructor,
         * matching the argument order the action methods use.
         */
        protected AssignUniqueRoleProtocol(GuildMembersActivity membersActivity, GuildMemberAdapter memberAdapter, ListView memberListView, Activity activityToFinish, GuildActivity.GuildRestarter restarter) {
            super(membersActivity, memberAdapter, memberListView, restarter, activityToFinish);
        }

        @Override
        protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, GuildCommandProtocol.ErrorInfo> infoMap) {
            // super runs first so the shared entries stay; a later put with the same key would
            // replace one.
            super.populateErrorInfos(infoMap);
            GuildCommandProtocol.RestartOnClickListener restartProtocol = new GuildCommandProtocol.RestartOnClickListener(this.restarter);
            infoMap.put(GuildActivity.GuildErrorCode.MEMBER_NOT_FOUND, new GuildCommandProtocol.ErrorInfo(R.string.faction_error_title_member_not_found, R.string.faction_error_member_not_found_remove_member, restartProtocol));
        }
    }

    final class RemoveMemberProtocol extends MemberActionGuildCommandProtocol {

        protected RemoveMemberProtocol(GuildMembersActivity membersActivity, GuildMemberAdapter memberAdapter, ListView memberListView, Activity activityToFinish, GuildActivity.GuildRestarter restarter) {
            super(membersActivity, memberAdapter, memberListView, restarter, activityToFinish);
        }

        @Override
        protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, GuildCommandProtocol.ErrorInfo> infoMap) {
            super.populateErrorInfos(infoMap);
            GuildCommandProtocol.RestartOnClickListener restartProtocol = new GuildCommandProtocol.RestartOnClickListener(this.restarter);
            infoMap.put(GuildActivity.GuildErrorCode.MEMBER_NOT_FOUND, new GuildCommandProtocol.ErrorInfo(R.string.faction_error_title_member_not_found, R.string.faction_error_member_not_found_remove_member, restartProtocol));
        }
    }

    final class UpdateRankProtocol extends MemberActionGuildCommandProtocol {

        protected UpdateRankProtocol(GuildMembersActivity membersActivity, GuildMemberAdapter memberAdapter, ListView memberListView, Activity activityToFinish, GuildActivity.GuildRestarter restarter) {
            super(membersActivity, memberAdapter, memberListView, restarter, activityToFinish);
        }

        @Override
        protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, GuildCommandProtocol.ErrorInfo> infoMap) {
            super.populateErrorInfos(infoMap);
            GuildCommandProtocol.RestartOnClickListener restartProtocol = new GuildCommandProtocol.RestartOnClickListener(this.restarter);
            infoMap.put(GuildActivity.GuildErrorCode.MEMBER_NOT_FOUND, new GuildCommandProtocol.ErrorInfo(R.string.faction_error_title_member_not_found, R.string.faction_error_member_not_found_update_member_rank, restartProtocol));
        }
    }

    final class TransferOwnershipProtocol extends MemberActionGuildCommandProtocol {
        protected TransferOwnershipProtocol(GuildMembersActivity membersActivity, GuildMemberAdapter memberAdapter, ListView memberListView, Activity activityToFinish, GuildActivity.GuildRestarter restarter) {
            super(membersActivity, memberAdapter, memberListView, restarter, activityToFinish);
        }

        @Override
        protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, GuildCommandProtocol.ErrorInfo> infoMap) {
            super.populateErrorInfos(infoMap);
            GuildCommandProtocol.RestartOnClickListener restartProtocol = new GuildCommandProtocol.RestartOnClickListener(this.restarter);
            infoMap.put(GuildActivity.GuildErrorCode.MEMBER_NOT_FOUND, new GuildCommandProtocol.ErrorInfo(R.string.faction_error_title_member_not_found, R.string.faction_error_member_not_found_transfer_guild_ownership, restartProtocol));
        }
    }

    /** Loads the members' outfits in the background, then shows the members sorted by rank. */
    public final void refreshMembers(final List<GuildMember> ghosts) {
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            @Override
            protected final void doInBackground(DatabaseAdapter db) {
                // Members are changed in place, so the caller's list, here the guildDetails member
                // list, carries the updated outfits.
                for (GuildMember member : ghosts) {
                    member.updateOutfit(db);
                }
            }

            @Override
            protected final void onPostExecute() {
                // The adapter holds this same list object, so the sort below reorders what it
                // shows.
                memberAdapter.members = ghosts;
                memberListView.setAdapter(memberAdapter);
                memberAdapter.notifyDataSetChanged();
                // Sorts by rank ID ascending, so rank 1 leads: ranks 3 and 1 compare as +1,
                // putting the rank 1 member first. Collections.sort is stable, so equal ranks keep
                // their order.
                Comparator<GuildMember> comparator = new Comparator<GuildMember>() {
                    public int compare(GuildMember gm1, GuildMember gm2) {
                        return (gm1.mRankId < gm2.mRankId) ? -1 : ((gm1.mRankId == gm2.mRankId) ? 0 : +1);
                    }
                };
                Collections.sort(memberAdapter.members, comparator);
            }
        }.executeFor(this);
    }
}
