/*
 * Once told its texture is ready, this runnable schedules its own run() on the UI thread. It waits
 * the given delay when that is positive and runs at once for zero or less. Subclasses supply
 * run().
 */
package com.lorsarix.crimecity.game.model.graphics;

import com.lorsarix.crimecity.game.Game;

import java.util.concurrent.TimeUnit;

public abstract class RunWhenTextureReady implements Runnable, TextureListener {

    private final int mDelay;
    private final TimeUnit mUnits;

    // run on UI thread once the texture is ready
    public RunWhenTextureReady(int delay, TimeUnit units) {
        super();
        mDelay = delay;
        mUnits = units;
    }

    @Override
    public void onTextureReady(Texture texture) {
        if (mDelay > 0) {
            Game.scheduler().runInUI(this, mDelay, mUnits);
        } else {
            Game.scheduler().runInUI(this);
        }
    }

}
