/*
 * Forwards each GameLifecycle event to every registered resource, acting as one lifecycle target
 * for the game. It can also hand out a lease object. A background thread waits for that object to
 * be garbage collected and then calls onExit for all resources, so exit is signalled once the
 * holder lets go of the lease.
 */
package com.lorsarix.framework.services.lifecycle;

import com.lorsarix.framework.util.SafeConcurrentList;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.List;

public class LifecycleManager implements GameLifecycle {

    private final List<GameLifecycle> gameResources;
    private final LeaseMonitor leaseMonitor;

    public LifecycleManager() {
        gameResources = new SafeConcurrentList<GameLifecycle>();
        leaseMonitor = new LeaseMonitor();
    }

    public void add(GameLifecycle resource) {
        gameResources.add(resource);
    }

    /**
     * Callable once per manager, because it starts the LeaseMonitor thread and starting the same
     * Thread a second time throws IllegalThreadStateException. The caller must keep the returned
     * object strongly reachable for as long as exit should not fire.
     */
    public Object acquireLease() {
        return leaseMonitor.acquireLease();
    }

    public void remove(GameLifecycle resource) {
        gameResources.remove(resource);
    }

    @Override
    public void onRestart() {
        for (final GameLifecycle reactor : gameResources) {
            reactor.onRestart();
        }
    }

    @Override
    public void onStart() {
        for (final GameLifecycle reactor : gameResources) {
            reactor.onStart();
        }
    }

    @Override
    public void onStop() {
        for (final GameLifecycle reactor : gameResources) {
            reactor.onStop();
        }
    }

    @Override
    public void onExit() {
        for (final GameLifecycle reactor : gameResources) {
            reactor.onExit();
        }
    }

    @Override
    public void onTravelStart() {
        for (final GameLifecycle reactor : gameResources) {
            reactor.onTravelStart();
        }
    }

    @Override
    public void onTravelEnd() {
        for (final GameLifecycle reactor : gameResources) {
            reactor.onTravelEnd();
        }
    }

    private class LeaseMonitor extends Thread {
        private volatile WeakReference<Object> lease;
        private volatile ReferenceQueue<Object> refQueue;

        public Object acquireLease() {
            final Object leaseObject = new Object();
            // The queue and the reference are created before start(), so run never sees them null.
            refQueue = new ReferenceQueue<Object>();
            lease = new WeakReference<Object>(leaseObject, refQueue);
            start();
            return leaseObject;
        }

        @Override
        public void run() {
            try {
                // Blocks until the lease object has been garbage collected
                final Reference<? extends Object> ref = refQueue.remove();
                // onExit resolves to the enclosing manager, so the exit event reaches every
                // registered resource.
                if (ref == lease)
                    onExit();
            } catch (final InterruptedException e) {
                // Interruption ends the watch without signalling exit.
                return;
            }
        }
    }

}
