/*
 * Reads a whole text stream into one String and returns it as the parsed asset, reporting size
 * zero and declining disk caching. Lines are appended without separators, so line breaks are
 * dropped. Read failures are logged and yield null instead of propagating.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.talveren.assetloader.Logger;
import jp.talveren.assetloader.Parser;

public class StringParser extends Parser {
	private static final String tag = StringParser.class.getSimpleName();
	
	public StringParser(String basePath) {
		super(basePath);
	}


	@Override
	public int getSizeOf(Object holder) {
		return 0;
	}
	
	@Override
	public Object read(int source, String cacheKey, Object extra, InputStream is) throws IOException {
		return readStream(is);
	}
	
	/* (non-Javadoc)
	 * Purposefully prevents base Parser class from performing any asset transformation
	 */
	@Override
	public final boolean supportsDiskCache() {
		return false;
	}

	
	private <CallbackParams> String readStream(InputStream is) throws IOException {
		String result = null;
		
		try {
			// .txt file expected
			StringBuffer arrayString = new StringBuffer();
			InputStreamReader reader = new InputStreamReader(is);
			BufferedReader lineReader = new BufferedReader(reader);
			String line = null;
			
			try {
				// Each line is appended without its terminator, so "a\nb" becomes "ab".
				while((line = lineReader.readLine()) != null) {
					arrayString.append(line);
				}
			} finally {
				// Closing the reader also closes the given stream, on failure as well.
				lineReader.close();
				reader.close();
			}
			// Reached only when reading and closing both succeed; otherwise result stays null.
			result = arrayString.toString();
		} catch(FileNotFoundException e) {
			Logger.logException(StringParser.tag, e);
		} catch(IOException e) {
			Logger.logException(StringParser.tag, e);
		}
		
		return result;
	}
}
