package unnamed;

import java.util.concurrent.CountDownLatch;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;

/**
 * This callback can optionally be used for waiting for the completion of an asynchronous operation
 * to finish.
 */
public final class WaitableCallback implements WorkDoneCallback {
    private final CountDownLatch latch;
    private final String label;

    public WaitableCallback() {
        latch = new CountDownLatch(1);
        label = null;
    }

    /**
     * for debugging
     */
    public WaitableCallback(String label) {
        this.latch = new CountDownLatch(1);
        this.label = label;
    }

    /**
     * The latch opens only after onWorkDone() has been called i times; i must not be negative.
     */
    public WaitableCallback(int i) {
        latch = new CountDownLatch(i);
        label = null;
    }

    /**
     * Waits for onWorkDone to be called.
     */
    public final void await() throws InterruptedException {
        // Blocks with no timeout, so a callback that never fires keeps the caller waiting until it
        // is interrupted.
        latch.await();
    }

    @Override
    public final void onWorkDone() {
        latch.countDown();
    }
}
