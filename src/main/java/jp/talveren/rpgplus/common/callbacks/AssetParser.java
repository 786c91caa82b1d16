/*
 * Turns an asset's input stream into a T and says whether that result may be cached.
 */
package jp.talveren.rpgplus.common.callbacks;

import java.io.InputStream;

public interface AssetParser<T> {
	public Class<T> type();

	public T parse(String resourcePath, InputStream stream) throws Exception;

	public boolean resultCacheable();
}
