package unnamed;

import android.content.Context;

/**
 * The loading indicator that screens show while a command is on its way: one wait dialog at a
 * time, shown over the given screen and closed by hide.
 */
public final class LoadingIndicator {

    private LoadingIndicator() {
    }

    public static void show(Context context) {
        WaitProgressDialog.showDialog(context);
    }

    public static void hide() {
        WaitProgressDialog.hideDialog();
    }
}
