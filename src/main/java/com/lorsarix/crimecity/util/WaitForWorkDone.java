package com.lorsarix.crimecity.util;

import java.util.concurrent.CountDownLatch;

/**
 * 
 * This is used for when we need this thread to wait until another thread finishes.
 * 
 */
public class WaitForWorkDone implements WorkDoneCallback {

    /**
     * Its count fixes how many onWorkDone calls release the waiters; the latch cannot be reset, so
     * each instance is single-use.
     */
    private final CountDownLatch latch;

    private final String debugString;


    public WaitForWorkDone() {
        latch = new CountDownLatch(1);
        debugString = null;
    }


    public WaitForWorkDone(String string) {
        latch = new CountDownLatch(1);
        debugString = string;
    }

    // count is how many times onWorkDone needs to be called before await returns.
    public WaitForWorkDone(int count) {
        latch = new CountDownLatch(count);
        debugString = null;
    }


    /**
     * Calls to this will be blocked until someone else calls onWorkDone().
     */
    public void await() throws InterruptedException {
        // Returns at once if the count already reached zero; extra onWorkDone calls have no
        // effect.
        latch.await();

        if (debugString != null) {
        }
    }


    /**
     * Called by the other thread when that work is complete, and this thread should start working again.
     */
    public void onWorkDone() {
        latch.countDown();

        if (debugString != null) {
        }
    }
}
