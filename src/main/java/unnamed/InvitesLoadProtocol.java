package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import com.lorsarix.crimecity.R;

import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildInvites;
import jp.talveren.rpgplus.data.GuildPlayerInvite;
import jp.talveren.rpgplus.game.activities.faction.GuildActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;

/**
 * Handles the answer to loading the player's guild invites: the invites go into the adapter on the
 * handler's thread.
 */
public final class InvitesLoadProtocol extends GuildCommandProtocol {
    private final Activity guildActivity;
    private final GuildActivity.GuildRestarter guildActivityHelper;
    private final Handler handler;
    private final InvitesAdapter invitesAdapter;

    public InvitesLoadProtocol(Activity guildActivity, GuildActivity.GuildRestarter guildActivityHelper,
            Handler handler, InvitesAdapter invitesAdapter) {
        super(guildActivity);
        this.guildActivity = guildActivity;
        this.guildActivityHelper = guildActivityHelper;
        this.handler = handler;
        this.invitesAdapter = invitesAdapter;
    }

    @Override
    public final void onCommandSuccess(CommandResponse response) {
        final List<GuildPlayerInvite> invites = ((GuildInvites) response.mReturnValue).toInvitesList();
        handler.post(new Runnable() {
            @Override
            public void run() {
                invitesAdapter.invites = invites;
                invitesAdapter.notifyDataSetChanged();
            }
        });
        LoadingIndicator.hide();
    }

    @Override
    public final void onCommandError(CommandResponse response, String message, String buttonTitle) {
        LoadingIndicator.hide();
        if (!guildActivity.isFinishing()) {
            super.onCommandError(response, message, buttonTitle);
        }
    }

    @Override
    protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos) {
        errorInfos.put(GuildActivity.GuildErrorCode.ALREADY_IN_GUILD, new ErrorInfo(R.string.faction_error_title_already_in_guild,
                R.string.faction_error_already_in_guild_get_all_join_invites, new RestartOnClickListener(guildActivityHelper)));
    }

    @Override
    protected final DialogInterface.OnClickListener getFallbackOnClickListener() {
        return new FinishOnClickListener(guildActivity);
    }
}
