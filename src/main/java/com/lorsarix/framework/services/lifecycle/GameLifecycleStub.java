/*
 * No-op implementation of every GameLifecycle callback, so subclasses such as Scheduler and
 * TimeManager override only the events they need.
 */
package com.lorsarix.framework.services.lifecycle;

public class GameLifecycleStub implements GameLifecycle {
    @Override public void onRestart() { }
    @Override public void onStart() { }
    @Override public void onTravelStart() { }
    @Override public void onTravelEnd() { }
    @Override public void onStop() { }
    @Override public void onExit() { }
}
