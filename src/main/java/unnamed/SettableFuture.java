/*
 * A one-shot Future whose result is supplied through complete, with a single-count latch that
 * releases every waiter once the state leaves WORKING. cancel and complete both run under the
 * object's lock, so whichever runs first fixes the final state: complete after cancellation is
 * ignored, and cancel after success returns false. Both get methods wait on the latch and then
 * read the state under the same lock to return the value or throw.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Simple implementation of Java Futures.
 * 
 * @param <T> result type.
 * @see Future
 */
public final class SettableFuture<T> implements Future<T>
{

    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile TaskState state = TaskState.WORKING;
    private volatile T value;
    private volatile String errorMessage;
    private volatile Throwable failure;

    
    @Override
    public final synchronized boolean cancel(boolean mayInterruptIfRunning)
    {
        switch (state)
        {
        // Reached only when already CANCELLED, so a repeated cancel still reports true.
        default:
            return true;

        case FAILED:
        case SUCCEEDED:
            return false;

        case WORKING:
            state = TaskState.CANCELLED;
            // Release waiting callers so they see the cancellation.
            latch.countDown();
            return true;
        }
    }

    public final synchronized void complete(T free)
    {
        if (state == TaskState.CANCELLED)
        {
            return;
        }
        value = free;
        state = TaskState.SUCCEEDED;
        latch.countDown();
    }


    @Override
    public final T get() throws InterruptedException, ExecutionException
    {
        latch.await();
        try
        {
            return awaitResult();
        }
        catch (TimeoutException e)
        {
            throw new ExecutionException(e);
        }
    }
    

    @Override
    public final T get(long timeout, TimeUnit unit)
        throws InterruptedException, ExecutionException, TimeoutException
    {
        // The await result is ignored; if the timeout elapses while still WORKING, awaitResult
        // falls to its default branch and throws TimeoutException.
        latch.await(timeout, unit);
        return awaitResult();
    }
    
    private synchronized T awaitResult()
        throws InterruptedException, ExecutionException, TimeoutException
    {
        switch (state)
        {
        // Only WORKING reaches here, meaning the latch wait ended without a result.
        default:
            throw new TimeoutException("Task timed out.");

        case FAILED:
            throw new ExecutionException(errorMessage, failure);

        case CANCELLED:
            throw new CancellationException("Task was cancelled.");
            
        case SUCCEEDED:
            return value;
        }
    }

    @Override
    public final boolean isCancelled()
    {
        return state == TaskState.CANCELLED;
    }

    @Override
    public final boolean isDone()
    {
        return (state == TaskState.FAILED) || (state == TaskState.SUCCEEDED)
            || (state == TaskState.CANCELLED);
    }
    
    enum TaskState
    {
        WORKING, SUCCEEDED, FAILED, CANCELLED
    }
        
}
