package jp.talveren.assetloader.types;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base class for describing an Xml doc. It has the Xml doc version and a strictness.
 */
public abstract class XmlDoc
{
    /**
     * @return current format version of this doc.
     */
    public static int getFormatVersion()
    {
        return 1;
    }

    /**
     * @return whether this Xml format is strict.
     */
    public static boolean isStrict()
    {
        return false;
    }

    /**
     * Attempts to fill in an implementor class using the XmlPullParser passed in.
     *
     * @param parser Pull parser instance to pull elements from.
     */
    public abstract void parse(XmlPullParser parser) throws XmlPullParserException,
        IOException;
}
