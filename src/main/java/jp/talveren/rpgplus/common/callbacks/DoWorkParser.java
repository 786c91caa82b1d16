package jp.talveren.rpgplus.common.callbacks;

import java.io.InputStream;

/**
 * A parser that doesn't actually parse anything, but does work. Not for use when actual resources are provided.
 *
 */
public abstract class DoWorkParser implements AssetConsumer<Object>, AssetParser<Object> {

	/**
	 * A single shared marker returned from parse, since this parser makes no real result.
	 */
	private static final Object NO_RESULT = new Object();

	public abstract void doWork(String resourcePath, InputStream stream) throws Exception;

	@Override
	public void onAssetLoaded(String resourcePath, Object asset) {
	}

	@Override
	public Class<Object> type() {
		return Object.class;
	}

	@Override
	public Object parse(String resourcePath, InputStream stream) throws Exception {
		// The work runs during parsing; onAssetLoaded then receives only the marker and does
		// nothing.
		doWork(resourcePath, stream);
		return NO_RESULT;
	}

	@Override
	public boolean resultCacheable() {
		// Never cached, because there is only the marker object to keep.
		return false; // no result to cache
	}
}
