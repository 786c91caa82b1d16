package com.lorsarix.framework;

import com.lorsarix.crimecity.game.Game;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents an abstract execution context. Allows Runnables to be executed in different contexts, such as the UI
 * thread, the GL rendering thread, or the application's default thread.
 */
public abstract class ExecutionCtxt
{

  /**
   * Defines the basic modes that an execution context can process runnables in.
   */
  public static enum Mode
  {
    GL, UI, DIRECT
  }

  /**
   * Fallback returned by get() whenever the calling thread has no bound context.
   */
  private static final ExecutionCtxt directCtxt = new Direct();
  /**
   * Each thread keeps its own stack of contexts; the head of the list is the current one, and the
   * list is null when nothing is bound.
   */
  private static final ThreadLocal<LinkedList<ExecutionCtxt>> ctxts = new ThreadLocal<LinkedList<ExecutionCtxt>>();

  /**
   * Returns the current context
   * 
   * @return The current execution context
   */
  public static ExecutionCtxt get()
  {
    LinkedList<ExecutionCtxt> ctxtStack = ctxts.get();
    // With no stack or an empty stack, runnables run directly on the caller's thread.
    return ctxtStack == null || ctxtStack.isEmpty() ? directCtxt : ctxtStack.peek();
  }

  public static boolean isUI()
  {
    LinkedList<ExecutionCtxt> ctxtStack = ctxts.get();
    return ctxtStack == null || ctxtStack.isEmpty() ? false : ctxtStack.peek() instanceof UI;
  }

  public static boolean isGL()
  {
    LinkedList<ExecutionCtxt> ctxtStack = ctxts.get();
    return ctxtStack == null || ctxtStack.isEmpty() ? false : ctxtStack.peek() instanceof GL;
  }

  /**
   * Creates a new UI execution context
   * 
   * @return A new UI execution context
   */
  public static UI newUICtxt()
  {
    return new UI();
  }

  /**
   * Creates a new GL execution context
   * 
   * @return A new GL execution context
   */
  public static GL newGLCtxt()
  {
    return new GL();
  }

  /**
   * Creates a new direct execution context
   * 
   * @return A new direct execution context
   */
  public static Direct newDirectCtxt()
  {
    return new Direct();
  }

  private final Mode mode;
  private volatile boolean isActive;

  protected ExecutionCtxt(Mode mode)
  {
    this.mode = mode;
    this.isActive = true;
  }

  /**
   * Retrieves the defining mode for the given execution context. This is useful to quickly determine the thread that
   * will be used for processing runnables.
   * 
   * @return the defining mode for this execution context.
   */
  public Mode getMode()
  {
    return mode;
  }

  /**
   * Determines if this context instance is currently available to be bound/run against.
   * 
   * @return True if this context is active, false if it has been terminated.
   */
  public boolean isActive()
  {
    return isActive;
  }

  /**
   * Binds this execution context to the current thread by pushing it on the thread's context stack.
   */
  public void bind()
  {
    // Push this context on the thread's context stack.
    LinkedList<ExecutionCtxt> ctxtStack = ctxts.get();
    // The stack is created lazily on the first bind, because unbind removes it once it empties.
    if (ctxtStack != null)
    {
      // Binding the same context twice pushes it twice, so it needs two unbinds.
      ctxtStack.addFirst(this);
    }
    else
    {
      ctxts.set((ctxtStack = new LinkedList<ExecutionCtxt>()));
      ctxtStack.addFirst(this);
    }
  }

  /**
   * Removes this execution context from the current thread
   */
  public void unbind()
  {
    // Pop this context from the thread's context stack.
    final LinkedList<ExecutionCtxt> ctxtStack = ctxts.get();
    // Only the top of the stack is popped; unbinding a context that is not current does nothing.
    if (ctxtStack != null && !ctxtStack.isEmpty() && ctxtStack.peek() == this)
    {
      ctxtStack.removeFirst();
      if (ctxtStack.isEmpty())
      {
        // The thread-local is cleared so an idle thread holds no list.
        ctxts.remove();
      }
    }
  }

  /**
   * Deactivates this context and unbinds it from the current thread.
   */
  public synchronized void terminate()
  {
    isActive = false;
    unbind();
  }

  /**
   * True when a runnable cannot be run inline on the caller's thread and has to be queued through
   * runWithin.
   */
  public boolean requiresAsynchDelivery()
  {
    // Immediate synchronous delivery only guaranteed if this context is active and is the current context of this
    // thread.
    LinkedList<ExecutionCtxt> ctxtStack = ctxts.get();
    return !isActive || ctxtStack == null || ctxtStack.isEmpty() || ctxtStack.peek() != this;
  }

  /**
   * Runnables given to an inactive context are silently dropped by every subclass shown.
   */
  public abstract void runWithin(Runnable r);

  public static class Direct extends ExecutionCtxt
  {

    private Direct()
    {
      super(Mode.DIRECT);
    }

    @Override
    public void runWithin(Runnable r)
    {
      if (isActive())
      {
        r.run();
      }
    }

    @Override
    public boolean requiresAsynchDelivery()
    {
      // A direct context runs inline on whatever thread calls it, so only termination forces
      // asynchronous delivery.
      return !isActive();
    }
  }

  public static class UI extends ExecutionCtxt
  {

    private UI()
    {
      super(Mode.UI);
    }

    @Override
    public void runWithin(Runnable r)
    {
      if (isActive())
      {
        // Hands the runnable to the game scheduler; whether it runs later or inline is up to the
        // scheduler.
        Game.scheduler().runInUI(r);
      }
    }
  }

  public static class GL extends ExecutionCtxt
  {
    /**
     * Guarded by its own monitor because producers and the GL thread touch it concurrently.
     */
    private final List<Runnable> runnables;

    private GL()
    {
      super(Mode.GL);
      this.runnables = new ArrayList<Runnable>();
    }

    @Override
    public void runWithin(Runnable r)
    {
      if (isActive())
      {
        synchronized (runnables)
        {
          runnables.add(r);
        }
      }
    }

    /**
     * Called on the GL thread to drain the queue in insertion order; it holds the lock while
     * running, so a runnable that calls runWithin on this context is queued for the next drain.
     */
    public void execRunnables()
    {
      synchronized (runnables)
      {
        // Cleared before running, so each queued runnable runs once, including ones that throw.
        final List<Runnable> pending = new ArrayList<Runnable>(runnables);
        runnables.clear();
        for (Runnable r : pending)
        {
          try
          {
            r.run();
          }
          catch (Exception e)
          {
            // Failures of queued runnables are ignored
          }
        }
      }
    }
  }
}
