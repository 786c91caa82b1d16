/*
 * Sends a message text to a chat channel key with the publish_message command. Its protocol parses
 * a success body into a plain Object and ignores it, and parses an error body into ChatResponse. A
 * BLOCKED_PLAYER reason shows a ban dialog whose text depends on whether the expiry is "forever";
 * every other error goes to the base protocol. The wait dialog is hidden in onError and in the
 * no-argument onSuccess.
 */
package jp.talveren.rpgplus.chat.command;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.chat.commandprotocol.BaseChatCommandProtocol;

import unnamed.BossAlertController;
import unnamed.InfoDialogBuilder;
import unnamed.WaitProgressDialog;

/**
 * Publishes a message to a selected channel
 */
public final class ChatPublishMessageCommand extends ChatCommand {

    public static final String CHAT_PUBLISH_MESSAGE = "publish_message";

    private final String channelKey;
    private final String message;

    public ChatPublishMessageCommand(WeakReference<Context> contextRef, String channelKey, String message) {
        // No progress controller is given to the protocol or to the two-argument super
        // constructor, so execute acquires nothing.
        super(contextRef, new ChatPublishMessageCommandProtocol(contextRef, null));

        this.channelKey = channelKey;
        this.message = message;
    }

    @Override
    protected final String getCommandName() {
        return CHAT_PUBLISH_MESSAGE;
    }

    @Override
    protected final ArrayList<Object> getParameters() {
        ArrayList<Object> params = new ArrayList<Object>();

        // The parameters are positional: the channel key, then the text.
        params.add(channelKey);
        params.add(message);

        return params;
    }

    public final static class ChatPublishMessageCommandProtocol extends BaseChatCommandProtocol<Object, ChatResponse> {

    	private final static String BLOCKED_PLAYER_REASON = "BLOCKED_PLAYER";
    	private final static String FOREVER_TIME = "forever";

		public ChatPublishMessageCommandProtocol(WeakReference<Context> contextRef,
				BossAlertController progressBarManager) {
			super(contextRef, progressBarManager);
		}

		@Override
		protected final String getErrorObjectKey() {
			return null;
		}

		@Override
		protected final Class<Object> parseTo() {
			return Object.class;
		}

		@Override
		protected final Class<ChatResponse> parseErrorTo() {
			return ChatResponse.class;
		}

		/**
		 * Shows a ban message for blocked players; other errors are passed
		 * to the base handler.
		 */
		@Override
		public final boolean onError(ChatResponse errorObject) {
            WaitProgressDialog.hideDialog();
			final boolean bOK;
			// The comparison ignores case. A null error object falls through to the base handler.
			if (null != errorObject && BLOCKED_PLAYER_REASON.equalsIgnoreCase(errorObject.reason)) {
				// The ban case reports true whether or not the dialog could be shown.
				bOK = true;
				final String expireTime = errorObject.expireTime;
				final Context ctx = contextRef.get();
				// If the context has been collected, no dialog appears, but the error still counts
				// as handled.
				if (ctx != null) {
					final String msg;
					if (FOREVER_TIME.equalsIgnoreCase(expireTime)) {
						msg = ctx.getString(R.string.banned_from_chat_permanently);
					} else {
						// Any other expiry value, null included, is passed as received as the
						// format argument.
						msg = ctx.getString(R.string.banned_from_chat_n, expireTime);
					}
					new InfoDialogBuilder(ctx).setTitleRes(R.string.error_title).setMessage(msg).showDialog();
				}
			} else {
				bOK = super.onError(errorObject);
			}
			return bOK;
		}

		@Override
		protected final void onSuccess(Object successObject) {
		}

		@Override
		protected final void onSuccess() {
            WaitProgressDialog.hideDialog();
		}


    }

    /**
     * The error body for publishing. Its fields are mapped from the JSON keys reason and
     * expire_time and stay null when those keys are absent.
     */
    public static class ChatResponse {
		@JsonProperty("reason")
		public String reason;
		@JsonProperty("expire_time")
		public String expireTime;
	}
	
}
