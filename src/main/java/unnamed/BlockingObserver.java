package unnamed;

import java.util.concurrent.CountDownLatch;

import jp.talveren.rpgplus.common.callbacks.TaskObserver;

/**
 * A TaskObserver that blocks the current thread until a task finishes.
 */
public final class BlockingObserver implements TaskObserver {

    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Never set in this class, so only succeeded decides.
     */
    private volatile boolean unavailable;
    private volatile boolean succeeded;
    private volatile String assetPath;

    /**
     * Waits until the task reports success or failure; throws if it did not succeed.
     */
    public void await() throws ResourceException {
        try {
            latch.await();
            // The latch releases once; later callbacks do not change a result already read.
            if (!succeeded || unavailable) {
                throw new ResourceException("Asset unavailable: " + assetPath);
            }
        } catch (InterruptedException e) {
            throw new ResourceException("Thread interrupted while waiting for asset", e);
        }
    }

    @Override
    public void onSucceeded(final String path) {
        succeeded = true;
        assetPath = path;
        latch.countDown();
    }

    @Override
    public void onFailed(final String path) {
        succeeded = false;
        assetPath = path;
        latch.countDown();
    }

}
