package jp.talveren.rpgplus.chat.command;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.chat.ChatManager;
import jp.talveren.rpgplus.chat.commandprotocol.ChatCommandProtocol;
import jp.talveren.rpgplus.chat.data.MutedChatUser;

import unnamed.BossAlertController;

/**
 * Remove the specified chat user from the user's "block" list
 * 
 */
public final class UnmuteChatUserCommand extends ChatCommand {

	private static final String COMMAND_NAME = "unmute_player";

	/**
	 * Sent as the only server parameter, see getParameters.
	 */
	private final long chatUserToUnmuteId;

	/**
	 * Used internally to populate chat user information
	 * 
	 */
	@SuppressWarnings("unused")
	static class UnmuteChatUserCommandResponse {
		/**
		 * Same "mute_list" key as the get_mute_list response; the server returns the whole
		 * remaining list, not just the removed user.
		 */
		@JsonProperty("mute_list")
		public List<MutedChatUser> mutedChatUsers = new ArrayList<MutedChatUser>();

		private UnmuteChatUserCommandResponse() {
		}
	}

	/**
	 * Removes the specified chat user from the "block" list
	 * 
	 * @param unmuteChatUserCommandProtocol
	 *            The callback executed after success
	 * @param chatUserToUnmuteId
	 *            The ID of the chat user to remove from the "block" list
	 */
	public UnmuteChatUserCommand(WeakReference<Context> contextRef, UnmuteChatUserCommandProtocol unmuteChatUserCommandProtocol,
			BossAlertController bossAlertController, long chatUserToUnmuteId) {
		super(contextRef, unmuteChatUserCommandProtocol, bossAlertController);
		this.chatUserToUnmuteId = chatUserToUnmuteId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final String getCommandName() {
		return COMMAND_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final ArrayList<Object> getParameters() {
		final ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(chatUserToUnmuteId);
		return parameters;
	}

	/**
	 * Callback giving a list of muted chat users minus the chat user that was {@link UnmuteChatUserCommand} -ed
	 */
	public abstract static class UnmuteChatUserCommandProtocol extends ChatCommandProtocol<UnmuteChatUserCommandResponse> {
		public UnmuteChatUserCommandProtocol(WeakReference<Context> contextRef, BossAlertController bossAlertController) {
			super(contextRef, bossAlertController);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void onSuccess(UnmuteChatUserCommandResponse response) {
			final ChatManager chatManager = ChatManager.getInstance();
			final List<MutedChatUser> mutedChatUsers = response.mutedChatUsers;
			// This is the shared ChatManager list, so every view of it sees the change at once.
			final List<MutedChatUser> currentMutedChatUsers = chatManager.mutedChatUsers;

			// the current list is updated in place rather than replaced
			currentMutedChatUsers.clear();
			currentMutedChatUsers.addAll(mutedChatUsers);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Class<UnmuteChatUserCommandResponse> parseTo() {
			return UnmuteChatUserCommandResponse.class;
		}
	}
}
