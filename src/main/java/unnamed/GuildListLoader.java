/*
 * Sends a guild list request as soon as it is constructed and puts the result into a
 * GuildListAdapter. One constructor loads the general list and handles the reply through this
 * object's own callbacks. The other looks a guild up by invite code and sends the reply to the
 * inner InviteCodeLookup. Both show the wait dialog before sending, and whichever callback runs
 * closes it. Results are applied on the handler's thread, where they replace the adapter's guilds
 * list and notify it of the change.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildInviteCodeParam;
import jp.talveren.rpgplus.data.GuildList;
import jp.talveren.rpgplus.data.GuildLoadListParam;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public final class GuildListLoader implements CommandProtocol {
    private final Handler handler;
    private final Activity activity;
    /**
     * The adapter whose guilds list is replaced when a result arrives.
     */
    final GuildListAdapter guildListAdapter;

    // Normal load guild list constructor
    public GuildListLoader(Handler handler, Activity activity, GuildListAdapter guildListAdapter) {
        this.handler = handler;
        this.guildListAdapter = guildListAdapter;
        this.activity = activity;

        // The wait dialog is attached to the activity's parent rather than to the activity itself.
        WaitProgressDialog.showDialog(activity.getParent());
        ArrayList<Object> userGuildsParams = new ArrayList<Object>();
        // The parameter object also supplies the command's string argument, through its toString.
        userGuildsParams.add(new GuildLoadListParam(0));
        // This object is passed as the callback, so onCommandSuccess and onCommandError below
        // handle the reply.
        new Command(new WeakReference<Context>(this.activity), "load_guild_list",
                "guilds.guilds", userGuildsParams, Command.SYNCHRONOUS,
                userGuildsParams.get(0).toString(), this);
    }

    // Search by invite code constructor
    public GuildListLoader(Handler handler, Activity activity, GuildListAdapter guildListAdapter, String code) {
        this.handler = handler;
        this.guildListAdapter = guildListAdapter;
        this.activity = activity;

        WaitProgressDialog.showDialog(activity.getParent());
        ArrayList<Object> userGuildsParams = new ArrayList<Object>();
        userGuildsParams.add(new GuildInviteCodeParam(code));
        // Set up the InviteCodeLookup command
        InviteCodeLookup inviteCodeLookup = new InviteCodeLookup(activity, handler, guildListAdapter, activity);
        new Command(new WeakReference<Context>(this.activity), "find_guild_by_invite_code",
                "guilds.guilds", userGuildsParams, Command.SYNCHRONOUS,
                userGuildsParams.get(0).toString(), inviteCodeLookup);
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String title) {
        WaitProgressDialog.hideDialog();
        // An empty error message is replaced with the localized faction_load_error text.
        if (!"".equals(errorMessage)) {
            ErrorDialogs.showError(errorMessage, activity);
        } else {
            ErrorDialogs.showError(activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_load_error")), activity);
        }
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        GuildList guildList = (GuildList) response.mReturnValue;
        final List<GuildSummary> guilds = guildList.toGuildList();
        // The adapter is changed only inside the posted runnable. The dialog is hidden right away,
        // which can be before that runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                guildListAdapter.guilds = guilds;
                guildListAdapter.notifyDataSetChanged();
            }
        });
        WaitProgressDialog.hideDialog();
    }

    final class InviteCodeLookup extends GuildCommandProtocol {
        private final Handler handler;
        private final GuildListAdapter guildListAdapter;
        private final Activity activity;

        protected InviteCodeLookup(Context context, Handler handler, GuildListAdapter guildListAdapter, Activity activity) {
            super(context);
            this.handler = handler;
            this.guildListAdapter = guildListAdapter;
            this.activity = activity;
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            // server returns a map with key = lookup_result & value = GuildSummary details
            Map<String, Object> content = (Map<String, Object>)response.mReturnValue;
            // The single lookup result is turned into a GuildSummary with the shared ObjectMapper.
            // It is wrapped in a one-element list, so the adapter shows exactly one guild.
            final List<GuildSummary> guilds = Arrays.asList(new GuildSummary[]{RPGPlusApplication.getObjectMapper().convertValue(content.get("lookup_result"),GuildSummary.class)});

            handler.post(new Runnable() {
                @Override
                public void run() {
                    guildListAdapter.guilds = guilds;
                    guildListAdapter.notifyDataSetChanged();
                }
            });
            WaitProgressDialog.hideDialog();
        }

        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            // Base error handling is skipped once the activity is finishing, though the wait
            // dialog is still closed.
            if (!activity.isFinishing()) {
                super.onCommandError(response, errorMessage, title);
            }
        }
    }
}
