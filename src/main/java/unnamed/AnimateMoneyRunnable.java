package unnamed;

import jp.talveren.rpgplus.game.activities.avatarcreator.AvatarCreatorActivity;

/**
 * The one tick of the avatar creator's money and gold counters: each moves one step toward its
 * target and posts the next tick while it has not arrived.
 */
public final class AnimateMoneyRunnable implements Runnable {
    private final AvatarCreatorActivity activity;

    public AnimateMoneyRunnable(AvatarCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.animateMoney();
        this.activity.animateGold();
    }
}
