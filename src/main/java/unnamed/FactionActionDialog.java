/*
 * Shows the actions one guild member can be given (promote, demote, remove or make defense leader)
 * and routes each choice through a GuildDialog confirmation back to MembersFragment. The
 * constructor sets which buttons are visible from the viewing player's permission string, and
 * which are enabled from the shown member's rank id and defense-leader flag. A click builds a
 * one-element parameter list and opens the confirmation, whose callback hands that list to the
 * matching MembersFragment method. It then dismisses this dialog, so only the confirmation's okay
 * path reaches the fragment.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import jp.talveren.rpgplus.common.faction.GuildDialog;
import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.data.GuildAssignRoleParam;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.GuildMemberParam;
import jp.talveren.rpgplus.data.GuildRemoveParam;
import jp.talveren.rpgplus.data.GuildSwitchOwnerParam;
import jp.talveren.uilib.button.StyleableButton;

public final class FactionActionDialog extends UncrashableDialog implements View.OnClickListener {

    /**
     * Taken from the fragment at construction and kept, so the confirmation dialogs and their
     * texts can still use it after this dialog is dismissed.
     */
    private final Activity mActivity;
    private final MembersFragment mCallback;
    private final GuildMember mMember;

    public FactionActionDialog(MembersFragment pCallback, GuildMember pDisplayed) {
        super(pCallback.getActivity(), ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        mActivity = pCallback.getActivity();
        mCallback = pCallback;
        mMember = pDisplayed;

        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_action_dialog"));
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "promote_button")).setOnClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "demote_button")).setOnClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "remove_button")).setOnClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "make_dleader_button")).setOnClickListener(this);

        // A member who already holds the defense leader role gets this button disabled.
        if (mMember.isDefenseLeader) {
            ((StyleableButton) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "make_dleader_button"))).disable();
        }

        // The viewer's permissions come from the GuildState singleton as a single string, and
        // contains() is a substring test, so a name anywhere in that string matches. Hidden
        // buttons use INVISIBLE, so they keep their place in the layout.
        String playerPermissions = GuildFragmentActivity.GuildState.getInstance().member.mPermissions;
        if (playerPermissions.contains("update_member")) {
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "promote_button")).setVisibility(View.VISIBLE);
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "demote_button")).setVisibility(View.VISIBLE);
        } else {
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "promote_button")).setVisibility(View.INVISIBLE);
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "demote_button")).setVisibility(View.INVISIBLE);
        }
        if (playerPermissions.contains("remove_member")) {
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "remove_button")).setVisibility(View.VISIBLE);
        } else {
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "remove_button")).setVisibility(View.INVISIBLE);
        }
        // Rank id 3 makes demote unclickable and disabled, and any other rank re-enables it. The
        // rank id 1 check below runs afterwards and disables demote again for that rank, so the
        // two checks must stay in this order.
        if (mMember.mRankId == 3) {
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "demote_button")).setClickable(false);
            ((StyleableButton) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "demote_button"))).disable();
        } else {
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "demote_button")).setClickable(true);
            ((StyleableButton) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "demote_button"))).enable();
        }
        // For rank id 1, promote, demote and remove are all disabled through disable() only; their
        // clickable flags stay as set above.
        if (mMember.mRankId == 1) {
            ((StyleableButton) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "promote_button"))).disable();
            ((StyleableButton) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "demote_button"))).disable();
            ((StyleableButton) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "remove_button"))).disable();
        }
    }

    public final void onClick(View v) {

        // Each action branch adds exactly one parameter object. The same list goes to GuildDialog,
        // whose okay callback receives it back as pParams. A click on close, or on an id that
        // matches no branch, leaves the list empty.
        ArrayList<Object> params = new ArrayList<>();
        if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")) {
            dismiss();

        } else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "promote_button")) {

            // Promotion lowers the rank id by one. When the result is 1 (for example, a member at
            // rank id 2), the request becomes an ownership switch sent through transferOwnership
            // instead of a rank change.
            if (mMember.mRankId - 1 == 1) {

                params.add(new GuildSwitchOwnerParam(mMember.mPlayerID));
                new GuildDialog(mActivity, new GuildDialog.GuildDialogCallback() {
                    public void onClickOkay(ArrayList<Object> pParams) {
                        mCallback.transferOwnership(pParams);
                    }
                }, mActivity.getText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_promote")).toString(), mActivity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_dialog_leader"), new Object[]{mMember.mUsername}), params).show();
            } else {
                // Otherwise the target rank id is one lower: a member at rank id 4 is asked to
                // become 3 through changeRank.
                params.add(new GuildMemberParam(mMember.mPlayerID, mMember.mRankId - 1));
                new GuildDialog(mActivity, new GuildDialog.GuildDialogCallback() {
                    public void onClickOkay(ArrayList<Object> pParams) {
                        mCallback.changeRank(pParams);
                    }
                }, mActivity.getText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_promote")).toString(), mActivity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_dialog_promote"), new Object[]{mMember.mUsername}), params).show();
            }

            // Only this dialog closes. The confirmation shown above stays open and calls mCallback
            // if okay is pressed.
            dismiss();
        } else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "demote_button")) {

            // Demotion raises the rank id by one (2 becomes 3) and uses the same changeRank path
            // as an ordinary promotion.
            params.add(new GuildMemberParam(mMember.mPlayerID, mMember.mRankId + 1));
            new GuildDialog(mActivity, new GuildDialog.GuildDialogCallback() {
                public void onClickOkay(ArrayList<Object> pParams) {
                    mCallback.changeRank(pParams);
                }
            }, mActivity.getText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_demote")).toString(), mActivity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_dialog_demote"), new Object[]{mMember.mUsername}), params).show();
            dismiss();

        } else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "remove_button")) {

            params.add(new GuildRemoveParam(mMember.mPlayerID));
            new GuildDialog(mActivity, new GuildDialog.GuildDialogCallback() {
                public void onClickOkay(ArrayList<Object> pParams) {
                    mCallback.removeMember(pParams);
                }
            }, mActivity.getText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_remove")).toString(), mActivity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_dialog_remove"), new Object[]{mMember.mUsername}), params).show();
            dismiss();
        } else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "make_dleader_button")) {

            // The role is sent as the fixed string defense_leader.
            params.add(new GuildAssignRoleParam(mMember.mPlayerID, "defense_leader"));
            new GuildDialog(mActivity, new GuildDialog.GuildDialogCallback() {
                public void onClickOkay(ArrayList<Object> pParams) {
                    mCallback.assignRole(pParams);
                }
            }, mActivity.getText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_assign_role")).toString(), mActivity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_dialog_dleader"), new Object[]{mMember.mUsername}), params).show();
            dismiss();
        }

    }
}
