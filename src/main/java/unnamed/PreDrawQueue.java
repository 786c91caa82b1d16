package unnamed;

import android.view.ViewTreeObserver;

import java.util.LinkedList;

/**
 * Queues runnables to be run before upcoming draws of a {@link ViewTreeObserver}, one runnable per pre-draw pass.
 * The listener registers itself when the first runnable is queued and removes itself once the queue is empty.
 */
public final class PreDrawQueue implements ViewTreeObserver.OnPreDrawListener {
    private final ViewTreeObserver observer;
    private final LinkedList<Runnable> pending = new LinkedList<>();

    public PreDrawQueue(ViewTreeObserver observer) {
        this.observer = observer;
    }

    /** Adds a runnable to run before the next draw call */
    public final void enqueue(Runnable runnable) {
        // Runnables enqueued after the observer has died are dropped and never run.
        if (this.observer.isAlive()) {
            // The listener is registered only on the move from empty to non-empty, so it is never
            // added twice.
            if (pending.isEmpty()) {
                this.observer.addOnPreDrawListener(this);
            }
            pending.addLast(runnable);
        }
    }

    /**
     * Runs the next queued job, if available, before the draw.
     * <p>
     * Returns false when a job was run, which cancels this draw.
     * </p>
     */
    @Override
    public final boolean onPreDraw() {
        // A dead observer lets the draw go ahead; its queued runnables are never run.
        if (this.observer.isAlive()) {
            boolean didPending = false;
            if (!pending.isEmpty()) {
                // Only one runnable runs per pre-draw pass; the cancelled draw brings another pass
                // for the next one.
                pending.removeFirst().run();
                didPending = true;
            }
            // Removing the listener once the queue is empty lets later draws run normally.
            if (pending.isEmpty()) {
                this.observer.removeOnPreDrawListener(this);
            }
            return !didPending; // Returning false would cancel the draw.
        }
        return true;
    }
}
