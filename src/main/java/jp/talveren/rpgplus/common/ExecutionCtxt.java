package jp.talveren.rpgplus.common;

import java.util.LinkedList;

import unnamed.DirectExecutionCtxt;
import unnamed.GlExecutionCtxt;
import unnamed.RenderScene;

/**
 * ExecutionCtxt represents the context available during the execution of one of
 * the modes of running Runnables. It includes GL, UI, and DIRECT contexts. This
 * class represents the general concept of a context, all variants of which offer
 * the running methods on Runnables.
 */
public abstract class ExecutionCtxt {

    public static enum Mode {
        GL,
        UI,
        DIRECT
    }

    /**
     * Context returned when no context has been pushed on the current thread.
     */
    private static final ExecutionCtxt DEFAULT_CONTEXT = new DirectExecutionCtxt();

    /**
     * The thread-specific context stack.
     */
    private static final ThreadLocal<LinkedList<ExecutionCtxt>> contextStack =
            new ThreadLocal<LinkedList<ExecutionCtxt>>();

    /**
     * The mode of this context.
     */
    public final Mode mode;

    /**
     * Whether this context is still active; cleared by {@link #deactivate()}.
     */
    public volatile boolean active;

    /**
     * To be called only by the derived classes with their particular Mode.
     * 
     * @param mode The thread-specific context {@link ExecutionCtxt.Mode}
     *            corresponding to this context.
     */
    protected ExecutionCtxt(Mode mode) {
        this.mode = mode;
        this.active = true;
    }

    /**
     * Returns the the value of the current execution context.
     * 
     * @return The current execution context on this thread.
     */
    public static ExecutionCtxt current() {
        LinkedList<ExecutionCtxt> stack = contextStack.get();
        // With no stack or an empty stack the shared DEFAULT_CONTEXT is returned, so callers never
        // get null; it is never pushed, so pop() and isNotCurrent() on it do nothing useful.
        return stack == null || stack.isEmpty() ? DEFAULT_CONTEXT : stack.peek();
    }

    /**
     * Only the top of the stack counts: a GL context buried under another pushed context reports
     * false.
     */
    public static boolean isGlActive() {
        LinkedList<ExecutionCtxt> stack = contextStack.get();
        return stack != null && !stack.isEmpty() && stack.peek() instanceof GlExecutionCtxt;
    }

    public static boolean isUiActive() {
        LinkedList<ExecutionCtxt> stack = contextStack.get();
        // The UI context is a RenderScene, so the UI check is by that type rather than by the mode
        // field.
        return stack != null && !stack.isEmpty() && stack.peek() instanceof RenderScene;
    }

    public static GlExecutionCtxt newGlContext() {
        return new GlExecutionCtxt();
    }

    public static RenderScene newUiContext() {
        return new RenderScene();
    }

    public static DirectExecutionCtxt newDirectContext() {
        return new DirectExecutionCtxt();
    }

    /**
     * push places this execution context on top of this Thread's context stack.
     */
    public final void push() {
        // The list is created lazily per thread; addFirst makes the head the top, which peek() and
        // removeFirst() read.
        LinkedList<ExecutionCtxt> stack = contextStack.get();
        if (stack != null) {
            stack.addFirst(this);
        } else {
            contextStack.set(stack = new LinkedList<ExecutionCtxt>());
            stack.addFirst(this);
        }
    }

    /**
     * pop removes this context from the top of the current context stack.
     * It is coded defensively in that it checks to ensure that this is the current context to be
     * popped, it won't possibly pop the wrong one. The thread's stack is removed once it is empty.
     */
    public final void pop() {
        final LinkedList<ExecutionCtxt> stack = contextStack.get();
        // Only the top is removed, and only if it is this context; popping out of order or from
        // another thread leaves the stack unchanged.
        if (stack != null && !stack.isEmpty() && stack.peek() == this) {
            stack.removeFirst();
            if (stack.isEmpty()) {
                // Removing the ThreadLocal once empty releases the list for threads that outlive
                // their contexts; the next push() creates a new one.
                contextStack.remove();
            }
        }
    }

    /**
     * Marks this context as inactive and pops it from the current thread's stack.
     */
    public final synchronized void deactivate() {
        // The flag is cleared before popping, so isNotCurrent() reports true even if pop() finds
        // another context on top and leaves this one on the stack.
        this.active = false;
        pop();
    }

    /**
     * isNotCurrent indicates whether or not this context is the current
     * execution context. It always returns true if the context is inactive.
     * 
     * @return true if the context is not current
     */
    public boolean isNotCurrent() 
    {
        final LinkedList<ExecutionCtxt> stack = contextStack.get();
        // True when inactive, when this thread has no stack, or when another context is on top.
        return !active || stack == null || stack.isEmpty() || stack.peek() != this;
    }

    /**
     * Runs the runnable based on the implemented model.
     * 
     * @param r The {@link Runnable} to be run.
     */
    abstract public void runWithin(Runnable r);
}
