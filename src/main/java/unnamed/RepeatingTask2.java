/*
 * Holds a scheduled executor, the runnable it is meant to run, and a slot for its ScheduledFuture.
 * The constructor stores only the executor and runnable, leaves future null and sets running to
 * false.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public final class RepeatingTask2 {
	
	public RepeatingTask2(ScheduledExecutorService scheduledexecutorservice, Runnable runnable)
    {
        executor = scheduledexecutorservice;
        task = runnable;
        running = false;
    }

    ScheduledExecutorService executor;
    ScheduledFuture future;
    Runnable task;
    private boolean running;
}
