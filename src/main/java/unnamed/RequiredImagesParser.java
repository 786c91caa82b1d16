/*
 * Reads a zip stream, writes each entry into AssetStorage under the path from
 * ImagePaths.binaryAnimationPath, then reopens the written copy and scans it as XML. Text of each
 * string element that follows a key element with text "requiredimages" is gathered into a set,
 * which is the parse result. The result is typed as Set and marked not cacheable. Thread priority
 * is raised for the whole pass, and both the zip and the caller's stream are closed at the end.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.talveren.rpgplus.common.callbacks.AssetParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class RequiredImagesParser implements AssetParser {
    private final AssetStorage storage;

    public RequiredImagesParser(AssetStorage storage) {
        this.storage = storage;
    }

    @Override
    public final Object parse(final String key, final InputStream input) throws Exception {
        // The key is not used; only the stream content decides the result.
        return parseRequiredImages(input);
    }

    @Override
    public final boolean resultCacheable() {
        return false;
    }

    @Override
    public final Class type() {
        return Set.class;
    }

    // Unpacks each zip entry into storage and collects the values listed
    // under the "requiredimages" key of its XML content.
    private Set<String> parseRequiredImages(final InputStream input) throws Exception {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        Set<String> requiredImages = new HashSet<String>();
        ZipInputStream zip = new ZipInputStream(new BufferedInputStream(input));
        try {
            ZipEntry entry = zip.getNextEntry();
            while (entry != null) {
                String animationPath = ImagePaths.binaryAnimationPath(entry.getName());
                // ZipInputStream reads return only the current entry's bytes, so writing from it
                // copies just this entry.
                StreamWriteable resource = new StreamWriteable(zip, false);
                CacheEntry cacheEntry = storage.writeAsset(animationPath, resource);
                InputStream stream = storage.openStream(cacheEntry);
                try {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setValidating(false);
                    XmlPullParser parser = factory.newPullParser();
                    parser.setInput(stream, null);
                    // lastKey keeps the text of the latest key element and is not cleared after a
                    // string, so
                    // <key>requiredimages</key><array><string>a.png</string><string>b.png</string></array>
                    // yields {a.png, b.png}.
                    String lastKey = null;
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            String nodeName = parser.getName();
                            if (nodeName.equals("key")) {
                                lastKey = parser.nextText();
                            } else if (lastKey != null && nodeName.equals("string") && lastKey.equals("requiredimages")) {
                                String assetName = parser.nextText();
                                if (!requiredImages.contains(assetName)) {
                                    requiredImages.add(assetName);
                                }
                            }
                        }
                        eventType = parser.next();
                    }
                } catch (XmlPullParserException xppe) {
                    throw xppe;
                } catch (IOException ioe) {
                    throw ioe;
                } finally {
                    // Each entry's file stream is closed before the next entry is read.
                    IoUtils.closeQuietly(stream);
                }
                entry = zip.getNextEntry();
            }
        } finally {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            IoUtils.closeQuietly(zip);
            IoUtils.closeQuietly(input);
        }
        return requiredImages;
    }
}
