/*
 * Reads an XML asset index from a stream and fills this object's own fields: one Base64-decoded
 * byte block and two lists of image paths. Each value element is matched against the most recent
 * key element, so a key has to come before its values. parse returns the same instance that
 * collected the results, and resultCacheable reports false.
 */
package unnamed;

import android.util.Base64;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.callbacks.AssetParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AssetIndexParser implements AssetParser<AssetIndexParser> {

	private static final String TAG = AssetIndexParser.class.getSimpleName();

	public byte[] data = null;
	public List<String> imageIndexes = new ArrayList<>();
	public List<String> requiredImages = new ArrayList<>();
	
	public AssetIndexParser() {
	}
	
	public AssetIndexParser(byte[] data, List<String> indexes, List<String> requiredImages) {
		this.data = data;
		this.imageIndexes = indexes;
		this.requiredImages = requiredImages;
	}
	
	@Override
	public Class<AssetIndexParser> type() {
		return AssetIndexParser.class;
	}

	@Override
	public boolean resultCacheable() {
		return false;
	}

	@Override
	public AssetIndexParser parse(String path, InputStream photo) throws Exception {

		XmlPullParserFactory factory;
		factory = XmlPullParserFactory.newInstance();

		factory.setValidating(false);
		XmlPullParser parser = factory.newPullParser();
		// A null encoding lets the pull parser detect the encoding from the stream itself.
		parser.setInput(photo, null);

		String currentKey = null;
		String currentElement = null;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				currentElement = parser.getName();
				// A key element's text becomes the key for the data and string elements after it.
				// Until the first key is seen, data and string elements are ignored.
				if (currentElement.equals("key")) {
					currentKey = parser.nextText();
				} else if (currentKey != null && currentElement.equals("data")) {
					if (currentKey.equals("floatdata")) {
						// Only data under the floatdata key is kept. A later floatdata entry
						// overwrites an earlier one.
						this.data = Base64.decode(parser.nextText(), Base64.DEFAULT);
					}
				} else if (currentKey != null && currentElement.equals("string")) {
					if (currentKey.equals("imageindex")) {
						// Strings are appended, so repeated entries accumulate. Parsing twice with
						// one instance also appends to the lists it already holds.
						this.imageIndexes.add(stripSlash(parser.nextText()));
					} else if (currentKey.equals("requiredimages")) {
						this.requiredImages.add(stripSlash(parser.nextText()));
					}
				}
			}

			eventType = parser.next();
		}
		
		return this;
	}

	// remove leading forward slash
	static private String stripSlash(String input) {
		// Only one leading slash is removed, so "/a/b" becomes "a/b". An empty string throws,
		// because charAt(0) is read first.
		return (input.charAt(0) == '/') ? input.substring(1) : input;
	}
}
