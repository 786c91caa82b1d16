package unnamed;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;

/**
 * An animation to queue on an AnimationBody, given as queueAnimation takes it: the action, the
 * direction, whether to load on the main thread, whether it loops and who hears it applied. Its
 * caller reads back the action and the direction.
 */
public final class AnimationCommand {
    public String action;
    public final CompassDirection direction;

    public AnimationCommand(String action, CompassDirection direction, boolean mainThread, boolean loop,
            WorkDoneCallback callback) {
        this.action = action;
        this.direction = direction;
    }
}
