package unnamed;

import java.util.concurrent.CountDownLatch;

import jp.talveren.rpgplus.common.callbacks.AssetConsumer;

/**
 * An AssetFuture provides an AssetConsumer which signals when the asset is loaded or unavailable and
 * provides access to the requested asset once it is available.
 */
public final class AssetFuture<T> implements AssetConsumer<T> {
    /**
     * Released once by either callback; any later callback still overwrites the fields but cannot
     * release get() again.
     */
    private final CountDownLatch loadedLatch = new CountDownLatch(1);
    private volatile boolean loaded;
    private volatile String assetPath;
    private volatile T asset;

    /**
     * Wait for the asset to be ready or unavailable. Note that this will not timeout, and so will
     * not be interrupted unless Thread.interrupt is called.
     *
     * @return the wrapped asset
     * @throws ResourceException if interrupted while waiting for the asset to load, or if the
     *                           asset is unavailable.
     * @see Thread#interrupt()
     */
    public T get() throws ResourceException {
        try {
            loadedLatch.await();
            // The volatile writes happen before countDown, so after await this thread sees loaded,
            // asset and path.
            if (loaded) {
                return asset;
            } else {
                throw new ResourceException("Asset unavailable: " + assetPath);
            }
        } catch (InterruptedException e) {
            throw new ResourceException("Thread interrupted while waiting for asset: " + assetPath, e);
        }
    }

    @Override
    public void onAssetLoaded(String path, T tiledBitmap) {
        // loaded is set before countDown so get() returns the asset and does not throw.
        loaded = true;
        assetPath = path;
        asset = tiledBitmap;
        loadedLatch.countDown();
    }

    @Override
    public void onAssetUnavailable(String path) {
        // Only the path is recorded, for the unavailable message thrown by get().
        assetPath = path;
        loaded = false;
        loadedLatch.countDown();
    }
}
