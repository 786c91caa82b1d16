/*
 * Jackson-bound record of one opponent: id, name, cache key, level, hate points, chain, an
 * alternative player's id and name, and elapsed seconds.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class HrOpponentEntry
{
	@JsonProperty("player_id")
	public String playerId;
	@JsonProperty("name")
	public String name;
	@JsonProperty("base_cache_key")
	public String baseCacheKey;
	@JsonProperty("level")
	public int level;
	@JsonProperty("hate_point")
	public long hatePoint;
	@JsonProperty("chain")
	public int chain;
	@JsonProperty("alternative_player_id")
	public String alternativePlayerId;
	@JsonProperty("alternative_player_name")
	public String alternativePlayerName;
	@JsonProperty("elapsed_seconds")
	public int elapsedSeconds;
}
