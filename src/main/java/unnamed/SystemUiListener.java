package unnamed;

import android.view.View;

import jp.talveren.rpgplus.game.activities.CCTabActivity;

/**
 * When the system bars come back on a tab screen, turns immersive mode on again for its root view.
 */
public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    private final CCTabActivity activity;
    private final View root;

    public SystemUiListener(CCTabActivity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            activity.enableImmersiveMode(root);
        }
    }
}
