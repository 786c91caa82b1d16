/*
 * Requests an animation clip from the asset store and fills this object's fields from the clip's
 * XML when doWork runs on its stream. The inner parser serves as both the asset parser and the
 * consumer. The animation tag supplies the id, each frame tag starts a new transform list and
 * turns its frameLabel into action strings, and each child tag appends one transform to the latest
 * frame. The fields are complete only once the callback reports true.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import jp.talveren.rpgplus.common.callbacks.DoWorkParser;
import jp.talveren.rpgplus.common.callbacks.WorkDoneWithResultCallback;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Loads an animation clip description: its id, frame actions and per-frame part transforms.
 */
public final class LayerClassifier
{
    public String animationId;
    /**
     * Holds one string per recognised action, each in the form "frame:<id>; action:<kind>;" with
     * params for sfx and launch.
     */
    public Vector<String> actions = new Vector<String>();
    /**
     * The outer vector has one element per frame tag, in document order; each inner vector holds
     * that frame's child transforms.
     */
    public Vector<Vector<BodyPartTransform>> frames = new Vector<Vector<BodyPartTransform>>();

    /**
     * Builds an empty instance without requesting any clip.
     */
    protected LayerClassifier() {}
    
    public LayerClassifier(final String clipIdentifier, final WorkDoneWithResultCallback callback) {
        final AnimationParser parser = new AnimationParser(callback);
        // The fields fill in later, when parsing runs, so they are still empty when the
        // constructor returns.
        Game.getAssetStore().retrieveAsset(clipIdentifier, parser, parser);
    }
    
    /**
     * Non-static, so it can write straight into the enclosing LayerClassifier's fields.
     */
    public final class AnimationParser extends DoWorkParser
    {
        protected final WorkDoneWithResultCallback callback;
        
        public AnimationParser(final WorkDoneWithResultCallback callback) {
            this.callback = callback;
        }
        
        @Override
        public final void doWork(final String clip, final InputStream xmlClip) throws Exception {
            try {
                final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setValidating(false);
                final XmlPullParser parser = factory.newPullParser();
                // A null encoding lets the pull parser detect the stream's encoding itself.
                parser.setInput(xmlClip, (String)null);
                int eventType = parser.getEventType();
                // Tracks the frame that later child tags belong to. A child tag before any frame
                // tag hits this null, and the resulting NullPointerException is caught below and
                // reported as a failure.
                Vector<BodyPartTransform> lastFrame = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType != XmlPullParser.START_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            final String name = parser.getName();
                            // Only the id attribute is read; a second animation tag would
                            // overwrite it.
                            if (name.equals("animation")) {
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    final String attrName = parser.getAttributeName(i);
                                    if (attrName.equals("id")) {
                                        LayerClassifier.this.animationId = parser.getAttributeValue(i);
                                    }
                                }
                            }
                            else if (name.equals("frame")) {
                                // The frame is added before its attributes are read, so a frame
                                // with no frameLabel still yields an empty transform list.
                                LayerClassifier.this.frames.add(lastFrame = new Vector<BodyPartTransform>());
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    final String attrName = parser.getAttributeName(i);
                                    if (attrName.equals("frameLabel")) {
                                        final String frameStr = parser.getAttributeValue(i);
                                        String frameId = "";
                                        // The id is looked up with a separate scan because it may
                                        // come before or after frameLabel. A frame without an id
                                        // yields strings such as "frame:; action:hit;".
                                        for (int ii = 0; ii < parser.getAttributeCount(); ii++) {
                                            final String idAttrName = parser.getAttributeName(ii);
                                            if (idAttrName.equals("id")) {
                                                frameId = parser.getAttributeValue(ii);
                                            }
                                        }
                                        // Labels are pipe-separated, and | is escaped because
                                        // split takes a regex; "sfx_a|hit" gives "sfx_a" and
                                        // "hit". Tokens that match none of the prefixes below are
                                        // dropped.
                                        final String[] actions = frameStr.split("\\|");
                                        for (final String action : actions) {
                                            if (action.startsWith("sfx")) {
                                                // The whole token, including its sfx prefix, becomes
                                                // the params.
                                                LayerClassifier.this.actions.add("frame:" + frameId + "; action:play_sfx; params:" + action + ";");
                                            }
                                            else if (action.startsWith("launch")) {
                                                // Only launch tokens with parentheses and a comma
                                                // are kept. "launch(1.5,-2)" becomes
                                                // "params:1.5,-2.0;" because the floats are printed
                                                // back in Float format. A non-numeric coordinate
                                                // throws NumberFormatException and fails the whole
                                                // parse.
                                                if (action.contains("(") && action.contains(",") && action.contains(")")) {
                                                    final float x = Float.parseFloat(action.substring(action.indexOf("(") + 1, action.indexOf(",")));
                                                    final float y = Float.parseFloat(action.substring(action.indexOf(",") + 1, action.indexOf(")")));
                                                    LayerClassifier.this.actions.add("frame:" + frameId + "; action:launch; params:" + x + "," + y + ";");
                                                }
                                            }
                                            else if (action.startsWith("hit")) {
                                                // This is a prefix match, so any token starting with
                                                // "hit" counts.
                                                LayerClassifier.this.actions.add("frame:" + frameId + "; action:hit;");
                                            }
                                            else if (action.startsWith("shake")) {
                                                LayerClassifier.this.actions.add("frame:" + frameId + "; action:camera_shake;");
                                            }
                                        }
                                    }
                                }
                            }
                            else if (name.equals("child")) {
                                // Missing attributes stay null and reach BodyPartTransform as
                                // null; all values are passed as strings.
                                String childName = null;
                                String a = null;
                                String b = null;
                                String c = null;
                                String d = null;
                                String tx = null;
                                String ty = null;
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    final String attrName = parser.getAttributeName(i);
                                    if (attrName.equals("name")) {
                                        childName = parser.getAttributeValue(i);
                                    }
                                    else if (attrName.equals("a")) {
                                        a = parser.getAttributeValue(i);
                                    }
                                    else if (attrName.equals("b")) {
                                        b = parser.getAttributeValue(i);
                                    }
                                    else if (attrName.equals("c")) {
                                        c = parser.getAttributeValue(i);
                                    }
                                    else if (attrName.equals("d")) {
                                        d = parser.getAttributeValue(i);
                                    }
                                    else if (attrName.equals("tx")) {
                                        tx = parser.getAttributeValue(i);
                                    }
                                    else if (attrName.equals("ty")) {
                                        ty = parser.getAttributeValue(i);
                                    }
                                }
                                lastFrame.add(new BodyPartTransform(childName, a, b, c, d, tx, ty));
                            }
                        }
                    }
                    eventType = parser.next();
                }
            }
            catch (Exception e) {
                // Any failure, such as malformed XML or a bad number, is logged and reported as
                // false. The return then skips the success call, so the callback fires once.
                e.printStackTrace();
                this.callback.onWorkDone(false);
                return;
            }
            this.callback.onWorkDone(true);
        }
        
        @Override
        public final void onAssetUnavailable(final String assetPath) {
            // Reports false when the store reports the clip as unavailable, so the callback hears
            // an outcome in that case too.
            this.callback.onWorkDone(false);
        }
    }
}
