package com.lorsarix.crimecity.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A class that takes work submitted to it and returns it when done doing the work.
 * 
 * @param <T>
 *            This is the type of the thing that was actually passed in.
 */
public class FutureResult<T> implements Future<T> {

    /**
     * Every state except WORKING is final in practice, but returnSuccess and returnFailure do not
     * check the current state before overwriting it.
     */
    private enum State {
        WORKING, SUCCEEDED, FAILED, CANCELLED;
    }

    private final CountDownLatch mLatch;

    private volatile FutureResult.State mState = FutureResult.State.WORKING;

    // These are volatiles so we don't need to do anything special in isDone().
    private volatile T mValue;
    private volatile String mFailureMessage;
    private volatile Throwable mFailureCause;

    /** Create a new future result use for work submitted to it. */
    public FutureResult() {
        // A count of one lets a single returnSuccess or returnFailure release every waiter.
        mLatch = new CountDownLatch(1);
    }

    /** {@inheritDoc} */
    @Override
    public synchronized boolean cancel(final boolean mayInterruptIfRunning) {
        boolean ret = true;
        switch (mState) {
        case FAILED:
        case SUCCEEDED:
            // in these cases cancel has no effect.
            ret = false;
            break;
        case WORKING:
            // Cancelling counts down the latch, so get() with no timeout returns after a cancel.
            mState = FutureResult.State.CANCELLED;
            mLatch.countDown(); /* release any waiters */
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * Set the return value of this result.
     * 
     * @param value
     *            The value returned.
     */
    public synchronized void returnSuccess(final T value) {
        if (mState == FutureResult.State.CANCELLED) {
            return;
        }
        mValue = value;
        mState = FutureResult.State.SUCCEEDED;
        mLatch.countDown(); /* release any waiters */
    }

    /**
     * Set the returned value of this result to an error.
     * 
     * @param message
     *            A failure message for the returned result.
     */
    public synchronized void returnFailure(final String message, final Throwable thrw) {
        mFailureMessage = message;
        mFailureCause = thrw;
        mState = FutureResult.State.FAILED;
        mLatch.countDown(); /* release any waiters */
    }

    /** {@inheritDoc} */
    @Override
    public T get() throws InterruptedException, ExecutionException {
        // If the latch is released while the state is still WORKING, the TimeoutException from
        // result() is wrapped in an ExecutionException.
        mLatch.await(); // block forever
        try {
            return result();
        } catch (final TimeoutException te) {
            throw new ExecutionException(te);
        }
    }

    /** {@inheritDoc} */
    @Override
    public T get(final long time, final TimeUnit units) throws InterruptedException, ExecutionException, TimeoutException {
        // The result of await is ignored; if the time runs out, result() sees WORKING and throws
        // TimeoutException.
        mLatch.await(time, units);
        return result();
    }

    /**
     * Completes the result of the computation. As internal state changes are synchronized this can just be called.
     * 
     * @return The value the scheduled task returned.
     * @throws ExecutionException
     *             If the scheduled task failed or was cancelled.
     * @throws TimeoutException
     *             If the task is still working.
     */
    public synchronized T result() throws InterruptedException, ExecutionException, TimeoutException {
        // A cancelled task throws ExecutionException with no cause, while a failed task passes on
        // its stored message and cause.
        switch (mState) {
        case CANCELLED:
            throw new ExecutionException("Task was cancelled.", null);
        case FAILED:
            throw new ExecutionException(mFailureMessage, mFailureCause);
        case WORKING:
            throw new TimeoutException("Task timed out.");
        case SUCCEEDED:
            return mValue;
        }
        throw new RuntimeException();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isCancelled() {
        return mState == FutureResult.State.CANCELLED;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isDone() {
        // A cancelled future reports true here because it has finished.
        return (mState == FutureResult.State.FAILED) || (mState == FutureResult.State.SUCCEEDED)
                || (mState == FutureResult.State.CANCELLED);
    }

}
