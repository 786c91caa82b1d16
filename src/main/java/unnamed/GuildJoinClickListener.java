/*
 * Click listener that sends a "send_join_request" guild command for one guild id and shows the
 * wait spinner while its JoinRequestProtocol waits for the result. On success the spinner is
 * hidden and the optional onJoined callback runs.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildIdParam;

final public class GuildJoinClickListener implements View.OnClickListener {
	private final String guildId;
	private final WeakReference<Context> contextRef;
	private final boolean inviteOnly;
	private final Runnable onJoined;

	GuildJoinClickListener(Context context, String guildId,
			boolean inviteOnly, Runnable onJoined) {
		contextRef = new WeakReference<Context>(context);
		this.guildId = guildId;
		this.inviteOnly = inviteOnly;
		this.onJoined = onJoined;
	}

	public final void onClick(View v) {
		// The context is held weakly. If it has been collected, the spinner is skipped, but the
		// command is still built with the same weak reference.
		Context context = contextRef.get();
		if (context != null) {
			WaitProgressDialog.showDialog(context);
		}

		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(new GuildIdParam(guildId));

		JoinRequestProtocol protocol = new JoinRequestProtocol(context, onJoined);
		// Invite-only and open guilds alike take "send_join_request": the guild commands have no
		// other for joining a guild by its id.
		new Command(contextRef, "send_join_request",
				"guilds.guilds", parameters, Command.SYNCHRONOUS,
				parameters.get(0).toString(), protocol);
	}

	final static class JoinRequestProtocol extends GuildCommandProtocol {
		private final Runnable callback;

		public JoinRequestProtocol(Context context, Runnable callback) {
			super(context);
			this.callback = callback;
		}

		/**
		 * Only success is overridden here, so errors go to GuildCommandProtocol. A null callback
		 * is allowed and is simply not run.
		 */
		@SuppressWarnings("unused")
		public final void onCommandSuccess(CommandResponse response) {
			Object returnValue = response.mReturnValue;

			WaitProgressDialog.hideDialog();

			if (callback != null) {
				callback.run();
			}
		}
	}

}
