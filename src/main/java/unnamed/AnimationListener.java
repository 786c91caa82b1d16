package unnamed;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;

/**
 * A callback for AnimationBody.queueAnimation that hears onAnimationEnd once the queued animation
 * has been applied.
 */
public abstract class AnimationListener implements WorkDoneCallback {

    public abstract void onAnimationEnd();

    @Override
    public final void onWorkDone() {
        onAnimationEnd();
    }
}
