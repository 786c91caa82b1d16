package unnamed;

import java.util.concurrent.CountDownLatch;

import jp.talveren.rpgplus.common.callbacks.TaskObserver;

/**
 * An observer that counts down as the results come in.
 */
public final class CountDownObserver implements TaskObserver {

    private final CountDownLatch latch;
    /**
     * Set by any one failure; success never clears it.
     */
    private volatile boolean failed;

    public CountDownObserver(int numTasks) {
        this.latch = new CountDownLatch(numTasks);
    }

    /**
     * Waits on all the asset tasks to succeed, or fail.
     *
     * @return Whether one of them failed.
     */
    public boolean await() {
        try {
            latch.await();
            // Returns true when at least one task failed or the wait was interrupted, false when all
            // succeeded.
            return failed;
        } catch (final InterruptedException e) {
            // Rare case, interrupted waiting.
            Thread.currentThread().interrupt();
            return true;
        }
    }

    @Override
    public synchronized void onSucceeded(final String path) {
        latch.countDown();
    }

    @Override
    public synchronized void onFailed(final String path) {
        failed = true;
        latch.countDown();
    }

}
