/*
 * Empty implementations of the lifecycle callbacks, so a subclass overrides only the events it
 * needs.
 */
package unnamed;

import jp.talveren.rpgplus.common.callbacks.GameLifecycle;

public class GameLifecycleAdapter implements GameLifecycle {
    @Override
    public void onStart() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onTravelStart() {

    }

    @Override
    public void onTravelEnd() {

    }
}
