package unnamed;

import java.io.IOException;
import java.io.InputStream;

import jp.talveren.assetloader.Parser;

public final class AssetFileParser extends Parser {
	private final String basePath;
	
	public AssetFileParser(String basePath) {
		super(basePath);
		this.basePath = basePath;
		
		// Sets the inherited field flags to 5.
		flags = 5;
	}

	@Override
	public final int getSizeOf(Object holder) {
		// This is always zero for a file
		return 0;
	}
	
	@Override
	public final Object read(int source, String cacheKey, Object extra, InputStream is) throws IOException {
		Object holder = null;
		// For sources 1 and 3 the stream is written to the key's file by downloadToFile before
		// the File is built.
		if (source == 1 || source == 3) downloadToFile(buildKey(cacheKey, extra), is);
		// A File is returned for every source, pointing under basePath.
		holder = new AssetFile(basePath + buildKey(cacheKey, extra));
		return holder;
	}
	
	/* (non-Javadoc)
	 * Purposefully does nothing
	 */
	@Override
	public final boolean isCacheWritable(Object holder) {
		return false;
	}
	
	/* (non-Javadoc)
	 * Purposefully prevents base Parser class from performing any asset transformation
	 */
	@Override
	public final boolean supportsDiskCache() {
		return false;
	}
	
	@Override
	public final boolean isCacheable(Object holder) {
		return false;
	}
}
