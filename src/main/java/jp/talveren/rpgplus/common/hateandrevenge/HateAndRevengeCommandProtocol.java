/*
 * Shares the error handling used by the hate-and-revenge server commands, leaving onCommandSuccess
 * to each subclass. On error it hides the wait dialog and shows nothing once the context is gone.
 * A response carrying a return value is read as a map whose reason entry picks the message;
 * without a return value, the caller's title and message are shown in a detailed error dialog.
 */
package jp.talveren.rpgplus.common.hateandrevenge;

import android.content.Context;
import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.util.Map;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ErrorReason;
import unnamed.WaitProgressDialog;
import unnamed.ErrorDialogs;
import unnamed.ResourceLookup;

public abstract class HateAndRevengeCommandProtocol implements CommandProtocol {
    protected WeakReference<Context> contextRef;

    public HateAndRevengeCommandProtocol(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String title) {
        WaitProgressDialog.hideDialog();
        Context context = contextRef.get();
        if (context != null) {
            // A return value without a reason key, or with a reason that matches no ErrorReason
            // constant, shows the error_unknown string.
            if (response != null && response.mReturnValue != null) {
                Resources resources = context.getResources();
                Map<String, Object> returnValue = (Map<String, Object>) response.mReturnValue;
                if (!returnValue.containsKey("reason")) {
                    String message = resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "error_unknown"));
                    ErrorDialogs.showError(message, context);
                } else {
                    // valueOf throws IllegalArgumentException for a reason string with no matching
                    // ErrorReason constant; such a reason is shown as an unknown error.
                    ErrorReason reason;
                    try {
                        reason = ErrorReason.valueOf((String) returnValue.get("reason"));
                    } catch (IllegalArgumentException e) {
                        reason = null;
                    }
                    // For example, a reason of "NOT_IN_GUILD" resolves to
                    // ErrorReason.NOT_IN_GUILD, and the dialog shows the string at that constant's
                    // resourceId.
                    String message = reason != null
                            ? resources.getString(reason.resourceId)
                            : resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "error_unknown"));
                    ErrorDialogs.showError(message, context);
                }
            } else {
                ErrorDialogs.showDetailedError(title, errorMessage, context);
            }
        }
    }

    @Override
    public abstract void onCommandSuccess(CommandResponse response);

}
