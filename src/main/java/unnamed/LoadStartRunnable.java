package unnamed;

import jp.talveren.rpgplus.game.activities.avatarcreator.AvatarCreatorActivity;

/**
 * Run on the UI thread when the avatar view starts loading: the save and random buttons are disabled until it ends.
 */
public final class LoadStartRunnable implements Runnable {
    private final AvatarCreatorActivity activity;

    public LoadStartRunnable(AvatarCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ViewUtils2.setEnabled(this.activity.saveButton, false);
        ViewUtils2.setEnabled(this.activity.randomButton, false);
    }
}
