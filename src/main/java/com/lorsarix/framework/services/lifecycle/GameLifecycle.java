/*
 * Callbacks for game lifecycle and travel events, which LifecycleManager fans out to its
 * registered resources.
 */
package com.lorsarix.framework.services.lifecycle;

public interface GameLifecycle {
    void onRestart();
    void onStart();
    void onTravelStart();
    void onTravelEnd();
    void onStop();
    void onExit();
}
