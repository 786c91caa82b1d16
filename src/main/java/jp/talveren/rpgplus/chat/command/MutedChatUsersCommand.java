/*
 * Fetches the server's mute list with the command name "get_mute_list" and, on success, replaces
 * the contents of the shared ChatManager mute list with the users parsed from the response. The
 * nested protocol supplies the response class through parseTo;
 * BaseChatCommandProtocol.onCommandSuccess converts the return value into it and then calls both
 * onSuccess overloads in turn. Errors go through the inherited handling, which reads a "reason"
 * string.
 */
package jp.talveren.rpgplus.chat.command;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.chat.ChatManager;
import jp.talveren.rpgplus.chat.commandprotocol.ChatCommandProtocol;
import jp.talveren.rpgplus.chat.data.MutedChatUser;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.BossAlertController;

/**
 * Refresh chat users which are currently muted
 * 
 */
public final class MutedChatUsersCommand extends ChatCommand {

	private static final String COMMAND_NAME = "get_mute_list";

	/**
	 * Used internally to populate chat user information
	 * 
	 */
	@SuppressWarnings("unused")
	static class MutedChatUsersCommandResponse {
		/**
		 * Jackson maps the "mute_list" key onto this field, and the initializer keeps it an empty
		 * list when the key is absent.
		 */
		@JsonProperty("mute_list")
		public List<MutedChatUser> mutedChatUsers = new ArrayList<MutedChatUser>();

		private MutedChatUsersCommandResponse() {
		}
	}

	/**
	 * Creates the command with a default {@link MutedChatUsersCommandProtocol}.
	 */
	public MutedChatUsersCommand(WeakReference<Context> contextRef) {
		// The protocol built here has neither a context nor a BossAlertController, so on an
		// unhandled error the base class shows no dialog and has nothing to release.
		super(contextRef, new MutedChatUsersCommandProtocol());
	}

	public MutedChatUsersCommand(WeakReference<Context> contextRef, CommandProtocol commandProtocol, BossAlertController alertController) {
		super(contextRef, commandProtocol, alertController);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final String getCommandName() {
		return COMMAND_NAME;
	}

	/**
	 * Callback giving a list of muted chat users with IDs of the users
	 * 
	 * @see MutedChatUser
	 */
	public static class MutedChatUsersCommandProtocol extends ChatCommandProtocol<MutedChatUsersCommandResponse> {

		public MutedChatUsersCommandProtocol() {
			super();
		}

		public MutedChatUsersCommandProtocol(WeakReference<Context> contextRef, BossAlertController bossAlertController) {
			super(contextRef, bossAlertController);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void onSuccess(MutedChatUsersCommandResponse response) {
			final ChatManager chatManager = ChatManager.getInstance();
			final List<MutedChatUser> mutedChatUsers = response.mutedChatUsers;
			final List<MutedChatUser> currentMutedChatUsers = chatManager.mutedChatUsers;
			// Clearing and refilling updates ChatManager's list in place, so anything holding that
			// same list sees the new contents; an empty response leaves it empty.
			currentMutedChatUsers.clear();
			currentMutedChatUsers.addAll(mutedChatUsers);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Class<MutedChatUsersCommandResponse> parseTo() {
			return MutedChatUsersCommandResponse.class;
		}

		/**
		 * Runs right after the typed onSuccess and has nothing further to do here.
		 */
		@Override
		protected void onSuccess() {
		}
	}
}
