/*
 * Asks the "uplink.uplink" service's "subscribe" method for the chat uplink settings while a wait
 * dialog is shown. On success the return map is turned into a JsonNode, read through ChatInfo, and
 * the resulting UplinkInfo is stored on the session's UplinkManager before connect is called. On
 * error a generic error dialog is shown unless failSilently is set, and the UplinkManager's
 * onError is called with null. Both callbacks dismiss the wait dialog; unlike the chat commands,
 * the protocol implements CommandProtocol directly.
 */
package jp.talveren.rpgplus.chat.command;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.chat.data.ChatInfo;
import jp.talveren.rpgplus.common.model.json.UplinkInfo;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.uplink.UplinkManager;

import unnamed.GameSessionManager;
import unnamed.WaitDialogHelper;
import unnamed.YesNoDialogBuilder;

public final class SubscribeCommand {

	public static final String METHOD_NAME = "subscribe";

	public static final String SERVICE_NAME = "uplink.uplink";

	private final WeakReference<Context> contextRef;
	/**
	 * When true, errors skip the user-facing dialog but still notify the UplinkManager.
	 */
	private final boolean failSilently;

	public SubscribeCommand(WeakReference<Context> contextRef, boolean failSilently) {
		this.contextRef = contextRef;
		this.failSilently = failSilently;
	}

	/**
	 * A fresh protocol is created on each call and the Command gets null parameters; the wait
	 * dialog shown afterwards is dismissed by whichever callback runs.
	 */
	public final void execute() {
		final CommandProtocol commandProtocol = new SubscribeCommandProtocol(contextRef);
		new Command(contextRef, METHOD_NAME, SERVICE_NAME, null, commandProtocol);

		WaitDialogHelper.show(contextRef.get());
	}

	final class SubscribeCommandProtocol implements CommandProtocol {

		private final WeakReference<Context> contextRef;

		public SubscribeCommandProtocol(WeakReference<Context> contextRef) {
			this.contextRef = contextRef;
		}

		@Override
		public final void onCommandSuccess(CommandResponse response) {
			@SuppressWarnings("unchecked")
			final Map<String, Object> returnValue = (Map<String, Object>) response.mReturnValue;
			final ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
			final JsonNode mapNode = mapper.convertValue(returnValue, JsonNode.class);

			// If the map has no "uplink_info" node, ChatInfo leaves uplinkInfo null, and that null
			// is still assigned before connect.
			final ChatInfo chatInfo = new ChatInfo(mapNode);
			final UplinkInfo uplinkInfo = chatInfo.uplinkInfo;

			final UplinkManager uplinkManager = GameSessionManager.getInstance().uplinkManager;
			// Without an UplinkManager the settings are dropped, but the wait dialog is still
			// dismissed.
			if (uplinkManager != null) {
				uplinkManager.uplinkInfo = uplinkInfo;
				uplinkManager.connect();
			}

			WaitDialogHelper.dismiss();
		}

		@Override
		public final void onCommandError(CommandResponse response, String responseCode, String errorDescription) {
			WaitDialogHelper.dismiss();
			if (!failSilently) {
				new YesNoDialogBuilder(contextRef.get()) //
						.setTitleRes(R.string.error_title) //
						.setMessageRes(R.string.generic_server_error) //
						.showDialog();
			}

			// The manager is told of the failure even when failSilently suppresses the dialog.
			if (GameSessionManager.getInstance().uplinkManager != null) {
				GameSessionManager.getInstance().uplinkManager.onError(null);
			}
		}
	}
}
