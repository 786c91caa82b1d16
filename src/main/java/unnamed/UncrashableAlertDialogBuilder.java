/*
 * AlertDialog builder whose show catches WindowManager.BadTokenException from the standard show
 * and returns null in that case, so callers must check the result before using it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

public class UncrashableAlertDialogBuilder
extends AlertDialog.Builder {
	private static String TAG = UncrashableAlertDialogBuilder.class.getSimpleName();

    public UncrashableAlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog show() {
        AlertDialog alertDialog = null;
        try {
            // Only BadTokenException is caught; any other exception still propagates.
            alertDialog = super.show();
        } catch (WindowManager.BadTokenException badToken) {
            new StringBuilder("UncrashableAlertDialogBuilder show() failed. ").append(badToken.getMessage());
            return alertDialog;
        }
        return alertDialog;
    }
}
