/*
 * Dialog base that keeps the system bars hidden while it is open. It sets system UI flags on its
 * window when constructed and sets them again whenever they are lost.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class ImmersiveDialog
extends Dialog {
    private static final String TAG = ImmersiveDialog.class.getSimpleName();
    private boolean pendingShow = false;

    public ImmersiveDialog(Context context) {
        super(context);
        this.setupImmersiveMode();
    }

    public ImmersiveDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.setupImmersiveMode();
    }

    private void setupImmersiveMode() {
        // Not focusable until shown, so the system bars stay hidden while the dialog appears
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        final View view = this.getWindow().getDecorView();
        // Below KitKat neither the listener nor the flags are applied, though the not-focusable
        // flag above still is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Bit 4 is one of the bits in 5894, so a cleared bit 4 means the flags set below
                // are no longer in effect, and they are set again.
                if ((visibility & 4) == 0) {
                    view.setSystemUiVisibility(5894);
                }
            }
        });
        // Immersive sticky, fullscreen, hidden navigation
        view.setSystemUiVisibility(5894);
    }

    @Override
    public void show() {
        super.show();
        // Cleared only after super.show(), so the window takes focus once it is already up with
        // the flags in place.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

}
