/*
 * Holds a reward weapon's ids, timestamps, hate points, battle count, random id, ownership flag,
 * attack and defense, item id, name and cache key. Like HrPlayerStats, it is filled through
 * Jackson annotations, through the JsonNode constructor, or through the streaming parse. The
 * no-arg constructor and a null tree both go through reset, which gives empty strings, zero
 * numbers and false.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrRewardWeapon implements Serializable, RPGJsonStreamParser
{
	private static final String logTag = HrRewardWeapon.class.getSimpleName();

	@JsonProperty("id")
	public String id;
	@JsonProperty("time_created")
	public String timeCreated;
	@JsonProperty("time_updated")
	public String timeUpdated;
	@JsonProperty("player_id")
	public String playerId;
	@JsonProperty("event_id")
	public int eventId;
	/**
	 * Stored as an int, unlike the long used for hate_point in HrPlayerStats.
	 */
	@JsonProperty("hate_point")
	public int hatePoint;
	@JsonProperty("battle_count")
	public int battleCount;
	@JsonProperty("random_id")
	public int randomId;
	/**
	 * In the streaming parse, getBooleanValue accepts only a JSON true or false token, not a
	 * number such as 1.
	 */
	@JsonProperty("is_owned")
	public boolean isOwned;
	/**
	 * Attack and defense are longs, read with getLong from the tree and getLongValue from the
	 * stream.
	 */
	@JsonProperty("attack")
	public long attack;
	@JsonProperty("defense")
	public long defense;
	@JsonProperty("item_id")
	public int itemId;
	@JsonProperty("name")
	public String name;
	@JsonProperty("base_cache_key")
	public String baseCacheKey;

	public HrRewardWeapon()
	{
		reset();
	}

    /**
     * A Java null or a JSON null node gives the reset state. Any other node has all fourteen
     * fields read from it, and the handling of a missing key is left to the JsonParserSupport
     * getters.
     */
    public HrRewardWeapon(JsonNode jnode)
    {
        if (jnode == null || jnode.isNull()) {
            reset();
            return;
        }

        id = JsonParserSupport.getString("id", jnode);
        timeCreated = JsonParserSupport.getString("time_created", jnode);
        timeUpdated = JsonParserSupport.getString("time_updated", jnode);
        playerId = JsonParserSupport.getString("player_id", jnode);
        eventId = JsonParserSupport.getInt("event_id", jnode);
        hatePoint = JsonParserSupport.getInt("hate_point", jnode);
        battleCount = JsonParserSupport.getInt("battle_count", jnode);
        randomId = JsonParserSupport.getInt("random_id", jnode);
        isOwned = JsonParserSupport.getBoolean("is_owned", jnode);
        attack = JsonParserSupport.getLong("attack", jnode);
        defense = JsonParserSupport.getLong("defense", jnode);
        itemId = JsonParserSupport.getInt("item_id", jnode);
        name = JsonParserSupport.getString("name", jnode);
        baseCacheKey = JsonParserSupport.getString("base_cache_key", jnode);
    }

	/**
	 * Sets every string to "", every number to 0 and the flag to false. Both the no-arg
	 * constructor and a null tree rely on this method.
	 */
	private void reset()
	{
		id = "";
		timeCreated = "";
		timeUpdated = "";
		playerId = "";
		eventId = 0;
		hatePoint = 0;
		battleCount = 0;
		randomId = 0;
		isOwned = false;
		attack = 0;
		defense = 0;
		itemId = 0;
		name = "";
		baseCacheKey = "";
	}

	@Override
	public void parse(JsonParser jp) throws IOException
	{
		// Assumes the parser is on START_OBJECT and walks field and value pairs up to END_OBJECT.
		// Only the keys present are assigned, so the others keep their current values.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String key = jp.getCurrentName();
			// Advances from the field name to the value that the branches read.
			jp.nextToken();

			if ("id".equals(key)) {
				id = jp.getText();
			} else if ("time_created".equals(key)) {
				timeCreated = jp.getText();
			} else if ("time_updated".equals(key)) {
				timeUpdated = jp.getText();
			} else if ("player_id".equals(key)) {
				playerId = jp.getText();
			} else if ("event_id".equals(key)) {
				eventId = jp.getIntValue();
			} else if ("hate_point".equals(key)) {
				hatePoint = jp.getIntValue();
			} else if ("battle_count".equals(key)) {
				battleCount = jp.getIntValue();
			} else if ("random_id".equals(key)) {
				randomId = jp.getIntValue();
			} else if ("is_owned".equals(key)) {
				isOwned = jp.getBooleanValue();
			} else if ("attack".equals(key)) {
				attack = jp.getLongValue();
			} else if ("defense".equals(key)) {
				defense = jp.getLongValue();
			} else if ("item_id".equals(key)) {
				itemId = jp.getIntValue();
			} else if ("name".equals(key)) {
				name = jp.getText();
			} else if ("base_cache_key".equals(key)) {
				baseCacheKey = jp.getText();
			} else {
				// Unknown keys are logged, and skipChildren steps past a nested value so the loop
				// stays on field boundaries.
				JsonParserSupport.logUnusedField(key, logTag);
				jp.skipChildren();
			}
		}
	}
}
