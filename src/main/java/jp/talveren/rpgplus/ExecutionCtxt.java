/*
 * Picks where a Runnable runs, based on a per-thread stack of execution contexts. DirectContext
 * runs the task at once on the calling thread, UiContext hands it to ServerClock's post, and
 * GlContext queues it until runPending is called. push and pop keep a thread-local LinkedList with
 * the newest context at its head, and current() returns that head or a shared DirectContext when
 * the thread has none. shouldDefer lets callers ask whether this context is disabled or is not the
 * innermost one on the calling thread. Pushes and pops must be paired on the same thread.
 */
package jp.talveren.rpgplus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.ServerClock;

public abstract class ExecutionCtxt {

    /**
     * Each subclass constructor fixes one value, so mode tells the subclass apart without
     * instanceof.
     */
    public static enum Mode {
        GL, UI, DIRECT
    }

    /**
     * Fallback that current() returns when the calling thread has nothing pushed; it runs tasks
     * inline.
     */
    private static final ExecutionCtxt DIRECT_CONTEXT   = new DirectContext();

    /**
     * One stack per thread, with the innermost context at the head; it is null for a thread that
     * never pushed or whose last context was popped.
     */
    private static final ThreadLocal<LinkedList<ExecutionCtxt>> CONTEXT_STACK = new ThreadLocal<LinkedList<ExecutionCtxt>>();

    public final Mode                 mode;
    /**
     * Volatile so that disabling a context on one thread is seen on others; while it is false,
     * every subclass's runWithin drops the task without running it.
     */
    public volatile boolean           enabled;

    protected ExecutionCtxt(final Mode mode) {
        this.mode = mode;
        this.enabled = true;
    }

    public abstract void runWithin(Runnable r);

    public static ExecutionCtxt current() {
        final LinkedList<ExecutionCtxt> stack = CONTEXT_STACK.get();
        return (stack != null && !stack.isEmpty()) ? stack.peek() : DIRECT_CONTEXT;
    }

    /**
     * Only the top of the stack counts, so a UiContext with another context pushed above it reads
     * as inactive.
     */
    public static boolean isUiActive() {
        final LinkedList<ExecutionCtxt> stack = CONTEXT_STACK.get();
        return (stack != null && !stack.isEmpty() && stack.peek() instanceof UiContext);
    }

    public static boolean isGlActive() {
        final LinkedList<ExecutionCtxt> stack = CONTEXT_STACK.get();
        return (stack != null && !stack.isEmpty() && stack.peek() instanceof GlContext);
    }

    /**
     * The constructors are private, so contexts come only from these factories; each call makes a
     * new context, separate from the shared fallback.
     */
    public static UiContext newUiContext() {
        return new UiContext();
    }

    public static GlContext newGlContext() {
        return new GlContext();
    }

    public static DirectContext newDirectContext() {
        return new DirectContext();
    }

    /**
     * The stack is created on first push; pushing the same context twice stacks it twice, and each
     * push needs its own pop.
     */
    public final void push() {
        final LinkedList<ExecutionCtxt> stack = CONTEXT_STACK.get();
        if (stack != null) {
            stack.addFirst(this);
        } else {
            final LinkedList<ExecutionCtxt> newStack = new LinkedList<ExecutionCtxt>();
            CONTEXT_STACK.set(newStack);
            newStack.addFirst(this);
        }
    }

    /**
     * Removes this context only when it is on top of the calling thread's stack, otherwise nothing
     * changes, so pops must come in the reverse order of pushes; an emptied stack is dropped so
     * that current() falls back.
     */
    public final void pop() {
        final LinkedList<ExecutionCtxt> stack = CONTEXT_STACK.get();
        if (stack != null) {
            if (!stack.isEmpty() && stack.peek() == this) {
                stack.removeFirst();
                if (stack.isEmpty()) {
                    CONTEXT_STACK.remove();
                }
            }
        }
    }

    /**
     * Pops only from the calling thread's stack, so if this context was pushed on another thread
     * it stays there, though disabled.
     */
    public final synchronized void disable() {
        this.enabled = false;
        pop();
    }

    /**
     * A GlContext pushed on one thread and asked from another returns true, as does any context
     * with another pushed above it.
     */
    public boolean shouldDefer() {
        final LinkedList<ExecutionCtxt> stack = CONTEXT_STACK.get();
        return !enabled || (stack == null || stack.isEmpty() || stack.peek() != this);
    }

    public static final class DirectContext extends ExecutionCtxt {

        private DirectContext() {
            super(Mode.DIRECT);
        }

        @Override
        public final void runWithin(final Runnable r) {
            if (enabled) {
                r.run();
            }
        }

        /**
         * Ignores the stack, so only enabled decides.
         */
        @Override
        public final boolean shouldDefer() {
            return !enabled;
        }

    }

    public static final class UiContext extends ExecutionCtxt {

        private UiContext() {
            super(Mode.UI);
        }

        @Override
        public final void runWithin(final Runnable r) {
            if (enabled) {
                // The task is not run here; it goes to the ServerClock singleton's post.
                ServerClock.getInstance().post(r);
            }
        }

    }

    public static final class GlContext extends ExecutionCtxt {

        /**
         * Guarded by its own monitor, because runWithin may be called from any thread.
         */
        private final List<Runnable> pendingTasks = new ArrayList<Runnable>();

        private GlContext() {
            super(Mode.GL);
        }

        @Override
        public final void runWithin(final Runnable r) {
            if (enabled) {
                synchronized (pendingTasks) {
                    pendingTasks.add(r);
                }
            }
        }

        /*
         * Takes a copy of the queued tasks, clears the queue, then runs the copy.
         */
        public final void runPending() {
            // The lock is held while tasks run, so a task that calls runWithin on this same
            // context re-enters on the same thread; its task is queued for the next run.
            synchronized (pendingTasks) {
                final List<Runnable> toRun = new ArrayList<Runnable>(pendingTasks);
                // Clearing before the loop means tasks are not run twice, even when one of them
                // threw.
                pendingTasks.clear();
                for (final Runnable pending : toRun) {
                    // Only Exception is caught, so an Error leaves the loop, and the tasks after
                    // it in the copy do not run because the queue was already cleared.
                    try {
                        pending.run();
                    } catch (Exception e) {
                        // a failing task does not stop the remaining ones
                    }
                }
            }
        }

    }

}
