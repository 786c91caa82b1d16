package unnamed;

import java.io.IOException;
import java.io.InputStream;

import jp.talveren.assetloader.Parser;

public final class AssetFileParser extends Parser {
	private final String basePath;
	
	public AssetFileParser(String basePath) {
		super(basePath);
		this.basePath = basePath;
		
		// Sets the inherited field c to 5.
		c = 5;
	}

	@Override
	public final int getSizeOf(Object holder) {
		// This is always zero for a file
		return 0;
	}
	
	@Override
	public final Object read(int source, String cacheKey, Object extra, InputStream is) throws IOException {
		Object holder = null;
		// For sources 1 and 3 the stream is passed with the key to a(String, InputStream) before
		// the File is built.
		if (source == 1 || source == 3) a(a(cacheKey, extra), is);
		// A File is returned for every source, pointing under basePath.
		holder = new AssetFile(basePath + a(cacheKey, extra));
		return holder;
	}
	
	/* (non-Javadoc)
	 * Purposefully does nothing
	 */
	@Override
	public final boolean a(Object holder) {
		return false;
	}
	
	/* (non-Javadoc)
	 * Purposefully prevents base Parser class from performing any asset transformation
	 */
	@Override
	public final boolean b() {
		return false;
	}
	
	@Override
	public final boolean b(Object holder) {
		return false;
	}
}
