package unnamed;

import jp.talveren.rpgplus.game.activities.avatarcreator.AvatarCreatorActivity;

/**
 * Run on the UI thread when the avatar view has finished loading: the save and random buttons are enabled again.
 */
public final class LoadEndRunnable implements Runnable {
    private final AvatarCreatorActivity activity;

    public LoadEndRunnable(AvatarCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ViewUtils2.setEnabled(this.activity.saveButton, true);
        ViewUtils2.setEnabled(this.activity.randomButton, true);
    }
}
