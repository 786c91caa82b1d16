package jp.talveren.rpgplus.model.graphics;

import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.game.model.graphics.Texture;

import unnamed.AppStorage;

/**
 * Runs this Runnable through the app executor once a texture is ready, optionally after a delay.
 *
 */
public abstract class RunWhenTextureReady implements Runnable, TextureListener {
    /**
     * A delay of zero or below means run immediately.
     */
    private final int delay;
    private final TimeUnit timeUnit;

    /**
     * @param delay amount to delay by before posting, if greater than 0.
     * @param timeUnit unit of the delay
     */
    public RunWhenTextureReady(final int delay, final TimeUnit timeUnit) {
        this.delay = delay;
        this.timeUnit = timeUnit;
    }

    @Override
    public void onTextureReady(final Texture texture) {
        // Either branch hands this Runnable to the shared executor, so run never executes on the
        // thread delivering the texture.
        if (delay > 0) {
            AppStorage.getExecutor().runDelayed(this, this.delay, this.timeUnit);
            return;
        }
        AppStorage.getExecutor().runDelayed(this, 0, this.timeUnit);
    }
}
