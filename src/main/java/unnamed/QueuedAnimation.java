package unnamed;

import jp.talveren.rpgplus.util.WorkDoneCallback;

/**
 * An animation waiting in an AniBody's queue: its loaded file, the action and the unmirrored
 * direction to play, whether it repeats and starts at once, and who to tell once it is applied.
 */
public final class QueuedAnimation {
    public final AniFile aniFile;
    public final String action;
    public final CompassDirection direction;
    public final boolean repeat;
    public final boolean autoStart;
    public final WorkDoneCallback callback;

    public QueuedAnimation(AniFile aniFile, String action, CompassDirection direction, boolean repeat, boolean autoStart,
            WorkDoneCallback callback) {
        this.aniFile = aniFile;
        this.action = action;
        this.direction = direction;
        this.repeat = repeat;
        this.autoStart = autoStart;
        this.callback = callback;
    }
}
