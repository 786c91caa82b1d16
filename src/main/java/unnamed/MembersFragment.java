package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.game.activities.faction.GuildProfileActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Members of the player's guild, sorted by rank. "View" opens a member's profile; "edit" opens the
 * action dialog, whose choices come back here as guild commands; after one succeeds the guild
 * screen reloads.
 */
public class MembersFragment extends BaseFragment implements View.OnClickListener {

    GuildMemberAdapter adapter;
    ListView listView;

    /**
     * Handles the reply to "load_rival": the profile screen reads the rival from RivalSession.
     */
    private final CommandProtocol viewRivalProtocol = new CommandProtocol() {
        @Override
        public void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                RivalSession.getInstance().rivalInfo = (RivalInfo) response.mReturnValue;
                activity.startActivity(new Intent(activity, GuildProfileActivity.class));
            }
        }

        @Override
        public void onCommandError(CommandResponse response, String message, String title) {
            WaitProgressDialog.hideDialog();
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                ErrorDialogs.showError("".equals(message) ? activity.getString(R.string.faction_load_error) : message, activity);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.faction_member, container, false);
        listView = (ListView) view.findViewById(R.id.guild_member_listview);
        adapter = new GuildMemberAdapter(this);
        final List<GuildMember> members = GameState.getInstance().getGuildDetails().mGuildMembers;
        // Loads the members' outfits, then shows them sorted by rank.
        new MemberSortTask(this, RPGPlusApplication.getDatabaseAgent(), members).executeFor(getActivity());
        return view;
    }

    /**
     * Both row buttons carry their GuildMember in the view tag.
     */
    @Override
    public void onClick(View v) {
        final GuildMember member = (GuildMember) v.getTag();
        if (v.getId() == R.id.view_button) {
            final ArrayList<Object> params = new ArrayList<Object>();
            params.add(member.mPlayerID);
            WaitProgressDialog.showDialog(getActivity());
            new Command(new WeakReference<Context>(getActivity()), "load_rival", "battle.battle", params, true, null, viewRivalProtocol);
        } else if (v.getId() == R.id.edit_button) {
            new FactionActionDialog(this, member).show();
        }
    }

    public final void transferOwnership(ArrayList<Object> params) {
        sendMemberCommand("transfer_guild_ownership", params);
    }

    public final void changeRank(ArrayList<Object> params) {
        sendMemberCommand("update_member_rank", params);
    }

    public final void removeMember(ArrayList<Object> params) {
        sendMemberCommand("remove_member", params);
    }

    public final void assignRole(ArrayList<Object> params) {
        sendMemberCommand("assign_unique_role", params);
    }

    /**
     * The guild commands of this list go out through the information tab it sits in, which loads
     * the guild screen again after one succeeds.
     */
    private void sendMemberCommand(String name, ArrayList<Object> params) {
        ((GuildInformationFragment) getParentFragment()).sendGuildCommand(name, params);
    }
}
