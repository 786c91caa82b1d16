/*
 * Shows a titled error dialog with a single OK button through ErrorDialogBuilder. The showError,
 * showErrorWithListener and showDetailedError variants fill in an empty title or a null listener,
 * and all of them end in showDetailedErrorWithListener. That method skips the dialog for a
 * finishing Activity and logs a warning instead of showing it when the context is null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

public final class ErrorDialogs {
    private static final List<String> messages;

    static {
        messages = new ArrayList<String>();
    }

    public static void showError(final String message, final Context context) {
        showDetailedErrorWithListener("", message, context, null);
    }

    public static void showErrorWithListener(final String message, final Context context, final View.OnClickListener onClickListener) {
        showDetailedErrorWithListener("", message, context, onClickListener);
    }

    /**
     * Both ints are string resource ids: titleId is the title and messageId the message. The context is checked
     * before the lookup because context.getString needs a non-null context.
     */
    public static void showErrorResources(final int titleId, final int messageId, final Context context) {
        if (context == null) {
            Logger2.warning("", "Warning: error dialog not displayed due to null context", new NullPointerException());
        } else {
            showDetailedError(context.getString(titleId), context.getString(messageId), context);
        }
    }

    public static void showDetailedError(final String title, final String message, final Context context) {
        showDetailedErrorWithListener(title, message, context, null);
    }

    public static void showDetailedErrorWithListener(final String title, final String message, final Context context, final View.OnClickListener clickListener) {
        // A dialog cannot be shown over an Activity that is finishing, so the call returns
        // silently. A null context fails the instanceof test and falls through to the next check.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }
        if (context == null) {
            Logger2.warning("", "Warning: error dialog not displayed due to null context", new NullPointerException());
            return;
        }
        // The listener may be null, as the showError and showDetailedError paths pass, and the
        // button label always comes from the R.string.ok resource.
        final ErrorDialogBuilder alertDialogBuilder = new ErrorDialogBuilder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setButtonRes(R.string.ok);
        alertDialogBuilder.setClickListener(clickListener);
        alertDialogBuilder.showDialog();
    }
}
