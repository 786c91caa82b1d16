/*
 * Asks the chat service to mute one user by id with mute_player. On success, ChatManager's shared
 * mute list is replaced by the mute_list the server returns. Callers pass in a concrete subclass
 * of the abstract protocol and an optional progress controller. ChatManager's filterMutedMessages
 * reads that same list, so after a success, messages from any user in the new list are dropped
 * from its results.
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

import unnamed.BossAlertController;

public final class MuteChatUserCommand extends ChatCommand {
	
	static class MuteChatUserCommandResponse {

		@JsonProperty("mute_list")
		public List<MutedChatUser> mutedChatUsers;

		/**
		 * Starting with an empty list means a response without mute_list gives an empty list
		 * rather than null.
		 */
		private MuteChatUserCommandResponse() {
			mutedChatUsers = new ArrayList<MutedChatUser>();
		}

	}

	private static final String COMMAND_NAME = "mute_player";
	private final String chatUserToMuteId;

	public MuteChatUserCommand(final WeakReference<Context> contextRef, final MuteChatUserCommand.MuteChatUserCommandProtocol protocol, final BossAlertController alertController, final String chatUserToMuteId) {
		super(contextRef, protocol, alertController);
		this.chatUserToMuteId = chatUserToMuteId;
	}

	@Override
	protected final String getCommandName() {
		return COMMAND_NAME;
	}

	@Override
	protected final ArrayList<Object> getParameters() {
		final ArrayList<Object> paramsList = new ArrayList<Object>();
		// Only the id of the user to mute is sent.
		paramsList.add(this.chatUserToMuteId);
		return paramsList;
	}

	public abstract static class MuteChatUserCommandProtocol extends ChatCommandProtocol<MuteChatUserCommand.MuteChatUserCommandResponse> {

		public MuteChatUserCommandProtocol(final WeakReference<Context> contextRef, final BossAlertController progressBarManager) {
			super(contextRef, progressBarManager);
		}

		@Override
		protected final void onSuccess(final MuteChatUserCommand.MuteChatUserCommandResponse response) {
			final ChatManager chatManager = ChatManager.getInstance();
			final List<MutedChatUser> newMuteList = response.mutedChatUsers;
			final List<MutedChatUser> chatManagerMuteList = chatManager.mutedChatUsers;
			// Clearing and then adding keeps the same final list object, so anyone holding it sees
			// the update. The server's list replaces the local list entirely; the two are not
			// merged.
			chatManagerMuteList.clear();
			chatManagerMuteList.addAll(newMuteList);
		}

		@Override
		protected Class<MuteChatUserCommand.MuteChatUserCommandResponse> parseTo() {
			return MuteChatUserCommand.MuteChatUserCommandResponse.class;
		}

	}
}
