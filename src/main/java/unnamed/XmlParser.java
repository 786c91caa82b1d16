/*
 * Parses an XML stream into the XmlDoc object passed as the extra parameter, using an
 * XmlPullParser whose validation follows XmlDoc.isStrict(). The size reported for caching is the
 * document's format version. A parameter that is not an XmlDoc raises IOException, while XML
 * syntax errors are printed and give null.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.talveren.assetloader.Parser;
import jp.talveren.assetloader.types.XmlDoc;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class XmlParser extends Parser { 
	public XmlParser(String basePath) {
		super(basePath);
	}
	
	@Override
	public final Object read(int source, String cacheKey, Object extra, InputStream is) throws IOException {
		return parseXml(extra, is);
	}
	
	@Override
	public final int getSizeOf(Object holder) {
		return ((XmlDoc) holder).getFormatVersion();
	}
	
	private static <CallbackParams> XmlDoc parseXml(CallbackParams params, InputStream is) throws IOException {
		XmlDoc result = null; 
		
		try {
			// A null parameter also fails this check, since instanceof is false for null.
			if (!(params instanceof XmlDoc)) {
				throw new IOException("Invalid parameter, params need to be an instance of XmlDoc");
			}
			
			result = (XmlDoc) params;
			
			XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
			xmlFactory.setValidating(XmlDoc.isStrict());
			XmlPullParser xmlParser = xmlFactory.newPullParser();
			
			InputStream buffered = new BufferedInputStream(is);
			// Passing null as the encoding lets the parser detect it.
			xmlParser.setInput(buffered, null);
			result.parse(xmlParser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}
}
