package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.Arrays;
import java.util.List;

import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildInvites;

/**
 * Command callback for the guild invites request; results are handed to the adapter on the
 * handler's thread, never set directly from the callback.
 */
public final class GuildInvitesCommand extends GuildCommandProtocol {
    private final Handler handler;
    private final InvitesAdapter invitesAdapter;

    public GuildInvitesCommand(Context context, Handler handler, InvitesAdapter adapter) {
        super(context);
        this.handler = handler;
        this.invitesAdapter = adapter;
    }

    @Override
    public final void onCommandSuccess(CommandResponse response) {

        // The adapter is only updated when the response carries a raw invite list.
        GuildInvites guildInvites = (GuildInvites) response.mReturnValue;
        if (guildInvites.mRawList != null) {
            final List invites = guildInvites.toInvitesList();
            // The list is built here but assigned inside the posted Runnable, so the adapter's
            // data and its change notification happen together on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invitesAdapter.invites = invites;
                    invitesAdapter.notifyDataSetChanged();
                }
            });
        }
        WaitProgressDialog.hideDialog();
    }

    @Override
    public final void onCommandError(CommandResponse response, String errorMessage, String title) {
        // The wait dialog is closed before the base error handling on the error path, and
        // after posting the update on success.
        WaitProgressDialog.hideDialog();
        super.onCommandError(response, errorMessage, title);
    }

    @Override
    protected final List<FactionErrorCode> getActionableErrors() {
        return Arrays.asList(new FactionErrorCode[]{
            FactionErrorCode.ALREADY_IN_GUILD
        });
    }
}
