/*
 * Handles a failed guild command by closing whichever progress indicator is showing and then
 * showing an error alert built from the reason the server sent. The reason string is mapped to an
 * error code enum. A known code supplies its own title and message resource keys, while an unknown
 * or missing reason falls back to generic texts. Subclasses override getActionableErrors to pick
 * the codes whose button reloads the guild; for any other code the button only dismisses. The
 * context is held weakly, so no alert appears once it has been collected.
 */
package jp.talveren.rpgplus.common.faction.commandprotocol;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.FactionErrorCode;
import unnamed.ResourceLookup;
import unnamed.UncrashableAlertDialogBuilder;
import unnamed.WaitProgressDialog;

public abstract class GuildCommandProtocol implements CommandProtocol {
    private static final String TAG = GuildCommandProtocol.class.getSimpleName();
    /**
     * Weak so that a pending command does not keep the activity alive; onCommandError skips the
     * alert when this returns null.
     */
    protected final WeakReference<Context> contextRef;
    /**
     * May be null; in that case onCommandError hides the shared wait dialog instead of cancelling
     * this one.
     */
    protected final ProgressDialog progressDialog;

    protected GuildCommandProtocol(Context context, ProgressDialog progressDialog) {
        contextRef = new WeakReference<Context>(context);
        this.progressDialog = progressDialog;
    }

    protected GuildCommandProtocol(Context context) {
        // With no dialog of its own, errors from this protocol close the shared wait dialog.
        this(context, null);
    }

    /**
     * Please note this method can return <i>null</i> if <i>unnamed.FactionErrorCode</i> doesn't
     * understand it
     */
    protected static FactionErrorCode parseErrorCode(String reason) {
        // A null reason, or any string that is not an exact constant name (valueOf throws
        // IllegalArgumentException), leaves this null, which onCommandError turns into the generic
        // error texts.
        FactionErrorCode errorCode = null;
        if (reason != null) {
            try {
                errorCode = FactionErrorCode.valueOf(reason);
            } catch (IllegalArgumentException e) {
                //we recieved an unexpected error code or there was a communication error
            }
        }
        return errorCode;
    }


    /**
     * Returns the error codes whose dialog button reloads the guild; none by default.
     */
    protected List<FactionErrorCode> getActionableErrors() {
        // A fresh empty list on each call, so in the base class no code ever gets the reload
        // button.
        return new ArrayList<FactionErrorCode>();
    }

    /**
     * Cancels the progress dialog and shows an error alert for the reason in the response.
     */
    @Override
    public void onCommandError(final CommandResponse response, String callName, String command) {
        // Without a dialog to cancel, the wait dialog is closed instead.
        if (progressDialog == null) {
            // The indicator is closed before the context check, so it closes even when no alert
            // can be shown.
            WaitProgressDialog.hideDialog();
        } else {
            progressDialog.cancel();
        }
        Context context = contextRef.get();
        if (context != null) {
            // A null response gives the reason "GENERIC_ERROR". Otherwise mReturnValue is cast to
            // a Map, which throws if it is not one, and a missing "reason" key yields null.
            String reason = response != null ? (String) ((Map) response.mReturnValue).get("reason") : "GENERIC_ERROR";
            AlertDialog.Builder dialogBuilder =
                    new UncrashableAlertDialogBuilder(new ContextThemeWrapper(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Alert")));
            FactionErrorCode errorCode = parseErrorCode(reason);
            int title, message;
            DialogInterface.OnClickListener buttonClickListener;
            // Unknown code: generic title and message, and the button only dismisses.
            if (errorCode == null) {
                title = ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_error_title_generic_error");
                message = ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_error_generic_error");
                buttonClickListener = new DismissClickListener();
            } else {
                // Known codes carry the resource key names for their own title and message.
                title = ResourceLookup.getResourceId(ResourceLookup.stringClass, errorCode.titleKey);
                message = ResourceLookup.getResourceId(ResourceLookup.stringClass, errorCode.messageKey);
                //Checking are there valid action-able errors for this action
                buttonClickListener = getActionableErrors().contains(errorCode) ?
                        new ActivityReturnClickListener(contextRef) :
                        new DismissClickListener();
            }
            dialogBuilder.setTitle(title);
            dialogBuilder.setMessage(message);
            // The single "ok" button carries the listener chosen above, so it decides whether the
            // guild reloads.
            dialogBuilder.setPositiveButton(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ok"), buttonClickListener);
            dialogBuilder.show();
        }
    }

    /**
     * Base Dismiss Click Listener
     */
    public static class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog and, if the current context is a guild activity, reloads the guild.
     */
    public static final class ActivityReturnClickListener implements DialogInterface.OnClickListener {
        private final WeakReference<Context> contextRef;

        /**
         * Shares the protocol's weak reference rather than creating a new one.
         */
        public ActivityReturnClickListener(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Context c = contextRef.get();
            // The guild reloads only when the context is still alive and is a
            // GuildFragmentActivity; otherwise the click just dismisses.
            if (c != null && c instanceof GuildFragmentActivity) {
                ((GuildFragmentActivity) c).reloadGuild();
            }
        }

    }
}
