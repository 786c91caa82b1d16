/*
 * Base for command callbacks that turn a command's response map into a typed object and send
 * errors either to a dialog or to a BossAlertController. On success the controller is released
 * first. The object is then built with the shared ObjectMapper, from either the whole return map
 * or the value under getObjectKey(). Finally onSuccess(T) runs, followed by onSuccess(). On error,
 * the "reason" entry goes to onError, and a true result hides the message. With a controller, the
 * message and title go to setBossInfo and the controller is released. Without one, a
 * YesNoDialogBuilder dialog is shown if the context still exists.
 */
package jp.talveren.rpgplus.kingofthehill.commandprotocol;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.BossAlertController;
import unnamed.StringPair;
import unnamed.YesNoDialogBuilder;

public abstract class KingOfTheHillCommandProtocol<T> implements CommandProtocol {
    /**
     * A weak reference, so the callback does not keep the context alive; get() may return null.
     */
    protected final WeakReference<Context> contextRef;
    private final BossAlertController progressBarManager;

    public KingOfTheHillCommandProtocol(Context context) {
        this(context, null);
    }

    public KingOfTheHillCommandProtocol(Context context, BossAlertController progressBarManager) {
        this.contextRef = new WeakReference<Context>(context);
        this.progressBarManager = progressBarManager;
    }

    /**
     * The weak reference then holds null, so errors can only be shown through the controller.
     */
    public KingOfTheHillCommandProtocol(BossAlertController progressBarManager) {
        this(null, progressBarManager);
    }

    /**
     * Override to return true when the whole return map, rather than one entry of it, is the
     * object to convert.
     */
    protected boolean shouldUseReturnMapDirectly() {
        return false;
    }

    protected abstract Class<T> parseTo();

    protected abstract String getObjectKey();

    protected abstract void onSuccess(T pojo);

    protected abstract void onSuccess();

    /**
     * Return true to keep the error message from being shown; the controller is still released
     * either way.
     */
    public boolean onError(String reason) {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onCommandError(CommandResponse response, String message, String title) {
        String reason = "";
        if (response != null) {
            Map returnMap = (Map) response.mReturnValue;
            if (returnMap != null) {
                reason = (String) returnMap.get("reason");
            }
        }

        boolean shouldSuppressError = onError(reason);

        if (progressBarManager == null) {
            Context context = contextRef.get();
            if (context != null && !shouldSuppressError) {
                new YesNoDialogBuilder(context).setTitle(title).setMessage(message).showDialog();
            }
        } else {
            if (!shouldSuppressError) {
                StringPair pair = new StringPair(message, title);
                progressBarManager.setBossInfo(pair);
            }
            // Runs even when the message is suppressed, so the controller is always released on
            // error.
            progressBarManager.release();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onCommandSuccess(CommandResponse response) {
        if (progressBarManager != null) {
            progressBarManager.release();
        }
        Map returnMap = (Map) response.mReturnValue;
        ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
        // If the key is missing, convertValue receives null and returns null, so onSuccess(T) can
        // get null.
        T pojo = mapper.convertValue(shouldUseReturnMapDirectly() ? returnMap : returnMap.get(getObjectKey()), parseTo());

        onSuccess(pojo);

        onSuccess();
    }
}
