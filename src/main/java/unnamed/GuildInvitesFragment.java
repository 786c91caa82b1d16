/*
 * Reuses the guild list layout with its code, sort and search controls hidden. It then fetches all
 * join invites and posts the result through the handler into InvitesAdapter. Row clicks come back
 * to onClick with the invite in the view tag. Each known button builds a guild-id parameter and
 * its own InviteProtocol subclass, shows the wait dialog and sends the matching command. Each
 * protocol hides the dialog on success itself and on error through InviteProtocol.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildIdParam;
import jp.talveren.rpgplus.data.GuildInvites;
import jp.talveren.rpgplus.data.GuildPlayerInvite;
import jp.talveren.rpgplus.data.GuildSummary;

/**
 * Invites tab for players without a guild: the guilds that invited the player. Accepting joins the
 * guild and reloads the guild screen; rejecting drops the invite; the row shows the guild.
 */
public class GuildInvitesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Runs the success steps on the thread that created the fragment, because command answers may
     * arrive on another thread.
     */
    private final Handler handler = new Handler();
    /**
     * Holds the invite list shown. It is replaced whole after loading and shrinks by one on each
     * reject.
     */
    private InvitesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.faction_list, container, false);
        // The layout is shared with the guild list tab. Here the code fields, sorting, search and
        // invite label are hidden, and the invite description is shown instead.
        view.findViewById(R.id.faction_1_edit).setVisibility(View.GONE);
        view.findViewById(R.id.faction_2_edit).setVisibility(View.GONE);
        view.findViewById(R.id.faction_3_edit).setVisibility(View.GONE);
        view.findViewById(R.id.sort_buttons_layout).setVisibility(View.GONE);
        view.findViewById(R.id.search_button).setVisibility(View.GONE);
        view.findViewById(R.id.faction_invite_label).setVisibility(View.GONE);
        view.findViewById(R.id.faction_invite_desc_textview).setVisibility(View.VISIBLE);

        // The fragment is passed as the click listener, so row buttons land in onClick.
        adapter = new InvitesAdapter(getActivity(), this);
        ((ListView) view.findViewById(R.id.guild_listview)).setAdapter(adapter);

        WaitProgressDialog.showDialog(getActivity());
        // No parameters, so null is passed for both the list and its string form.
        new Command(new WeakReference<Context>(getActivity()), "get_all_join_invites", "guilds.guilds", null, true, null,
                new InviteProtocol(getActivity()) {
                    @Override
                    public void onCommandSuccess(CommandResponse response) {
                        WaitProgressDialog.hideDialog();
                        // Converted on the callback's thread; only the assignment and the refresh
                        // are posted.
                        final List<GuildPlayerInvite> invites = ((GuildInvites) response.mReturnValue).toInvitesList();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The list is replaced and notifyDataSetChanged called in the same
                                // posted step, so the ListView never sees the new list
                                // unannounced.
                                adapter.invites = invites;
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
        return view;
    }

    /**
     * The row buttons carry their GuildPlayerInvite in the view tag.
     */
    @Override
    public void onClick(View v) {
        // Every view wired to this listener must carry a GuildPlayerInvite tag.
        final GuildPlayerInvite invite = (GuildPlayerInvite) v.getTag();
        final ArrayList<Object> params = new ArrayList<Object>();
        // All three commands take the same guild-id parameter.
        params.add(new GuildIdParam(invite.mGuildId));
        final InviteProtocol protocol;
        final String command;
        if (v.getId() == R.id.accept_button) {
            command = "accept_join_invite";
            protocol = new InviteProtocol(getActivity()) {
                @Override
                public void onCommandSuccess(CommandResponse response) {
                    WaitProgressDialog.hideDialog();
                    // The player is in the guild now: the guild screen loads again with its tabs.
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
            };
        } else if (v.getId() == R.id.reject_button) {
            command = "reject_join_invite";
            protocol = new InviteProtocol(getActivity()) {
                @Override
                public void onCommandSuccess(CommandResponse response) {
                    WaitProgressDialog.hideDialog();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the row locally instead of fetching the list again.
                            adapter.removeInvite(invite);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            };
        } else if (v.getId() == R.id.panel_layout) {
            command = "load_guild_by_guild_id";
            protocol = new InviteProtocol(getActivity()) {
                @Override
                public void onCommandSuccess(CommandResponse response) {
                    WaitProgressDialog.hideDialog();
                    // The reply is a map whose "guild" entry the shared object mapper converts
                    // into a GuildSummary.
                    final GuildSummary guild = RPGPlusApplication.getObjectMapper().convertValue(
                            ((Map<?, ?>) response.mReturnValue).get("guild"), GuildSummary.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final FragmentActivity activity = getActivity();
                            // Unlike the accept path, any live activity will do, since only a
                            // dialog is shown.
                            if (activity != null && !activity.isFinishing()) {
                                new UncrashableAlertDialogBuilder(activity)
                                        .setTitle(guild.mName)
                                        .setMessage(guild.mGuildDesc)
                                        .setPositiveButton(R.string.ok, null)
                                        .create().show();
                            }
                        }
                    });
                }
            };
        } else {
            // Unknown views return before the wait dialog opens, so the dialog never stays up
            // without a command.
            return;
        }
        WaitProgressDialog.showDialog(getActivity());
        // The first parameter's string form is sent on every path.
        new Command(new WeakReference<Context>(getActivity()), command, "guilds.guilds", params, true,
                params.get(0).toString(), protocol);
    }

    /**
     * Closes the wait dialog on an error before the guild error handling shows it.
     */
    abstract static class InviteProtocol extends GuildCommandProtocol {
        /**
         * Static, so the class holds no fragment reference. The anonymous subclasses made inside
         * the fragment still reach handler and adapter through their own enclosing instance.
         */
        InviteProtocol(Context context) {
            super(context);
        }

        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            super.onCommandError(response, errorMessage, title);
        }
    }
}
