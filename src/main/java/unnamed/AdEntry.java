/*
 * Immutable, serializable pairing of an ad id with a URL, built from arguments or from a JSON
 * object's "ad_id" and "url" keys; equality and hashing rest on the id alone.
 */
package unnamed;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEntry implements Serializable
{

    public final int adId;

    public final String url;

    public AdEntry(int adId, String url)
    {
        this.adId = adId;
        this.url = url;
    }

    public AdEntry(JSONObject o) throws JSONException
    {
        this.adId = o.getInt("ad_id");
        this.url = o.getString("url");
    }

    @Override
    public final int hashCode()
    {
        return this.adId;
    }

    @Override
    public final boolean equals(Object other)
    {
        // Two entries with the same id but different URLs are equal, which matches hashCode
        // returning the id.
        return other == this || (other instanceof AdEntry && ((AdEntry) other).adId == adId);
    }

    @Override
    public final String toString()
    {
        // Locale.ENGLISH keeps the id's digits ASCII whatever the device locale is.
        return String.format(Locale.ENGLISH, "{\"ad_id\":%d, \"url\":\"%s\"}", adId, url);
    }
}
