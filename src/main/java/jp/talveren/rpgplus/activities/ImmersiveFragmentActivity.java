package jp.talveren.rpgplus.activities;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Fragment activity shown in immersive mode: the system bars are hidden again each time the
 * window gets the focus back, for example after a dialog or the notification shade.
 */
public abstract class ImmersiveFragmentActivity extends FragmentActivity {

    /**
     * Sticky immersive, fullscreen layout with hidden status and navigation bars (API 19+).
     */
    protected void enableImmersiveMode(final View decor) {
        if (Build.VERSION.SDK_INT >= 19) {
            decor.setSystemUiVisibility(5894);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            enableImmersiveMode(getWindow().getDecorView());
        }
    }
}
