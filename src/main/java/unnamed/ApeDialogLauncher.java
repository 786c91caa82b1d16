/*
 * Builds a StaminaOutDialog for the given activity and shows it right away.
 */
package unnamed;

import android.app.Activity;

/**
 * Shows the {@link StaminaOutDialog}.
 */
public final class ApeDialogLauncher {
    public static void showApeDialog(Activity activity) {
        StaminaOutDialog dialog = new StaminaOutDialog(activity);
        dialog.show();
    }
}
