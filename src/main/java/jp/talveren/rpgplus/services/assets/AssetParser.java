package jp.talveren.rpgplus.services.assets;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to turn AssetStore streams into objects
 * 
 *
 * @param <T>
 *            the type to parse to
 */
public interface AssetParser<T> {

    /**
     * Parse the stream into the specified object
     * 
     * @param path
     *            the path
     * @param stream
     *            the downloaded stream
     * @return the parsed object
     * @throws IOException
     */
    public T parse(String path, InputStream stream) throws IOException, XmlPullParserException;

    /**
     * @return whether the result of this parser should be cached in memory, as well as on disk
     */
    public boolean resultCacheable();

    /**
     * 
     * @return the type this asset type can be parsed to
     */
    public Class<T> type();
}
