/*
 * Builds the layout once in onCreateView and fills every field again in onResume from the shared
 * guild details and the member's permission string. The bonus text comes from a database task
 * whose background step adds up the inventory bonuses and whose post step writes them into the
 * view. The description edit and leaving both go through sendGuildCommand. It shows a wait dialog
 * and hides it in both callbacks, and on success it posts a reload of the guild screen through the
 * handler.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.faction.GuildDialog;
import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDescriptionParam;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildInventory;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;

/**
 * Information tab of the player's guild: name, tag, founder, members, invite code, description and
 * the bonuses the guild's inventory gives, with the guild's members beside it. Members allowed to
 * may edit the description and invite players, the owner may rename the guild; any member may
 * leave the guild, after which the guild screen reloads.
 */
public class GuildInformationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created with the fragment, so posted runnables run on the thread that built it. Command
     * callbacks use it to touch the activity and views there.
     */
    private final Handler handler = new Handler();
    /**
     * Kept from onCreateView so onResume, refreshRequestTab, the bonus task and clicks can find
     * views. It stays null until the view exists, which refreshRequestTab checks.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.guild_information_tab, container, false);
        ((EditText) root.findViewById(R.id.edit_desc)).setFilters(new InputFilter[] {
                new ByteLengthFilter(GameState.getInstance().sharedGameProperties.mGuildDescriptionMaxLength) });
        root.findViewById(R.id.edit_desc_button).setOnClickListener(this);
        root.findViewById(R.id.leave_button).setOnClickListener(this);
        // Only on a fresh creation. After a restore the child fragment manager brings back the
        // MembersFragment itself, and adding it again would put a second list in the container.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.members_container, new MembersFragment()).commit();
        }
        return root;
    }

    /**
     * Fields are read again from the guild details on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The details, their summary and the GuildState member are used directly, so all must be
        // loaded before the tab resumes.
        final GuildDetails details = GameState.getInstance().getGuildDetails();
        final GuildSummary summary = details.mSummary;
        final String permissions = GuildFragmentActivity.GuildState.getInstance().member.mPermissions;

        ((TextView) root.findViewById(R.id.name_textview)).setText("" + summary.mName);
        ((TextView) root.findViewById(R.id.tag_textview)).setText("" + summary.mTag);
        ((TextView) root.findViewById(R.id.founder_textview)).setText("" + summary.mOwnerName);
        ((TextView) root.findViewById(R.id.member_textview)).setText(summary.mMemberCount + "/" + summary.mMemberLimit);
        ((TextView) root.findViewById(R.id.invite_textview)).setText("" + summary.mInviteCode);
        ((TextView) root.findViewById(R.id.desc_textview)).setText("" + summary.mGuildDesc);
        // The permissions are one string matched by substring; a null string hides the button.
        root.findViewById(R.id.edit_desc_button).setVisibility(
                permissions != null && permissions.contains("update_description") ? View.VISIBLE : View.GONE);

        // Members allowed to invite may do so while the guild has room.
        final View inviteButton = root.findViewById(R.id.invite_button);
        // Example: at 20 of 20 members the button is hidden even with the invite permission, while
        // 19 of 20 shows it. The listener is set only when the button is visible.
        if (permissions != null && permissions.contains("invite") && summary.mMemberCount < summary.mMemberLimit) {
            inviteButton.setVisibility(View.VISIBLE);
            inviteButton.setOnClickListener(this);
        } else {
            inviteButton.setVisibility(View.GONE);
        }

        // Only the guild's owner may rename it, for the cost the game properties set.
        if (GameState.getInstance().player.player.mPlayerID.equals(summary.mOwner)) {
            // Nothing here hides the button or the cost for other players, so for them both stay
            // as the layout defines them. Each resume sets a new listener built with this resume's
            // summary.
            final View changeName = root.findViewById(R.id.changename_button);
            changeName.setVisibility(View.VISIBLE);
            changeName.setOnClickListener(new DebouncedClickListener(5000L, new GuildNameChangeClickListener(getActivity(), summary)));
            final TextView cost = (TextView) root.findViewById(R.id.changename_cost_textview);
            cost.setText(String.valueOf(GameState.getInstance().sharedGameProperties.guildNameChangeCost));
            cost.setVisibility(View.VISIBLE);
        }

        // A missing or empty inventory starts no task, and the bonus text keeps whatever it showed
        // before.
        final List<GuildInventory> inventory = details.mInventoryList;
        if (inventory != null && !inventory.isEmpty()) {
            loadBonusText(inventory);
        }
    }

    /**
     * Shows how many join requests wait for the guild's leader and officers.
     */
    public final void refreshRequestTab() {
        // Public and may be called before onCreateView has run; then nothing is shown.
        if (root == null) {
            return;
        }
        final GuildDetails details = GameState.getInstance().getGuildDetails();
        // A null request list counts as zero. Example: three requests show the label followed by "
        // (3)", and zero shows the label alone.
        final int requests = details.mJoinRequests == null ? 0 : details.mJoinRequests.size();
        final TextView requestsText = (TextView) root.findViewById(R.id.requests_textview);
        requestsText.setText(requests > 0 ? getString(R.string.faction_requests) + " (" + requests + ")" : getString(R.string.faction_requests));
        requestsText.setVisibility(View.VISIBLE);
    }

    /**
     * Adds up the bonus of each inventory item by bonus type (stackable groups add up) and lists
     * them in the bonus types' order.
     */
    private void loadBonusText(final List<GuildInventory> inventory) {
        // DatabaseTask is an inner class of the agent object, hence the qualified new.
        // doInBackground receives the adapter and fills bonusText, and onPostExecute writes it to
        // the view.
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            // Carries the result from doInBackground to onPostExecute. It stays empty when no
            // bonus type matches.
            String bonusText = "";

            @Override
            protected void doInBackground(DatabaseAdapter adapter) {
                // Maps a bonus type name to its total as text, with a trailing % when the group's
                // display text contains one.
                final Map<String, String> bonuses = new HashMap<String, String>();
                for (GuildInventory entry : inventory) {
                    final BonusCarrier carrier = RPGPlusApplication.getCustomDatabaseTable().getBonusCarrier(adapter, entry.mItemId);
                    final BonusGroup group = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(adapter, carrier.mBonusGroupId);
                    final BonusType type = RPGPlusApplication.getCustomDatabaseTable().getBonusTypeById(adapter, group.mBonusTypeId);
                    // Example: a group with amount 5 held twice gives 10. A later entry of the
                    // same type whose group is stackable adds the stored 10 to its own 3, giving
                    // 13. A non-stackable entry replaces the stored value with its own total.
                    int bonusTotal = group.mBonusAmount * entry.mQuantity;
                    final String percentMarker = group.mDisplayText.contains("%") ? "%" : "";
                    if (bonuses.containsKey(type.mName) && group.mIsStackable) {
                        bonusTotal += NumberParser.parseIntOrDefault(bonuses.get(type.mName), 0);
                    }
                    bonuses.put(type.mName, bonusTotal + percentMarker);
                }
                // Output follows the order of getBonusTypes, not the map's order, with one line
                // per type found. Example: "DisplayName: +13", with a newline before each
                // following line.
                for (BonusType type : RPGPlusApplication.getCustomDatabaseTable().getBonusTypes(adapter)) {
                    if (bonuses.containsKey(type.mName)) {
                        if (!bonusText.equals("")) {
                            bonusText += "\n";
                        }
                        bonusText += type.mDisplayName + ": +" + bonuses.get(type.mName);
                    }
                }
            }

            @Override
            protected void onPostExecute() {
                ((TextView) root.findViewById(R.id.bonus_textview)).setText(bonusText);
            }
        }.executeFor(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Read before the branch, so every click needs the guild details loaded.
        final GuildSummary summary = GameState.getInstance().getGuildDetails().mSummary;
        if (v.getId() == R.id.edit_desc_button) {
            final EditText edit = (EditText) root.findViewById(R.id.edit_desc);
            final TextView desc = (TextView) root.findViewById(R.id.desc_textview);
            // The first tap opens the description for editing, the second sends it.
            if (edit.getVisibility() != View.VISIBLE) {
                // The editor starts from the current description, not from earlier unsent text.
                edit.setText(summary.mGuildDesc);
                edit.setVisibility(View.VISIBLE);
                desc.setVisibility(View.GONE);
            } else {
                // This tab does not set desc_textview here, so it keeps the old description until
                // onResume sets it again.
                edit.setVisibility(View.GONE);
                desc.setVisibility(View.VISIBLE);
                final ArrayList<Object> params = new ArrayList<Object>();
                params.add(new GuildDescriptionParam(edit.getText().toString()));
                sendGuildCommand("update_guild_description", params);
            }
        } else if (v.getId() == R.id.invite_button) {
            new FactionInviteDialog(getActivity()).show();
        } else if (v.getId() == R.id.leave_button) {
            // The last member gets another confirmation text than one leaving others behind.
            final String text = getString(summary.mMemberCount == 1 ? R.string.faction_dialog_leave : R.string.faction_dialog_leave_member,
                    summary.mName);
            // Okay sends leave_guild with no parameters; the callback ignores the params it is
            // given.
            new GuildDialog(getActivity(), new GuildDialog.GuildDialogCallback() {
                @Override
                public void onClickOkay(ArrayList<Object> params) {
                    sendGuildCommand("leave_guild", null);
                }
            }, getString(R.string.faction_leave_question), text, null).show();
        }
    }

    /**
     * Guild commands of this tab and of its members list change the guild, so the guild screen
     * loads again after them.
     */
    final void sendGuildCommand(String name, ArrayList<Object> params) {
        // Shown here and hidden in both callbacks below.
        WaitProgressDialog.showDialog(getActivity());
        // With null params the command gets null for the list and for its string form. Otherwise
        // the first parameter's toString goes as the fourth argument.
        new Command(new WeakReference<Context>(getActivity()), name, "guilds.guilds", params, true,
                params == null ? null : params.get(0).toString(), new GuildCommandProtocol(getActivity()) {
                    @Override
                    public void onCommandSuccess(CommandResponse response) {
                        WaitProgressDialog.hideDialog();
                        // Posted so the activity check and the reload run on the handler's thread.
                        // A finishing activity, or one that is not a GuildFragmentActivity, skips
                        // the reload.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                final FragmentActivity activity = getActivity();
                                if (activity instanceof GuildFragmentActivity && !activity.isFinishing()) {
                                    ((GuildFragmentActivity) activity).reloadGuild();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCommandError(CommandResponse response, String errorMessage, String title) {
                        // Hidden before the inherited error handling runs.
                        WaitProgressDialog.hideDialog();
                        super.onCommandError(response, errorMessage, title);
                    }
                });
    }
}
