package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.IOException;
import java.io.InputStream;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.AssetParser;

/**
 * Parses a Bitmap from a raw InputStream.
 */
public final class BitmapAssetParser implements AssetParser {

    /**
     * Lock around calls to BitmapFactory
     */
    private static final Object decodeLock = new Object();

    final BitmapFactory.Options options;

    public BitmapAssetParser(final BitmapFactory.Options options) {
        this.options = options;
    }

    /**
     * Wraps the call to BitmapFactory.decodeStream with the decodeLock.
     */
    private Bitmap decodeStream(final InputStream is) {
        synchronized (decodeLock) {
            return BitmapFactoryInstrumentation.decodeStream(is, null, options);
        }
    }

    /**
     * Attempts to decode the given input stream into a Bitmap. If decoding fails,
     * will attempt to delete the local asset cache, based on the assumption that
     * the streamed data is corrupted and may be corrupted on next load.
     *
     * @throws IOException
     *            if decoding asset fails, including caught {@link OutOfMemoryError}
     */
    private Bitmap decode(final String path, final InputStream raw) throws Exception {
        Bitmap result = null;

        try {
            result = decodeStream(raw);
        } catch (OutOfMemoryError oom) {
            // Hit OOM, should gracefully fail and report one level up the chain
            final IOException fromOomException = new IOException("Failed to load bitmap due to OOM, path: " + path);
            fromOomException.initCause(oom);
            throw fromOomException;
        }

        // A null result means the data could not be decoded; deleting the cached copy lets the
        // next request download it again.
        if (result == null) {
            // Decode failed, so delete asset and let the next attempt re-download it
            CacheFiles.clearCache(RPGPlusApplication.getAppContext(), path);
            throw new IOException("Failed to load bitmap, path: " + path);
        }

        return result;
    }

    @Override
    public Object parse(final String path, final InputStream raw) throws Exception {
        return decode(path, raw);
    }

    @Override
    public boolean resultCacheable() {
        // Purgeable bitmaps are not cached.
        return !options.inPurgeable;
    }

    @Override
    public Class<Bitmap> type() {
        return Bitmap.class;
    }

}
