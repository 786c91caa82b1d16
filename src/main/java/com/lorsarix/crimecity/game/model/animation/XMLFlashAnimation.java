/*
 * Loads a frame-based animation from an XML asset. The result is an animation id and a list of
 * frames, each frame holding the transform keys of its child elements. The constructor hands a
 * private parser to the game's asset service. The service calls either doWork with the stream or
 * onAssetUnavailable with the path. doWork reads animation, frame and child elements in document
 * order, so each child is attached to the frame opened most recently. It then reports success or
 * failure through the callback given to the constructor.
 */
package com.lorsarix.crimecity.game.model.animation;

import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.util.WorkDoneWithResultCallback;
import com.lorsarix.framework.services.assets.DoWorkParser;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLFlashAnimation {
    /**
     * Taken from the id attribute of the animation element; it stays null if no such attribute
     * exists.
     */
    String mAnimationName;
    /**
     * Frames in document order; each inner list holds the keys of that frame's child elements, in
     * the order they appear.
     */
    Vector<Vector<AnimationChildKey>> mFrames;

    public XMLFlashAnimation(String name, boolean inUi, WorkDoneWithResultCallback cb){
        // The frame list must exist before retrieveAsset, because the parser appends to it.
        mFrames = new Vector<Vector<AnimationChildKey>>();

        FlashAnimationParser loader = new FlashAnimationParser(cb);
        Game.assets().retrieveAsset(name, loader, loader);
    }

    private class FlashAnimationParser extends DoWorkParser {

        /**
         * Receives true after a complete parse, and false on any exception or when the asset is
         * unavailable.
         */
        final WorkDoneWithResultCallback workDoneWithResultCallback;

        public FlashAnimationParser(WorkDoneWithResultCallback callback) {
            workDoneWithResultCallback = callback;
        }

        @Override
        protected void doWork(String name, InputStream inputStream) throws Exception {
            XmlPullParserFactory pullParserFactory;
            XmlPullParser parser;
    
            // Tracks the frame that child elements are added to; it is replaced each time a frame
            // element starts.
            Vector<AnimationChildKey> currentFrame = null;
    
            // The whole parse is inside one try. Any exception, from setup, from next() or from a
            // bad element, stops parsing and reports false. Frames read before the failure remain
            // in mFrames.
            try {
                pullParserFactory = XmlPullParserFactory.newInstance();
                pullParserFactory.setValidating(false);

                parser = pullParserFactory.newPullParser();
                parser.setInput(inputStream, null);

                int eventType = parser.getEventType();
            
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        // Only the animation, frame and child start tags are handled; end tags and
                        // any other element are skipped by the loop.
                        if (tagName.equals("animation")) {
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equals("id")) {
                                    mAnimationName = parser.getAttributeValue(i);
                                }
                            }
                        } else if (tagName.equals("frame")) {
                            // The new frame is added to mFrames right away and filled in as its
                            // child elements arrive.
                            currentFrame = new Vector<AnimationChildKey>();
                            mFrames.add(currentFrame);
                        } else if (tagName.equals("child")) {
                            // The transform values are collected as raw strings, and any attribute
                            // that is missing is passed on as null.
                            String a = null;
                            String b = null;
                            String c = null;
                            String d = null;
                            String tx = null;
                            String ty = null;
                            String childNameString = null;
    
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equals("name")) {
                                    childNameString = parser.getAttributeValue(i);
                                } else if (parser.getAttributeName(i).equals("a")) {
                                    a = parser.getAttributeValue(i);
    
                                } else if (parser.getAttributeName(i).equals("b")) {
                                    b = parser.getAttributeValue(i);

                                } else if (parser.getAttributeName(i).equals("c")) {
                                    c = parser.getAttributeValue(i);
    
                                } else if (parser.getAttributeName(i).equals("d")) {
                                    d = parser.getAttributeValue(i);
    
                                } else if (parser.getAttributeName(i).equals("tx")) {
                                     tx = parser.getAttributeValue(i);
    
                                } else if (parser.getAttributeName(i).equals("ty")) {
                                     ty = parser.getAttributeValue(i);

                                }
    
                            }
    
                            AnimationChildKey currentKey = new AnimationChildKey(childNameString, a, b, c, d, tx, ty);
                            // A child element must come after a frame element. If it comes first,
                            // currentFrame is null, the add throws, and the catch reports failure.
                            currentFrame.add(currentKey);
                        }

                        break;
                }
                eventType = parser.next();
            }

            } catch (Exception e) {
                e.printStackTrace();
                workDoneWithResultCallback.onWorkDone(false);
                return;
            }

            // Reached only when the loop hit END_DOCUMENT without an exception.
            workDoneWithResultCallback.onWorkDone(true);
        }

        @Override
        public void onAssetUnavailable(String path) {
            // A missing asset is reported as failure, and mFrames stays empty.
            workDoneWithResultCallback.onWorkDone(false);
        }

    }
    
}
