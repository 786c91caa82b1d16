/*
 * Requests a battle result from the server's "hateandrevenge.hateandrevenge" command and passes it
 * to a weakly held ResultReceiver. fetchResult builds a Command whose action is the caller's type
 * string, and ResultCallback handles the reply. On success the "result" entry of the response map
 * is converted into a BattleRecord. On error the wait dialog is hidden, the receiver is told, and
 * an error dialog is shown; closing that dialog finishes the screen when the context is an
 * Activity. The context and the receiver are held only through WeakReferences, so either may be
 * collected before the reply arrives.
 */
package jp.talveren.rpgplus.common.hateandrevenge.result;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.hateandrevenge.HateAndRevengeCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;

import unnamed.BattleRecord;
import unnamed.ErrorDialogs;
import unnamed.ErrorReason;
import unnamed.ResourceLookup;
import unnamed.WaitProgressDialog;

public final class HateAndRevengeResultUseCase {
    protected final WeakReference<Context> context;

    public HateAndRevengeResultUseCase(final WeakReference<Context> context) {
        this.context = context;
    }

    /**
     * Only the type "alternative_revenge" also sends opponentPlayerId. Any other type, null
     * included, sends just eventInstanceId. For example, "alternative_revenge" gives params
     * (eventInstanceId, opponentPlayerId). No reference to the Command is kept here.
     */
    public final void fetchResult(final WeakReference<ResultReceiver> assignee, String eventInstanceId, String opponentPlayerId, String type) {
        new Command(this.context, type, "hateandrevenge.hateandrevenge",
                "alternative_revenge".equals(type) ? Command.makeParams(eventInstanceId, opponentPlayerId) : Command.makeParams(eventInstanceId),
                new ResultCallback(this.context, assignee));
    }

    public interface ResultReceiver {
        void receiveResultData(BattleRecord result);
        void receiveError();
    }
    
    /**
     * A non-static inner class, so each callback also keeps the enclosing use case reachable until
     * the command lets go of it.
     */
    final class ResultCallback extends HateAndRevengeCommandProtocol {
        private final WeakReference<ResultReceiver> receiverRef;
        
        public ResultCallback(final WeakReference<Context> context, final WeakReference<ResultReceiver> receiverRef) {
            super(context);
            this.receiverRef = receiverRef;
        }
        
        @Override
        public final void onCommandSuccess(CommandResponse response) {
            // If the receiver has been collected, the response is dropped without being converted.
            final ResultReceiver receiver = this.receiverRef.get();
            if (receiver != null) {
                @SuppressWarnings("unchecked")
                final Map<String, Object> responseMap = (Map<String, Object>) response.mReturnValue;
                // Jackson converts the untyped map value into a BattleRecord. If the "result" key
                // is missing, convertValue gets null and the receiver is handed null.
                final BattleRecord result =
                        RPGPlusApplication.getObjectMapper().convertValue(responseMap.get("result"),
                        new TypeReference<BattleRecord>() {});
                receiver.receiveResultData(result);
            }
        }
        
        @Override
        public final void onCommandError(CommandResponse response, String reason, String optionalReason) {
            // The error path closes the wait dialog before any dialog is shown, even when the
            // context is already gone.
            WaitProgressDialog.hideDialog();
            final Context context = this.contextRef.get();
            // When the context has been collected, neither the receiver nor any dialog hears of
            // the error; only the wait dialog is hidden.
            if (context != null) {
                final View.OnClickListener closeListener = new View.OnClickListener() {
                    @Override public final void onClick(View v) {
                        // With a non-Activity context, the listener does nothing on click.
                        if (context instanceof Activity) {
                            ((Activity)context).finish();
                        }
                    }
                };

                ResultReceiver receiver = this.receiverRef.get();
                if (receiver != null) {
                    // The receiver is told before the dialog is built, so it can react while the
                    // dialog is still on screen.
                    receiver.receiveError();
                }

                // A response carrying a return value is read as a server error map. Any other
                // failure falls back to the reason strings passed in.
                if (response != null && response.mReturnValue != null) {
                    final Resources res = context.getResources();
                    
                    @SuppressWarnings("unchecked")
                    final Map<String, Object> errMap = (Map<String, Object>)response.mReturnValue;
                    // A server "reason" with no ErrorReason constant of that name is shown as an
                    // unknown error, as a missing one is.
                    int messageId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "error_unknown");
                    if (errMap.containsKey("reason")) {
                        try {
                            messageId = ErrorReason.valueOf((String)errMap.get("reason")).resourceId;
                        } catch (IllegalArgumentException e) {
                            // unknown reason: keeps the unknown error
                        }
                    }
                    // For example, errMap {"reason": X} shows the string of ErrorReason X when
                    // that constant exists. Otherwise it shows the "error_unknown" string.
                    ErrorDialogs.showErrorWithListener(res.getString(messageId), context, closeListener);
                } else {
                    // No close listener is passed on this path, so dismissing this dialog does not
                    // finish the activity here.
                    ErrorDialogs.showDetailedError(optionalReason, reason, context);
                }
            }
        }
    }
}
