package jp.talveren.rpgplus.services.assets;

import java.io.InputStream;

/**
 * Parser that does work on the stream when the AssetStore loads something and returns a placeholder result
 * 
 */
public abstract class DoWorkParser implements AssetConsumer<Object>, AssetParser<Object> {

    /**
     * Shared placeholder returned for every parse, since the work itself is the result.
     */
    private static final Object sentinel = new Object();

    @Override
    public Class<Object> type() {
        return Object.class;
    }

    @Override
    public boolean resultCacheable() {
        // Never cached, since the result is only the placeholder.
        return false;
    }

    @Override
    public void onAssetLoaded(String path, Object asset) {
        // Ignore consumption
    }

    @Override
    public Object parse(String path, InputStream stream) {
        doWork(path, stream);
        return sentinel;
    }

    /**
     * Do something with the input stream. Should not leak the stream.
     * 
     * @param path
     *            the path of the stream to consume
     * @param stream
     *            a stream
     */
    protected abstract void doWork(String path, InputStream stream);
}
