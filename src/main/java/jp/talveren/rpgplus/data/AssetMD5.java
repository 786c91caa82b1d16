package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A response to an asset md5 to url request, containing the asset's id, url and md5.
 */
public final class AssetMD5 {
    @JsonProperty("id")
    public String mId;

    @JsonProperty("url")
    public String mUrl;

    @JsonProperty("md5")
    public String mMD5;

    @JsonProperty("time_updated")
    public String time_updated;

    @JsonProperty("_explicitType")
    public String mExplicitType;

    @JsonProperty("created_idx")
    public long mCreatedIdx;

    /**
     * Unknown JSON keys are accepted here, so deserialization does not fail on fields this class
     * lacks.
     */
    @JsonAnySetter
    public void handleUnkown(String key, Object value) {
    }

}
