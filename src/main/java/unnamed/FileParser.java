package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jp.talveren.assetloader.Parser;

/**
 * This parser is catching AssetLoadable filepath coming from the disk
 * and returns a pointer Java File configured appropriately.
 */
public final class FileParser extends Parser {
	private final String basePath;
	
	public FileParser(String basePath) {
		super(basePath);
		this.basePath = basePath;
	}

	@Override
	public final int getSizeOf(Object holder) {
		// This is always zero for a file
		return 0;
	}
	
	@Override
	public final Object read(int source, String cacheKey, Object extra, InputStream is) throws IOException {
		Object holder = null;
		// Source 2 resolves against basePath and source 1 against the android_asset prefix; any
		// other source returns null.
		if (source == 2){
			// The name comes from the parser key, so it includes any parameter suffix.
			holder = new File(basePath + buildKey(cacheKey, extra));
		} else if(source == 1) {
			holder = new File("file:///android_asset/" + buildKey(cacheKey, extra));
		}
		return holder;
		
		// NOTE:
		// The purpose of this parser is to act as a basic acceptor of assets and nothing else,
		// this is the reason why we don't write the file to the cache IN ANY CASE.
	}

}
