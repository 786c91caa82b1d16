/*
 * A Jackson-mapped record of one placed prop. Each public field binds to the JSON key in its
 * annotation, and the constructor presets the explicit type tag.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class representation of a player prop
 */
public final class PropParam {
    @JsonProperty(value = "_explicitType")
    public String mExplicitType;
    @JsonProperty(value = "is_sold")
    public boolean mIsSold;
    @JsonProperty(value = "iso_direction")
    public String mIsoDirection;
    @JsonProperty(value = "iso_x")
    public int mIsoX;
    @JsonProperty(value = "iso_y")
    public int mIsoY;
    @JsonProperty(value = "prop_id")
    public int mPropId;

    public PropParam() {
        // This is set before mapping, so a new instance carries the tag. Jackson replaces it only
        // when the input has an _explicitType key.
        mExplicitType = "props.PlayerProp";
    }
}
