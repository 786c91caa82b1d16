/*
 * Reads a texture atlas XML description from the asset store and fills width, height, images and
 * assetPoints. The constructor starts an asynchronous retrieval with an AtlasBuilder, whose doWork
 * streams the XML through a pull parser and then reports through the callback. Image rectangles
 * are multiplied by the scaledDownBy value in effect when they are read, so a TextureAtlas element
 * must come before the Image elements for its scale to apply. The fields are filled only when the
 * store delivers the asset, so they should be read after the callback.
 */
package unnamed;

import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import jp.talveren.rpgplus.common.callbacks.DoWorkParser;
import jp.talveren.rpgplus.common.callbacks.WorkDoneWithResultCallback;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class TextureAtlasParser {
    public float          width;
    public float          height;
    /**
     * Stays 1.0 unless a TextureAtlas element sets scaledDownBy.
     */
    float                 scale  = 1.0f;
    /**
     * Keyed by the name attribute, with a later duplicate replacing an earlier one; assetPoints
     * values are stored unscaled.
     */
    public HashMap<String, NamedBounds> images = new HashMap<String, NamedBounds>();
    public HashMap<String, PointF>      assetPoints = new HashMap<String, PointF>();
    
    final class AtlasBuilder extends DoWorkParser {
        private final WorkDoneWithResultCallback callback;
        
        // The callback gets false only when the asset is unavailable.
        public AtlasBuilder(WorkDoneWithResultCallback callback) {
            this.callback = callback;
        }
        
        @Override
        public final void doWork(String key, InputStream stream) throws Exception {
            XmlPullParser xpp;
            int event;
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setValidating(false);
                xpp = factory.newPullParser();
                xpp.setInput(stream, null);
                event = xpp.getEventType();
            } catch (Exception e) {
                // A setup failure also reports true, with nothing parsed.
                this.callback.onWorkDone(true);
                return;
            }

            NamedBounds map = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = xpp.getName();
                    if (name.equals("TextureAtlas")) {
                        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
                            if (xpp.getAttributeName(i).equals("width")) {
                                // A malformed number throws NumberFormatException out of doWork
                                // before the callback runs.
                                width = Float.parseFloat(xpp.getAttributeValue(i));
                            } else if (xpp.getAttributeName(i).equals("height")) {
                                height = Float.parseFloat(xpp.getAttributeValue(i));
                            } else if (xpp.getAttributeName(i).equals("scaledDownBy")) {
                                scale = Float.parseFloat(xpp.getAttributeValue(i));
                            }
                        }
                    } else if (name.equals("Image")) {
                        // right and bottom subtract x and y as already read, so left and top must
                        // come before them in the tag. For example, with scale 2, left 10 and
                        // right 50 give x 20 and width 100 − 20 = 80.
                        map = new NamedBounds();
                        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
                            if (xpp.getAttributeName(i).equals("name")) {
                                map.label = xpp.getAttributeValue(i);
                            } else if (xpp.getAttributeName(i).equals("left")) {
                                map.x = scale * Float.parseFloat(xpp.getAttributeValue(i));
                            } else if (xpp.getAttributeName(i).equals("top")) {
                                map.y = scale * Float.parseFloat(xpp.getAttributeValue(i));
                            } else if (xpp.getAttributeName(i).equals("right")) {
                                map.width = scale * Float.parseFloat(xpp.getAttributeValue(i)) - map.x;
                            } else if (xpp.getAttributeName(i).equals("bottom")) {
                                map.height = scale * Float.parseFloat(xpp.getAttributeValue(i)) - map.y;
                            }
                        }
                        images.put(map.label, map);
                    } else if (name.equals("assetdata")) {
                        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
                            if (xpp.getAttributeName(i).equals("value")) {
                                // triples of name, x, y
                                String[] s = xpp.getAttributeValue(i).split(",");
                                // For example, "a,1,2,b,3,4" gives a→(1,2) and b→(3,4); a count
                                // that is not a multiple of 3 skips the whole attribute.
                                if (s.length % 3 != 0) {
                                    continue;
                                }
                                for (int j = 0; j < s.length / 3; j++) {
                                    String assetName = s[j * 3];
                                    float x = Float.parseFloat(s[j * 3 + 1]);
                                    float y = Float.parseFloat(s[j * 3 + 2]);
                                    assetPoints.put(assetName, new PointF(x, y));
                                }
                            }
                        }
                    }
                }
                try {
                    // If next() throws, parsing ends, keeping what was read so far.
                    event = xpp.next();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    event = XmlPullParser.END_DOCUMENT;
                } catch (IOException e) {
                    e.printStackTrace();
                    event = XmlPullParser.END_DOCUMENT;
                }
            }
            // true after a full parse and also after one cut short by a parser error.
            this.callback.onWorkDone(true);
        }
        
        @Override
        public final void onAssetUnavailable(String key) {
            // false only when the store cannot supply the asset.
            this.callback.onWorkDone(false);
        }
    }
    
    public TextureAtlasParser(String path, WorkDoneWithResultCallback callback) {
        AtlasBuilder builder = new AtlasBuilder(callback);
        // The builder is passed for both of retrieveAsset's callback parameters.
        Game.getAssetStore().retrieveAsset(path, builder, builder);
    }
}
