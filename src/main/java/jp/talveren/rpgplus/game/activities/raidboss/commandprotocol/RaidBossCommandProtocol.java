/*
 * Shared reply handling for raid boss server commands. An instance holds either a context or a
 * progress controller, never both, and the one it holds decides how errors appear. With a
 * controller, the error is handed to it and it is released; with only a context, an error dialog
 * is shown. Success releases the controller and leaves the rest to the subclass's no-argument
 * onCommandSuccess().
 */
package jp.talveren.rpgplus.game.activities.raidboss.commandprotocol;

import android.content.Context;

import java.util.Map;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ErrorDialogs;
import unnamed.StringPair;
import unnamed.BossAlertController;

public abstract class RaidBossCommandProtocol implements CommandProtocol {

    private final Context context;
    private final BossAlertController progressBarManager;

    public RaidBossCommandProtocol(final Context contextIn) {
        this(contextIn, null);
    }

    public RaidBossCommandProtocol(final BossAlertController progressBarManagerIn) {
        this(null, progressBarManagerIn);
    }

    /**
     * Only the two public constructors call this one, so each instance has at most one of the two
     * set.
     */
    private RaidBossCommandProtocol(final Context contextIn, final BossAlertController progressBarManagerIn) {
        this.context = contextIn;
        this.progressBarManager = progressBarManagerIn;
    }

    @Override
    public void onCommandSuccess(final CommandResponse commandResponse) {
        // Subclasses that override this must call super, or the controller is never released.
        if (this.progressBarManager != null) {
            this.progressBarManager.release();
        }
    }

    @Override
    public void onCommandError(final CommandResponse commandResponse, final String error, final String errorTitle) {
        String modifiedError = error;
        if (commandResponse != null) {
            @SuppressWarnings("unchecked")
            Map<String, String> errorMap = (Map<String, String>) commandResponse.mReturnValue;
            if (errorMap != null) {
                String errorReason = errorMap.get("reason");
                // The reason is matched ignoring case; any other reason keeps the server's error
                // text unchanged.
                if (errorReason != null && errorReason.equalsIgnoreCase("FIGHT_IS_OVER")) {
                    modifiedError = "Fight is over!";
                }
            }
        }

        // When an instance has neither a controller nor a context, the error is not shown
        // anywhere.
        if (this.progressBarManager == null) {
            if (this.context != null) {
                ErrorDialogs.showDetailedError(errorTitle, modifiedError, context);
            }
        } else {
            // The pair carries the message first and the title second.
            this.progressBarManager.setBossInfo(new StringPair(modifiedError, errorTitle));
            this.progressBarManager.release();
        }
    }

    /**
     * Hook for subclasses, called by overrides of the response method after the base handling.
     */
    public abstract void onCommandSuccess();

}
