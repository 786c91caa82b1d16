/*
 * Reports a chat user in a channel through report_player, sending the user's id and the channel
 * id. The command and its protocol both take their context from the launching dialog and hold it
 * weakly. The protocol parses success as an Object, and parses the error as a String read from the
 * reason field. On success it shows a dialog naming the reported user; on error it shows a generic
 * report-error dialog. Both dialogs share a close listener that dismisses the launching dialog and
 * then drops the protocol's reference to it. No progress controller is passed, so nothing is
 * acquired.
 */
package jp.talveren.rpgplus.chat.command;

import android.content.Context;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.chat.commandprotocol.BaseChatCommandProtocol;
import jp.talveren.rpgplus.chat.data.ChatUser;

import unnamed.BaseDialog;
import unnamed.BossAlertController;
import unnamed.InfoDialogBuilder;

public class ChatReportPlayerCommand extends ChatCommand {
    public final static String CHAT_REPORT_PLAYER = "report_player";
    private final static String TAG = ChatReportPlayerCommand.class.getSimpleName();

    private final String channelID;

    /**
     * Held per command, so each report command keeps its own user; its protocol keeps the dialog.
     */
    private final ChatUser chatUser; // player to report

    public ChatReportPlayerCommand(BaseDialog dialogView, ChatUser chatUserToReport, String channelID) {
        // dialogView must be non-null, because getContext is called on it directly. The private
        // three-argument protocol constructor is used here, so the protocol holds the same user as
        // the command.
        super(new WeakReference<Context>(dialogView.getContext()), new ChatReportPlayerCommandProtocol(dialogView, null, chatUserToReport));
        this.chatUser = chatUserToReport;
        this.channelID = channelID;
    }

    @Override
    protected String getCommandName() {
        return CHAT_REPORT_PLAYER;
    }

    @Override
    protected ArrayList<Object> getParameters() {
        ArrayList<Object> params = new ArrayList<Object>();
        // chatUser must be non-null. Its id is sent first, then the channel id.
        params.add(chatUser.id);
        params.add(this.channelID);
        return params;
    }

    public final static class ChatReportPlayerCommandProtocol extends BaseChatCommandProtocol<Object, String> {

        /**
         * This field is not final, because the close listener clears it.
         */
        private BaseDialog dialogView; // dialog launching the report command
        private final ChatUser chatUser; // player to report

        /**
         * This public form sets no user; a user is set only through the private constructor, which
         * the command uses.
         */
        public ChatReportPlayerCommandProtocol(BaseDialog dialogView, BossAlertController progressBarManager) {
            this(dialogView, progressBarManager, null);
        }

        private ChatReportPlayerCommandProtocol(BaseDialog dialogView, BossAlertController progressBarManager, ChatUser chatUser) {
            super(new WeakReference<Context>(dialogView.getContext()), progressBarManager);
            this.dialogView = dialogView;
            this.chatUser = chatUser;
        }

        /**
         * A single listener per protocol, shared by the success dialog and the error dialog.
         */
        private final View.OnClickListener onClose = new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                // After the reference has been cleared, a later click does nothing.
                if (dialogView != null) {
                    dialogView.dismiss();
                }

                // release the reference to the dialog
                dialogView = null;
            }
        };

        @Override
        protected final Class<Object> parseTo() {
            return Object.class;
        }

        @Override
        protected final Class<String> parseErrorTo() {
            return String.class;
        }

        @Override
        protected final String getErrorObjectKey() {
            // The error is read from the reason field of the response and parsed as a String.
            return "reason";
        }

        @Override
        protected final void onSuccess() {
            // do nothing
        }

        @Override
        public final boolean onError(String errorObject) {
            final Context context = contextRef.get();
            // Like onSuccess this checks the context for null before building the
            // dialog.
            if (context != null) {
                new InfoDialogBuilder(context).setTitleRes(R.string.error_title).setMessageRes(R.string.report_error_message)
                        .setClickListener(onClose).showDialog();
            }
            // The error always counts as handled, even when no dialog could be shown.
            return true;
        }

        @Override
        protected final void onSuccess(Object successObject) {
            final Context ctx = contextRef.get();
            if (ctx != null) {
                // The reported name is read from this protocol's own user, so it shows the
                // user of the command that made it.
                final String str = ctx.getString(R.string.report_success_message, chatUser.name);
                new InfoDialogBuilder(ctx).setTitleRes(R.string.report_success_title).setMessage(str)
                        .setClickListener(onClose).showDialog();
            }
        }

    }

}
