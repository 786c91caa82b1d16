/*
 * Loads a texture atlas description from an XML asset into the atlas size and a table of image
 * rectangles keyed by name. The constructor creates the empty table and hands a private builder to
 * the game's asset service. The service then calls the builder's doWork with the asset stream or
 * its onAssetUnavailable with the path. doWork walks the document with a pull parser. It reads
 * width and height from the TextureAtlas element and builds one ImageInformation per Image
 * element, then reports through the callback given to the constructor.
 */
package com.lorsarix.crimecity.game.model.animation;

import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.util.WorkDoneWithResultCallback;
import com.lorsarix.framework.services.assets.DoWorkParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TextureAtlas {
    /**
     * Atlas size, set from the width and height attributes of the TextureAtlas element; it stays 0
     * if either attribute is absent.
     */
    public float mWidth;
    public float mHeight;

    /**
     * One entry per distinct Image name; a later Image with the same name replaces the earlier
     * entry.
     */
    public HashMap<String, ImageInformation> mImages;

    public TextureAtlas(String name, boolean inUi, WorkDoneWithResultCallback cb) {
        // The table must exist before retrieveAsset runs, because the builder writes into it while
        // parsing.
        mImages = new HashMap<String, ImageInformation>();
        TextureAtlasBuilder textureAtlasBuilder = new TextureAtlasBuilder(cb);
        // The same builder object is passed for both arguments of retrieveAsset.
        Game.assets().retrieveAsset(name, textureAtlasBuilder, textureAtlasBuilder);
    }

    /**
     * Parses the atlas XML into the enclosing instance's fields and forwards the outcome to the
     * stored callback.
     */
    private class TextureAtlasBuilder extends DoWorkParser {
        private final WorkDoneWithResultCallback workDoneWithResultCallback;

        public TextureAtlasBuilder(WorkDoneWithResultCallback callback) {
            this.workDoneWithResultCallback = callback;            
        }

        @Override
        protected void doWork(String name, InputStream inputStream) throws Exception {
            XmlPullParserFactory pullParserFactory;
            XmlPullParser parser;
            int eventType;
            try {
                pullParserFactory = XmlPullParserFactory.newInstance();
                pullParserFactory.setValidating(false);

                parser = pullParserFactory.newPullParser();        

                parser.setInput(inputStream, null);

                eventType = parser.getEventType();
            } catch (Exception e) {
                workDoneWithResultCallback.onWorkDone(true);
                return;
            }

            // A parse error from next() is printed and ends parsing, keeping what was read so far.
            while (eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        // Only the width and height attributes of the root element are read; any
                        // other attribute is ignored.
                        if (tagName.equals("TextureAtlas")) {
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equals("width")) {
                                    mWidth = Float.parseFloat(parser.getAttributeValue(i));
                                } else if (parser.getAttributeName(i).equals("height")) {
                                    mHeight = Float.parseFloat(parser.getAttributeValue(i));

                                }
                            }
                        }
                        else if (tagName.equals("Image")) {
                            // Fields whose attribute is missing keep whatever ImageInformation
                            // initialises them to.
                            ImageInformation imageInformation = new ImageInformation();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equals("name")) {
                                    imageInformation.mName = parser.getAttributeValue(i);
                                }
                                else if (parser.getAttributeName(i).equals("left")) {
                                    imageInformation.mX = Float.parseFloat(parser.getAttributeValue(i));
                                }
                                else if (parser.getAttributeName(i).equals("top")) {
                                    imageInformation.mY = Float.parseFloat(parser.getAttributeValue(i));
                                }
                                else if (parser.getAttributeName(i).equals("right")) {
                                    // The file stores right and bottom edges, which are turned
                                    // into a size by subtracting the left and top already read.
                                    // For example, left=10 and right=42 give mWidth 32. This
                                    // depends on left coming before right in attribute order;
                                    // otherwise mX is still unset and the raw right value is used.
                                    imageInformation.mWidth = Float.parseFloat(parser.getAttributeValue(i)) - imageInformation.mX;
                                }
                                else if (parser.getAttributeName(i).equals("bottom")) {
                                    imageInformation.mHeight = Float.parseFloat(parser.getAttributeValue(i)) - imageInformation.mY;
                                }
                            }

                            // An Image with no name attribute is stored under a null key, which
                            // HashMap allows.
                            mImages.put(imageInformation.mName, imageInformation);
                        }
                         
                        break;
                }
            
            try {
                eventType = parser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                eventType = XmlPullParser.END_DOCUMENT;
            } catch (IOException e) {
                e.printStackTrace();
                eventType = XmlPullParser.END_DOCUMENT;
            }

        }

            // Success is reported after the loop, including when a parse error stopped it early.
            workDoneWithResultCallback.onWorkDone(true);

        }

        @Override
        public void onAssetUnavailable(String path) {
            // A missing asset is reported as failure, and mImages stays empty.
            workDoneWithResultCallback.onWorkDone(false);

        }
    }
}
