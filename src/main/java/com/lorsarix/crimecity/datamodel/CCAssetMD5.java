/*
 * Maps an asset record with its id, URL, MD5 checksum, update time and creation index. The
 * any-setter handleUnkown receives every JSON key that has no mapped field and discards it, so
 * extra server keys do not fail deserialization.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class CCAssetMD5
{

    @JsonProperty("created_idx")
    public long   mCreatedIdx;

    @JsonProperty("_explicitType")
    public String mExplicitType;

    @JsonProperty("id")
    public String mId;

    @JsonProperty("md5")
    public String mMD5;

    @JsonProperty("time_updated")
    public String time_updated;

    @JsonProperty("url")
    public String mUrl;

    /** Ignores unknown JSON properties. */
    @JsonAnySetter
    public void handleUnkown(String key, Object value)
    {
    }
}
