/*
 * Fans each lifecycle event out to every registered GameLifecycle in list order, so one dispatcher
 * can stand wherever a single listener is expected. The nested watcher thread waits on a reference
 * queue. When the watched reference is enqueued, it fires onExit through this dispatcher.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.common.callbacks.GameLifecycle;

public final class GameLifecycleDispatcher implements GameLifecycle {
    private final List<GameLifecycle> lifecycles = new SynchronizedList<GameLifecycle>();
    private final ExitWatcher exitWatcher = new ExitWatcher();

    /**
     * Duplicates are not filtered, so a listener added twice receives each event twice.
     */
    public void addLifecycle(GameLifecycle gameLifecycle) {
        lifecycles.add(gameLifecycle);
    }

    @Override
    public void onRestart() {
        for (GameLifecycle gameLifecycle : lifecycles) {
            gameLifecycle.onRestart();
        }
    }

    @Override
    public void onStart() {
        for (GameLifecycle gameLifecycle : lifecycles) {
            gameLifecycle.onStart();
        }
    }

    @Override
    public void onStop() {
        for (GameLifecycle gameLifecycle : lifecycles) {
            gameLifecycle.onStop();
        }
    }

    @Override
    public void onExit() {
        for (GameLifecycle gameLifecycle : lifecycles) {
            gameLifecycle.onExit();
        }
    }

    @Override
    public void onTravelStart() {
        for (GameLifecycle gameLifecycle : lifecycles) {
            gameLifecycle.onTravelStart();
        }
    }

    @Override
    public void onTravelEnd() {
        for (GameLifecycle gameLifecycle : lifecycles) {
            gameLifecycle.onTravelEnd();
        }
    }

    /**
     * Thread that notifies the GameLifecycle callbacks of exit once the watched reference is
     * enqueued.
     */
    final class ExitWatcher extends Thread {
        private volatile ReferenceQueue<Object> referenceQueue;
        private volatile WeakReference<Object> watchedRef;

        @Override
        public void run() {
            try {
                // remove blocks until some reference is enqueued, and onExit runs only if that
                // reference is the watched one. An interrupt ends the thread without notifying
                // anyone.
                if (referenceQueue.remove() == watchedRef) {
                    onExit();
                }
            } catch (InterruptedException e) {
                // The desired behaviour on interruption is to halt execution.
            }
        }
    }
}
