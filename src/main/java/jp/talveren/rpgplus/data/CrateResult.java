/*
 * One item granted by collecting a crate, mapped by Jackson, whose rarity is derived from its tag.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.Rarity;

/**
 * Represents a single result returned when collecting a crate
 */
public final class CrateResult
{
    @JsonProperty("_explicitType")
    public String mExplicitType;

    @JsonProperty("mystery_group_id")
    public int mCrateId;

    @JsonProperty("object_id")
    public int mItemId;

    @JsonProperty("quantity")
    public long mQuantity;

    @JsonProperty("type")
    public String mType;

    @JsonProperty("tag")
    private String mTag;

    public final Rarity getRarityType()
    {
        // A tag equal to COMMON's key gives COMMON, UNCOMMON's key gives UNCOMMON, and anything
        // else gives RARE. A null tag throws NullPointerException.
        return mTag.equals(Rarity.COMMON.key) ? Rarity.COMMON :
                mTag.equals(Rarity.UNCOMMON.key) ? Rarity.UNCOMMON :
                        Rarity.RARE;
    }

    public final void setTag(String tag)
    {
        mTag = tag;
    }
}
