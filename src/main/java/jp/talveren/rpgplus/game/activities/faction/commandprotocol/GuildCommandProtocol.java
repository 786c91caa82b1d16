/*
 * Reports a failed guild command to the user through one alert dialog. onCommandError closes the
 * active progress indicator, reads a reason string from the response, turns it into a
 * GuildErrorCode with parseReason, and looks that code up in a table that the subclass fills
 * through populateErrorInfos. A table hit supplies the dialog's title, message and OK-button
 * listener. When the reason does not parse or the table has no entry, the generic title and
 * message stay and the subclass's fallback listener is used. The nested listeners are ready-made
 * button actions: restart through a GuildRestarter, finish an Activity, or just dismiss.
 */
package jp.talveren.rpgplus.game.activities.faction.commandprotocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.lorsarix.crimecity.R;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.faction.GuildActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.LoadingIndicator;
import unnamed.UncrashableAlertDialogBuilder;

/**
 * A CommandProtocol specifically for Guild commands. It's a bit different from others because most of their communication is error reporting which is similar, but varied enough to convey different information to the user.
 */
public abstract class GuildCommandProtocol implements CommandProtocol {
    protected final Context context;
    /**
     * When this is null, onCommandError hides the shared LoadingIndicator instead. The
     * one-argument constructor passes null.
     */
    public final ProgressDialog progressDialog;

    public GuildCommandProtocol(Context context, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    public GuildCommandProtocol(Context context) {
        this(context, null);
    }

    @Override
    public void onCommandError(CommandResponse response, String message, String command) {
        // Close whichever progress indicator is showing
        if (progressDialog == null) {
            LoadingIndicator.hide();
        } else {
            progressDialog.cancel();
        }

        // With no response at all, this default goes through the same parse and lookup as a reason
        // sent by the server.
        String reason = "GENERIC_ERROR";
        if (response != null) {
            // The return value must be a Map holding the reason under "reason". A missing key
            // yields null, which parseReason maps to null and so to the fallback listener.
            reason = (String) ((Map) response.mReturnValue).get("reason");
        }

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.Theme_Translucent_Alert);
        AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(contextThemeWrapper);

        // These defaults are only replaced on a table hit. Both failure branches change only the
        // listener.
        int titleId = R.string.faction_error_title_generic_error;
        int messageId = R.string.faction_error_generic_error;
        DialogInterface.OnClickListener onClickListener = null;

        GuildActivity.GuildErrorCode errorCode = parseReason(reason);

        if (errorCode == null) {
            onClickListener = getFallbackOnClickListener();
        } else {
            // Look up the error info in the map.
            Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos = new HashMap<GuildActivity.GuildErrorCode, ErrorInfo>();
            populateErrorInfos(errorInfos);
            ErrorInfo errorInfo = errorInfos.get(errorCode);

            if (errorInfo == null) {
                // The error reason has no entry in the map.
                onClickListener = getFallbackOnClickListener();
            } else {
                // Extract the data from the ErrorInfo object.
                titleId = errorInfo.titleRes;
                messageId = errorInfo.messageRes;
                onClickListener = errorInfo.listener;
            }
        }

        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.ok, onClickListener);
        builder.show();
    }

    /**
     * Matching uses the enum's valueOf, so the reason must equal a constant name exactly, case
     * included. A null reason or a name matching no constant returns null rather than throwing.
     */
    public static GuildActivity.GuildErrorCode parseReason(String reason) {
        GuildActivity.GuildErrorCode errorCode = null;
        if (reason == null) {
            return null;
        }

        try {
            errorCode = GuildActivity.GuildErrorCode.valueOf(reason);
        } catch (IllegalArgumentException e) {
            // An unknown error reason yields null
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * Add one ErrorInfo per code that needs its own title, message or button action. Codes left
     * out get the generic text and the fallback listener.
     */
    protected abstract void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos);

    /**
     * Supplies the OK-button listener used whenever no table entry applies.
     */
    protected abstract DialogInterface.OnClickListener getFallbackOnClickListener();

    public static final class RestartOnClickListener implements DialogInterface.OnClickListener {
        private final GuildActivity.GuildRestarter restarter;

        public RestartOnClickListener(GuildActivity.GuildRestarter restarter) {
            this.restarter = restarter;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // The restart is requested before the dialog is dismissed.
            restarter.restart();
            dialog.dismiss();
        }
    }

    public static final class FinishOnClickListener implements DialogInterface.OnClickListener {
        private final Activity activity;

        public FinishOnClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // A null activity is allowed; the dialog is then only dismissed.
            if (activity != null) {
                activity.finish();
            }
            dialog.dismiss();
        }
    }

    public static final class DismissOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    public static final class ErrorInfo {
        /**
         * These fields are package-private and are read directly by onCommandError. They hold
         * string resource ids, not text.
         */
        final int titleRes;
        final int messageRes;
        final DialogInterface.OnClickListener listener;

        public ErrorInfo(int titleRes, int messageRes, DialogInterface.OnClickListener listener) {
            this.titleRes = titleRes;
            this.messageRes = messageRes;
            this.listener = listener;
        }
    }
}
