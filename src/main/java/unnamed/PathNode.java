package unnamed;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;

/**
 * One action queued on an AniBody's PathStack: the loaded animation file and how to play it once
 * its turn comes.
 */
public final class PathNode {
    public final AssetIndexParser aniFile;
    public final String action;
    public final CompassDirection direction;
    public final boolean repeat;
    public final boolean restart;
    public final WorkDoneCallback callback;

    public PathNode(AssetIndexParser aniFile, String action, CompassDirection direction, boolean repeat, boolean restart,
            WorkDoneCallback callback) {
        this.aniFile = aniFile;
        this.action = action;
        this.direction = direction;
        this.repeat = repeat;
        this.restart = restart;
        this.callback = callback;
    }
}
