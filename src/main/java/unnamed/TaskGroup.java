package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Group of asynchronous tasks. The current goal is to have them all complete before performing some set
 * operation(s). Each task must get a Ticket to indicate that it's started, and is allowed to continue
 * asynchronous initialization. However, once a Ticket is received, the task must explicitly call Ticket.complete()
 * to indicate that it's done initializing.
 */
public class TaskGroup {

    private final static String TAG = TaskGroup.class.getSimpleName();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();


    private final List<Ticket> tickets = new ArrayList<Ticket>();
    private final Runnable onComplete;

    /**
     * Sets up task-group with the given Runnable as a completion callback.
     * @param onComplete Runnable to execute when all tasks are complete.
     */
    public TaskGroup(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    /**
     * Creates and returns a new Ticket. All tickets must call
     * the Ticket.complete() method to indicate that their task
     * is finished.
     *
     * @return new ticket.
     */
    public final Ticket newTicket() {
        final Ticket ticket = new Ticket();
        synchronized(this) {
            tickets.add(ticket);
        }
        return ticket;
    }

    /**
     * Asynchronous task's ticket/flag. All Tickets associated with a task-group created through
     * the TaskGroup.newTicket() method must call this Ticket.complete() method to indicate
     * the associated task is complete.
     */
    public final class Ticket {

        boolean done = false;

        /**
         * Indicates that the associated task is complete.
         */
        public final void complete() {
            synchronized (TaskGroup.this) {
                done = true;
                for (Ticket ticket : tickets) {
                    if (!ticket.done) {
                        return;
                    }
                }
                EXECUTOR.execute(onComplete);
            }
        }
    }
}
