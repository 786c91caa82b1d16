package rx.schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.annotations.Experimental;
import rx.internal.schedulers.SchedulerLifecycle;

import unnamed.ComputationScheduler;
import unnamed.ExecutorScheduler;
import unnamed.ImmediateScheduler;
import unnamed.ObjectPools;
import unnamed.RxInitializer;
import unnamed.SchedulerProvider2;
import unnamed.TrampolineScheduler;

/**
 * Factory methods for instances of standard {@link Scheduler} schedulers.
 */
public final class Schedulers {

    /**
     * Holds the shared instance; null until first use and again after reset().
     */
    private static final AtomicReference<Schedulers> INSTANCE = new AtomicReference<Schedulers>();
    
    // Lazily creates the shared instance; a racing instance that loses is shut down again.
    private static Schedulers getInstance() {
        for (;;) {
            Schedulers current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new Schedulers();
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
            // Loop again to read the instance another thread published, or to retry if it was
            // reset in between.
            current.shutdownSchedulers();
        }
    }
    
    private final Scheduler computationScheduler;
    private final Scheduler ioScheduler;
    private final Scheduler newThreadScheduler;

    private Schedulers() {
    	// Called only for its effect; the returned hook is discarded.
    	RxInitializer init = RxInitializer.getInstance();
    	init.getSchedulersHook();
    	
        // For each scheduler, a provider-supplied instance wins; a new one is created only when
        // the provider returns null.
        Scheduler c = SchedulerProvider2.getComputationScheduler();
        if (c != null) {
            computationScheduler = c;
        } else {
            computationScheduler = SchedulerProvider2.createComputationScheduler();
        }

        c = SchedulerProvider2.getIoScheduler();
        if (c != null) {
            ioScheduler = c;
        } else {
            ioScheduler = SchedulerProvider2.createIoScheduler();
        }

        c = SchedulerProvider2.getNewThreadScheduler();
        if (c != null) {
            newThreadScheduler = c;
        } else {
            newThreadScheduler = SchedulerProvider2.createNewThreadScheduler();
        }
    }

    /**
     * Returns the immediate {@link Scheduler}.
     * 
     * @return the immediate {@link Scheduler}
     */
    public static Scheduler immediate() {
        return ImmediateScheduler.INSTANCE;
    }

    /**
     * Returns the trampoline {@link Scheduler}.
     * 
     * @return the trampoline {@link Scheduler}
     */
    public static Scheduler trampoline() {
        return TrampolineScheduler.INSTANCE;
    }

    /**
     * Returns the shared new-thread {@link Scheduler}.
     * 
     * @return the new-thread {@link Scheduler}
     */
    public static Scheduler newThread() {
        // Goes through getInstance(), so after reset() this returns a newly created scheduler
        // rather than the stopped one.
        return getInstance().newThreadScheduler;
    }

    /**
     * Returns the shared {@link Scheduler} intended for computational work.
     * 
     * @return a {@link Scheduler} meant for computation-bound work
     */
    public static Scheduler computation() {
        return getInstance().computationScheduler;
    }
    
    /**
     * Returns the shared {@link Scheduler} intended for IO-bound work.
     * 
     * @return a {@link Scheduler} meant for IO-bound work
     */
    public static Scheduler io() {
        return getInstance().ioScheduler;
    }

    /**
     * Creates and returns a new {@link TestScheduler}.
     * 
     * @return a new {@link TestScheduler}
     */
    public static TestScheduler test() {
        return new TestScheduler();
    }

    /**
     * Converts an {@link Executor} into a new Scheduler instance.
     * 
     * @param executor
     *            the executor to wrap
     * @return the new Scheduler wrapping the Executor
     */
    public static Scheduler from(Executor executor) {
        return new ExecutorScheduler(executor);
    }

    /**
     * Resets the initialized Schedulers and allows recreation of standard scheduler services
     */
    @Experimental
    public static void reset() {
        // Clearing before shutting down means later calls build a new instance instead of getting
        // stopped schedulers.
        Schedulers s = INSTANCE.getAndSet(null);
        if (s != null) {
            s.shutdownSchedulers();
        }
    }

    /**
     * Shut down the standard schedulers and all per-thread pools.
     */
    public static void shutdown() {
        // Creates the instance if none exists, only to shut it down. The instance stays published,
        // so later calls return these stopped schedulers until reset().
        Schedulers s = getInstance();
        s.shutdownSchedulers();
        // Same monitor as shutdownSchedulers(), so these pool shutdowns do not interleave with
        // another shutdown of this instance.
        synchronized (s) {
            ComputationScheduler.INSTANCE.shutdown();
            ObjectPools.SPSC_POOL.shutdown();
            ObjectPools.SPMC_POOL.shutdown();
        }
    }
    
    /**
     * Only schedulers implementing SchedulerLifecycle are stopped; others are left running.
     */
    private synchronized void shutdownSchedulers() {
        if (computationScheduler instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle)computationScheduler).shutdown();
        }
        if (ioScheduler instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle)ioScheduler).shutdown();
        }
        if (newThreadScheduler instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle)newThreadScheduler).shutdown();
        }
    }
}
