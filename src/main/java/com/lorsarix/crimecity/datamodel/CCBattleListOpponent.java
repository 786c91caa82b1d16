/*
 * Maps one entry of the battle list: an opponent's id, username, stamina cost to fight, clan size,
 * level, properties owned and image cache keys.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCBattleListOpponent {

	@JsonProperty("id")
	public String mPlayerID;

	@JsonProperty("username")
	public String mUsername;

	@JsonProperty("stamina_cost_to_fight")
	public int mStaminaCostToFight;

	@JsonProperty("clan_size")
	public int mClanSize;

	@JsonProperty("level")
	public int mLevel;

	@JsonProperty("properties_owned")
	public int mPropertiesOwned;

	@JsonProperty("outfit_base_cache_key")
	public String mOutfitBaseCacheKey;

	@JsonProperty("image_base_cache_key")
	public String mImageBaseCacheKey;
}
