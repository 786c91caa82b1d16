package unnamed;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ExecutionCtxt;

/**
 * Queues tasks to be run later on the GL thread.
 */
public final class RenderScene extends ExecutionCtxt {
    
    private final List<Runnable> queuedTasks = new ArrayList<>();
    
    /**
     * Creates a new execution context for the GL thread.
     */
    public RenderScene() {
        super(Mode.GL);
    }
    
    /*
     * (non-Javadoc)
     * @see jp.talveren.rpgplus.common.ExecutionCtxt#runWithin(java.lang.Runnable)
     */
    @Override
    public final void runWithin(Runnable task) {
        // Tasks passed while inactive are dropped.
        if (active) {
            synchronized (queuedTasks) {
                queuedTasks.add(task);
            }
        }
    }

    /**
     * Called by the map renderer before each frame: the tasks queued for the GL thread since the
     * last frame run first.
     */
    public final void waitForFrame() {
        runQueuedTasks();
    }

    /** Makes this the current context of the GL thread while the frame is drawn. */
    public final void beginFrame() {
        push();
    }

    public final void endFrame() {
        pop();
    }

    /**
     * Takes a copy of the queued tasks, clears the queue, then runs the copy.
     */
    public final void runQueuedTasks() {
        // The lock is held for the whole batch, so runWithin from other threads blocks until every
        // task has run. Tasks run in the order they were queued; a task that calls runWithin on
        // this context is queued for the next batch.
        synchronized (queuedTasks) {
            final List<Runnable> tasks = new ArrayList<>(queuedTasks);
            queuedTasks.clear();
            for (final Runnable task : tasks) {
                try {
                    task.run();
                } catch (Exception e) {
                    // a failing task must not stop the remaining ones
                }
            }
        }
    }
}
