/*
 * One opponent in the battle list, bound by Jackson from the named JSON keys.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Information about an opponent in the battle list.
 */
public final class BattleListOpponent {

    /**
     * The opponent id is a string here, not an int.
     */
    @JsonProperty("id")
    public String mPlayerID;

    @JsonProperty("username")
    public String mUsername;

    @JsonProperty("level")
    public int mLevel;

    @JsonProperty("stamina_cost_to_fight")
    public int mStaminaCostToFight;

    @JsonProperty("properties_owned")
    public int mPropertiesOwned;

    @JsonProperty("image_base_cache_key")
    public String mImageBaseCacheKey;

    @JsonProperty("outfit_base_cache_key")
    public String mOutfitBaseCacheKey;

    /**
     * An int flag rather than a boolean.
     */
    @JsonProperty("is_win")
    public int mIsWin;

    @JsonProperty("clan_size")
    public int mClanSize;
}
