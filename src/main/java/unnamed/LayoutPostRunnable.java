package unnamed;

import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.avatarcreator.AvatarCreatorActivity;

/**
 * Posted in the root layout's queue, so the layout has been sized before the close button's touch
 * area is enlarged.
 */
public final class LayoutPostRunnable implements Runnable {
    private final AvatarCreatorActivity activity;
    private final View root;

    public LayoutPostRunnable(AvatarCreatorActivity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    @Override
    public final void run() {
        this.activity.expandTouchArea(this.activity.findViewById(R.id.close_button), this.root);
    }
}
