package jp.talveren.rpgplus.common.raidboss.commandprotocol;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.BossAlertController;
import unnamed.ErrorDialogs;
import unnamed.ResourceLookup;
import unnamed.StringPair;

/**
 * Base class for responses from the Raid Boss battle events. It will process
 * errors so events rely only on standard onSuccess.
 * 
 * Abstract methods:
 * void onCommandSuccess();
 * 
 */
abstract public class RaidBossCommandProtocol implements CommandProtocol {

	
	// ------------------------------------------------------------
	// Members
	// ------------------------------------------------------------
    /**
     * Reference to a context. Used for error management.
     */
	private final WeakReference<Context> contextRef;
	/**
	 * May be null; when it is, errors are shown as a dialog instead.
	 */
	private final BossAlertController progressBarManager;

	public RaidBossCommandProtocol(Context context) {
		this(context, null);
	}

    /**
     * Constructor with a context and an optional progress bar manager.
     */
	private RaidBossCommandProtocol(Context context, BossAlertController progressBarManager) {
        this.contextRef = new WeakReference<Context>(context);
        this.progressBarManager = progressBarManager;
    }

    /**
     * @param progressBarManager - Optional reference to progress bar manager.
     */
    public RaidBossCommandProtocol(final BossAlertController progressBarManager) {
        // This constructor holds a reference to null, so reason-specific messages and the fallback
        // dialog never appear; errors only reach the progress bar manager.
        this(null, progressBarManager);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onCommandError(CommandResponse response, String message, String tag) {

        // By default, just show the alert.
        // Now attempt to customise message string if reason found.
        if (response != null) {
            // Assumes an error return value is a string map with an optional "reason" key.
            Map<String, String> bossError = (Map<String, String>) response.mReturnValue;
            if (bossError != null) {
                String reason = bossError.get("reason");
                Context context = contextRef.get();
                if ((reason != null) && (context != null)) {
                    // Reasons are matched case-insensitively; an unknown reason keeps the message
                    // that was passed in.
                    if (reason.equalsIgnoreCase("FIGHT_IS_OVER")) {
                        message = context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "raid_boss_fight_is_over"));
                    } else if (reason.equalsIgnoreCase("HEALTH_NOT_ENOUGH")) {
                        message = context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "raid_boss_health_not_enough"));
                    } else if (reason.equalsIgnoreCase("NO_VIP_BONUS")) {
                        message = context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "raid_boss_no_vip_bonus"));
                    }
                }
            }
        }
        // Without a progress bar manager the error is shown only while the context is still alive;
        // otherwise it is dropped.
        if (this.progressBarManager == null) {
            Context context = this.contextRef.get();
            if (context != null) {
				ErrorDialogs.showDetailedError(tag, message, context);
            }
        } else {
        	// Inform the progressbar manager of error to show and trigger the release of the bars.
        	final StringPair errorPair = new StringPair(message, tag);
			this.progressBarManager.setBossInfo(errorPair);
			// Releases the bars after passing on the error so they are freed on failure as well as
			// success.
			this.progressBarManager.release();
		}
	}
	
    /**
     * Releases the progress bar manager, if any.
     */
	@Override
	public void onCommandSuccess(CommandResponse response) {
		if (this.progressBarManager != null) {
			this.progressBarManager.release();
		}
	}

	/**
	 * Called by descendants when the command succeeds.
	 */
	public abstract void onCommandSuccess();
}
