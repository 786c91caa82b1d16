/*
 * An asset loader parser that turns an input stream into LWF data, and returns null instead of
 * throwing when loading fails. Its results are not written to the disk cache and report a size of
 * zero.
 */
package unnamed;

import com.lorsarix.pure2D.lwf.LWF;
import com.lorsarix.pure2D.lwf.LWFData;

import java.io.IOException;
import java.io.InputStream;

import jp.talveren.assetloader.Parser;

public final class LwfParser extends Parser {
	@Override
	public final Object read(int i, String s, Object obj, InputStream is) throws IOException {
		return parseLwf(is);
	}

	public LwfParser(String path) {
		super(path);
	}
	
	private <CallbackParams> LWFData parseLwf(InputStream is) throws IOException
  	{
		LWFData lwf = null;
		try {
    		// Data is built only when LWF.a() returns true, and is kept only when its a field is
    		// not -1; otherwise null is returned.
    		if (LWF.a()) {
    			LWFData data = new LWFData(is);
    			if (data.a != -1) {
    				lwf = data;
    			}
    		}
		} catch(Exception e) {
			// Any exception while reading is printed and swallowed, so callers receive null.
			e.printStackTrace();
		}
    	return lwf;
  	}

	@Override
	public final boolean supportsDiskCache() {
		return false;
	}
	
	@Override
	public final int getSizeOf(Object obj) {
		return 0;
	}
	
	@Override
	public final boolean isCacheWritable(Object obj) {
		return super.isCacheWritable(obj);
	}
	
	@Override
	public final boolean isCacheable(Object obj) {
		return super.isCacheable(obj);
	}
}
